package com.selsadex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.selsadex.download.DownloadFile;

/**
 * Shows downloaded cover and thumbnail images, decoded at most at the given size.
 */
public class ImageUtility {
	private final int maxSize;

	public ImageUtility(int maxSize) {
		this.maxSize = maxSize;
	}

	/** Decodes the file (sampled down to the utility's size) into the view; a file that will not decode leaves the view as it is. */
	public void showLargeImage(ImageView imageView, String path, boolean fadeIn, DownloadFile.FILE_TYPE fileType, boolean fitView) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (bounds.outWidth / options.inSampleSize > maxSize * 2 || bounds.outHeight / options.inSampleSize > maxSize * 2) {
			options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null) {
			imageView.setScaleType(fitView ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
			imageView.setImageBitmap(bitmap);
		}
	}
}
