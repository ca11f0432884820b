package com.easy.mobile.recharger.usingcamera.sami;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * Layout shared by the information screens: a toolbar with the screen's title and its text.
 */
public class InfoScreen extends BaseActivity {
    private final int titleId;
    private final int textId;

    protected InfoScreen(int titleId, int textId) {
        this.titleId = titleId;
        this.textId = textId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_screen);
        Toolbar toolbar = findViewById(R.id.info_toolbar);
        setSupportActionBar(toolbar);
        setTitle(titleId);
        TextView infoText = findViewById(R.id.info_text);
        infoText.setText(textId);
    }
}
