/*
 * Base class for preference-change listeners that report rejected input with a one-button alert
 * dialog built on the preference's context.
 */
package jp.co.dortelor.android.upload.configuration;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;

import jp.co.dortelor.android.upload.R;

public abstract class ValidatorSupport implements Preference.OnPreferenceChangeListener {

    protected void alert(final Context context, final String title, final String content) {
        // With a null click listener, pressing OK only dismisses the dialog.
        this.alert(context, title, content, null);
    }

    protected void alert(final Context context, final String title, final String content, final DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setIcon(android.R.drawable.ic_dialog_alert);
        dlg.setTitle(title);
        dlg.setMessage(content);
        // show() does not wait for the user, so the caller's onPreferenceChange returns before OK
        // is pressed.
        dlg.setPositiveButton(R.string.button_ok, listener);
        dlg.show();
    }

}
