/*
 * Remembers the selected tab and the first visible rows of the file list and the target list in
 * static fields, so the values outlive a single UploadFilesActivity instance. saveContent reads
 * them from the activity's views and loadContent writes them back. If nothing was saved before,
 * loadContent restores tab 0 and row 0.
 */
package jp.co.dortelor.android.upload;

import android.util.Log;
import android.widget.ListView;
import android.widget.TabHost;

public class CurrentUsage
{
	private static final String LOGTAG = CurrentUsage.class.getSimpleName();

	private static int tabIndex = 0;

	private static int fileListPosition;

	private static int targetListPosition;

	private CurrentUsage()
	{

	}

	/**
	 * When isTabIndex is false the stored tab is left unchanged, so a later load with true
	 * restores the tab saved earlier.
	 */
	public static void saveContent(UploadFilesActivity context, boolean isTabIndex)
	{
		if(Log.isLoggable(LOGTAG, Log.INFO))
		{
			Log.i(LOGTAG, "SAVE CURRENT USAGE!");
		}
		if(isTabIndex)
		{
			TabHost tabs = (TabHost)context.findViewById(R.id.tabhost);
			tabIndex = tabs.getCurrentTab();
		}
		fileListPosition = getFirstVisiblePositionForFileList(context);
		targetListPosition = getFirstVisiblePositionForTargetList(context);
		if (Log.isLoggable(LOGTAG, Log.INFO))
		{
			Log.i(LOGTAG, "SAVE CURRENT USAGE! TAB[" + tabIndex + "], fileListPosition[" + fileListPosition + "], targetListPostion[" + targetListPosition + "]");
		}
	}

	public static int getFirstVisiblePositionForFileList(UploadFilesActivity context)
	{
		return getFirstVisiblePosition(context, R.id.fileList);
	}

	public static int getFirstVisiblePositionForTargetList(UploadFilesActivity context)
	{
		return getFirstVisiblePosition(context, R.id.targetFileList);
	}

	private static int getFirstVisiblePosition(UploadFilesActivity context, int id)
	{
		ListView view = (ListView)context.findViewById(id);
		return view.getFirstVisiblePosition();
	}

	public static void loadContent(UploadFilesActivity context, boolean isTabIndex)
	{
		if(Log.isLoggable(LOGTAG, Log.INFO))
		{
			Log.i(LOGTAG, "LOAD CURRENT USAGE! TAB[" + tabIndex + "], fileListPosition[" + fileListPosition + "], targetListPostion[" + targetListPosition + "]");
		}
		if(isTabIndex)
		{
			TabHost tabs = (TabHost) context.findViewById(R.id.tabhost);
			tabs.setCurrentTab(tabIndex);
		}
		ListView listView = (ListView)context.findViewById(R.id.fileList);
		// setSelection scrolls each list so that the saved row sits at the top.
		listView.setSelection(fileListPosition);
		listView = (ListView)context.findViewById(R.id.targetFileList);
		listView.setSelection(targetListPosition);
	}
}
