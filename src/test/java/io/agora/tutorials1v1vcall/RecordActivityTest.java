/*
 * Drives RecordActivity's four buttons in order under Robolectric: record, stop recording, play,
 * stop playing. It checks the MediaRecorder and MediaPlayer held in the activity's recorder and
 * player fields through their Robolectric shadows. Recording has to come first because the player
 * is expected to read the same file path the recorder wrote.
 */
package io.agora.tutorials1v1vcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void recordsIntoItsFileAndPlaysItBack() {
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        String path = new File(activity.getFilesDir(), "record.3gp").getAbsolutePath();
        // Robolectric's MediaPlayer shadow needs media info registered for a data source before it
        // can be set. Here that is 1000 ms of duration and no preparation delay for the recording
        // path, which lets playback start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));

        activity.findViewById(R.id.record).performClick();
        // ReflectionHelpers reads the field by name, so renaming recorder or player in
        // RecordActivity breaks this test.
        MediaRecorder recorder = ReflectionHelpers.getField(activity, "recorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertEquals(path, shadowOf(recorder).getOutputPath());
        activity.findViewById(R.id.stopRecord).performClick();
        // STATE_RELEASED shows that stopping also released the recorder, not merely stopped it.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

        activity.findViewById(R.id.play).performClick();
        MediaPlayer player = ReflectionHelpers.getField(activity, "player");
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        activity.findViewById(R.id.stopPlay).performClick();
        // END is the shadow's state after release, so the stop button must release the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
