/*
 * Runs the sort dialog: a spinner of sort types and ascending/descending radio buttons are preset
 * from the saved comparator chain. On OK it builds a comparator for the chosen type, puts the
 * saved chain behind it as tie-breakers, saves the result and refreshes the file list. Each choice
 * thus becomes the first key while earlier choices keep their order behind it, with any earlier
 * entry of the same type removed. Sort types are matched by comparing the spinner's display
 * strings with string resources.
 */
package jp.co.dortelor.android.upload.item.sort;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import jp.co.dortelor.android.upload.R;
import jp.co.dortelor.android.upload.UploadFilesService;

/**
 * ソート操作を行うクラス
 */
public class SortOperation {

    /** ロガー名 */
    private static final String LOGTAG = SortOperation.class.getSimpleName();

    /** Service */
    private UploadFilesService service;

    public SortOperation(UploadFilesService service) {
        this.service = service;
    }

    /**
     * メソッド実行時呼ばれる
     */
    public void execute() {

        // ソートタイプ
        final String[] sortTypes = service.getResources().getStringArray(R.array.operation_sort_types);

        // Activity
        Activity activity = service.getActivity();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog_sort, (ViewGroup)activity.findViewById(R.id.layout_dialog_sort));

        // Adjust
        FileComparator comparator = FileComparatorFactory.getComparator(service);

        // 現在のソートタイプを選択
        Spinner typeSpinner = (Spinner) layout.findViewById(R.id.sort_types);
        typeSpinner.setSelection(getCurrentSortIndex(sortTypes));

        // 昇順/降順
        RadioGroup adjustRadio = (RadioGroup) layout.findViewById(R.id.operation_sort_radiobutton);
        // The listener sets both radio buttons from the checked id, so exactly one of the two
        // stays checked.
        adjustRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkChange(layout, checkedId);
            }
        });

        // Called after the listener is installed, so the initial choice also goes through
        // checkChange.
        if (comparator.isAscend()) {
            adjustRadio.check(R.id.operation_sort_radiobutton_ascend);
        } else {
            adjustRadio.check(R.id.operation_sort_radiobutton_desc);
        }

        // ダイアログ作成
        // AlertDialog
        new AlertDialog.Builder(service.getActivity())
        .setIcon(service.getResources().getDrawable(R.drawable.operation_sort_m))
        .setTitle(service.getResources().getString(R.string.operation_sort_title))
        .setView(layout)
        .setPositiveButton(service.getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Read at click time, so the values are the user's final choices and not those at
                // dialog creation.
                Spinner typeSpinner = (Spinner) layout.findViewById(R.id.sort_types);
                RadioButton radioButton = (RadioButton) layout.findViewById(R.id.operation_sort_radiobutton_ascend);

                // ソート処理実行
                sort(sortTypes, typeSpinner.getSelectedItemPosition(), radioButton.isChecked());
            }

        })
        .setNegativeButton(service.getResources().getString(R.string.button_cancel), null)
        .show();
    }

    private void checkChange(View layout, int checkedId) {

        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "ascend=" + R.id.operation_sort_radiobutton_ascend + 
                    ",desc=" + R.id.operation_sort_radiobutton_desc+
                    ",checked=" + checkedId);
        }
        // Each call sets one button: it is checked only when its id equals the checked id.
        checkChange(layout, checkedId, R.id.operation_sort_radiobutton_ascend);
        checkChange(layout, checkedId, R.id.operation_sort_radiobutton_desc);
    }

    private void checkChange(View layout, int checkedId, int targetId) {
        RadioButton radioButton = (RadioButton) layout.findViewById(targetId);
        radioButton.setChecked(targetId == checkedId);
    }

    private void sort(String[] sortTypes, int position, boolean ascend) {

        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "SELECTED INDEX[" + position + "]");
        }

        // A spinner with no selection reports -1, which is mapped to the first sort type.
        if (position < 0) {
            position = 0;
        }

        FileComparator comp = getComparator(sortTypes, position, ascend);
        FileComparator current = FileComparatorFactory.getComparator(service);

        // 親子関係をセットする
        comp.setChild(current);

        // 設定を保存する
        FileComparatorFactory.saveComparator(service, comp);

        // リフレッシュ
        service.getActivity().refreshFiles();
    }

    private FileComparator getComparator(String[] sortTypes, int position, boolean ascend) {

        Resources res = service.getResources();

        String sortType = sortTypes[position];

        FileComparator comp;

        // A string matching none of the resources falls back to name order below.
        if (sortType.equals(res.getString(R.string.operation_sort_type_file_name))) {
            comp = new FileNameComparator(ascend);

        } else if (sortType.equals(res.getString(R.string.operation_sort_type_file_type))) {
            comp = new FileTypeComparator(ascend);

        } else if (sortType.equals(res.getString(R.string.operation_sort_type_modified_time))) {
            comp = new ModifiedTimeComparator(ascend);

        } else if (sortType.equals(res.getString(R.string.operation_sort_type_size))) {
            comp = new SizeComparator(ascend);

        } else {
            // Default
            comp = new FileNameComparator(ascend);

        }

        return comp;
    }

    private int getCurrentSortIndex(String[] sortTypes) {

        FileComparator comparator = FileComparatorFactory.getComparator(service);

        int result = 0;

        // Only the head is checked; with no match the index stays 0.
        if (comparator instanceof FileNameComparator) {
            result = getIndex(sortTypes, R.string.operation_sort_type_file_name);

        } else if (comparator instanceof FileTypeComparator) {
            result = getIndex(sortTypes, R.string.operation_sort_type_file_type);

        } else if (comparator instanceof ModifiedTimeComparator) {
            result = getIndex(sortTypes, R.string.operation_sort_type_modified_time);

        } else if (comparator instanceof SizeComparator) {
            result = getIndex(sortTypes, R.string.operation_sort_type_size);

        }

        return result;
    }

    private int getIndex(String[] sortTypes, int resourceId) {

        String value = service.getString(resourceId);

        // The first equal string wins; a resource string missing from the array gives 0, the first
        // entry.
        for (int i=0, size=sortTypes.length; i<size; i++) {

            if (sortTypes[i].equals(value)) {
                return i;
            }
        }

        return 0;
    }
}
