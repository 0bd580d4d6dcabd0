/*
 * Provides the upload list's item texts and drawables from Android resources through one lazily
 * created shared instance. The Resources object comes from whichever Context first calls
 * getInstance, and later contexts are ignored. Percentage texts divide uploaded size times HUNDLET
 * by file size.
 */
package jp.co.dortelor.android.upload;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.math.BigDecimal;

import jp.co.dortelor.android.DrawableMap;
import jp.co.dortelor.android.upload.item.AbstractItemResources;

public class ItemResources extends AbstractItemResources {
	private static ItemResources instance;
	
	private ItemResources(final Resources resources) {
		super(resources);
	}

	/**
	 * Returns the shared instance, creating it on first use.
	 */
	public static ItemResources getInstance(final Context context) {
		return instance != null ? instance : prepare(context);
	}

	private static ItemResources prepare(final Context context) {
		
		if(instance != null){
			return instance;
		}
		
		// Built once from the first caller's context; later calls return this same object.
		instance = new ItemResources(context.getResources());
		
		return instance;
	}

	@Override
	public String getDirectoryParentName() {
		return resources.getString(R.string.directory_parent);
	}

	@Override
	public String getUploadPersentComplete() {
		return resources.getString(R.string.upload_persent_complete);
	}

	@Override
	public String getUploadPersentError() {
		return resources.getString(R.string.upload_persent_error);
	}

	@Override
	public String getCanceledDuringUpload(final BigDecimal uploadedSize, final BigDecimal fileSize) {
		// Divides at scale 1 with half-down rounding, then intValue drops the fraction: a product
		// of 2505 over a size of 100 gives 25.05, rounded to 25.0, shown as 25%. A size equal to
		// BigDecimal.ZERO gives a plain 0 with no percent sign; equals also compares scale, so a
		// zero held as 0.0 goes on to divide instead.
		return resources.getString(R.string.upload_persent_canceled,
				fileSize.equals(BigDecimal.ZERO) ? "0" : uploadedSize.multiply(HUNDLET).divide(fileSize, 1, BigDecimal.ROUND_HALF_DOWN).intValue() + "%");
	}
	
	@Override
	public String getCanceled() {
		return resources.getString(R.string.upload_all_canceled);
	}

	@Override
	public String getPersentString(final BigDecimal uploadedSize, final BigDecimal fileSize) {
		// Same percentage rule as above, placed into a different message.
		return resources.getString(R.string.upload_persent,
				fileSize.equals(BigDecimal.ZERO) ? "0" : uploadedSize.multiply(HUNDLET).divide(fileSize, 1, BigDecimal.ROUND_HALF_DOWN).intValue() + "%");
	}

	@Override
	public Drawable getDrawableDirectoryBack() {
		return resources.getDrawable(R.drawable.directory_back);
	}

	@Override
	public Drawable getDrawable(File file) {
		return DrawableMap.getInstance(resources).getDrawable(file);
	}
	
}
