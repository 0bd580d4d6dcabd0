/*
 * Derives paging figures from four mutable fields: the total row count, a zero-based current page
 * index, the rows per page (limit) and the number of page links to show. getFirst, getLast and
 * getCurrentPageCount build on one another and use 1-based row ranks, each returning -1 when the
 * total is unset or the page starts past the end. The window methods place the current page inside
 * a run of showPageCount links and clamp that run to the first and last pages. Setters do no
 * validation, and limit must be positive because getLastPageIndex divides by it.
 */
package jp.co.dortelor.commons.core.value;

/**
 * ページクラス
 * 
 *
 */
public class PageValue {

    /**
     * -1 marks the total as not yet set, which makes getFirst, getLast and getCurrentPageCount
     * return -1.
     */
    private int total = -1;
    private int currentPageIndex = 0;
    private int limit = 10;
    private int showPageCount = 10;

    public int getOffset() {
        // Number of rows before the current page; for example, index 2 with limit 10 skips 20
        // rows.
        return currentPageIndex * limit;
    }

    /**
     * 現在のページの先頭データ順位を返す
     * 
     * @return
     */
    public int getFirst() {

        // 全件数が未設定ならー１
        if (total < 0) {
            return -1;
        }

        // Converts the zero-based offset to a 1-based rank, so an offset of 20 gives row 21.
        int currentFirst = getOffset() + 1;

        // 先頭データの順位が全中順位より大きければー１
        if (currentFirst > total) {
            return -1;
        }

        // 先頭データの順位を返す
        return currentFirst;
    }

    /**
     * 現在のページの最終データ順位を返す
     * 
     * @return
     */
    public int getLast() {

        // 先頭データ順位は－１の場合、最終データ順位はー１
        int currentFirst = getFirst();
        if (currentFirst == -1) {
            return -1;
        }

        // For example, first 21 with limit 10 gives a theoretical last of 30; with a total of 25,
        // the else branch returns 25.
        int currentLast = currentFirst + limit - 1;

        // 理論上の最終データ順位が全中順位より大きい場合、全中順位を返す
        if (total > currentLast) {
            return currentLast;
        } else {
            return total;
        }

    }

    /**
     * 現在のページのデータ件数を返す
     * 
     * @return
     */
    public int getCurrentPageCount() {

        int currentPageCount = -1;

        // 先頭データ順位が－１の場合、ーイチを返す
        int currentFirst = getFirst();
        if (currentFirst == -1) {
            return currentPageCount;
        }

        // 最終データ順位が－１の場合、ーイチを返す
        int currentLast = getLast();
        if (currentLast == -1) {
            return currentPageCount;
        }

        // Inclusive count; ranks 21 to 25 give 5 rows.
        currentPageCount = currentLast - currentFirst + 1;

        return currentPageCount;
    }

    /**
     * １ページ目が0とし、最終ページ索引を返す
     * 
     * @return
     */
    public int getLastPageIndex() {

        // Total 25 with limit 10 gives (24)/10 = 2, meaning pages 0 to 2; a total of 0 or an unset
        // total yields 0.
        return total <= 0 ? 0 : (total - 1) / limit;

    }

    /**
     * 前ぼたんナビゲーションの索引を返す
     * 
     * @return
     */
    public int getPrevArrowIndex() {

        return getCurrentPageIndex() <= 0 ? -1 : getCurrentPageIndex() - 1;
    }

    /**
     * 次ぼたんナビゲーションの索引を返す
     * 
     * @return
     */
    public int getNextArrowIndex() {

        // Returns -1 on the last page; with no rows the last index is 0, so page 0 also has no
        // next arrow.
        return getCurrentPageIndex() >= getLastPageIndex() ? -1 : getCurrentPageIndex() + 1;
    }

    /**
     * 可視ページ域の先頭索引を返す
     * 
     * @return
     */
    public int getFirstSelectPageIndex() {

        int leftSideCount = getCurrentLeftSideCount(); // 左側の数
        int firstSelectPageIndex;

        // With showPageCount 10 the left side is 5 and the right side is 4, so current page 3
        // starts the window at 0.
        if (currentPageIndex <= leftSideCount) {

            // 左側に表示するぺージ数足りない場合、１ページ目が先頭になる
            firstSelectPageIndex = 0;

        } else {

            int lastPageIndex = getLastPageIndex(); // 最終ページ索引
            int rightSideCount = getCurrentRightSideCount(); // 右側の数

            // Example with showPageCount 10 and last page 20: current page 18 gives 18+4=22, which
            // exceeds 20, so the window starts at 20-10+1=11 and covers pages 11 to 20.
            if ((currentPageIndex + rightSideCount) > lastPageIndex) {

                // 現在ページの右側に表示するぺージ数足りない場合、最終ページが最後になる
                firstSelectPageIndex = lastPageIndex - getShowPageCount() + 1;

                // 最大ページ数より少ないの場合、１ページ目が先頭になる
                if (firstSelectPageIndex < 0) {
                    firstSelectPageIndex = 0;

                }
            } else {
                // For example, current page 8 with 5 on the left starts the window at 3, which
                // covers pages 3 to 12.
                firstSelectPageIndex = currentPageIndex - leftSideCount;
            }

        }
        return firstSelectPageIndex;
    }

    /**
     * 可視ページ域の最終索引を返す
     * 
     * @return
     */
    public int getLastSelectPageIndex() {

        // 最後のページ索引は先頭のページ索引と表示ページ数より算出、最大値は最終ページ索引
        int lastSelectPageIndex = getFirstSelectPageIndex() + getShowPageCount() - 1;
        int lastPageIndex = getLastPageIndex();

        if (lastSelectPageIndex > lastPageIndex) {
            // Clamps the window when there are fewer pages than showPageCount; for example, last
            // page 2 gives a window of 0 to 2.
            lastSelectPageIndex = lastPageIndex;
        }

        return lastSelectPageIndex;
    }

    /**
     * 現在ページの左の表示ページ数を返す
     * 
     * @return
     */
    private int getCurrentLeftSideCount() {

        return getShowPageCount() / 2;
    }

    /**
     * 現在ページの右の表示ページ数を返す
     * 
     * @return
     */
    private int getCurrentRightSideCount() {

        // Keeps left + current + right equal to showPageCount: 10 splits as 5, 1 and 4, while 5
        // splits as 2, 1 and 2.
        return getShowPageCount() % 2 == 0 ? getShowPageCount() / 2 - 1 : getShowPageCount() / 2;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getShowPageCount() {
        return showPageCount;
    }

    public void setShowPageCount(int showPageCount) {
        this.showPageCount = showPageCount;
    }

}
