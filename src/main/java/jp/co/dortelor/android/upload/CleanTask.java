/*
 * Background housekeeping that removes stale upload results and thumbnails from app storage.
 * doInBackground takes the service as its first parameter. It first deletes every sibling of the
 * current result directory, then walks each thumbs directory under the service's files directory.
 * A thumbnail survives only if the original file it names still exists and the thumbnail's name
 * ends with that file's last-modified time; directories left empty are removed.
 */
package jp.co.dortelor.android.upload;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import jp.co.dortelor.android.thumbnail.ThumbnailManager;

public class CleanTask extends AsyncTask<UploadFilesService, Long, Long> implements AppConst
{
	private static final String LOGTAG = CleanTask.class.getSimpleName();

	/**
	 * Set on the UI thread in onPreExecute, before the background work starts, so isExecuted
	 * reports that the task has begun.
	 */
	private boolean executed = false;

	@Override
	protected void onPreExecute()
	{
		if(Log.isLoggable(LOGTAG, Log.INFO))
		{
			Log.i(LOGTAG, "CleanTask Started!");
		}
		executed = true;
	}

	@Override
	protected Long doInBackground(UploadFilesService... params)
	{
		UploadFilesService service = params[0];
		cleanResultDirectory(service);
		cleanThumbnail(service);
		return null;
	}

	private void cleanThumbnail(UploadFilesService service)
	{
		if(Log.isLoggable(LOGTAG, Log.INFO))
		{
			Log.i(LOGTAG, "CLEAN THUMBS DIR!");
		}
		File dir = service.getFilesDir();
		List<File> thumbsDirs = getThumbsDirs(dir);
		for(File thumbsDir : thumbsDirs)
		{
			if(Log.isLoggable(LOGTAG, Log.INFO))
			{
				Log.i(LOGTAG, "CLEAN THUMBS DIR[" + thumbsDir.getAbsolutePath() + "]");
			}
			cleanThumbnail(thumbsDir, thumbsDir);
		}
	}

	/**
	 * Recursive walk that handles children first, so a directory they leave empty is deleted in
	 * the same pass; a directory whose listing returns null is deleted at once.
	 */
	private void cleanThumbnail(File thumbsRootDir, File target)
	{
		if(target.isDirectory())
		{
			File[] children = target.listFiles();
			if (children != null)
			{
				for (File child : children)
				{
					cleanThumbnail(thumbsRootDir, child);
				}
				children = target.listFiles();
				if(children == null || children.length == 0)
				{
					deleteFile(target);
				}
			}
			else
			{
				deleteFile(target);
			}
		}
		else
		{
			File originalFile = getOriginalFile(thumbsRootDir, target);
			if (originalFile == null)
			{
				deleteFile(target);
			}
			else if (!originalFile.exists())
			{
				if(Log.isLoggable(LOGTAG, Log.INFO))
				{
					Log.i(LOGTAG, "ORIGINAL FILE[" + originalFile.getAbsolutePath() + "] IS NOT EXISTS!");
				}
				deleteFile(target);
			}
			else
			{
				String lastModified = String.valueOf(originalFile.lastModified());
				// Thumbnail names end with the original's modification time, so any change to that
				// time makes the thumbnail stale; an original at 1700 with a thumbnail named
				// a.jpg_1600 gets the thumbnail deleted.
				if(!target.getName().endsWith(lastModified))
				{
					if(Log.isLoggable(LOGTAG, Log.INFO))
					{
						Log.i(LOGTAG, "ORIGINAL FILE[" + originalFile.getAbsolutePath() + "] IS UPDATED. LAST MODIFIED[" + lastModified + "]");
					}
					deleteFile(target);
				}
			}
		}
	}

	/**
	 * Rebuilds the original path by cutting the thumbs root off the front and everything from the
	 * last underscore off the end: root /x/thumbs and target /x/thumbs/sdcard/a.jpg_123 give
	 * /sdcard/a.jpg; a name with no underscore yields null, so the file is deleted.
	 */
	private File getOriginalFile(File thumbsRootDir, File target)
	{
		int index = target.getName().lastIndexOf("_");
		if(index == -1)
		{
			return null;
		}
		index = target.getAbsolutePath().lastIndexOf("_");
		if(index == -1)
		{
			if(Log.isLoggable(LOGTAG, Log.INFO))
			{
				Log.i(LOGTAG, "FILE [" + target.getAbsolutePath() + "] IS NOT MATCH WITH THUMBSNAIL PATTERN!");
			}
			return null;
		}
		return new File("/" + target.getAbsolutePath().substring(thumbsRootDir.getAbsolutePath().length(), index));
	}

	private void deleteFile(File target)
	{
		if(Log.isLoggable(LOGTAG, Log.INFO))
		{
			Log.i(LOGTAG, "DELETE FILE [" + target.getAbsolutePath() + "]");
		}
		// The boolean result of delete is not checked, so a file that cannot be removed stays in
		// place.
		target.delete();
	}

	/**
	 * Collects only direct subdirectories whose names start with the ThumbnailManager thumbs
	 * prefix; a null listing gives an empty list.
	 */
	private List<File> getThumbsDirs(File dir)
	{
		File[] files = dir.listFiles();
		List<File> result = new ArrayList<File>();
		if (files == null)
		{
			if(Log.isLoggable(LOGTAG, Log.INFO))
			{
				Log.i(LOGTAG, "THERE IS NO FILE IN DIRECTORY [" + dir.getAbsolutePath() + "]");
			}
		}
		else
		{
			for (File file : files)
			{
				if (file.isDirectory() && file.getName().startsWith(ThumbnailManager.THUMBS_DIRECTORY))
				{
					result.add(file);
				}
			}
		}
		return result;
	}

	/**
	 * Keeps only the current result directory: every other entry in its parent, file or directory,
	 * is force-deleted, and a failure on one entry is logged without stopping the rest.
	 */
	private void cleanResultDirectory(UploadFilesService service)
	{
		if(Log.isLoggable(LOGTAG, Log.INFO))
		{
			Log.i(LOGTAG, "CLEAN THUMBS DIR!");
		}
		File dir = service.getSimpleReulstFileDir();
		if (dir != null)
		{
			File parent = dir.getParentFile();
			if (parent != null)
			{
				File[] files = parent.listFiles();
				if (files != null)
				{
					for (File file : files)
					{
						if (file.equals(dir))
						{
							if(Log.isLoggable(LOGTAG, Log.INFO))
							{
								Log.i(LOGTAG, "FILE [" + file.getAbsolutePath() + "] NOT DELETE!");
							}
							continue;
						}
						try
						{
							if(Log.isLoggable(LOGTAG, Log.INFO))
							{
								Log.i(LOGTAG, "FILE [" + file.getAbsolutePath() + "] DELETE! SERVER ["
										+ dir.getAbsolutePath() + "]");
							}
							FileUtils.forceDelete(file);
						}
						catch (IOException e)
						{
							if(Log.isLoggable(LOGTAG, Log.ERROR))
							{
								Log.e(LOGTAG, "FILE ["
										+ file.getAbsolutePath() + "] DELETE FAILED!");
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Long result)
	{
		if(Log.isLoggable(LOGTAG, Log.INFO))
		{
			Log.i(LOGTAG, "CleanTask Complete!");
		}
	}

	public boolean isExecuted()
	{
		return executed;
	}
}
