/*
 * Checks PageValue paging arithmetic for a middle page, both ends, an out-of-range page, an unset
 * total and a short window. It also checks that DuplicatedFieldValue reports only values that were
 * registered. The numbers imply a default page size of 10 and a window of 10 page numbers.
 */
package jp.co.dortelor.commons.core.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * ページングと重複判定のテスト
 */
public class ValueTest {

    /** 18: 中ほどのページの範囲と前後、表示するページ番号の範囲 */
    @Test
    public void paging() {
        // 245 items give pages 0 to 24; page 12 starts at offset 120 and covers items 121 to 130,
        // and its window runs from 7 to 16, five pages below and four above.
        PageValue page = page(245, 12);
        assertEquals(120, page.getOffset());
        assertEquals("121-130/10", range(page));
        assertEquals(24, page.getLastPageIndex());
        assertEquals(11, page.getPrevArrowIndex());
        assertEquals(13, page.getNextArrowIndex());
        assertEquals(7, page.getFirstSelectPageIndex());
        assertEquals(16, page.getLastSelectPageIndex());
    }

    /** 先頭・末尾・範囲外・件数未設定・ページ数が表示数より少ない場合 */
    @Test
    public void pagingEdges() {
        // At page 0 there is no previous page (-1), and the window starts at 0 rather than -5.
        PageValue first = page(245, 0);
        assertEquals(-1, first.getPrevArrowIndex());
        assertEquals(0, first.getFirstSelectPageIndex());
        assertEquals(9, first.getLastSelectPageIndex());

        PageValue last = page(245, 24);
        assertEquals("241-245/5", range(last));
        assertEquals(-1, last.getNextArrowIndex());
        // At the end the window is pushed back to 15..24 so it stays ten pages wide.
        assertEquals(15, last.getFirstSelectPageIndex());
        assertEquals(24, last.getLastSelectPageIndex());

        // Index 25 is past the last page and a total of -1 is unset; both give -1 for first, last
        // and count.
        assertEquals("-1--1/-1", range(page(245, 25)));
        assertEquals("-1--1/-1", range(page(-1, 0)));

        PageValue few = page(40, 3);
        few.setShowPageCount(5);
        assertEquals(0, few.getFirstSelectPageIndex());
        // 40 items give only pages 0 to 3, so the five-wide window shrinks to those four.
        assertEquals(3, few.getLastSelectPageIndex());
    }

    private static PageValue page(int total, int index) {
        PageValue page = new PageValue();
        page.setTotal(total);
        page.setCurrentPageIndex(index);
        return page;
    }

    private static String range(PageValue page) {
        return page.getFirst() + "-" + page.getLast() + "/" + page.getCurrentPageCount();
    }

    /** 19: 重複として登録した値だけが重複と判定される */
    @Test
    public void duplicatedFieldValue() {
        DuplicatedFieldValue<String> value = new DuplicatedFieldValue<String>();
        assertFalse(value.isDuplicated());
        assertFalse(value.isDuplicated("mail"));
        value.setDuplication("mail");
        // Registering the same value twice is allowed.
        value.setDuplication("mail");
        assertTrue(value.isDuplicated());
        assertTrue(value.isDuplicated("mail"));
        assertFalse(value.isDuplicated("name"));
    }
}
