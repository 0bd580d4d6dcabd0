/*
 * Shows the search form and opens the result screen. execute either shows the progress of a search
 * already running or inflates the search dialog and fills it from the last stored condition, while
 * the directory field shows the service's current path. On OK it builds a SearchFileCondition from
 * the dialog's widgets, hands it to service.searchFile and stores it with Configuration.
 * showSearchFileResult sends a result to SearchResultActivity as an intent extra.
 */
package jp.co.dortelor.android.upload.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;

import jp.co.dortelor.android.CommonUtils;
import jp.co.dortelor.android.custom.MarqueeView;
import jp.co.dortelor.android.upload.R;
import jp.co.dortelor.android.upload.UploadFilesActivity;
import jp.co.dortelor.android.upload.UploadFilesService;
import jp.co.dortelor.android.upload.configuration.Configuration;

/**
 * <p>Confirm operation for search.</p>
 *
 */
public class SearchFileOperation {

	private UploadFilesService service;

	public SearchFileOperation(UploadFilesService service) {
		this.service = service;
	}

	public void execute() {
		UploadFilesActivity activity = service.getActivity();
		// Only one search runs at a time: while one is running, its progress is shown instead of a
		// new form.
		if(service.isSearchingFile()) {
			service.showSearchingProgress();
		} else {
			// The final local lets the anonymous OK listener below capture the service.
			final UploadFilesService service = this.service;
            LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View v = factory.inflate(
            		R.layout.dialog_search,
                    (ViewGroup) activity.findViewById(R.id.layout_dialog_search)
                );

            //前回の値をセット
            SearchFileCondition condition = Configuration.getLastSearchFileCondition(service);
            // DIALOG_OPERATION_SEARCH_DIRECTORYの値を変更
            MarqueeView currentPath = (MarqueeView) v.findViewById(R.id.dialog_operation_search_directory);
            // The stored root is not shown; the OK handler reads the current path again, so the
            // search starts wherever the browser is when OK is pressed.
            currentPath.setText(service.getCurrentPath());
            currentPath.setOnClickListener(new MarqueeView.DefaultOnClickListener());

            Spinner type = (Spinner)v.findViewById(R.id.search_file_type);
            // Maps the stored type to its spinner position.
            condition.getType().setSelected(type);

            EditText input = (EditText)v.findViewById(R.id.search_file_name);
            input.setText(condition.getFileName());

            CheckBox caseSensitivity = (CheckBox)v.findViewById(R.id.case_sensitive);
            caseSensitivity.setChecked(condition.isCaseSensitivity());

            CommonUtils.setUpEditTextSimple(service.getActivity(), (EditText)v.findViewById(R.id.search_file_name));

            AlertDialog.Builder builder =
            		new AlertDialog.Builder(activity)
            		.setIcon(R.drawable.operation_search_m)
            		.setTitle(service.getString(R.string.confirm_operation_search_title))
                	.setView(v)
                	.setPositiveButton(service.getString(R.string.confirm_target_button_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            /* User clicked OK so do some stuff */
                            File path = new File(service.getCurrentPath());
                            // Values are read from the widgets of v at click time, so edits made
                            // in the dialog are used; the name goes in untrimmed and
                            // SearchFileCondition trims it.
                            SearchFileCondition.SearchFileType type = SearchFileCondition.SearchFileType.getFileTypeFromIndex((Spinner)v.findViewById(R.id.search_file_type));
                            String fileName = ((EditText)v.findViewById(R.id.search_file_name)).getText().toString();
                            boolean caseSensitivity = ((CheckBox)v.findViewById(R.id.case_sensitive)).isChecked();
                            SearchFileCondition condition = new SearchFileCondition(path, type, fileName, caseSensitivity);
                            // The condition is stored only on OK, after the search is handed off;
                            // Cancel leaves the stored condition as it was.
                            service.searchFile(condition);

                            //次回の表示用に設定を保存
                            Configuration.setLastSearchFileCondition(service, condition);
                        }
                    })
        			.setNeutralButton(service.getString(R.string.confirm_target_button_cancel), null);
            builder.show();
		}
	}

	public void showSearchFileResult(SearchFileResult result) {
		Activity activity = service.getActivity();

		Intent i = new Intent(activity.getApplicationContext(), SearchResultActivity.class);
		// The whole result, its file list and condition included, travels as a Serializable extra,
		// so SearchResultActivity has to read the same key.
		i.putExtra("KEY_SEARCH_RESULT", result);
		activity.startActivity(i);
	}
}
