/*
 * Plays a tutorial video, bundled as a raw resource, full screen with playback controls as soon as
 * the activity is created.
 */
package com.easy.mobile.recharger.usingcamera.sami.accessability;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.easy.mobile.recharger.usingcamera.sami.R;

public class PlayVidTutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is built without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_play_vid_tut);

        final VideoView videoView = (VideoView) findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this); //local variable
        // Anchoring to the VideoView places the controls over the video instead of the window's
        // default position.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        // The android.resource URI names the raw resource by its integer id under this app's
        // package, which VideoView can open directly.
        String videoPath = "android.resource://"+this.getPackageName()+"/"+R.raw.accessability_tut;
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.start();

    }

}
