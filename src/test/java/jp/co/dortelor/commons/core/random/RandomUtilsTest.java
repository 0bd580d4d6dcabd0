/*
 * Checks RandomUtils for fixed and ranged string lengths with their character sets, an inclusive
 * number range, and picking items from a list without repeats.
 */
package jp.co.dortelor.commons.core.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * 乱数文字列のテスト
 */
public class RandomUtilsTest {

    /** 21: 指定の長さ・文字種の乱数文字列、範囲内の数、重複しない抽出 */
    @Test
    public void randomValues() {
        // Fifty rounds give each random call several chances to break its pattern or range.
        for (int i = 0; i < 50; i++) {
            assertTrue(RandomUtils.getRandomAlphanumeric(12).matches("[A-Za-z0-9]{12}"));
            assertTrue(RandomUtils.getRandomAlphabetic(3, 5).matches("[A-Za-z]{3,5}"));
            assertTrue(RandomUtils.getRandomAscii(8).matches("[\\x20-\\x7e]{8}"));
            int n = RandomUtils.getRandomNumber(3, 5);
            assertTrue(3 <= n && n <= 5);
        }
        List<Integer> list = Arrays.asList(1, 2, 3, 4, 5, 6);
        List<Integer> picked = RandomUtils.getRandomList(list, 4);
        // The source values are distinct, so a set of size four proves no item was picked twice.
        assertEquals(4, new HashSet<Integer>(picked).size());
        assertTrue(list.containsAll(picked));
        // Asking for more items than the list holds returns the whole list, and equals also
        // requires the original order.
        assertEquals(list, RandomUtils.getRandomList(list, 10));
        assertTrue(list.contains(RandomUtils.getRandomItem(list)));
        assertNull(RandomUtils.getRandomItem(new ArrayList<Integer>()));
    }
}
