/*
 * Settings screen built from the configuration preference XML. It makes sure a valid home folder
 * is stored before the preferences inflate, attaches HomeDirectoryValidator to the home field, and
 * remembers the hidden-file flag so that leaving with Back after changing it returns
 * RESULT_REFRESH to the caller.
 */
package jp.co.dortelor.android.upload.configuration;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import jp.co.dortelor.android.upload.R;

public class ConfigurationActivity extends PreferenceActivity {

    public static final int RESULT_REFRESH = 100;

    private HomeDirectoryValidator homeDirectoryValidator;

    private boolean hiddenFile;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ホームフォルダ設定値を確認（未設定・不在の場合はデフォルトを保存）
        Configuration.getHomeDirectory(this);
        addPreferencesFromResource(R.xml.configuration);
        final EditTextPreference home = (EditTextPreference) findPreference(Configuration.HOME_DIRECTORY);
        homeDirectoryValidator = new HomeDirectoryValidator();
        home.setOnPreferenceChangeListener(homeDirectoryValidator);
        home.getEditText().setSingleLine(true);

        hiddenFile = Configuration.isHiddenFileDisplay(this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Only a changed hidden-file setting yields RESULT_REFRESH; otherwise Back falls
                // through to the default handling with no result set.
                if (hiddenFile != Configuration.isHiddenFileDisplay(this)) {
                    final Intent i = new Intent();
                    setResult(RESULT_REFRESH, i);
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing the stored home through the validator saves it again and refreshes the summary
        // and dialog text, and picks up the default if the folder vanished while the screen was
        // paused.
        homeDirectoryValidator.onPreferenceChange(findPreference(Configuration.HOME_DIRECTORY), Configuration.getHomeDirectory(this));
    }
}
