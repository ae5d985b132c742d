package com.melvinex.allah.nineoldandroids;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melvinex.allah.R;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * Draws star bitmaps that fall and spin, stepped by a repeating ValueAnimator.
 */
public class FlakeView extends View {

	/**
	 * The number of snowflakes we want on the screen
	 */
	int numFlakes = 0;
	/**
	 * numFlakes must stay equal to flakes.size(), because the update and draw loops index the list
	 * up to numFlakes.
	 */
	ArrayList<Flake> flakes = new ArrayList<Flake>();
	/**
	 * The 0 to 1 values are never read; the animator only supplies per-frame callbacks.
	 */
	ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
	// Used for FPS calculations:
	int frames = 0;
	float fps = 0;
	long startTime, prevTime;

	// Utility objects: reused to minimize allocation
	Matrix m = new Matrix();

	String fpsString = "";
	String numFlakesString = "";

	/**
	 * Only this constructor decodes droid1. The XML constructors leave it null, so startFlake
	 * creates nothing until setImageResource supplies an image.
	 */
	public FlakeView(Context context) {
		super(context);
		droid1 = BitmapFactory.decodeResource(getResources(), R.drawable.star);
		droid2 = BitmapFactory.decodeResource(getResources(), R.drawable.star);
		droid3 = BitmapFactory.decodeResource(getResources(), R.drawable.star);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(24);
		addAnimationListener();
	}
	public FlakeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		droid2 = BitmapFactory.decodeResource(getResources(), R.drawable.star);
		droid3 = BitmapFactory.decodeResource(getResources(), R.drawable.star);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(24);
		addAnimationListener();
	}

	public FlakeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		droid2 = BitmapFactory.decodeResource(getResources(), R.drawable.star);
		droid3 = BitmapFactory.decodeResource(getResources(), R.drawable.star);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(24);
		addAnimationListener();
	}
	
	private void addAnimationListener() {
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			/**
			 * The animator only drives a timing loop that causes the screen
			 * to update. Its animated values are ignored; instead, each
			 * flake's position and rotation are advanced by the elapsed time.
			 */
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Figure out elapsed time since last frame
				long nowTime = System.currentTimeMillis();
				// Motion is scaled by wall-clock time. Example: 16 ms since the last frame gives
				// secs = 0.016, so a speed of 200 px/s moves a flake 3.2 px.
				float secs = (float) (nowTime - prevTime) / 1000f;
				prevTime = nowTime;
				for (int i = 0; i < numFlakes; ++i) {
					Flake flake = flakes.get(i);
					flake.y += (flake.speed * secs);
					if (flake.y > getHeight()) {
						// Restarting at minus the flake height puts it just above the top edge, so
						// it slides in rather than appearing.
						flake.y = 0 - flake.height;
					}
					flake.rotation += flake.rotationSpeed * secs;
				}
				invalidate();
			}
		});
		animator.setRepeatCount(ValueAnimator.INFINITE);
		// The 3000 ms cycle length does not affect speed, since movement uses elapsed time.
		animator.setDuration(3000);
	}

	public int getNumFlakes() {
		return numFlakes;
	}

	private void setNumFlakes(int numFlakes) {
		this.numFlakes = numFlakes;
		numFlakesString = "numFlakes: " + this.numFlakes;
	}

	/**
	 * Starts animating <code>howMany</code> more flakes.
	 * 
	 * @param howMany
	 *            how many new flakes to start
	 */
	public void addFlakes(int howMany) {
		Bitmap bitmap = droid1;
		// The bitmap is advanced before first use, so the order runs droid2, droid3, droid1, and
		// repeats.
		for (int i = 0 ; i < howMany; ++i) {
			// Cycle in type of snowflake:
			if (bitmap == droid1) {
				bitmap = droid2;
			} else if (bitmap == droid2) {
				bitmap = droid3;
			} else {
				bitmap = droid1;
			}
			// getWidth() is 0 before layout, which is why real placement waits for onSizeChanged.
			Flake flake = Flake.createFlake(getWidth(), bitmap);
			flakes.add(flake);
		}
		setNumFlakes(numFlakes + howMany);
	}
	
	/**
	 * Stops animating <code>howMany</code> flakes.
	 * 
	 * @param howMany
	 *            how many flakes to remove
	 */
	public void subtractFlakes(int howMany) {
		for (int i = 0; i < howMany; ++i) {
			// Removes from the end. howMany must not exceed numFlakes, or the index goes negative
			// and remove throws.
			int index = numFlakes - i - 1;
			flakes.remove(index);
		}
		setNumFlakes(numFlakes - howMany);
	}

	Bitmap droid1, droid2, droid3;
	Paint textPaint;

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		// Every size change discards all flakes and starts 12 new ones spread over the new width.
		startFlake();
	}
	
	private void startFlake() {
		if (droid1 != null) {
			flakes.clear();
			// Reset because addFlakes adds onto the current count; otherwise numFlakes would
			// exceed the cleared list.
			numFlakes = 0;
			addFlakes(12);
			// cancel before start restarts the loop. Resetting prevTime keeps the first step from
			// spanning the time since the last run.
			animator.cancel();
			startTime = System.currentTimeMillis();
			prevTime = startTime;
			frames = 0;
			animator.start();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Just draw each snowflake at its current location
		for (int i = 0; i < numFlakes; ++i) {
			Flake flake = flakes.get(i);
			// Rotates about the flake's centre. A 40x40 flake at (100, 50) spins around (120, 70).
			m.setTranslate(-flake.width / 2, -flake.height / 2);
			m.postRotate(flake.rotation);
			m.postTranslate(flake.width / 2 + flake.x, flake.height / 2
					+ flake.y);
			canvas.drawBitmap(flake.bitmap, m, null);
		}
		// Measure the frame rate
		++frames;
		long nowTime = System.currentTimeMillis();
		long deltaTime = nowTime - startTime;
		// The rate is averaged over at least one second. For example, 58 frames in 1.02 s gives
		// about 56.9 fps.
		if (deltaTime > 1000) {
			float secs = (float) deltaTime / 1000f;
			fps = (float) frames / secs;
			fpsString = "fps: " + fps;
			startTime = nowTime;
			frames = 0;
		}
	}
	
	public void pause() {
		animator.cancel();
	}
	
	public void resume() {
		prevTime = System.currentTimeMillis();
		animator.start();
	}
	
	public void setImageResource(int resId) {
		// A resId of 0 or less keeps the current first image but still rebuilds the flakes.
		if (resId > 0) { 
			droid1 = BitmapFactory.decodeResource(getResources(), resId);
		}
		Flake.clear();
		animator.removeAllListeners();
		addAnimationListener();
		startFlake();
		invalidate();
	}
}
