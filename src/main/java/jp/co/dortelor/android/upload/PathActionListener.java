/*
 * Handles a long press by opening a dialog in which the user can edit the current path and move to
 * it. The activity, the path label and the current path all come from the service given to the
 * constructor and are read afresh on each press.
 */
package jp.co.dortelor.android.upload;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import jp.co.dortelor.android.CommonUtils;
import jp.co.dortelor.android.custom.MarqueeView;

public class PathActionListener implements View.OnLongClickListener {
	private static final String LOGTAG = PathActionListener.class
			.getSimpleName();

	private UploadFilesService service;

	public PathActionListener(final UploadFilesService service) {
		this.service = service;
	}

	public boolean onLongClick(View v) {
		if (Log.isLoggable(LOGTAG, Log.INFO)) {
			Log.i(LOGTAG, "TextView onLongClick ");
		}
		final UploadFilesActivity activity = service.getActivity();
		final MarqueeView pathTextView = (MarqueeView) activity
				.findViewById(R.id.pathText);
		// If the layout has no pathText view, the press is only logged and no dialog is shown.
		if (pathTextView == null) {
			if (Log.isLoggable(LOGTAG, Log.INFO)) {
				Log.i(LOGTAG, "TextView IS NULL!");
			}
		} else {

			final String pathText = service.getCurrentPath();
			final View inputContent = CommonUtils.getInputDialogLayout(activity,
					activity.getString(R.string.input_path_content));
			final EditText inputEditText = CommonUtils
					.getInputDialogLayoutEditText(inputContent);
			// Plain single-line text input, prefilled with the service's current path.
			inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			inputEditText.setText(pathText);

			final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
					.setIcon(R.drawable.icon_m)
					.setTitle(activity.getString(R.string.input_path_title))
					.setView(inputContent)
					.setPositiveButton(activity.getString(R.string.confirm_target_button_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int whichButton) {
									// Surrounding spaces are trimmed before the activity changes
									// path; an empty entry is passed on as an empty string.
									activity.changePath(inputEditText.getText().toString().trim(), true);
								}
							});
			// A null listener means the cancel button only closes the dialog.
			dialogBuilder.setNeutralButton(activity.getString(R.string.confirm_target_button_cancel), null);
			dialogBuilder.show();
		}
		// Reports the long click as consumed in both branches, so no further click handling
		// follows.
		return true;
	}

}
