/*
 * Tests the splash screen's two paths. On a first launch it shows the star view, copies three
 * pictures into the ganesh folder as 0, 1 and 2, clears the first-launch flag and opens the main
 * screen once finished. On a later launch with a stored picture, it opens the main screen at once
 * without copying.
 */
package com.melvinex.allah;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.melvinex.allah.nineoldandroids.FlakeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpashActivityTest {

	@Before
	public void setUp() {
		new AppHost();
	}

	@Test
	public void firstLaunchCopiesEveryPictureThenOpensTheMainScreen() throws Exception {
		SpashActivity splash = Robolectric.buildActivity(SpashActivity.class).setup().get();
		assertTrue(((ViewGroup) splash.findViewById(R.id.flake_layout)).getChildAt(0) instanceof FlakeView);
		// The copying needs the looper and real time, so both are stepped until the screen
		// finishes.
		AppHost.idleUntil(splash::isFinishing);

		String[] stored = FileManager.getFolderBy(splash, splash.getString(R.string.ganesh)).list();
		Arrays.sort(stored);
		assertArrayEquals(new String[] { "0", "1", "2" }, stored);
		assertFalse(PreferencesManager.isFirstLaunch(splash));
		assertEquals(HanumanChalisaActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterLaunchWithStoredPicturesOpensTheMainScreenAtOnce() {
		Context app = RuntimeEnvironment.getApplication();
		// These two conditions together take the quick path: not a first launch, and a picture
		// already stored.
		PreferencesManager.setFirstLaunch(app, false);
		FileManager.storeImage(app, "0", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), app.getString(R.string.ganesh));

		SpashActivity splash = Robolectric.buildActivity(SpashActivity.class).setup().get();

		assertTrue(splash.isFinishing());
		assertEquals(HanumanChalisaActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Only the picture the test stored is present, so nothing was copied.
		assertArrayEquals(new String[] { "0" }, FileManager.getFolderBy(app, app.getString(R.string.ganesh)).list());
	}
}
