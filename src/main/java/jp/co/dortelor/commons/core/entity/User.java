/*
 * Wraps a string map of user properties, reading the user ID once at construction and exposing the
 * other entries through getters and setters that write back into the same map. Each setter marks
 * the object dirty so a caller can tell whether anything changed since it was built; no method
 * here clears that flag. The agreement time is stored as text in the FORMAT_DATETIME pattern and
 * converted on read and write.
 */
package jp.co.dortelor.commons.core.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import jp.co.dortelor.commons.core.date.DateUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class User {

    private static final Log LOG = LogFactory.getLog(User.class);

    public static final String PROP_KEY_USER_ID = "USER_ID";

    public static final String PROP_KEY_USER_NAME = "USER_NAME";

    public static final String PROP_KEY_SHORT_NAME = "SHORT_NAME";

    public static final String PROP_KEY_MAIL = "MAIL";

    public static final String PROP_KEY_AGREED = "AGREED_DATETIME";

    public static final String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss.SSS";

    private Map<String, String> props;

    private Long userId;

    private boolean dirty;

    public User(Map<String, String> props) {
        super();
        // The map is kept by reference, so the setters also change the caller's map.
        this.props = props;
        // Long.valueOf throws NumberFormatException when the ID entry is absent or not numeric,
        // and later changes to that entry never update userId.
        this.userId = Long.valueOf(this.props.get(PROP_KEY_USER_ID));
        this.dirty = false;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isAgreed() {
        // Only presence is tested, so this can be true while getAgreedTime returns null for text
        // that does not parse.
        return props.get(PROP_KEY_AGREED) != null;
    }

    public String getMail() {
        return props.get(PROP_KEY_MAIL);
    }

    public void setMail(String mail) {
        this.dirty = true;
        props.put(PROP_KEY_MAIL, mail);
    }

    public Long getUserId() {
        return userId;
    }

    public String getName() {
        return props.get(PROP_KEY_USER_NAME);
    }

    public void setName(String name) {
        this.dirty = true;
        props.put(PROP_KEY_USER_NAME, name);
    }

    public String getShortName() {
        return props.get(PROP_KEY_SHORT_NAME);
    }

    public void setShortName(String shortName) {
        this.dirty = true;
        props.put(PROP_KEY_SHORT_NAME, shortName);
    }

    public String getAgreedTimeString() {
        return props.get(PROP_KEY_AGREED);
    }

    public Date getAgreedTime() {
        String agreedTime = props.get(PROP_KEY_AGREED);
        if (agreedTime == null) {
            return null;
        } else {
            try {
                // A new formatter is built per call because SimpleDateFormat is not thread-safe; a
                // parse failure is logged and yields null.
                return new SimpleDateFormat(FORMAT_DATETIME).parse(agreedTime);
            } catch (ParseException e) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("FAILED TO PARSE DATE STRING [" + agreedTime + "] TO [" + FORMAT_DATETIME + "]", e);
                }
                return null;
            }
        }
    }

    public void setAgreedTime(Date date) {
        this.dirty = true;
        props.put(PROP_KEY_AGREED, DateUtil.formatToString(date, FORMAT_DATETIME));
    }

}
