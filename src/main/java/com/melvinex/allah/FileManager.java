/*
 * Stores and reads the app's pictures as files in named folders under the external files folder.
 * getFolderBy checks the mount state and makes the folder, and storeImage writes a Bitmap there as
 * PNG. getBitmap decodes a file back, sampled down by powers of two until it fits the static
 * IMAGE_MAX_PORTRAIT_HEIGHT limit.
 */
package com.melvinex.allah;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the app's pictures in named folders inside its external files folder.
 */
public class FileManager {

	private static final String TAG = "FileManager";
	/**
	 * IMAGE_MAX_PORTRAIT_HEIGHT starts equal to this dp count; getBitmap reads whatever value that
	 * public field holds at call time.
	 */
	public static final int IMAGE_MAX_PORTRAIT_HEIGHT_DP = 400;
	/**
	 * Pictures taller than this are sampled down when decoded.
	 */
	public static int IMAGE_MAX_PORTRAIT_HEIGHT = IMAGE_MAX_PORTRAIT_HEIGHT_DP;

	/**
	 * Returns 0 when the external storage is not mounted, else 1.
	 */
	public static int getSDcardInfo() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 0;
	}

	/**
	 * Returns the folder, made when missing, or null when there is no storage.
	 */
	public static File getFolderBy(Context context, String folderName) {
		File root = getSDcardInfo() == 0 ? null : context.getExternalFilesDir(null);
		if (root == null) {
			return null;
		}
		File folder = new File(root, folderName);
		// The result of mkdirs is ignored; it is false when the folder already exists, which is
		// the usual case.
		folder.mkdirs();
		return folder;
	}

	public static void storeImage(Context context, String fileName, Bitmap bitmap, String folderName) {
		try {
			// The stream is closed in finally even when compress throws. An IOException from
			// opening or closing is only logged, so callers get no sign that nothing was written.
			FileOutputStream out = new FileOutputStream(new File(getFolderBy(context, folderName), fileName));
			try {
				// PNG is lossless, so the quality of 100 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
		}
	}

	/**
	 * Decodes the file, halving it until its height is at most IMAGE_MAX_PORTRAIT_HEIGHT. Returns
	 * null when the file can't be decoded.
	 */
	public static Bitmap getBitmap(Context context, File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass sets inJustDecodeBounds, so it only fills outHeight and allocates no
		// pixels.
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = 1;
		// Example: a height of 1000 against a limit of 400 gives 1000/1 and 1000/2 = 500, both
		// above 400, then 1000/4 = 250, which stops the loop at inSampleSize 4.
		while (options.outHeight / options.inSampleSize > IMAGE_MAX_PORTRAIT_HEIGHT) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
