/*
 * Models one path through the two line arrays as a position (fromIndex, toIndex) plus the edits
 * taken to get there. After each DELETE or ADD step the point slides over matching lines,
 * recording NONE. It stops on a differing pair, at the last line of either side, or on a cell
 * another path has already marked in the shared DiffChecker. Copies share the arrays and the
 * checker but keep their own history.
 */
package jp.co.dortelor.commons.core.diff;

import java.util.ArrayList;
import java.util.List;

import jp.co.dortelor.commons.core.diff.DiffConst.EDIT_TYPE;

public class DiffPoint {

    /** 自身の履歴情報 */
    private List<EDIT_TYPE> history = new ArrayList<EDIT_TYPE>();

    private int fromIndex = 0;
    private int toIndex = 0;

    /**
     * Set once either side's last line has matched or the end pair has been compared. After that
     * no line is compared again, and checkNextPoint moves the point only along the side that is
     * not finished.
     */
    private boolean halfClosed = false;

    private String[] fromLines;
    private String[] toLines;
    private int fromMaxIndex;
    private int toMaxIndex;

    private DiffChecker diffCounter;

    /**
     * コンストラクタ
     * @param diffCounter
     * @param fromLines
     * @param toLines
     */
    public DiffPoint(DiffChecker diffCounter ,String[] fromLines, String[] toLines) {
        this.diffCounter = diffCounter;
        this.fromLines = fromLines;
        this.fromMaxIndex = fromLines.length - 1;
        this.toLines = toLines;
        this.toMaxIndex = toLines.length - 1;
        // Example: an empty from list and two to lines give the history [ADD, ADD], and the point
        // becomes the goal without touching the visited grid.
        if (fromLines.length == 0 || toLines.length == 0) {
            // 片側が空の場合、もう片側の行はすべて削除・追加
            for (int i = 0; i < fromLines.length; i ++) {
                history.add(EDIT_TYPE.DELETE);
            }
            for (int i = 0; i < toLines.length; i ++) {
                history.add(EDIT_TYPE.ADD);
            }
            diffCounter.setGoaledPoint(this);
            return;
        }
        // Example: from [a, b] and to [a, c] records NONE, then reaches the end pair and records
        // DELETE, ADD, so the goal is set before check runs.
        moveToBreakPoint();
    }

    /**
     * コピーコンストラクタ
     * @param diffPoint
     */
    public DiffPoint(DiffPoint diffPoint) {
        // fromIndex and toIndex are not copied and start at 0, so addNewPoint must set them before
        // calling moveToBreakPoint.
        this.diffCounter = diffPoint.diffCounter;
        this.fromLines = diffPoint.fromLines;
        this.fromMaxIndex = diffPoint.fromMaxIndex;
        this.toLines = diffPoint.toLines;
        this.toMaxIndex = diffPoint.toMaxIndex;
        this.halfClosed = diffPoint.halfClosed;
        this.history = new ArrayList<EDIT_TYPE>();
        this.history.addAll(diffPoint.history);
    }

    /**
     * このポイントが終点かの判定
     * @return on 最終行であった場合
     */
    public boolean isEndPoint() {
        return fromIndex == fromMaxIndex && toIndex == toMaxIndex;
    }

    /**
     * 次のポイントのリストを取得する
     * @param nextPoints
     */
    public void checkNextPoint(List<DiffPoint> nextPoints) {
        // 比較元のファイル中のポイントが最終行に到達していなかった場合、
        if (fromIndex < fromMaxIndex) {
            addNewPoint(EDIT_TYPE.DELETE, nextPoints);
        }
        // 比較先のファイル中のポイントが最終行に到達していなかった場合、
        if (toIndex < toMaxIndex) {
            addNewPoint(EDIT_TYPE.ADD, nextPoints);
        }
    }

    /**
     * ひとつ先のポイントを作成する
     * @param editType 現在あるポイントから見たひとつ先の編集情報
     * @param nextPoints 返却対象のリスト
     */
    private void addNewPoint(EDIT_TYPE editType, List<DiffPoint> nextPoints) {
        // Only the chosen side advances by one; for example, DELETE from (2,3) gives (3,3).
        int assumedFromIndex = fromIndex + (DiffConst.EDIT_TYPE.DELETE == editType ? 1 : 0);
        int assumedToIndex = toIndex + (DiffConst.EDIT_TYPE.ADD == editType ? 1 : 0);

        // 次のポイントのインスタンスを作成し、履歴に変更情報を追加
        DiffPoint newPoint = new DiffPoint(this);
        newPoint.history.add(editType);
        newPoint.fromIndex = assumedFromIndex;
        newPoint.toIndex = assumedToIndex;
        // 次のブレークポイントへ移動し、現在のポイントがあるリストに追加(もし前に同じポイントへの経路があったらリストにいれない)
        if (newPoint.moveToBreakPoint()) {
            nextPoints.add(newPoint);
        }
    }

    /**
     * 次の差異行直前のポイントへ移動する
     */
    private boolean moveToBreakPoint() {
        // すでに通ったポイントであれば何もしない
        while (diffCounter.mark(fromIndex, toIndex)) {
            // ファイルの終端なのかチェック
            if (isEndPoint()) {
                if (halfClosed) {
                    // 片側の終端から到達した場合、最終行は比較済み
                    diffCounter.setGoaledPoint(this);
                    return true;
                }
                halfClosed = true;
                // The goal is stored before the last-line edits are appended. It is the same
                // object, so those edits still appear in its history.
                diffCounter.setGoaledPoint(this);
                // 最終行の内容チェック
                if (isSame(fromIndex, toIndex)) {
                    history.add(EDIT_TYPE.NONE);
                } else {
                    history.add(EDIT_TYPE.DELETE);
                    history.add(EDIT_TYPE.ADD);
                }
                // 次へいかない
                return true;
            }

            if (halfClosed) {
                // 既にファイルチェックが完了している
                return true;
            }

            if (!isSame(fromIndex, toIndex)) {
                // すでに差異行上にいる
                return true;
            }

            // 変更なし情報を履歴に追加
            history.add(EDIT_TYPE.NONE);
            // ファイル終端の場合は終了
            if (fromIndex == fromMaxIndex || toIndex == toMaxIndex) {
               halfClosed = true;
               return true;
            }

            // 同じ行だったため、ひとつ次のブレークポイントへ
            fromIndex ++;
            toIndex ++;
        }

        // 到達済みポイントだった場合はfalse
        return false;
    }

    /**
     * 指定した行が同じ内容かチェック
     * @param fromIndex 比較元のファイル行番号
     * @param toIndex 比較先のファイル行番号
     * @return on 同じ内容
     */
    private boolean isSame(int fromIndex, int toIndex) {
        // Uses String equals, so lines must match exactly, including whitespace.
        return fromLines[fromIndex].equals(toLines[toIndex]);
    }

    /**
     * 履歴を取得する
     * @return 編集情報の履歴リスト
     */
    public List<EDIT_TYPE> getHistory() {
        return history;
    }
}
