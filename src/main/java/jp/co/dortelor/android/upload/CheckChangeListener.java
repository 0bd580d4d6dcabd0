/*
 * Toggles one file's membership in the shared FileItemTargetHolder selection when its icon or
 * check box is tapped, and draws pressed and released check images during the touch. A touch-down
 * shows the pressed image. Moving off the image or a cancel restores the plain image. Because
 * onTouch returns false, the view still delivers the click, and onClick then flips the selection
 * and asks the adapter to redraw the check.
 */
package jp.co.dortelor.android.upload;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import jp.co.dortelor.android.upload.item.FileItem;
import jp.co.dortelor.android.upload.item.FileItemTargetHolder;
import jp.co.dortelor.android.upload.item.JumbleListAdapter;

public class CheckChangeListener implements View.OnClickListener, View.OnTouchListener
{
	private static final String LOGTAG = CheckChangeListener.class.getSimpleName();

	private JumbleListAdapter adapter;

	private FileItem item;

	/**
	 * True between a touch-down and the moment the finger leaves the image or the gesture is
	 * cancelled; events after that are ignored until the next down.
	 */
	private boolean onTouch = false;

	public CheckChangeListener(JumbleListAdapter adapter, FileItem item)
	{
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v)
	{
		if(Log.isLoggable(LOGTAG, Log.INFO))
		{
			Log.i(LOGTAG, "CheckChange");
		}
		// Same toggle as a tap on the list row, so icon, check box and row all agree on the
		// selection.
		if (FileItemTargetHolder.hasFileItem(item))
		{
			FileItemTargetHolder.removeFileItem(item);
		}
		else
		{
			FileItemTargetHolder.addFileItem(item);
		}
		adapter.changeCheckImage(item);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(Log.isLoggable(LOGTAG, Log.INFO))
		{
			Log.i(LOGTAG, "TOUCHED! EVEN=" + event);
		}
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			onTouch = true;
			if (FileItemTargetHolder.hasFileItem(item))
			{
				((ImageView)v).setImageDrawable(adapter.getContext().getResources().getDrawable(R.drawable.btn_check_on_pressed));
			}
			else
			{
				((ImageView)v).setImageDrawable(adapter.getContext().getResources().getDrawable(R.drawable.btn_check_off_pressed));
			}
		}
		else if(onTouch)
		{
			ImageView image = (ImageView)v;
			if(event.getAction() == MotionEvent.ACTION_MOVE && !isOnImage(image, event))
			{
				if(Log.isLoggable(LOGTAG, Log.INFO))
				{
					Log.i(LOGTAG, "MOVE OUT! EVEN=" + event);
				}
				onTouch = false;
				if (FileItemTargetHolder.hasFileItem(item))
				{
					((ImageView)v).setImageDrawable(adapter.getContext().getResources().getDrawable(R.drawable.btn_check_on));
				}
				else
				{
					((ImageView)v).setImageDrawable(adapter.getContext().getResources().getDrawable(R.drawable.btn_check_off));
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				if(Log.isLoggable(LOGTAG, Log.INFO))
				{
					Log.i(LOGTAG, "MOVE OUT! EVEN=" + event);
				}
				onTouch = false;
				if (FileItemTargetHolder.hasFileItem(item))
				{
					((ImageView)v).setImageDrawable(adapter.getContext().getResources().getDrawable(R.drawable.btn_check_on));
				}
				else
				{
					((ImageView)v).setImageDrawable(adapter.getContext().getResources().getDrawable(R.drawable.btn_check_off));
				}
			}
		}
		// Returning false leaves the event unconsumed, so the view's click handling still runs and
		// onClick toggles the selection.
		return false;
	}

	/**
	 * Counts the touch as inside only when x and y fall between 0 and the drawable's minimum width
	 * and height; with a 48x48 drawable, (10, 47) is inside and (10, 49) is not.
	 */
	private boolean isOnImage(ImageView image, MotionEvent event)
	{
		if(event.getX() < 0 || event.getY() < 0)
		{
			return false;
		}
		Drawable d = image.getDrawable();
		if(event.getX() > d.getMinimumWidth() || event.getY() > d.getMinimumHeight())
		{
			return false;
		}
		return true;
	}
}
