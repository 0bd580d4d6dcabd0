/*
 * Checks FileExclusionUtils, where the lock is the file itself: getAuth creates the file when it
 * can take the lock and releaseAuth deletes it. The test walks one lock through being taken,
 * refused while held, taken by a caller that waits while another thread releases it, and taken
 * over once its file is old.
 */
package jp.co.dortelor.commons.core.exclusion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ファイルによる排他制御のテスト
 */
public class FileExclusionUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 24: ロックは一人だけが取れ、解放後・解放待ちの間・放置されたロックは取れる */
    @Test
    public void fileLock() throws Exception {
        final File lock = new File(tmp.getRoot(), "upload.lock");
        // With the file absent, the first call takes the lock at once.
        assertTrue(FileExclusionUtils.getAuth(lock, 10, 0, 0));
        // The lock is held and no release comes within the 50 passed, so the call fails.
        assertFalse(FileExclusionUtils.getAuth(lock, 10, 50, 60000));

        Thread releaser = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                FileExclusionUtils.releaseAuth(lock);
            }
        };
        releaser.start();
        // Given 10000 while the other thread releases after 100 ms, the call waits and then takes
        // the lock.
        assertTrue(FileExclusionUtils.getAuth(lock, 10, 10000, 0));
        releaser.join();
        // The file exists again because the waiting call took the lock.
        assertTrue(lock.exists());

        // Backdated by 120000 ms, more than the 60000 passed next, so the held lock counts as left
        // behind and is taken over; the retake refreshes the file, so the following call fails.
        assertTrue(lock.setLastModified(System.currentTimeMillis() - 120000));
        assertTrue(FileExclusionUtils.getAuth(lock, 10, 0, 60000));
        assertFalse(FileExclusionUtils.getAuth(lock, 10, 0, 60000));
        FileExclusionUtils.releaseAuth(lock);
        assertFalse(lock.exists());
    }
}
