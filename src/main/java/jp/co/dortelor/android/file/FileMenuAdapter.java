/*
 * Shows FileMenu entries as rows of the menu layout. Each row takes its text and colour from its
 * FileMenu, and the entry's operation is stored as the row view's tag so a click handler can read
 * it back.
 */
package jp.co.dortelor.android.file;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.co.dortelor.android.upload.R;

class FileMenuAdapter extends ArrayAdapter<FileMenu> {

    public FileMenuAdapter(Context context) {
        super(context, R.layout.menu, R.id.item_menu);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or recycles the row and fills item_menu from the item's
        // toString; the lines below then overwrite that text.
        View view = super.getView(position, convertView, parent);
        FileMenu menu = getItem(position);
        if (menu != null) {
            view.setTag(menu.getOperation());
            TextView text = (TextView) view.findViewById(R.id.item_menu);
            text.setText(menu.getValue());
            text.setTextColor(menu.getColor());
        }
        return view;
    }
}
