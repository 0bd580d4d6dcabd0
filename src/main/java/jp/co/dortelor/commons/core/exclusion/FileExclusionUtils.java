/*
 * Implements a lock between processes through the existence of a file: getAuth tries to create it
 * and polls until a deadline, and releaseAuth deletes it. A holder must call releaseAuth after a
 * successful getAuth, otherwise later callers wait out their full timeout unless the file is old
 * enough to be taken over as abandoned.
 */
package jp.co.dortelor.commons.core.exclusion;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import jp.co.dortelor.commons.core.date.DateUtil;
import jp.co.dortelor.commons.core.exception.ApplicationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileExclusionUtils {

    private static final Log LOG = LogFactory.getLog(FileExclusionUtils.class);

    public static final boolean getAuth(File lockFile, long intervalMillis, long maxWaitTimeMillis,
            long deadLockTimeMillis) {
        try {
            // createNewFile succeeds only when the file did not already exist, so checking and
            // creating happen in one step.
            if (lockFile.createNewFile()) {
                return true;
            } else {
                long current = System.currentTimeMillis();

                // a lock file older than the dead lock time is treated as abandoned
                if (deadLockTimeMillis > 0) {
                    long lastModified = lockFile.lastModified();

                    // lastModified returns 0 when the file has vanished or cannot be read, so the
                    // age check is skipped. With deadLockTimeMillis 60000, a file untouched for
                    // over a minute counts as abandoned.
                    if (lastModified > 0) {
                        long deadLine = deadLockTimeMillis + lastModified;
                        if (current > deadLine) {
                            if (LOG.isWarnEnabled()) {
                                LOG.warn("LOCK FILE [" + lockFile.getAbsolutePath() + "] IS DEAD LOCKED FROM["
                                        + DateUtil.formatToDateString(new Date(lastModified)) + "]");
                            }
                            // The file is touched, so the next caller sees a live lock.
                            lockFile.setLastModified(current);
                            return true;
                        }
                    }
                }

                long limit = current + maxWaitTimeMillis;
                // The loop sleeps before every retry, even when maxWaitTimeMillis is 0; with
                // interval 100 and wait 1000 that gives about ten attempts.
                do {
                    try {
                        Thread.sleep(intervalMillis);
                    } catch (InterruptedException e) {
                        throw new ApplicationException(e);
                    }
                    if (lockFile.createNewFile()) {
                        return true;
                    }
                } while (System.currentTimeMillis() < limit);
            }
        } catch (IOException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("FAILED TO CREATE LOCK FILE[" + lockFile.getAbsolutePath() + "]", e);
            }
            throw new ApplicationException(e);
        }
        // Reached only when the deadline passes without the file being created.
        return false;
    }

    public static final void releaseAuth(File lockFile) {
        if (lockFile.exists()) {
            // A failed delete is only logged; the file stays until something removes it or the
            // dead-lock check reclaims it.
            if (lockFile.delete() == false) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("FAILED TO DELETE LOCK FILE[" + lockFile.getAbsolutePath() + "]");
                }
            }
        }
    }
}
