/*
 * ArrayAdapter of FileItem rows tied to a ListView, with helpers that look only at what is on
 * screen: finding the row view for an item, testing whether an item is in the visible range, and
 * choosing the next visible item that still needs its image. Subclasses supply how a row's image
 * and check mark are redrawn.
 */
package jp.co.dortelor.android.upload.item;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public abstract class JumbleListAdapter extends ArrayAdapter<FileItem> {

    private ListView listView;

    public JumbleListAdapter(final Context context, final int resourcesId, final int textViewId, final ListView listView) {
        super(context, resourcesId, textViewId);
        this.listView = listView;
    }

    /**
     * 表示中のファイル行を取得する
     *
     * @param item 取得対象{@link FileItem}
     * @return 行。 表示中でない場合nullを返す。
     */
    protected View getView(final FileItem item) {
        View view;
        View result = null;
        final int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            view = listView.getChildAt(i);
            // Rows must carry the item's full path as their tag. Only laid-out children are
            // searched, so an off-screen item yields null.
            if (item.getFullPath().equals(view.getTag())) {
                result = view;
                break;
            }
        }
        return result;
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * 対象{@link FileItem}が表示対象となっているか
     *
     * @param fileItem 条件
     * @return 表示対象以外の場合false。表示対象中の場合true
     */
    public boolean isShowing(final FileItem fileItem) {
        final ListView listView = this.getListView();
        final int first = listView.getFirstVisiblePosition();
        final int last = listView.getLastVisiblePosition();
        boolean result = false;
        // Compares with FileItem.equals, which means by file path, across the visible adapter
        // positions.
        for (int i = first; i <= last; i++) {
            final FileItem item = this.getItem(i);
            if (item.equals(fileItem)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 画像優先順位に従い{@link FileItem}を取得する。 優先順位ロジックは画面先頭から順に優先度高 <br>
     * 1. realImageがない項目
     *
     * @return fileItemが範囲外の場合null
     */
    public FileItem getPrioritizedItem() {
        final ListView listView = this.getListView();
        final int first = listView.getFirstVisiblePosition();
        final int last = listView.getLastVisiblePosition();
        FileItem result = null;
        // Scans from the top of the screen down: with visible positions 3 to 7, where 3 and 4 are
        // prepared and 5 is not, item 5 is returned. With no rows laid out the last position is
        // below the first, so nothing is scanned and null is returned.
        for (int i = first; i <= last; i++) {
            final FileItem item = this.getItem(i);
            if (!item.isRealImagePrepared()) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * 項目の画像をrealImageに差し替え。
     *
     * @param fileItem 対象{@link FileItem}
     */
    public abstract void changeImage(final FileItem fileItem);

    public abstract void changeCheckImage(final FileItem fileItem);
}
