/*
 * Runs FlakeView inside its activity under Robolectric: setUp builds the activity, idles the host
 * and takes the view as the flake layout's first child. One test checks that all 12 flakes fall,
 * that plus doubles and minus halves the count within 3 to 96, and that both buttons hide on a
 * timer. The other checks the picture swap on the activity's view and on one built with null
 * attributes.
 */
package com.melvinex.allah.nineoldandroids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.melvinex.allah.AppHost;
import com.melvinex.allah.HanumanChalisaActivity;
import com.melvinex.allah.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlakeViewTest {

	private HanumanChalisaActivity mActivity;
	private FlakeView mFlakeView;

	@Before
	public void setUp() {
		new AppHost();
		mActivity = Robolectric.buildActivity(HanumanChalisaActivity.class).setup().get();
		AppHost.idleFor(0);
		mFlakeView = (FlakeView) ((ViewGroup) mActivity.findViewById(R.id.flake_layout)).getChildAt(0);
	}

	@Test
	public void twelveStarsFallAndPlusAndMinusKeepTheirCountWithinBounds() throws Exception {
		assertEquals(12, mFlakeView.getNumFlakes());
		float[] before = new float[12];
		for (int i = 0; i < 12; i++) {
			before[i] = mFlakeView.flakes.get(i).y;
		}
		// The stars move by the machine's clock, the frames come by the looper's.
		Thread.sleep(50);
		AppHost.idleFor(100);
		for (int i = 0; i < 12; i++) {
			// Every flake must be lower than before, so a flake that wrapped back to the top in
			// this window would fail the test.
			assertTrue(mFlakeView.flakes.get(i).y > before[i]);
		}

		View plus = mActivity.findViewById(R.id.add_flake_button);
		View minus = mActivity.findViewById(R.id.sub_flake_button);
		// Each tap doubles the count, 12 to 24, 48 and 96. The fourth tap leaves 96, the upper
		// bound.
		for (int expected : new int[] { 24, 48, 96, 96 }) {
			plus.performClick();
			assertEquals(expected, mFlakeView.getNumFlakes());
		}
		// Each tap halves the count down to 3, where the last tap changes nothing. The size check
		// shows that flakes are removed from the list, not just left out of the count.
		for (int expected : new int[] { 48, 24, 12, 6, 3, 3 }) {
			minus.performClick();
			assertEquals(expected, mFlakeView.getNumFlakes());
			assertEquals(expected, mFlakeView.flakes.size());
		}

		// The buttons hide 2 s after the last tap.
		AppHost.idleFor(1500);
		plus.performClick();
		// The tap at 1500 ms restarts the timer. At 1500 ms after it the buttons still show, and
		// at 2100 ms they are gone.
		AppHost.idleFor(1500);
		assertTrue(plus.getVisibility() == View.VISIBLE && minus.getVisibility() == View.VISIBLE);
		AppHost.idleFor(600);
		assertTrue(plus.getVisibility() == View.GONE && minus.getVisibility() == View.GONE);
	}

	@Test
	public void setImageResourceSwapsTheFirstOfTheThreeStarPictures() {
		// The second view is built as layout XML builds it.
		for (FlakeView view : new FlakeView[] { mFlakeView, new FlakeView(mActivity, null) }) {
			view.setImageResource(R.drawable.icon);

			assertEquals(12, view.getNumFlakes());
			// New flakes take the second, third and first picture in turn.
			for (int i = 0; i < 12; i++) {
				Flake flake = view.flakes.get(i);
				// Flakes 2, 5, 8 and 11 use the swapped first picture, whose centre pixel is
				// 0xFFFF8C00. The rest keep star pictures centred on 0xFFFFFAA0.
				assertEquals(i % 3 == 2 ? 0xFFFF8C00 : 0xFFFFFAA0, flake.bitmap.getPixel(flake.width / 2, flake.height / 2));
			}
		}
	}
}
