/*
 * Lists the app's themes from the theme_names string array and stores the tapped one as the
 * CurrentTheme preference. Each row is a one-entry map holding the name under THEME_COLOR, and
 * that list is what ThemeAdapter is given. After saving, it restarts MainActivityNavigator and
 * closes itself, so the new theme shows without further steps.
 */
package com.easy.mobile.recharger.usingcamera.sami;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.easy.mobile.recharger.usingcamera.sami.adapter.ThemeAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Theme choice. Row i is theme i + 1 (style "Theme" + number, color "colorPrimary" + number); a
 * tap saves it as CurrentTheme and restarts the main screen in that theme.
 */
public class Setting extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        Toolbar toolbar = findViewById(R.id.setting_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.setting_title);

        String[] themeNames = getResources().getStringArray(R.array.theme_names);
        ArrayList<HashMap<String, String>> themes = new ArrayList<>();
        for (String themeName : themeNames) {
            HashMap<String, String> map = new HashMap<>();
            map.put("THEME_COLOR", themeName);
            themes.add(map);
        }

        ListView themeList = findViewById(R.id.theme_list);
        themeList.setAdapter(new ThemeAdapter(this, themes));
        themeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions start at 0 while theme numbers start at 1, so the first row saves 1
                // and the fourth saves 4; apply writes to disk in the background, but later reads
                // in this process already see the new value.
                PreferenceManager.getDefaultSharedPreferences(Setting.this).edit()
                        .putInt("CurrentTheme", position + 1).apply();
                Toast.makeText(getApplicationContext(), R.string.setting_theme_saved, Toast.LENGTH_SHORT).show();
                // CLEAR_TOP ends the running main screen and starts it anew, so it takes the theme.
                Intent intent = new Intent(Setting.this, MainActivityNavigator.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Finishing keeps this screen from staying behind the restarted main screen.
                finish();
            }
        });
    }
}
