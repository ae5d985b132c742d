/*
 * Plays Ganesh.mp3 from the folder FileManager returns for "Audio". onCreate stores the activity
 * and asks for local audio. playAudio opens the file and prepares a new MediaPlayer with this
 * object as its prepared listener, onPrepared starts it, and onDestroy releases it.
 */
package com.melvinex.allah;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public class MediaPlayerDemo_Audio implements MediaPlayer.OnPreparedListener {

    private static final int LOCAL_AUDIO = 1;
    private static final String MEDIA = "media";
    private static final int RESOURCES_AUDIO = 3;
    private static final int STREAM_AUDIO = 2;
    private static final int LOCAL_VIDEO = 4;
    private static final int STREAM_VIDEO = 5;
    private static final String TAG = "MediaPlayerDemo";
    private Activity mActivity;
    private MediaPlayer mMediaPlayer;
    private String path;

    public void onCreate(Activity activity) {
        mActivity = activity;
        playAudio(LOCAL_AUDIO);
    }

    public void playAudio(Integer resource) {
        try {
            // Only LOCAL_AUDIO is handled and any other value does nothing. A null argument fails
            // on unboxing, and the catch below logs it.
            if (resource == LOCAL_AUDIO) {
                File audioFolder = FileManager.getFolderBy(mActivity, "Audio");
                if (audioFolder == null) {
                    return;
                }
                File audioFile = new File(audioFolder,"Ganesh.mp3");
           path = audioFile.getPath();

                if (path == "") {
                    return;
                }

               mMediaPlayer = new MediaPlayer();
                FileInputStream stream = new FileInputStream(audioFile);
                mMediaPlayer.setDataSource(stream.getFD());
                // The player keeps its own copy of the descriptor.
                stream.close();

               mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.prepare();
            }

        } catch (Exception e) {
            // Every failure here, such as a missing file, is only logged, so no sound plays.
            Log.e(TAG, "error: " + e.getMessage(), e);

        }
    }

    public void onDestroy() {
        if (mMediaPlayer != null) {
            // Setting the field to null makes a second onDestroy do nothing.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        mMediaPlayer.start();
    }
}
