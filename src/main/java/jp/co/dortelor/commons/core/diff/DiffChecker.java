/*
 * Compares two line lists by a breadth-first search over pairs of (from line, to line). Each
 * round, every live DiffPoint takes one more DELETE or ADD step. A shared grid of visited cells
 * lets only the first path that reaches a cell go on. The first point to reach the last pair of
 * both lists becomes the goal, and its history is the answer. Points call mark and setGoaledPoint
 * back on this checker, so each checker serves exactly one comparison.
 */
package jp.co.dortelor.commons.core.diff;

import java.util.ArrayList;
import java.util.List;

public class DiffChecker {

    /** 到達済みのポイントを管理するフラグ */
    private boolean[][] checkedPoint;
    /** チェックの基点 */
    private DiffPoint initPoint  = null;
    private DiffPoint goaledPoint = null;

    /**
     * コンストラクタ
     * @param fromLines 比較元の行リスト
     * @param toLines 比較先の行リスト
     */
    public DiffChecker(List<String> fromLines, List<String> toLines) {
        checkedPoint = new boolean[fromLines.size()][toLines.size()];

        // 到達フラグの初期化
        for (int i = 0; i < fromLines.size(); i ++) {
            for (int j = 0; j < toLines.size(); j ++) {
                checkedPoint[i][j] = false;
            }
        }
        initPoint = new DiffPoint(
                this,
                fromLines.toArray(new String[fromLines.size()]),
                toLines.toArray(new String[toLines.size()]));
    }

    /**
     * 比較処理を開始し、最適なポイントを返す
     * @return 最適な{@link DiffPoint}
     */
    public DiffPoint check() {
        // The initial point can already be the goal, for example when one list is empty or the
        // lines match all the way to the end.
        if (goaledPoint != null) {
            return goaledPoint;
        }
        List<DiffPoint> currentPoints = new ArrayList<DiffPoint>();
        currentPoints.add(initPoint);
        // Loops until some point sets the goal; each pass adds one DELETE or ADD step to every
        // surviving path.
        while (true) {
            List<DiffPoint> nextPoints = new ArrayList<DiffPoint>();
            for (DiffPoint diffPoint : currentPoints) {
                diffPoint.checkNextPoint(nextPoints);
            }
            // This is checked only after the whole round has expanded. Because setGoaledPoint
            // keeps the first value, the goal is the earliest one in list order.
            if (goaledPoint != null) {
                return goaledPoint;
            }
            currentPoints = nextPoints;
        }
    }

    /**
     * パスを管理する
     *
     * 既にパスが設定されている場合falseを返す。
     *
     * @param fromIndex 比較元の行番号
     * @param toIndex 比較先の行番号
     */
    public boolean mark(int fromIndex, int toIndex) {
        // Indices must be within the list sizes, or the array access throws.
        if (checkedPoint[fromIndex][toIndex]) {
            return false;
        } else {
            checkedPoint[fromIndex][toIndex] = true;
            return true;
        }
    }

    /**
     * ゴールのインスタンスを設定する
     *
     * 最初に設定されたものが優先される
     *
     * @param diffPoint
     */
    public void setGoaledPoint(DiffPoint diffPoint) {
        if (goaledPoint == null) {
            goaledPoint = diffPoint;
        }
    }
}
