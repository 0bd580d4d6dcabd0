/*
 * Builds the app's common dialogs and widget set-ups: an OK-only alert, the layout of a one-line
 * input dialog, image buttons that switch images by state, and edit boxes whose keyboard closes on
 * Enter. getInputDialogLayout sets up the box that getInputDialogLayoutEditText later finds by the
 * same id, so callers read the typed text through it. The class keeps no state.
 */
package jp.co.dortelor.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.dortelor.android.upload.R;

/**
 * Dialog and view helpers shared by the activities.
 */
public class CommonUtils {

    private CommonUtils() {
        super();
    }

    /**
     * OKボタンだけの警告ダイアログを表示します。
     */
    public static void alert(final Context context, final String title, final String content) {
        // With no listener the OK button just closes the dialog.
        alert(context, title, content, null);
    }

    public static void alert(final Context context, final String title, final String content, final DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setIcon(R.drawable.alert);
        dlg.setTitle(title);
        dlg.setMessage(content);
        dlg.setPositiveButton(R.string.button_ok, listener);
        // The dialog is shown at once and no handle is returned, so callers cannot dismiss it
        // themselves.
        dlg.show();
    }

    /**
     * 入力ダイアログ用のレイアウトを作成します。
     * The layout holds the given text above a one-line input box.
     *
     * @param activity アクティビティ
     * @param title 入力欄の上に表示する文言
     * @return レイアウト
     */
    public static View getInputDialogLayout(final Activity activity, final CharSequence title) {
        final LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // When the activity holds a layout_dialog_input view, inflate attaches the new views to it
        // and returns that root; otherwise the root is null and the inflated layout comes back on
        // its own.
        final View layout = factory.inflate(R.layout.dialog_input,
                (ViewGroup) activity.findViewById(R.id.layout_dialog_input));
        final TextView text = (TextView) layout.findViewById(R.id.input_content_title);
        text.setText(title);
        setUpEditTextSimple(activity, getInputDialogLayoutEditText(layout));
        return layout;
    }

    public static EditText getInputDialogLayoutEditText(final View layout) {
        // Returns null if the layout has no input_box.
        return (EditText) layout.findViewById(R.id.input_box);
    }

    /**
     * Shows the normal image, the "on" image while pressed or focused, and the "off" image while
     * disabled.
     *
     * @param button ボタン
     * @param enabled ボタンを有効にする場合true
     * @param normal 通常時の画像
     * @param on 押下時の画像
     * @param off 無効時の画像
     */
    public static void setUpButton(final ImageButton button, final boolean enabled, final int normal, final int on, final int off) {
        final Resources res = button.getResources();
        final StateListDrawable drawable = new StateListDrawable();
        // The first matching state wins, so the disabled state is listed first.
        drawable.addState(new int[] {-android.R.attr.state_enabled}, res.getDrawable(off));
        // Pressed and focused share the on image, so a button reached by keys looks as when
        // touched.
        drawable.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(on));
        drawable.addState(new int[] {android.R.attr.state_focused}, res.getDrawable(on));
        // An empty state set matches every state, so it must stay last as the fallback.
        drawable.addState(new int[0], res.getDrawable(normal));
        button.setImageDrawable(drawable);
        button.setEnabled(enabled);
    }

    /**
     * 一行入力欄にします。Enterでソフトキーボードを閉じます。
     */
    public static void setUpEditTextSimple(final Activity activity, final EditText editText) {
        editText.setSingleLine(true);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                // Enter is consumed for both its down and up events, so it never reaches the box
                // as a new line or default action; the keyboard is hidden once, on the down event.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;
                }
                // Every other key goes on to the box as usual.
                return false;
            }
        });
    }
}
