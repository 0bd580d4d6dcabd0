/*
 * Fills each row of the search-result list from a FileItem, showing its thumbnail, parent path and
 * file name, and for files (not directories) a check mark wired to a CheckChangeListener. The
 * checked state is read from FileItemTargetHolder every time a row is drawn. changeImage and
 * changeCheckImage redraw only the thumbnail or only the check of a row that the inherited
 * getView(item) finds.
 */
package jp.co.dortelor.android.upload.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.dortelor.android.upload.AppConst;
import jp.co.dortelor.android.upload.CheckChangeListener;
import jp.co.dortelor.android.upload.R;
import jp.co.dortelor.android.upload.item.FileItem;
import jp.co.dortelor.android.upload.item.FileItemTargetHolder;
import jp.co.dortelor.android.upload.item.JumbleListAdapter;
import jp.co.dortelor.android.upload.item.ThumbnailHandler;

/**
 * <p>Adapter for search result.</p>
 *
 */
public class ResultListAdapter extends JumbleListAdapter implements AppConst {

	public ResultListAdapter(Context context, ListView listView) {
		// The row layout and the id of its name text are handed to JumbleListAdapter, and getView
		// below relies on the view it builds from that layout to find the other children by id.
		super(context, R.layout.search_result, R.id.searchResultText, listView);
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		FileItem item = getItem(position);
		if(item != null) {
			// The tag is set again on every call because a reused convertView may still carry the
			// path of another item.
			view.setTag(item.getFullPath());
			ImageView imageView = (ImageView) view.findViewById(R.id.searchResultImg);
			TextView textDir = (TextView) view.findViewById(R.id.searchResultDirText);
	        TextView textView = (TextView) view.findViewById(R.id.searchResultText);
	        ImageView check = (ImageView) view.findViewById(R.id.fileCheck);
	        LinearLayout ll = (LinearLayout) view.findViewById(R.id.searchResultTextLayout);

	        ThumbnailHandler.setThumbnailImage(item, imageView);
	        textDir.setText(item.getParentPath());
	        textView.setText(item.getFileName());

			// Listeners are cleared for directories because a reused row may still hold those of a
			// file; INVISIBLE keeps the check's space in the layout, and weightSum is switched
			// between 0 and 1 with the row kind.
			if(item.isDirectory()) {
				imageView.setOnClickListener(null);
				ll.setWeightSum(0);
				check.setVisibility(ImageView.INVISIBLE);
				check.setOnTouchListener(null);
				check.setOnClickListener(null);
			} else {
				ll.setWeightSum(1);
				check.setVisibility(ImageView.VISIBLE);
				// One listener takes the check's click and touch and the thumbnail's click, so all
				// three reach the same handler for this item.
				CheckChangeListener l = new CheckChangeListener(this, item);
				check.setOnClickListener(l);
				check.setOnTouchListener(l);
				imageView.setOnClickListener(l);

				if(isChecked(item)) {
			        check.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_check_on));
				} else {
			        check.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_check_off));
				}
			}
		}

        return view;
    }

	private boolean isChecked(FileItem target) {
        // An item counts as checked only while FileItemTargetHolder holds it, so the adapter keeps
        // no checked state of its own.
        return FileItemTargetHolder.hasFileItem(target);
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row, directory rows included, is reported enabled.
		return true;
	}

	@Override
	public void changeImage(FileItem item) {
		// When the inherited lookup returns no row for the item, nothing is redrawn.
		View v = getView(item);
		if(v != null) {
			ImageView imageView = (ImageView) v.findViewById(R.id.searchResultImg);
			ThumbnailHandler.refreshThumbnailImage(item, imageView);
		}
	}

	@Override
	public void changeCheckImage(FileItem item) {
		View v = getView(item);
		if(v != null) {
			ImageView check = (ImageView) v.findViewById(R.id.fileCheck);
			if(isChecked(item)) {
				check.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_check_on));
			} else {
				check.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_check_off));
			}
		}
	}
}
