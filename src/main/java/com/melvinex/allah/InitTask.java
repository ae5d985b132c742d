/*
 * Copies every asset in the folder named by R.string.ganesh into storage on a background thread,
 * then calls the listener on the main thread. Each asset is decoded to a Bitmap and stored under
 * its index, so the first listed asset becomes "0" and the second "1".
 */
package com.melvinex.allah;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class InitTask extends AsyncTask<Void, Void, String> {
	private WeakReference<Activity> mActivity;
	private OnInitListener mInitListener;
	public InitTask(Activity activity, OnInitListener listener) {
		mActivity = new WeakReference<Activity>(activity);
		mInitListener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		copyAllImagesToSDCard();
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Called even when the copy failed or the activity is gone.
		mInitListener.onInit();
	}

	private void copyAllImagesToSDCard() {
		if (mActivity != null && mActivity.get() != null) {
			try {
				copyFiles(mActivity.get().getAssets().list(mActivity.get().getString(R.string.ganesh)), mActivity.get().getString(R.string.ganesh));
				Log.d("Tag", "****Copy***");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * An IOException on any file ends the loop and skips the files after it.
	 */
	private void copyFiles(String files[], String folderName) throws IOException {
		for (int i = 0; i < files.length; i++) {
			InputStream in = mActivity.get().getAssets().open(folderName + "/" + files[i]);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			FileManager.storeImage(mActivity.get(), "" + i, bitmap, folderName);
		}

	}
	public interface OnInitListener{
		void onInit();
	}
}
