/*
 * Records microphone sound into record.3gp in the app's files directory and plays that file back,
 * with one button each to start and stop recording and playing. Each start first stops what it
 * replaces, so at most one recorder and one player exist at a time. Each stop releases and nulls
 * its object, which makes repeated stops harmless, and onDestroy stops both.
 */
package io.agora.tutorials1v1vcall;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.IOException;

/**
 * Records sound from the microphone into a file of the app's and plays it back.
 */
public class RecordActivity extends AppCompatActivity {
    private static final String TAG = "RecordActivity";

    private File recordFile;
    private MediaRecorder recorder;
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // The recorder and the player share this one fixed path, so playback always plays the last
        // file recorded there.
        recordFile = new File(getFilesDir(), "record.3gp");
        findViewById(R.id.record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecord();
            }
        });
        findViewById(R.id.stopRecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecord();
            }
        });
        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlay();
            }
        });
        findViewById(R.id.stopPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlay();
            }
        });
    }

    private void startRecord() {
        // Releases a recording that is still running before the field is overwritten, so no
        // recorder is lost unreleased.
        stopRecord();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MediaRecorder needs its setters in this order: source, then output format, then encoder
        // and file, then prepare and start.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(recordFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            Log.e(TAG, "record failed", e);
            // The failed recorder is released and nulled, so a later stopRecord never calls stop
            // on one that never started.
            recorder.release();
            recorder = null;
        }
    }

    private void stopRecord() {
        // Null means nothing is recording, so stopping twice, or before any start, does nothing.
        if (recorder == null) {
            return;
        }
        recorder.stop();
        recorder.release();
        recorder = null;
    }

    private void startPlay() {
        // Releases any player that is still playing before a new one replaces it.
        stopPlay();
        player = new MediaPlayer();
        try {
            player.setDataSource(recordFile.getAbsolutePath());
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(TAG, "play failed", e);
            player.release();
            player = null;
        }
    }

    private void stopPlay() {
        if (player == null) {
            return;
        }
        player.stop();
        player.release();
        player = null;
    }

    @Override
    protected void onDestroy() {
        // Releases both media objects when the screen goes away, even in the middle of a
        // recording.
        stopRecord();
        stopPlay();
        super.onDestroy();
    }
}
