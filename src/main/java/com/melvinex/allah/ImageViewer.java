/*
 * Runs a slideshow over the files in a storage folder, alternating two ImageViews. start shows the
 * first image in the first view and posts a message. Each message shows the next image in the
 * other view, brings that view to the front and posts the opposite message 10000 ms later.
 * mCurrentImage is the shared index, wrapped to 0 past the last file, and each image load also
 * picks a random entrance animation. pauseAnimation breaks the chain, and start must run before
 * the views and animation exist.
 */
package com.melvinex.allah;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Random;

public class ImageViewer {

	/**
	 * Weak, so the viewer does not keep the activity alive. Once the activity is collected,
	 * getImage returns null and the chain stops.
	 */
	WeakReference<Activity> mActivity;
	private int mCurrentImage = 0;
	private int mWidth;
	private int mHeight;
	Animation mZoomIn;
	RelativeLayout mParentLayout;

	ImageView mImageView1;
	ImageView mImageView2;
	RelativeLayout.LayoutParams mLayoutParams;

	private static final int RIGHT_TO_LEFT = 1;
	private static final int TOP_TO_BOTTOM = 2;
	private static final int ZOOM_IN = 3;
	private static final int LEFT_TO_RIGHT = 4;
	private static final int LEFT_RIGHT_CORNER = 5;
	private static final int RIGHT_LEFT_CORNER = 6;
	private static final int BOTTOM_TO_TOP = 7;
	private static final int ZOOM_OUT = 8;
	private static final int CHANGE_IMAGE_1 = 6000;
	private static final int CHANGE_IMAGE_2 = 6001;
	private static final int ANIMATION_DURATION = 10000;
	private int mAnimationType = RIGHT_TO_LEFT;

	public ImageViewer(final Activity activity) {
		mActivity = new WeakReference<Activity>(activity);

	}

	/**
	 * Each case advances the index first. A null image in case 1 shows the no-storage alert, while
	 * in case 2 the chain stops without any message.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CHANGE_IMAGE_1:
					mCurrentImage++;
					Bitmap b1 = getImage();
					if (b1 != null) {
						performAnimation(mImageView1, b1);
						sendAnimationMessage(CHANGE_IMAGE_2);
					} else {
						displayNoSDCardMsg();
					}
					break;
				case CHANGE_IMAGE_2:
					mCurrentImage++;
					Bitmap b2 = getImage();
					if (b2 != null) {
						performAnimation(mImageView2, b2);
						sendAnimationMessage(CHANGE_IMAGE_1);
					}
					break;
				default:
					break;
			}

		}
	};
	private void displayNoSDCardMsg(){
		Utility.displayAlert(mActivity.get(), R.string.app_name, R.string.msg_sd_card, android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mActivity.get().finish();

			}
		});
	}
	public void start(RelativeLayout parentLayout) {
		mParentLayout = parentLayout;
		mZoomIn = AnimationUtils.loadAnimation(mActivity.get(),
				R.anim.slide_zoom_in);

		mImageView1 = (ImageView) mParentLayout.findViewById(R.id.image_view_1);
		mImageView2 = (ImageView) mParentLayout.findViewById(R.id.image_view_2);
		Display display = mActivity.get().getWindowManager().getDefaultDisplay();
		mWidth = display.getWidth();
		mHeight = display.getHeight();
		// If the folder is missing or empty, nothing is shown and no message is posted, so the
		// slideshow stays idle.
		Bitmap b = getImage();
		if (b != null) {
			performAnimation(mImageView1, b);
			sendAnimationMessage(CHANGE_IMAGE_2);
		}
	}

	private void performAnimation(ImageView imageView, Bitmap b) {

		if (b != null) {
			setVisibility(imageView, true);
			// Bringing the view to the front puts the new image over the previous one while it
			// animates in.
			mParentLayout.bringChildToFront(imageView);
			imageView.setImageBitmap(b);
			imageView.startAnimation(getAnimation());
		} else {
			setVisibility(imageView, false);
		}

	}

	public void pauseAnimation() {
		if (mZoomIn != null && mImageView1 != null && mImageView2 != null) {
			mZoomIn.cancel();
			mImageView1.clearAnimation();
			mImageView2.clearAnimation();
			// Dropping all messages ends the alternation. The index is advanced so the next start
			// shows a new image.
			mHandler.removeCallbacksAndMessages(null);
			mCurrentImage++;
		}
	}

	private void sendAnimationMessage(int message) {
		Message msg = new Message();
		msg.what = message;
		mHandler.sendMessageDelayed(msg, ANIMATION_DURATION);
	}

	private Animation getAnimation() {
		// Without an activity the preloaded zoom-in is returned, which is null if start never ran.
		// Otherwise a fresh Animation is loaded on every call.
		if (mActivity == null || mActivity.get() == null) {
			return mZoomIn;
		}
		switch (mAnimationType) {
			case RIGHT_TO_LEFT:
				return AnimationUtils.loadAnimation(mActivity.get(), R.anim.slide_in_right);
			case TOP_TO_BOTTOM:
				return AnimationUtils.loadAnimation(mActivity.get(), R.anim.slide_in_top);
			case ZOOM_IN:
				return AnimationUtils.loadAnimation(mActivity.get(), R.anim.slide_zoom_in);
			case LEFT_TO_RIGHT:
				return AnimationUtils.loadAnimation(mActivity.get(), R.anim.slide_in_left);
			case LEFT_RIGHT_CORNER:
				return AnimationUtils.loadAnimation(mActivity.get(), R.anim.slide_left_right_corner);
			case RIGHT_LEFT_CORNER:
				return AnimationUtils.loadAnimation(mActivity.get(), R.anim.slide_right_left_corner);
			case BOTTOM_TO_TOP:
				return AnimationUtils.loadAnimation(mActivity.get(), R.anim.slide_in_bottom);
			case ZOOM_OUT:
				return AnimationUtils.loadAnimation(mActivity.get(), R.anim.slide_zoom_out);
			default:
				return AnimationUtils.loadAnimation(mActivity.get(), R.anim.slide_zoom_out);
		}

	}

	private void setAnimationType() {

		// nextInt(9) yields 0 to 8, and 0 matches no constant, so it falls to the default
		// zoom-out. A draw equal to the current type is redrawn once, so repeats are rarer but
		// still possible.
		int animationType = new Random().nextInt(9);
		if (mAnimationType == animationType) {
			mAnimationType = new Random().nextInt(9);
		} else {
			mAnimationType = animationType;
		}
	}

	private Bitmap getImage() {
		if (mActivity == null || mActivity.get() == null) {
			return null;
		}
		File melvinexDir = FileManager.getFolderBy(mActivity.get(), mActivity.get().getString(R.string.ganesh));
		if (melvinexDir != null) {
			File[] files = melvinexDir.listFiles();

			if (files != null && files.length > 0) {
				// Wraps the index: with 3 files, an index of 3 becomes 0.
				if (mCurrentImage >= files.length) {
					mCurrentImage = 0;
				}
				Bitmap b = FileManager.getBitmap(mActivity.get(), files[mCurrentImage]);
				// The type picked here is what getAnimation returns for this same image, because
				// performAnimation runs after getImage.
				setAnimationType();
				return b;
			}
		}
		return null;
	}

	public static boolean areImagesAvailableOnSDCard(Activity activity) {
		File melvinexDir = FileManager.getFolderBy(activity, activity.getString(R.string.ganesh));
		if (melvinexDir != null) {
			File[] files = melvinexDir.listFiles();
			// True for any folder with at least one entry, whatever the entries are.
			if (files != null && files.length > 0) {
				return true;
			}
		}
		return false;

	}

	private void setVisibility(ImageView imageView, boolean visible) {
		if (visible) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

}
