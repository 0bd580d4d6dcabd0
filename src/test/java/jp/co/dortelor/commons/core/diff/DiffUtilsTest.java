/*
 * Checks DiffUtils.getResult, which yields one EDIT_TYPE per position of the aligned lines, both
 * for two files and for two lists of strings. Equal lines give NONE, a replaced line gives UPDATE,
 * and lines found on only one side give DELETE or ADD.
 */
package jp.co.dortelor.commons.core.diff;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import jp.co.dortelor.commons.core.diff.DiffConst.EDIT_TYPE;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static jp.co.dortelor.commons.core.diff.DiffConst.EDIT_TYPE.ADD;
import static jp.co.dortelor.commons.core.diff.DiffConst.EDIT_TYPE.DELETE;
import static jp.co.dortelor.commons.core.diff.DiffConst.EDIT_TYPE.NONE;
import static jp.co.dortelor.commons.core.diff.DiffConst.EDIT_TYPE.UPDATE;

/**
 * 差分処理のテスト
 */
public class DiffUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 14: 二つのファイル（Windows-31J）の差分 */
    @Test
    public void diffOfFiles() throws Exception {
        File from = tmp.newFile("from.txt");
        File to = tmp.newFile("to.txt");
        FileUtils.writeStringToFile(from, "一\n二\n三\n四\n", "Windows-31J");
        FileUtils.writeStringToFile(to, "一\n弐\n三\n追加\n四\n", "Windows-31J");
        // Trace: 一 matches, 二 becomes 弐 (UPDATE), 三 matches, 追加 is new before 四 (ADD) and 四
        // matches, giving five entries for the five lines of the longer file.
        assertEquals(asList(NONE, UPDATE, NONE, ADD, NONE), DiffUtils.getResult(from, to));
    }

    /** 片方が先に終わる場合、残りの行だけが削除・追加になる */
    @Test
    public void oneSideEndsFirst() {
        // Lines beyond the shorter list become DELETE when only the first list has them and ADD
        // when only the second does.
        assertEquals(asList(NONE, DELETE), diff(asList("a", "b"), asList("a")));
        assertEquals(asList(NONE, ADD), diff(asList("a"), asList("a", "b")));
        assertEquals(asList(NONE, DELETE, DELETE), diff(asList("a", "b", "c"), asList("a")));
        assertEquals(asList(UPDATE, NONE), diff(asList("x", "b"), asList("y", "b")));
        // With ("a", "b") against ("c"), the first pair differs (UPDATE) and the left-over "b" is
        // deleted.
        assertEquals(asList(UPDATE, DELETE), diff(asList("a", "b"), asList("c")));
        // An empty side turns every line of the other into ADD or DELETE, and two empty lists give
        // an empty result.
        assertEquals(asList(ADD, ADD), diff(asList(), asList("a", "b")));
        assertEquals(asList(DELETE), diff(asList("a"), asList()));
        assertEquals(asList(), diff(asList(), asList()));
    }

    /**
     * Runs the list form of getResult.
     */
    private static List<EDIT_TYPE> diff(List<String> from, List<String> to) {
        return DiffUtils.getResult(from, to);
    }
}
