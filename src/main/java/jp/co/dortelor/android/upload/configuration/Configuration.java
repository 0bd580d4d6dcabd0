/*
 * Stores and reads the uploader's settings in the app's default SharedPreferences: home folder,
 * last upload folder, hidden-file and thumbnail-clearing flags, tree sort value and the last
 * file-search condition. Every public accessor goes through four private helpers that log at INFO
 * level and, on write, commit each key on its own. Reading the home folder repairs itself: when
 * the stored path is absent or no longer exists, a default folder is computed, a toast is shown
 * and the default is saved before it is returned.
 */
package jp.co.dortelor.android.upload.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

import jp.co.dortelor.Utils;
import jp.co.dortelor.android.upload.R;
import jp.co.dortelor.android.upload.search.SearchFileCondition;

public class Configuration {

    private static final String LOGTAG = Configuration.class.getSimpleName();

    /**
     * These keys are also the preference keys of the settings screen; ConfigurationActivity finds
     * the home EditTextPreference by HOME_DIRECTORY, so renaming a key changes which stored value
     * the UI edits.
     */
    public static final String HOME_DIRECTORY = "configuration.home.directory";
    public static final String LAST_UPLOAD_DIRECTORY = "configuration.last.upload.directory";
    public static final String HIDDEN_FILE_DISPLAY = "configuration.hidden.file.display";
    public static final String CLEAR_THUMBNAIL = "configuration.clear.thumbnail";
    public static final String SORT_TREE = "configuration.sort.tree";

    public static final String LAST_SEARCH_ROOT_DIRECTORY = "configuration.search.root.directory";
    public static final String LAST_SEARCH_TYPE = "configuration.search.type";
    public static final String LAST_SEARCH_NAME = "configuration.search.name";
    public static final String LAST_SEARCH_CASE_SENSITIVITY = "configuration.search.case.sensitivity";

    private Configuration() {
    }

    // CONFIGURATION VALUE
    /**
     * サムネイル削除対象フラグ
     *
     * @param context コンテキスト
     * @return true:サムネイル削除、false:サムネイルキャッシュ
     */
    public static boolean isClearThumbnail(final Context context) {
        return Configuration.getBoolean(context, CLEAR_THUMBNAIL, false);
    }

    public static void setClearThumbnail(final Context context, final boolean clearThumbnail) {
        Configuration.setBoolean(context, CLEAR_THUMBNAIL, clearThumbnail);
    }

    /**
     * ホームディレクトリを取得する。 Configuration#getHomeDirectory(Context) と違い、ホームディレクトリ未設定でもサマリ用にホームディレクトリを提供できる。
     * この場合は、未保存状態となるため {@link #setHomeDirectory(Context, File, boolean)} にて値を登録する必要がある。
     *
     * @return ホームディレクトリ絶対パス
     */
    public static String getDefaultHomeDirectory() {
        // Tries external storage first, then the data directory, then the root "/". For example,
        // if external storage exists and holds a DCIM folder, the result is that DCIM folder's
        // absolute path; if it exists without DCIM, the storage root itself is returned.
        String result = Configuration.getCameraDirectory(Environment.getExternalStorageDirectory());
        if (result == null) {
            result = Configuration.getCameraDirectory(Environment.getDataDirectory());
            if (result == null) {
                result = "/";
            }
        }
        return result;
    }

    /**
     * Returns null only when the base is missing or is not a directory, and
     * getDefaultHomeDirectory takes that as the signal to try the next candidate.
     */
    private static String getCameraDirectory(final File baseDirectory) {
        String result = null;
        if (baseDirectory.exists() && baseDirectory.isDirectory()) {
            final File dcim = new File(baseDirectory, "DCIM");
            // DCIMフォルダがあればそちらをセット
            if (dcim.exists() && dcim.isDirectory()) {
                result = dcim.getAbsolutePath();
            } else {
                result = baseDirectory.getAbsolutePath();
            }
        }
        return result;
    }

    /**
     * ホームディレクトリ設定値を取得する。 設定値が存在しない場合は {@link #getDefaultHomeDirectory()} にて取得したデフォルト値を保存し、その値を返す。
     *
     * @param context コンテキスト
     * @return ホームディレクトリ
     */
    public static String getHomeDirectory(final Context context) {
        String result = Configuration.getString(context, HOME_DIRECTORY, null);
        // 設定値が存在しない場合はデフォルトを表示
        if (result == null || !new File(result).exists()) {
            final String newDirectory = getDefaultHomeDirectory();
            if (Log.isLoggable(LOGTAG, Log.INFO)) {
                Log.i(LOGTAG, "HOME DIRECTORY CHANGED FROM [" + result + "] TO [" + newDirectory + "]");
            }
            // The home-missing message is shown in both cases, including the first read when
            // nothing was saved yet.
            Utils.toast(context, context.getResources().getString(R.string.err_operation_home_no_exists));
            // 保存値をデフォルトディレクトリに変更してデフォルトディレクトリを返す。
            Configuration.setHomeDirectory(context, new File(newDirectory), false);
            result = newDirectory;
        }
        return result;
    }

    public static File getHomeDirectoryFile(final Context context) {
        return new File(getHomeDirectory(context));
    }

    /**
     * Stores the path only when it names an existing directory; any other File is dropped without
     * a message. With message true, it toasts either that the folder is already the home (compared
     * with File.equals on the paths) or the newly set path.
     */
    public static void setHomeDirectory(final Context context, final File homeDirectory, final boolean message) {
        if (homeDirectory.isDirectory()) {
            // 保存時には区切り文字をスラッシュに統一する。
            final String homeDirectoryStr = homeDirectory.getAbsolutePath().replace('\\', '/');
            if (message) {
                final String home = Configuration.getString(context, HOME_DIRECTORY, null);
                if (home != null && new File(home).equals(homeDirectory)) {
                    Utils.toast(context, context.getResources().getString(R.string.err_operation_home_same));
                } else {
                    Utils.toast(context, context.getResources().getString(R.string.msg_operation_home, homeDirectoryStr));
                }
            }
            setString(context, HOME_DIRECTORY, homeDirectoryStr);
        }
    }

    public static File getLastUploadDirectory(final Context context) {
        // The default argument is evaluated before the lookup, so getHomeDirectory runs on every
        // call and may toast and rewrite the home value even when a last upload folder is stored.
        return new File(Configuration.getString(context, LAST_UPLOAD_DIRECTORY, getHomeDirectory(context)));
    }

    public static void setLastUploadDirectory(final Context context, final String lastUpload) {
        setString(context, LAST_UPLOAD_DIRECTORY, lastUpload);
    }

    public static boolean isHiddenFileDisplay(final Context context) {
        return Configuration.getBoolean(context, HIDDEN_FILE_DISPLAY, false);
    }

    public static void setHiddenFileDisplay(final Context context, final boolean hiddenFileDisplay) {
        Configuration.setBoolean(context, HIDDEN_FILE_DISPLAY, hiddenFileDisplay);
    }

    public static String getSortTree(final Context context) {
        return Configuration.getString(context, SORT_TREE, null);
    }

    public static void setSortTree(final Context context, final String sortTree) {
        Configuration.setString(context, SORT_TREE, sortTree);
    }

    // SEARCH FILE CONDITION

    public static SearchFileCondition getLastSearchFileCondition(final Context context) {
        // Missing keys fall back to the root "/", a null type string handed to
        // SearchFileType.getByString, an empty name and case-insensitive matching.
        return new SearchFileCondition(new File(Configuration.getString(context, LAST_SEARCH_ROOT_DIRECTORY, "/")), //
                SearchFileCondition.SearchFileType.getByString(Configuration.getString(context, LAST_SEARCH_TYPE, null)), //
                Configuration.getString(context, LAST_SEARCH_NAME, ""), Configuration.getBoolean(context, LAST_SEARCH_CASE_SENSITIVITY, false));
    }

    public static void setLastSearchFileCondition(final Context context, final SearchFileCondition condition) {
        // Written as four separate commits and read back by getLastSearchFileCondition; the type
        // is stored through toString, so getByString has to accept that form.
        Configuration.setString(context, LAST_SEARCH_ROOT_DIRECTORY, condition.getRoodDirectory().getAbsolutePath());
        Configuration.setString(context, LAST_SEARCH_TYPE, condition.getType().toString());
        Configuration.setString(context, LAST_SEARCH_NAME, condition.getFileName());
        Configuration.setBoolean(context, LAST_SEARCH_CASE_SENSITIVITY, condition.isCaseSensitivity());
    }

    // SHARED PREFERENCE ACCESS
    private static boolean getBoolean(final Context context, final String key, final boolean defaultValue) {
        // The preferences object is fetched from the given Context on every call rather than kept
        // in a field.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean result = pref.getBoolean(key, defaultValue);
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "GET BOOLEAN KEY[" + key + "] VALUE[" + result + "]");
        }
        return result;
    }

    private static String getString(final Context context, final String key, final String defaultValue) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        final String result = pref.getString(key, defaultValue);
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "GET STRING KEY[" + key + "] VALUE[" + result + "]");
        }
        return result;
    }

    private static void setBoolean(final Context context, final String key, final boolean value) {
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "SET BOOLEAN KEY[" + key + "] VALUE[" + value + "]");
        }
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the value is saved by the time the setter returns.
        editor.commit();
    }

    private static void setString(final Context context, final String key, final String value) {
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "SET STRING KEY[" + key + "] VALUE[" + value + "]");
        }
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

}
