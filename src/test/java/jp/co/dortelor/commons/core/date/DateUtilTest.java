/*
 * Checks DateUtil's Japanese era lookups and its date helpers against fixed values. getDate(y, m,
 * d) takes months counted from 1 and rolls over out-of-range days: 2007/2/30 equals 2007/3/2
 * because February 2007 has 28 days. dates() replaces DateUtil's current date with setDate and
 * restores it with resetDate in a finally block, so a failed assertion cannot leave 2020/01/31
 * fixed for later calls.
 */
package jp.co.dortelor.commons.core.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

/**
 * 和暦と日付処理のテスト
 */
public class DateUtilTest {

    /** 12: 日付の和暦（コード、名前、年、EraData） */
    @Test
    public void eraOfDate() {
        Date date = DateUtil.getDate(2024, 6, 1);
        // Reiwa began in 2019, so 2024 is its year 6.
        assertEquals("R", DateUtil.getEraCode(date));
        assertEquals("令和", DateUtil.getEraName(date));
        assertEquals(6, DateUtil.getEraYear(date));
        EraData data = DateUtil.getEraData(date);
        assertEquals("令和6", data.getEraName() + data.getEraYear());
    }

    /** 改元の前日と当日、明治より前の日付 */
    @Test
    public void eraBoundaries() {
        // Each pair is the last day of one era and the first day of the next; the count restarts
        // at 1 on that first day, so 1989/1/8 is Heisei 1, not Showa 65.
        assertEquals("昭和64", era(1989, 1, 7));
        assertEquals("平成1", era(1989, 1, 8));
        assertEquals("平成31", era(2019, 4, 30));
        assertEquals("令和1", era(2019, 5, 1));
        // The last days of Meiji 45 and Taisho 15 are checked as well.
        assertEquals("明治45", era(1912, 7, 29));
        assertEquals("大正15", era(1926, 12, 24));
        // 1867/12/31 lies before the earliest era the lookup knows, so getEraName throws
        // EraException; its message is compared verbatim, code ED0000 included.
        try {
            DateUtil.getEraName(DateUtil.getDate(1867, 12, 31));
            fail();
        } catch (EraException e) {
            assertEquals("ED0000 : date[1867/12/31] is out out range", e.getMessage());
        }
    }

    private static String era(int y, int m, int d) {
        Date date = DateUtil.getDate(y, m, d);
        return DateUtil.getEraName(date) + DateUtil.getEraYear(date);
    }

    /** 13: 固定した現在日時、厳密な解析、移動、書式、日数差 */
    @Test
    public void dates() {
        Date now = DateUtil.getDate();
        // Before setDate, getDate() hands back the same object on repeated calls.
        assertSame(now, DateUtil.getDate());
        Date fixed = DateUtil.parseDatetimeString("2020/01/31 10:20:30");
        DateUtil.setDate(fixed);
        try {
            assertSame(fixed, DateUtil.getDate());
            // Moving 2020/01/31 by one month and one day lands on 2020/03/01 in either order (Feb
            // 29 plus a day, or Feb 1 plus a month), and the time of day is kept.
            Date moved = DateUtil.getMovedDate(DateUtil.getDate(), 0, 1, 1);
            assertEquals("2020/03/01 10:20:30", DateUtil.formatToDatetimeString(moved));
            assertEquals("2020-03-01T10:20:30", DateUtil.formatToDateRfc3339(moved));
            assertEquals("20200301", DateUtil.formatToString(moved, "yyyyMMdd"));
        } finally {
            DateUtil.resetDate();
        }
        // After resetDate the fixed object is no longer returned.
        assertNotSame(fixed, DateUtil.getDate());

        String[] patterns = { "yyyy/MM/dd", "yyyy-MM-dd" };
        // Strict parsing tries each pattern in turn; "2007-02-28" fails the first and matches the
        // second.
        assertEquals(DateUtil.getDate(2007, 2, 28), DateUtil.parseStringStrict("2007-02-28", patterns));
        assertEquals(DateUtil.getDate(2007, 2, 28), DateUtil.getDateStrict(2007, 2, 28));
        assertEquals("2007/02/28", DateUtil.formatToDateString(DateUtil.parseDateString("2007/02/28")));
        // 2020 is a leap year, so 2020/1/1 to 2021/1/1 is 366 days.
        assertEquals(366, DateUtil.getDayDifferece(DateUtil.getDate(2020, 1, 1), DateUtil.getDate(2021, 1, 1)));
        // The difference is signed: a second date one day earlier gives -1.
        assertEquals(-1, DateUtil.getDayDifferece(DateUtil.getDate(2020, 1, 2), DateUtil.getDate(2020, 1, 1)));
        // The span crosses the 1970 epoch, where millisecond values turn negative, and still
        // counts 3 days.
        assertEquals(3, DateUtil.getDayDifferece(DateUtil.getDate(1969, 12, 30), DateUtil.getDate(1970, 1, 2)));
    }

    /** 存在しない日付は厳密な解析で拒否され、緩い解析では繰り越される */
    @Test
    public void strictParseRefusesRolledDate() {
        String[] patterns = { "yyyy/MM/dd", "yyyy-MM-dd" };
        // Feb 30 is refused whichever pattern fits its layout, and "30.02.2007" fits neither
        // pattern, so all three give null.
        assertNull(DateUtil.parseStringStrict("2007-02-30", patterns));
        assertNull(DateUtil.parseStringStrict("2007/02/30", patterns));
        assertNull(DateUtil.parseStringStrict("30.02.2007", patterns));
        assertNull(DateUtil.getDateStrict(2007, 2, 30));
        // Lenient parsing and getDate carry Feb 30 past the 28 days of February 2007 into March 2.
        assertEquals(DateUtil.getDate(2007, 3, 2), DateUtil.parseString("2007-02-30", patterns));
        assertEquals(DateUtil.getDate(2007, 3, 2), DateUtil.getDate(2007, 2, 30));
    }
}
