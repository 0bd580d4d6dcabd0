/*
 * Checks User over a property map that it keeps by reference: the getters read the map, and
 * setAgreedTime writes its string form back into it and marks the user dirty.
 */
package jp.co.dortelor.commons.core.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * 利用者の同意日時のテスト
 */
public class UserTest {

    /** 27: 同意日時を設定するとミリ秒まで保持され、読めない値は日時なしで同意扱い */
    @Test
    public void agreementTime() {
        Map<String, String> props = new HashMap<String, String>();
        // The id is stored as a string and read back as a Long.
        props.put(User.PROP_KEY_USER_ID, "42");
        User user = new User(props);
        assertEquals(Long.valueOf(42), user.getUserId());
        assertFalse(user.isAgreed());
        assertNull(user.getAgreedTime());
        assertFalse(user.isDirty());

        // 1580000000123 ends in 123 milliseconds, so equality after the round trip shows the
        // milliseconds are kept.
        Date agreed = new Date(1580000000123L);
        user.setAgreedTime(agreed);
        assertTrue(user.isDirty());
        assertTrue(user.isAgreed());
        assertEquals(agreed, user.getAgreedTime());
        assertEquals(user.getAgreedTimeString(), props.get(User.PROP_KEY_AGREED));

        // A value put into the map the user already holds is seen at once: the key alone makes the
        // user agreed, while an unreadable value gives no time.
        props.put(User.PROP_KEY_AGREED, "2020/01/02");
        assertTrue(user.isAgreed());
        assertNull(user.getAgreedTime());
    }
}
