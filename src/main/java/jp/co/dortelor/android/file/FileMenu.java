package jp.co.dortelor.android.file;

import android.content.res.ColorStateList;

/**
 * One entry of a file operation menu: the operation, its label and whether it is enabled. The
 * enabled flag only decides the text colour.
 */
public class FileMenu {

    /**
     * メニュー操作種別
     */
    public enum Operation {
        OPEN,
        OPEN_TEXT,
        OPEN_PHOTO,
        OPEN_VIDEO,
        OPEN_AUDIO,
        EDIT_FILE,
        DETAIL,
        HOME,
        CUT,
        COPY,
        PASTE,
        DELETE,
        RENAME,
        CREATE_NEW,
        CREATE_NEW_FILE,
        CREATE_NEW_DIRECTORY,
        CANCEL;
    }

    private FileResourceInterface resource;

    private Operation operation;

    private String value;

    private boolean enabled;

    /**
     * value is the label text shown for the entry.
     */
    public FileMenu(final FileResourceInterface resource, final Operation operation, final String value, final boolean enabled) {
        this.resource = resource;
        this.operation = operation;
        this.value = value;
        this.enabled = enabled;
    }

    public Operation getOperation() {
        return operation;
    }

    public String getValue() {
        return value;
    }

    /**
     * メニューテキストカラー。無効な項目はOFFの色になります。
     */
    public ColorStateList getColor() {
        // enabled is read only here, so a disabled entry still carries its operation.
        return enabled ? resource.getMenuTextColor() : resource.getMenuTextColorOff();
    }
}
