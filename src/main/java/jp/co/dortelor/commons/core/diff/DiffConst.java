/*
 * Edit kinds for line diffs; UPDATE is produced only when formatResult pairs a DELETE with a
 * following ADD.
 */
package jp.co.dortelor.commons.core.diff;

public interface DiffConst {

    public enum EDIT_TYPE {
        /** 削除 */
        DELETE,
        /** 追加 */
        ADD,
        /** 変更なし */
        NONE,
        /** 変更 */
        UPDATE
    }
}
