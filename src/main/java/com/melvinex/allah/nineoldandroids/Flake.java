/*
 * Holds one star's position, angle, speeds, size and picture; createFlake fills these with random
 * values for FlakeView to draw. The scaled pictures sit in a static map keyed by the original
 * bitmap and width, shared by every flake of that pair. clear must therefore be called before the
 * originals change, or stale scaled copies come back.
 */
package com.melvinex.allah.nineoldandroids;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * One falling star of FlakeView: its place, spin, speed and scaled picture.
 */
public class Flake {

	private static final Random RANDOM = new Random();
	/**
	 * Scaled pictures by original and width, shared by flakes of the same picture and size.
	 */
	private static final HashMap<List<Object>, Bitmap> sBitmaps = new HashMap<List<Object>, Bitmap>();

	float x, y;
	/**
	 * In degrees.
	 */
	float rotation;
	/**
	 * In px per second.
	 */
	float speed;
	/**
	 * In degrees per second.
	 */
	float rotationSpeed;
	int width, height;
	Bitmap bitmap;

	/**
	 * Creates a flake of random size, speed and spin at a random x within xRange, just above the
	 * top edge.
	 */
	static Flake createFlake(float xRange, Bitmap originalBitmap) {
		Flake flake = new Flake();
		// Width is 20 to 60 px inclusive, since nextInt(41) gives 0 to 40. Height keeps the
		// original's aspect: 40 wide on a 100x50 original gives 20. It never drops below 1, so
		// createScaledBitmap always gets a valid size.
		flake.width = 20 + RANDOM.nextInt(41);
		flake.height = Math.max(1, flake.width * originalBitmap.getHeight() / originalBitmap.getWidth());
		// Subtracting the width keeps the whole flake inside xRange; a range narrower than the
		// flake gives a negative x.
		flake.x = RANDOM.nextFloat() * (xRange - flake.width);
		// Starts fully above the top edge, so the flake slides into view.
		flake.y = 0 - flake.height;
		// Speed is 50 to 200 px per second; the spin below is -45 to 45 degrees per second, either
		// direction.
		flake.speed = 50 + RANDOM.nextFloat() * 150;
		flake.rotation = RANDOM.nextFloat() * 360;
		flake.rotationSpeed = RANDOM.nextFloat() * 90 - 45;
		// The height follows from the original and the width, so this pair fully fixes the scaled
		// picture it is the key for.
		List<Object> key = Arrays.<Object>asList(originalBitmap, flake.width);
		flake.bitmap = sBitmaps.get(key);
		if (flake.bitmap == null) {
			flake.bitmap = Bitmap.createScaledBitmap(originalBitmap, flake.width, flake.height, true);
			sBitmaps.put(key, flake.bitmap);
		}
		return flake;
	}

	/**
	 * Drops the scaled pictures, for when FlakeView changes its original.
	 */
	static void clear() {
		sBitmaps.clear();
	}
}
