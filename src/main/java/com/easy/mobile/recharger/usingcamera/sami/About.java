package com.easy.mobile.recharger.usingcamera.sami;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * Information screen: what this app does.
 */
public class About extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_screen);
        Toolbar toolbar = findViewById(R.id.info_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.info_about_title);
        TextView infoText = findViewById(R.id.info_text);
        infoText.setText(R.string.info_about_text);
    }
}
