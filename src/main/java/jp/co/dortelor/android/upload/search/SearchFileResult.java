/*
 * Holds the outcome of one search: its condition, the files found, any exception that ended the
 * walk early, and the time the result was built. A static map keyed by the condition's getKey
 * keeps results in memory, so a new result for the same condition replaces the earlier one.
 * clearSearchResult empties the map and deletes the search_result directory under the app's files
 * directory.
 */
package jp.co.dortelor.android.upload.search;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.dortelor.commons.core.exception.ApplicationException;

import org.apache.commons.io.FileUtils;

/**
 * 検索結果を保持するクラスです。
 *
 */
public class SearchFileResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private static Map<String, SearchFileResult> RESULTS = null;

	private static final String RESULT_DIR_NAME = "search_result";

	private SearchFileCondition condition;

	private List<File> results;

	private Exception exception;

	private long searchFinishTime;

	public SearchFileResult(Context context, SearchFileCondition condition,
			                            List<File> results) {
		this(context, condition, results, null);
	}

	public SearchFileResult(Context context, SearchFileCondition condition,
		                List<File> results, Exception exception) {
		this.condition = condition;
		this.results = results;
		this.exception = exception;
		// The finish time is taken at construction, which SearchFileTask does right after its walk
		// ends or throws.
		this.searchFinishTime = System.currentTimeMillis();
	}

	/**
	 * 検索結果を登録します。
	 */
	public static void putSearchResult(Context context, SearchFileResult result) {
		Map<String, SearchFileResult> map = getResultFileMap();
		// Example: searching the same directory twice with the same type, name and case setting
		// keeps only the later result.
		map.put(result.getCondition().getKey(), result);
	}

	/**
	 * 検索結果を削除します。
	 */
	public static void clearSearchResult(Context context) {
		File f = getResultDirectory(context);
		try {
			// Both the in-memory map and the directory under getFilesDir(), if there is one, are cleared.
			getResultFileMap().clear();
			FileUtils.deleteDirectory(f);
		} catch (IOException e) {
			// The map is already empty by the time a failed delete is raised as
			// ApplicationException.
			throw new ApplicationException("FAILED TO DELETE RESULT DIRECTORY[" + f.getAbsolutePath() + "]");
		}
	}

	private static Map<String, SearchFileResult> getResultFileMap() {
		// The map is created on first use, and setResultFileMap checks again under its lock before
		// creating it.
		if (RESULTS == null) {
			setResultFileMap();
		}
		return RESULTS;
	}
	
	private synchronized static void setResultFileMap() {
		if (RESULTS == null) {
			RESULTS = new HashMap<String, SearchFileResult> ();
		}
	}

	private static File getResultDirectory(Context context) {
		return new File(context.getFilesDir() + "/" + RESULT_DIR_NAME);
	}

	public long getSearchFinishTime() {
		return searchFinishTime;
	}

	public SearchFileCondition getCondition() {
		return condition;
	}

	public List<File> getResults() {
		return results;
	}

	public Exception getException() {
		return exception;
	}

}
