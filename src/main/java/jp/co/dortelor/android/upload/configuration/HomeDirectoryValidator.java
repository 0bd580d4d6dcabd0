/*
 * Checks the home folder typed into the settings field and saves it itself. Blank input selects
 * the default folder with a toast. A path that is missing or is not a directory raises an alert
 * and leaves the stored value unchanged. A valid path is saved through Configuration, and the
 * preference summary and text are then refreshed.
 */
package jp.co.dortelor.android.upload.configuration;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;

import java.io.File;

import jp.co.dortelor.Utils;
import jp.co.dortelor.android.upload.R;

import org.apache.commons.lang.StringUtils;

/**
 * 設定にてホームフォルダを変更した場合に生じる各項目の項目更新、ファイル存在チェック。
 *
 */
public class HomeDirectoryValidator extends ValidatorSupport {

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {

        final Context context = preference.getContext();

        // 空白の場合は規定のフォルダを設定
        final String value = newValue.toString().trim();
        final File file;
        if (StringUtils.isBlank(value)) {
            // デフォルトフォルダを指定する。
            file = new File(Configuration.getDefaultHomeDirectory());
            Utils.toast(context, //
                    context.getResources().getString(R.string.toast_default_home_set, file.getAbsolutePath().replace('\\', '/')));
        } else {
            file = new File(value);

            // 指定フォルダが存在しない場合エラーを出して保存しない。
            if (!file.exists()) {
                this.alert(context, context.getString(R.string.alert_home_not_exists_title), context.getString(R.string.alert_home_not_exists_content, value));
                return false;
            }

            if (!file.isDirectory()) {
                this.alert(context, context.getString(R.string.alert_home_not_directory_title), context.getString(R.string.alert_home_not_directory_content, value));
                return false;
            }
        }
        // 規定外の場合、入力値を絶対パスに変換して保存する。保存後、値を再設定
        Configuration.setHomeDirectory(context, file, false);
        this.updateSummary(preference);
        // Always false, so the framework never stores the raw typed text; the only stored value is
        // the absolute, slash-separated path written by setHomeDirectory.
        return false;
    }

    public void updateSummary(final Preference preference) {
        // Reads back through getHomeDirectory, so the summary shows what was actually stored, or
        // the default if that path no longer exists.
        final String home = Configuration.getHomeDirectory(preference.getContext());
        preference.setSummary(home);
        // The dialog's text shows the saved folder too, since onPreferenceChange returns false.
        ((EditTextPreference) preference).setText(home);
    }
}
