package com.easy.mobile.recharger.usingcamera.sami;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.easy.mobile.recharger.usingcamera.sami.adapter.MyAppsAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Our other apps: one row per app from the my_apps_* arrays; a tap opens its store page.
 */
public class OtherMyApps extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_my_apps);
        Toolbar toolbar = findViewById(R.id.other_my_apps_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.other_my_apps_title);

        // The three arrays are parallel: name, drawable name and store id of each app.
        String[] names = getResources().getStringArray(R.array.my_apps_names);
        String[] icons = getResources().getStringArray(R.array.my_apps_icons);
        final String[] storeIds = getResources().getStringArray(R.array.my_apps_store_ids);
        ArrayList<HashMap<String, String>> apps = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("APP_NAME", names[i]);
            map.put("APP_THUMB", icons[i]);
            apps.add(map);
        }

        ListView appList = findViewById(R.id.my_apps_list);
        appList.setAdapter(new MyAppsAdapter(this, apps));
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The market: scheme needs a store app; otherwise the web page opens.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + storeIds[position])));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + storeIds[position])));
                }
            }
        });
    }
}
