package com.easy.mobile.recharger.usingcamera.sami;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * Information screen: dial codes that show phone details on Android.
 */
public class SecretCodes extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_screen);
        Toolbar toolbar = findViewById(R.id.info_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.info_secret_codes_title);
        TextView infoText = findViewById(R.id.info_text);
        infoText.setText(R.string.info_secret_codes_text);
    }
}
