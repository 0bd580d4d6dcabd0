/*
 * Callback for file operations that drops cached FileItem entries for every path an operation
 * touched, then asks the activity to reload its file list. Each handler runs whether or not the
 * operation's result flag is true.
 */
package jp.co.dortelor.android.upload;

import android.util.Log;

import java.io.File;

import jp.co.dortelor.android.CommonActivity;
import jp.co.dortelor.android.file.SimpleFileManagerCallback;
import jp.co.dortelor.android.upload.item.FileItemManager;
import jp.co.dortelor.android.upload.item.FileItemTargetHolder;

public class FileManagerCallbackExt extends SimpleFileManagerCallback
{
	private static final String LOGTAG = FileManagerCallbackExt.class.getSimpleName();

	private CommonActivity activity;

	public FileManagerCallbackExt(CommonActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void completeCopy(File from, File to, boolean result)
	{
		resetFileItem(to);
		activity.refreshFiles();
	}

	@Override
	public void completeRename(File from, File to, boolean result)
	{
		// Both old and new paths are dropped: the old entry no longer matches a file, and the new
		// path may hold an out-of-date cache entry.
		resetFileItem(from);
		resetFileItem(to);
		activity.refreshFiles();
	}

	@Override
	public void completeDelete(File target, boolean result)
	{
		resetFileItem(target);
		// A deleted file is also taken out of the selection, so the holder no longer keeps a path
		// that is gone.
		FileItemTargetHolder.removeFileItem(target);
		activity.refreshFiles();
	}

	@Override
	public void completeCreateNew(File newFile, boolean result)
	{
		resetFileItem(newFile);
		activity.refreshFiles();
	}

	private void resetFileItem(File target)
	{
		FileItemManager.removeFileItem(target);
	}

	/**
	 * Only an UploadFilesActivity gets adjustButtonStatus after the home folder is set; for any
	 * other activity the event is only logged.
	 */
	@Override
	public void completeSetHome()
	{
		if(activity instanceof UploadFilesActivity)
		{
			if(Log.isLoggable(LOGTAG, Log.INFO))
			{
				Log.i(LOGTAG, "Activity is not " + UploadFilesActivity.class.getName() + " and is " + activity.getClass().getName());
			}
			UploadFilesActivity activity = (UploadFilesActivity)this.activity;
			activity.adjustButtonStatus();
		}
		else
		{
			if(Log.isLoggable(LOGTAG, Log.INFO))
			{
				Log.i(LOGTAG, "Activity is not " + UploadFilesActivity.class.getName() + " and is " + activity.getClass().getName());
			}
		}
	}
}
