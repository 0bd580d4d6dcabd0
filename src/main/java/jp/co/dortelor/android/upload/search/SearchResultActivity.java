package jp.co.dortelor.android.upload.search;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.dortelor.android.CommonActivity;
import jp.co.dortelor.android.thumbnail.ThumbnailManager;
import jp.co.dortelor.android.upload.FileListItemSelectListener;
import jp.co.dortelor.android.upload.ItemResources;
import jp.co.dortelor.android.upload.R;
import jp.co.dortelor.android.upload.item.FileItem;
import jp.co.dortelor.android.upload.item.FileItemManager;
import jp.co.dortelor.android.upload.item.ThumbnailTask;

/**
 * <p>Screen of the files a search found.</p>
 * A tap on a file ticks or unticks it as an upload target, a long press opens the file menu, and
 * the condition button shows what was searched for.
 */
public class SearchResultActivity extends CommonActivity {

    private SearchFileResult result;

    private ThumbnailTask thumbnailTask;

    @Override
    protected void initOnCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.search_file_result);
        setTitle(R.string.search_file_result_title);
        // refreshFiles and showCondition both read this result, so the starting intent must carry
        // it under this key.
        result = (SearchFileResult) getIntent().getSerializableExtra("KEY_SEARCH_RESULT");

        final ListView listView = (ListView) findViewById(R.id.searchResultList);
        // The not-found view shows whenever no hit still exists.
        listView.setEmptyView(findViewById(R.id.searchFileNotFound));
        listView.setAdapter(new ResultListAdapter(this, listView));
        // One listener takes both taps and long presses.
        final FileListItemSelectListener listener = new FileListItemSelectListener(this, listView);
        listView.setOnItemClickListener(listener);
        listView.setOnItemLongClickListener(listener);

        final Button conditionButton = (Button) findViewById(R.id.buttonSearchCondition);
        conditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showCondition();
            }
        });

        // Called before the service is bound, which works since the list needs only the stored
        // result.
        refreshFiles();
    }

    @Override
    protected void initAfterServicePrepared() {
        // The results come with the intent, so nothing waits for the service here.
    }

    /**
     * Lists the hits that still exist, so files deleted or renamed by a file operation drop out.
     */
    @Override
    public void refreshFiles() {
        final ListView listView = (ListView) findViewById(R.id.searchResultList);
        final ResultListAdapter adapter = (ResultListAdapter) listView.getAdapter();
        // Cleared first so a refresh does not list a hit twice.
        adapter.clear();

        final List<FileItem> items = new ArrayList<FileItem>();
        for (final File file : result.getResults()) {
            if (file.exists()) {
                final FileItem item = FileItemManager.getFileItem(ItemResources.getInstance(this),
                                                                  ThumbnailManager.getInstance(this), file);
                items.add(item);
                adapter.add(item);
            }
        }

        // As on the main screen, only the newest thumbnail task is kept; it cancels the one before.
        final ThumbnailTask newTask = new ThumbnailTask(ThumbnailManager.getInstance(this), adapter, getPackageManager(), thumbnailTask);
        // Stored before execute so onDestroy cancels this newest task.
        thumbnailTask = newTask;
        newTask.execute(items.toArray(new FileItem[items.size()]));
    }

    /**
     * 検索条件ダイアログを表示します。
     */
    private void showCondition() {
        final SearchFileCondition condition = result.getCondition();
        final LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent view; the dialog takes this view through setView.
        final View v = factory.inflate(R.layout.dialog_search_condition, null);

        ((TextView) v.findViewById(R.id.dialog_operation_search_directory)).setText(condition.getRoodDirectory().getAbsolutePath());
        // The type array follows the order of SearchFileType, as the search dialog's spinner does.
        ((TextView) v.findViewById(R.id.dialog_operation_search_type)).setText(
                getResources().getStringArray(R.array.operation_search_types)[condition.getType().ordinal()]);
        ((TextView) v.findViewById(R.id.dialog_operation_search_name)).setText(condition.getFileName());
        ((TextView) v.findViewById(R.id.dialog_operation_search_case_sensitive)).setText(
                condition.isCaseSensitivity() ? R.string.button_yes : R.string.button_no);

        final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setIcon(R.drawable.operation_search_m);
        dlg.setTitle(getString(R.string.search_file_result_condition));
        dlg.setView(v);
        dlg.setPositiveButton(R.string.button_ok, null);
        dlg.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the worker so it stops once the screen is gone.
        if (thumbnailTask != null)
            thumbnailTask.cancel(true);
    }
}
