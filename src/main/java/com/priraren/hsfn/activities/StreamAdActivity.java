/*
 * Plays the ad video named in the "AdPath" extra with no visible controls, then hands the ad and
 * stream paths back to the caller. When playback completes, the launching intent is returned as
 * the result with both paths re-added, and the activity finishes; ScoresActivity then opens the
 * stream from that data.
 */
package com.priraren.hsfn.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.priraren.hsfn.R;

public class StreamAdActivity extends AppCompatActivity {

    String path;
    String streamPath;
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_ad);

        // Ad and stream paths passed in by the caller
        path = (String)getIntent().getSerializableExtra("AdPath");
        streamPath = (String)getIntent().getSerializableExtra("StreamPath");
        videoView = (VideoView)findViewById(R.id.streamAdVideoView);
        MediaController mc = new MediaController(this);
        // The controller is attached but hidden, so no playback controls are shown while the ad
        // runs.
        mc.setVisibility(View.GONE);
        videoView.setMediaController(mc);
        videoView.setVideoURI(Uri.parse(path));
        videoView.requestFocus();
        videoView.start();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Intent i = getIntent();
                i.putExtra("AdPath", path);
                i.putExtra("StreamPath", streamPath);
                // The result code is RESULT_CANCELED; the caller acts on the intent being present,
                // not on the code.
                setResult(RESULT_CANCELED, i);
                finish();
            }
        });
    }
}
