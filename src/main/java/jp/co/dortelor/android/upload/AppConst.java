/*
 * Shared constants for the upload screens: result and thumbs directory names, history file name,
 * default encoding, URL scheme and prefix, upload field and parameter names, and font color.
 */
package jp.co.dortelor.android.upload;

import android.graphics.Color;

import jp.co.dortelor.Const;

public interface AppConst extends Const
{
	String DIRECTORY_RESULT = "/result";

	String DEFAULT_ENCODE = "UTF-8";

	String DIRECTORY_THUMBS = "/thumbs";

	String DEFAULT_UPLOAD_FILE_FIELD = "file";

	String DEFAULT_SCHEMA = "http";

	String DEFAULT_URL_HEADER = "http://";

	String URL_HISTORY_FILE = "/url_history";
	
	String PARAM_UPLOAD_INPUT_NAME = "UPLOAD_INPUT_NAME";
	
	int DEFAULT_FONT_COLOR = Color.parseColor("#eeeeee");
}
