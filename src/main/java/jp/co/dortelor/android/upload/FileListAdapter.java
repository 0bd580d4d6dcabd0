/*
 * List adapter that renders each FileItem row: thumbnail, name, size or entry count, modification
 * time, and a check box tied to the shared FileItemTargetHolder selection. Directories get no
 * check box and no listeners. Files get one CheckChangeListener shared by icon and check box, and
 * it calls back into changeCheckImage after a toggle.
 */
package jp.co.dortelor.android.upload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FilenameFilter;

import jp.co.dortelor.android.upload.item.FileItem;
import jp.co.dortelor.android.upload.item.FileItemTargetHolder;
import jp.co.dortelor.android.upload.item.JumbleListAdapter;
import jp.co.dortelor.android.upload.item.ThumbnailHandler;

public class FileListAdapter extends JumbleListAdapter implements AppConst
{
	private Drawable spacer;

	/**
	 * Decides which entries are counted on a directory row; setFilenameFilter changes it only for
	 * rows drawn afterwards.
	 */
	private FilenameFilter filenameFilter;

	public FileListAdapter(Context context, ListView listView, FilenameFilter filter)
	{
		super(context, R.layout.file, R.id.file_name, listView);

		spacer = context.getResources().getDrawable(R.drawable.spacer);
		filenameFilter = filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);

		FileItem item = getItem(position);
		if (item != null)
		{
			view.setTag(item.getFullPath());
			ImageView fileIcon = (ImageView) view.findViewById(R.id.item_img);
			TextView filename = (TextView) view.findViewById(R.id.file_name);
			TextView filesize = (TextView) view.findViewById(R.id.file_size);

			TextView fileModifiedTime = (TextView)view.findViewById(R.id.file_modified_time);

			ImageView fileCheck = (ImageView) view.findViewById(R.id.fileCheck);
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.textLayout);

			ThumbnailHandler.setThumbnailImage(item, fileIcon);
			filename.setText(item.getFileName());
			if (item.isDirectory())
			{
				// Row views are reused, so a directory row must clear any listeners and check
				// image that an earlier file row left on the same view.
				layout.setWeightSum(0);
				fileCheck.setImageDrawable(spacer);
				fileCheck.setVisibility(View.INVISIBLE);
				fileIcon.setOnClickListener(null);
				fileCheck.setOnTouchListener(null);
				fileCheck.setOnClickListener(null);

				// Counts only the entries the filter accepts, so three matches show ( 3 ); a null
				// listing, as for an unreadable folder, shows ( - ).
				String[] files = item.getFile().list(filenameFilter);

				if (files == null)
				{
					filesize.setText("( - )");
				}
				else
				{
					filesize.setText("( " + files.length + " )");
				}
				fileModifiedTime.setText(item.getModifiedTimeString());
			}
			else
			{
				layout.setWeightSum(1);
				fileCheck.setVisibility(View.VISIBLE);
				// A new listener on each bind ties the reused view to the item it now shows, not
				// the one it showed before.
				CheckChangeListener checkChangeListener = new CheckChangeListener(this, item);
				fileIcon.setOnClickListener(checkChangeListener);
				fileCheck.setOnClickListener(checkChangeListener);
				fileCheck.setOnTouchListener(checkChangeListener);

				filesize.setText(item.getFileSizeString());
				fileModifiedTime.setText(item.getModifiedTimeString());

				// The check image is recomputed from the holder on every bind, so a selection
				// changed while the row was off screen still shows correctly.
				if(isChecked(item))
				{
					fileCheck.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_check_on));
				}
				else
				{
					fileCheck.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_check_off));
				}
			}
		}

		return view;
	}

	private boolean isChecked(FileItem target)
	{
		return FileItemTargetHolder.hasFileItem(target);
	}

	@Override
	public boolean isEnabled(int position)
	{
		return true;
	}

	@Override
	public void changeImage(FileItem item)
	{
		// When no view comes back, nothing is redrawn now; the next bind in getView shows the
		// current thumbnail and holder state.
		View view = getView(item);
		if (view != null)
		{
			ImageView imageView = (ImageView) view.findViewById(R.id.item_img);
			ThumbnailHandler.refreshThumbnailImage(item, imageView);
		}
	}

	@Override
	public void changeCheckImage(FileItem item)
	{
		View view = getView(item);
		if(view != null)
		{
			ImageView image = (ImageView)view.findViewById(R.id.fileCheck);
			if(isChecked(item))
			{
				image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_check_on));
			}
			else
			{
				image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_check_off));
			}
		}
	}

	public void setFilenameFilter(FilenameFilter filter)
	{
		filenameFilter = filter;
	}
}
