/*
 * Tests the main screen's slideshow and FileManager.getBitmap. setUp makes a fresh AppHost and
 * stores two 8x8 pictures, named 0 and 1, in the folder named by R.string.ganesh, which the screen
 * shows in turn. The slideshow test steps the looper clock in ten-second jumps to move between
 * pictures. The second test sets the static height limit directly.
 */
package com.melvinex.allah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

	private Context mApp;
	private String mFolder;

	@Before
	public void setUp() {
		new AppHost();
		mApp = RuntimeEnvironment.getApplication();
		mFolder = mApp.getString(R.string.ganesh);
		for (int i = 0; i < 2; i++) {
			// Stored before the screen is built, so the slideshow finds both pictures on open.
			FileManager.storeImage(mApp, "" + i, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), mFolder);
		}
	}

	@Test
	public void showsTheNextPictureEveryTenSecondsUntilPausedAndAlertsWhenNoneIsLeft() {
		HanumanChalisaActivity activity = Robolectric.buildActivity(HanumanChalisaActivity.class).setup().get();
		ViewGroup parent = activity.findViewById(R.id.parent_layout);
		ImageView first = activity.findViewById(R.id.image_view_1);
		ImageView second = activity.findViewById(R.id.image_view_2);
		// On open, the first view holds a picture and the second holds none.
		assertNotNull(first.getDrawable());
		assertNull(second.getDrawable());

		AppHost.idleFor(10000);
		assertNotNull(second.getDrawable());
		// The incoming view is moved to the top of the parent, as its last child.
		assertSame(second, parent.getChildAt(parent.getChildCount() - 1));

		activity.findViewById(R.id.pause_button).performClick();
		Drawable shown = first.getDrawable();
		AppHost.idleFor(20000);
		// While paused, 20 seconds pass without the first view's picture changing.
		assertSame(shown, first.getDrawable());

		activity.findViewById(R.id.play_button).performClick();
		// Pressing play brings the first view back on top at once.
		assertSame(first, parent.getChildAt(parent.getChildCount() - 1));
		AppHost.idleFor(10000);
		// With every stored picture deleted, the next ten-second step finds none left, so the
		// storage alert shows and its OK closes the screen.
		for (File file : FileManager.getFolderBy(mApp, mFolder).listFiles()) {
			file.delete();
		}
		AppHost.idleFor(10000);
		assertEquals(activity.getString(R.string.msg_sd_card), shadowOf(AppHost.press(DialogInterface.BUTTON_POSITIVE)).getMessage());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void getBitmapHalvesATallPictureUntilItFitsTheLimit() {
		// Set to 400, so the result depends neither on screen density nor on an earlier test.
		FileManager.IMAGE_MAX_PORTRAIT_HEIGHT = 400;
		FileManager.storeImage(mApp, "tall", Bitmap.createBitmap(100, 1000, Bitmap.Config.ARGB_8888), "test");

		Bitmap bitmap = FileManager.getBitmap(mApp, new File(FileManager.getFolderBy(mApp, "test"), "tall"));
		// 1000 halves to 500, still above 400, then to 250, so sample size 4 gives a height of 250
		// and a width of 100/4 = 25.
		assertEquals(250, bitmap.getHeight());
		assertEquals(25, bitmap.getWidth());
	}
}
