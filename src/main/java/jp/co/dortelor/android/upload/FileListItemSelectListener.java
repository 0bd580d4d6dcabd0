/*
 * Handles taps and long presses on rows of a list backed by a JumbleListAdapter. A tap on a
 * directory opens it when the activity is an UploadFilesActivity. A tap on a file flips its
 * membership in FileItemTargetHolder and redraws its check, just as CheckChangeListener does. A
 * long press opens the file operation menu, whose results come back through
 * FileManagerCallbackExt.
 */
package jp.co.dortelor.android.upload;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.co.dortelor.android.CommonActivity;
import jp.co.dortelor.android.file.FileOperationMenu;
import jp.co.dortelor.android.upload.item.FileItem;
import jp.co.dortelor.android.upload.item.FileItemTargetHolder;
import jp.co.dortelor.android.upload.item.JumbleListAdapter;

public class FileListItemSelectListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * Cuts the class name to its first 23 characters, the tag length limit that Log.isLoggable
	 * enforces on older Android releases.
	 */
	private static final String LOGTAG = FileListItemSelectListener.class.getSimpleName().substring(0, 23);

	private CommonActivity commonActivity;

	private ListView listView;

	public FileListItemSelectListener(CommonActivity commonActivity, ListView listView)
	{
		this.commonActivity = commonActivity;
		this.listView = listView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (Log.isLoggable(LOGTAG, Log.INFO))
		{
			Log.i(LOGTAG, "File List Long Clicked!");
		}

		// Reads the item from the list view's current adapter, so the listener follows an adapter
		// swap without being recreated.
		JumbleListAdapter fileAdapter = (JumbleListAdapter) listView.getAdapter();
		FileItem target = fileAdapter.getItem(position);

		FileOperationMenu menu = new FileOperationMenu(new FileManagerCallbackExt(commonActivity));
		menu.showMenu(new FileMangerResource(commonActivity), target.getFile(), false);
		// Returning true consumes the long press, so no tap follows the menu.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (Log.isLoggable(LOGTAG, Log.INFO))
		{
			Log.i(LOGTAG, "File List Item SELECTED!");
		}

		JumbleListAdapter fileAdapter = (JumbleListAdapter) listView.getAdapter();
		FileItem target = fileAdapter.getItem(position);

		if (target.isDirectory())
		{
			// In any other activity, a tap on a directory does nothing.
			if(commonActivity instanceof UploadFilesActivity)
			{
				UploadFilesActivity uploadActivity = (UploadFilesActivity)commonActivity;
				uploadActivity.changePath(target.getFile(), true);
			}
		}
		else
		{
			if(FileItemTargetHolder.hasFileItem(target))
			{
				FileItemTargetHolder.removeFileItem(target);
			}
			else
			{
				FileItemTargetHolder.addFileItem(target);
			}
			fileAdapter.changeCheckImage(target);
		}
	}
}
