package jp.co.dortelor.commons.core.diff;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.dortelor.commons.core.diff.DiffConst.EDIT_TYPE;

import org.apache.commons.io.FileUtils;

/**
 * ＤＩＦＦ処理共通クラス
 *
 */
public class DiffUtils {

    /**
     * Used for both files when no encoding is given.
     */
    private static final String DEFAULT_ENCODING = "Windows-31J";

    /**
     * 指定したファイルの比較結果を取得する
     * @param from 比較元ファイル
     * @param to 比較先ファイル
     * @return 比較結果
     * @throws IOException 比較元・比較先ファイルの読み込み失敗
     */
    public static List<EDIT_TYPE> getResult(File from, File to) throws IOException {
        return getResult(from, DEFAULT_ENCODING, to, DEFAULT_ENCODING);
    }

    /**
     * 指定したファイルの比較結果を取得する
     * @param from 比較元ファイル
     * @param fromEncoding 比較元ファイルの文字コード
     * @param to 比較先ファイル
     * @param toEncoding 比較先ファイルの文字コード
     * @return 比較結果
     * @throws IOException 比較元・比較先ファイルの読み込み失敗
     */
    @SuppressWarnings("unchecked")
	public static List<EDIT_TYPE> getResult(File from, String fromEncoding, File to, String toEncoding) throws IOException {
        // Both files are read fully into memory, and the grid holds one flag per line pair: 10,000
        // lines against 10,000 lines is 100,000,000 flags.
        return getResult(FileUtils.readLines(from, fromEncoding), FileUtils.readLines(to, toEncoding));
    }

    /**
     * 与えられた比較対象リストの比較結果を取得する
     * @param fromLines 比較元リスト
     * @param toLines 比較先リスト
     * @return 比較結果
     */
    public static List<EDIT_TYPE> getResult(List<String> fromLines, List<String> toLines) {
        // ファイルチェック
        DiffChecker counter = new DiffChecker(fromLines, toLines);
        // 結果のフォーマット
        return formatResult(counter.check().getHistory());
    }

    /**
     * ＤＩＦＦの結果をわかり易くする
     *
     * 削除の後に追加がある場合、その組を更新として
     * まとめる
     *
     * @param diffHist 履歴リスト
     * @return フォーマット後の結果
     */
    public static List<EDIT_TYPE> formatResult(List<EDIT_TYPE> diffHist) {
        // 結果リスト
        List<EDIT_TYPE> result = new ArrayList<EDIT_TYPE>();
        // 削除予備軍貯金箱
        int stock = 0;
        // ＤＩＦＦ情報をわかり易くする
        for (EDIT_TYPE editType : diffHist) {
            // stock counts DELETEs not yet emitted. A NONE flushes them first, so deletions never
            // move across an unchanged line. An UPDATE in the input matches no branch and is
            // dropped.
            if (EDIT_TYPE.NONE == editType) {
                // 変更なしの場合は、まず貯金箱の分だけ削除を追加
                for (int i = 0; i < stock; i ++) {
                    result.add(EDIT_TYPE.DELETE);
                }
                // 貯金箱をクリア
                stock = 0;
                // 自身も追加
                result.add(EDIT_TYPE.NONE);
            } else if(EDIT_TYPE.DELETE == editType) {
                // 貯金箱に追加
                stock ++;
            } else if (EDIT_TYPE.ADD == editType) {
                // An ADD pairs with one pending DELETE to become UPDATE; unpaired DELETEs come out
                // after the UPDATEs. Example: [DELETE, DELETE, ADD, NONE] gives [UPDATE, DELETE,
                // NONE], while [ADD, DELETE] stays unchanged.
                if (stock > 0) {
                    // 貯金箱に貯金があれば、ある方だけ更新として追加
                    stock --;
                    result.add(EDIT_TYPE.UPDATE);
                } else {
                    // なければそのまま追加
                    result.add(EDIT_TYPE.ADD);
                }
            }
        }
        // 残った貯金箱の分を削除として追加
        for (int i = 0; i < stock; i ++) {
            // Deletions with no later NONE, such as trailing lines removed at the end.
            result.add(EDIT_TYPE.DELETE);
        }
        // 結果を返す
        return result;
    }

}
