/*
 * Shows the files queued for upload as list rows (thumbnail, folder, name, progress bar, percent
 * and size) and keeps a footer total bar, percent and size in step with them. A private items list
 * mirrors the entries held by the superclass adapter. add, remove and setAll change both lists and
 * then recompute the footer through adjustTotal, which sums sizes with TotalCalculator under a
 * lock on items. Each row's cancel button changes meaning with the activity's uploading state:
 * during an upload it raises a cancel signal, otherwise it resets a failed or canceled item or
 * drops it from the list. Methods taking only a FileItem look the row up with getView(item) and do
 * nothing when no row is returned.
 */
package jp.co.dortelor.android.upload;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.dortelor.Utils;
import jp.co.dortelor.android.upload.item.FileItem;
import jp.co.dortelor.android.upload.item.FileItemTargetHolder;
import jp.co.dortelor.android.upload.item.JumbleListAdapter;
import jp.co.dortelor.android.upload.item.ThumbnailHandler;

import org.apache.commons.io.FileUtils;

public class TargetListAdapter extends JumbleListAdapter implements AppConst {
    // ログタグ
    private static final String LOGTAG = TargetListAdapter.class.getSimpleName();

    /**
     * Mirror of the adapter's entries that TotalCalculator and resetAll iterate; add, remove and
     * calc synchronize on this list itself.
     */
    private List<FileItem>      items = new ArrayList<FileItem>(); // 参照元となるリストオブジェクト

    /**
     * The footer views are looked up in the activity once, in the constructor, so the activity's
     * layout must already be inflated.
     */
    private TextView            totalPersent;    // 全パーセント用オブジェクト
    private TextView            totalSize;       // 全サイズ用オブジェクト
    private ProgressBar         totalProgressBar;

    private UploadFilesService  service;

    // コンストラクタ
    public TargetListAdapter(UploadFilesService service) {
        // The list view is found in the service's current activity, so the activity must hold
        // targetFileList before this adapter is built.
        super(service,
              R.layout.target_file,
              R.id.targetText,
              (ListView)service.getActivity().findViewById(R.id.targetFileList)
        );

        this.service = service;

        this.totalProgressBar = (ProgressBar)service.getActivity().findViewById(R.id.targetTotalProgressBar);
        this.totalPersent     = (TextView)service.getActivity().findViewById(R.id.targetTotalPersent);
        this.totalSize        = (TextView)service.getActivity().findViewById(R.id.targetTotalFileSize);

        // With no items the total is zero, so the footer starts at a zero bar and the "0%" text.
        this.adjustTotal();
    }

    //-------------------------------------------------------------------------
    // 再定義
    //-------------------------------------------------------------------------
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        FileItem item = getItem(position);

        if (item != null) {
            // タグはフルパスとして利用
            view.setTag(item.getFullPath());

            // Every widget is refilled because a recycled convertView still shows the previous
            // item's state.
            reset(view, item);
        }

        return view;
    }

    /**
     * Fills one row completely; the cancel button's text, enabled state and listener depend on
     * whether the activity is uploading at the moment of drawing.
     */
    private void reset(View view, final FileItem item) {
        ImageView imageIcon = (ImageView)view.findViewById(R.id.targetFileImg);
        TextView textName = (TextView)view.findViewById(R.id.targetText);
        TextView textDir  = (TextView)view.findViewById(R.id.targetDirText);

        Button cancelButton = (Button)view.findViewById(R.id.targetCancelButton);
        TextView textPersent = (TextView)view.findViewById(R.id.targetPersent);
        TextView textSize = (TextView)view.findViewById(R.id.targetFileSize);
        ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.targetProgressBar);

        ThumbnailHandler.setThumbnailImage(item, imageIcon);

        // アップロードする対象ファイルのディレクトリ名
        textDir.setText(item.getFile().getParent());

        // アップロードファイル名
        textName.setText(item.getFileName());

        // 操作ボタン
        if (service.getActivity().isUploading()) {
            changeCancelButtonForUploading(item, cancelButton);
        }
        else {
            changeCancelButtonForSelecting(item, cancelButton);
        }

        progressBar.setProgress(item.getProgress());
        progressBar.setSecondaryProgress(item.getSecondaryProgress());
        // The background is set again on every redraw because changeToCancel clears it to null,
        // and a recycled row would otherwise keep the cleared state.
        progressBar.setBackgroundDrawable(service.getActivity().getResources().getDrawable(R.drawable.directory_back));

        changePersentText(item, textPersent);

        textSize.setText(item.getUploadedSizeString());
    }

    /**
     * Redraws the row for one item if it is currently shown; nothing happens otherwise.
     */
    protected void reset(FileItem item) {
        View view = getView(item);
        if (view != null) {
            reset(view, item);
        }
    }

    /**
     * Redraws the rows of all items in the mirror, for example after the uploading state changes
     * and the buttons must switch mode.
     */
    protected void resetAll() {
        for (FileItem item : items) {
            this.reset(item);
        }
    }

    private void changeCancelButtonForUploading(final FileItem item, Button cancelButton) {
        cancelButton.setText(R.string.button_upload_cancel);

        // Finished, canceled and failed items only get a disabled button; any listener set earlier
        // stays attached but cannot fire.
        if (item.isUploadComplete() || item.isUploadCanceled() || item.isError()) {
            cancelButton.setEnabled(false);
        }
        else {
            final TargetListAdapter adapter = this;
            // The click only flags the item and redraws its row; the upload work reads the signal.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // アップロード中なので、キャンセルフラグを立てる
                    item.setUploadCancelSignal(true);

                    // An item the upload has not reached yet is marked canceled at once, which
                    // also drops its size from TotalCalculator's sums.
                    if (!item.isUploadStarted()) {
                        // まだアップロード処理に着手していない可能性があるので
                        // このタイミングでキャンセル済みに
                        item.setUploadCanceled(true);
                    }

                    // アイテムのステータスを取り消しに変える
                    adapter.changeToCancel(item);
                }
            });

            cancelButton.setEnabled(true);
        }
    }

    /**
     * Variant for code that has only the item; it is a no-op when the row is not shown.
     */
    protected void changeCancelButtonForUploading(FileItem item) {
        View view = getView(item);

        if (view != null) {
            Button cancelButton = (Button)view.findViewById(R.id.targetCancelButton);
            changeCancelButtonForUploading(item, cancelButton);
        }
    }

    /**
     * Selecting mode: the same button either clears a finished-badly item so it can be uploaded
     * again or takes the item out of the queue.
     */
    private void changeCancelButtonForSelecting(final FileItem item, Button cancelButton) {
        cancelButton.setText(R.string.button_cancel);

        final TargetListAdapter adapter = this;
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View cancelButton) {
                // エラーなどでアップロードキャンセルした場合は
                // ステータスをリセットする
                if (item.isUploadCanceled()
                    || (item.isUploadStarted() && item.isUploadStopped())
                    || item.isError())
                {
                    // Canceled, stopped-after-start and failed items keep their place: statuses
                    // are cleared, then the row and the totals are redrawn.
                    item.resetStatuses();
                    adapter.reset(item);

                    // トータルも更新
                    adapter.adjustTotal();
                }
                else {
                    // それ以外の状態ではリストから対象を削除
                    FileItemTargetHolder.removeFileItem(item);
                    // This resolves to this class's remove override, so the mirror and the footer
                    // totals are updated too.
                    remove(item);
                }
            }
        });

        // Always enabled here, which re-enables a button that was disabled while uploading.
        cancelButton.setEnabled(true);
    }

    /**
     * Only disables the button; its text and listener are left as they are.
     */
    protected void changeCancelButtonToUnable(FileItem item) {
        View view = getView(item);

        if (view != null) {
            Button cancelButton = (Button)view.findViewById(R.id.targetCancelButton);
            cancelButton.setEnabled(false);
        }
    }

    /**
     * Colours the percent red for canceled or failed items and turns it into a link to the result
     * page when one should be shown.
     */
    private void changePersentText(final FileItem item, TextView textPersent) {
        String persent = item.getUploadedPersentString();

        // キャンセル状態・エラー状態ならば赤字
        textPersent.setTextColor(item.isUploadCanceled() || item.isError() ? Color.RED : DEFAULT_FONT_COLOR);

        // Only an item with a result page and no upload result message gets the link.
        if (!item.hasUploadResultMsg() &&  item.hasResultPage()) {
            // アップロード自体が完了していて、かつ結果画面を表示すべきなので
            // パーセンテージにリンクを張る
            SpannableString content = new SpannableString(persent);
            // The underline spans the whole percent string.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

            textPersent.setText(content);
            textPersent.setClickable(true);
            textPersent.setTypeface(Typeface.DEFAULT_BOLD);

            textPersent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String htmlData = null;

                    try {
                        // A read failure becomes an unchecked exception thrown from the click
                        // handler.
                        htmlData = FileUtils.readFileToString(item.getResultFile(), DEFAULT_ENCODE);
                    }
                    catch (IOException e) {
                        throw new RuntimeException("FAILED TO READ RESULT DATA!", e);
                    }

                    AlertDialog.Builder dlg = new AlertDialog.Builder(service.getActivity());
                    dlg.setIcon(R.drawable.icon_m);
                    dlg.setTitle(service.getActivity().getString(R.string.confirm_upload_result_title));

                    LinearLayout dialogLayout = new LinearLayout(service.getActivity());

                    ImageView spacer = new ImageView(service.getActivity());
                    spacer.setImageDrawable(service.getActivity().getResources().getDrawable(R.drawable.spacer));
                    // The spacer has zero width and the display's height, so it stretches the
                    // dialog's layout to the screen height without taking horizontal space.
                    dialogLayout.addView(spacer,
                        new ViewGroup.LayoutParams(
                            0, Utils.getDisplay(service.getActivity()).getHeight()
                        ));

                    final WebView webView = new WebView(service.getActivity());
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient() {
                        // Shared by the callbacks below for this one dialog; it starts empty until
                        // a resource is loaded.
                        String loginCookie = "";

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Links stay inside this WebView; returning true stops the default
                            // handling.
                            webView.loadUrl(url);
                            return true;
                        }

                        @Override
                        public void onLoadResource(WebView view, String url) {
                            CookieManager cMgr = CookieManager.getInstance();
                            // Re-read for every resource load, so the cookie of the last loaded
                            // URL is the one kept.
                            loginCookie = cMgr.getCookie(url);

                            if (Log.isLoggable(LOGTAG, Log.INFO)) {
                                Log.i(LOGTAG, "LOGIN COOKIE LOAD");
                            }
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            CookieManager cMgr = CookieManager.getInstance();
                            // When a page finishes, the captured cookie is written back for the
                            // finished URL.
                            cMgr.setCookie(url, loginCookie);

                            if (Log.isLoggable(LOGTAG, Log.INFO)) {
                                Log.i(LOGTAG, "LOGIN COOKIE FINISHED");
                            }
                        }
                    });

                    // The activity's URL is the base, so relative links and resources in the
                    // stored HTML resolve against it.
                    webView.loadDataWithBaseURL(service.getActivity().getUrl(), htmlData, "text/html", "utf-8", null);
                    dialogLayout.addView(webView);

                    dlg.setView(dialogLayout);
                    dlg.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK clears the WebView cache, disk files included, before the dialog
                            // closes.
                            webView.clearCache(true);
                        }
                    });

                    dlg.show();
                }
            });
        }
        else {
            // The plain branch undoes link styling, because a recycled row may have been a link
            // before.
            textPersent.setText(persent);
            textPersent.setClickable(false);
            textPersent.setTypeface(Typeface.DEFAULT);
        }
    }

    protected void changePersentText(FileItem item) {
        View view = getView(item);

        if (view != null) {
            TextView textPersent = (TextView)view.findViewById(R.id.targetPersent);
            changePersentText(item, textPersent);
        }
    }

    /**
     * The secondary progress is zeroed and the background removed so the row looks stopped; the
     * percent is then redrawn, red for a canceled item.
     */
    protected void changeToCancel(FileItem item) {
        View view = getView(item);

        if (view != null) {
            ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.targetProgressBar);
            progressBar.setSecondaryProgress(0);
            progressBar.setBackgroundDrawable(null);

            TextView textPersent = (TextView)view.findViewById(R.id.targetPersent);
            changePersentText(item, textPersent);
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row counts as enabled, whatever the item's state.
        return true;
    }

    /**
     * Statuses are reset first, so an item that is added again starts with no progress or cancel
     * flags.
     */
    @Override
    public void add(FileItem item) {
        // ステータス類は初期化する
        item.resetStatuses();

        synchronized (items) {
            items.add(item);
        }

        super.add(item);

        // 全体数計算
        this.adjustTotal();
    }

    @Override
    public void remove(FileItem item) {
        synchronized (items) {
            // The mirror is matched by absolute file path and only the first match is removed;
            // super.remove relies on the superclass's own matching.
            for (int i = 0, n = items.size(); i < n; i++) {
                FileItem target = items.get(i);
                if (target.getFile().getAbsolutePath().equals(item.getFile().getAbsolutePath())) {
                    items.remove(i);
                    break;
                }
            }
        }

        super.remove(item);

        // 全体数再計算
        this.adjustTotal();
    }

    /**
     * Replaces the whole list. Unlike add, item statuses are kept, so restored items show their
     * current progress.
     */
    public void setAll(Collection<FileItem> targetFiles) {
        // 元のリストを破棄
        super.clear();
        items.clear();

        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "ALL FILE IS SET TARGET FILE SIZE[" + targetFiles.size() + "]");
        }

        for (FileItem item : targetFiles) {
            super.add(item);
            items.add(item);

            // 全体数再計算
            this.adjustItem(item);
        }

        // 全体数再計算
        this.adjustTotal();
    }

    /**
     * Updates the progress, percent and size of an item's visible row, then recomputes the footer
     * whether or not the row is shown.
     */
    protected void adjustItem(FileItem item) {
        View view = getView(item);

        if (view != null) {
            ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.targetProgressBar);
            progressBar.setProgress(item.getProgress());
            progressBar.setSecondaryProgress(item.getSecondaryProgress());

            TextView currentPersentView = (TextView)view.findViewById(R.id.targetPersent);
            TextView currentSizetView = (TextView)view.findViewById(R.id.targetFileSize);

            changePersentText(item, currentPersentView);

            currentSizetView.setText(item.getUploadedSizeString());
        }

        // 全体数再計算
        this.adjustTotal();
    }

    /**
     * Recomputes the footer from all non-canceled items.
     */
    protected void adjustTotal() {
        TotalCalculator calc = new TotalCalculator();
        calc.calc();

        BigDecimal proglessRate          = null;
        BigDecimal secondaryProgressRate = null;

        // An empty list, or one where every item is canceled, gives a total of zero; the zero
        // rates avoid dividing by it.
        if (calc.total.equals(BigDecimal.ZERO)) {
            proglessRate          = BigDecimal.ZERO;
            secondaryProgressRate = BigDecimal.ZERO;
        }
        else {
            // Rounded half down to whole percents, e.g. 250 of 1000 bytes gives 25 and 2 of 3
            // gives 67.
            proglessRate          = calc.uploaded.multiply(HUNDLET).divide(calc.total, BigDecimal.ROUND_HALF_DOWN);
            secondaryProgressRate = calc.secondary.multiply(HUNDLET).divide(calc.total, BigDecimal.ROUND_HALF_DOWN);
        }

        // intValue drops any fraction, though the division has already rounded to whole units.
        totalProgressBar.setProgress(proglessRate.intValue());
        totalProgressBar.setSecondaryProgress(secondaryProgressRate.intValue());

        totalSize.setText(Utils.formatUploadFileSize(calc.uploaded, calc.total));

        // パーセント表示
        if (calc.uploaded.equals(BigDecimal.ZERO)) {
            // Nothing uploaded shows "0%" even if the computed rate is zero for another reason; a
            // zero total also lands here.
            totalPersent.setText(service.getActivity().getString(R.string.upload_persent, "0%"));
        }
        else if  (calc.uploaded.equals(calc.total)) {
            // Equal sums, e.g. 1000 of 1000 bytes, show the complete text instead of "100%"; 500
            // of 1000 shows "50%".
            totalPersent.setText(service.getActivity().getString(R.string.upload_persent_complete));
        }
        else {
            totalPersent.setText(service.getActivity().getString(R.string.upload_persent, proglessRate.intValue() + "%"));
        }
    }

    //-------------------------------------------------------------------------
    // サムネイル関係メソッド
    //-------------------------------------------------------------------------
    @Override
    public void changeImage(FileItem item) {
        // Swaps in the item's refreshed thumbnail if its row is shown.
        View view = getView(item);
        if (view != null) {
            ImageView imgView = (ImageView)view.findViewById(R.id.targetFileImg);
            ThumbnailHandler.refreshThumbnailImage(item, imgView);
        }
    }

    /**
     * This list shows no check image, so there is nothing to update.
     */
    @Override
    public void changeCheckImage(FileItem item) {
        // 何もしない
    }

    /**
     * Sums byte counts over the mirror. Example: files of 100 (not started, nothing uploaded), 200
     * (started, 50 uploaded) and 300 (canceled) give total 300, secondary 200 and uploaded 50,
     * which is 17% progress and 67% secondary.
     */
    private class TotalCalculator {
        private BigDecimal total;
        private BigDecimal uploaded;
        private BigDecimal secondary;

        private void calc() {
            // 全体サイズを計算
            total     = BigDecimal.ZERO;
            uploaded  = BigDecimal.ZERO;
            secondary = BigDecimal.ZERO;

            synchronized (items) {
                for (FileItem item : items) {
                    // アップロードキャンセルしたファイルは、計算から除外
                    if (item.isUploadCanceled()) {
                        continue;
                    }

                    total = total.add(new BigDecimal(item.getFileSize()));

                    // The secondary sum counts the full size of every item that has started or
                    // finished.
                    if (item.isUploadStarted() || item.isUploadComplete()) {
                        secondary = secondary.add(new BigDecimal(item.getFileSize()));
                    }

                    // A completed item counts its full file size, not its reported uploaded size.
                    if (item.isUploadComplete()) {
                        uploaded  = uploaded.add(new BigDecimal(item.getFileSize()));
                    }
                    else {
                        uploaded  = uploaded.add(new BigDecimal(item.getUploadedSize()));
                    }
                }
            }
        }
    }
}
