/*
 * Checks that MediaPlayerDemo_Audio, started on a plain Activity, plays Ganesh.mp3 from the Audio
 * folder of the external files folder. With the file missing, it must log an error under
 * MediaPlayerDemo instead of playing. The create listener keeps the last MediaPlayer made, and
 * idleFor(0) runs the callbacks queued on the looper.
 */
package com.melvinex.allah;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerDemo_AudioTest {

	@Test
	public void playsGaneshMp3FromTheAudioFolderAndOnlyLogsWhenItIsMissing() throws Exception {
		new AppHost();
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		new MediaPlayerDemo_Audio().onCreate(activity);
		AppHost.idleFor(0);
		// A player was created but not started, since the file was missing.
		assertFalse(player[0].isPlaying());
		assertTrue(ShadowLog.getLogsForTag("MediaPlayerDemo").get(0).msg.startsWith("error: "));

		// An empty file is enough, because the media provider set up by AppHost treats every
		// source as playable.
		new FileOutputStream(new File(FileManager.getFolderBy(activity, "Audio"), "Ganesh.mp3")).close();
		new MediaPlayerDemo_Audio().onCreate(activity);
		AppHost.idleFor(0);
		assertTrue(player[0].isPlaying());
	}
}
