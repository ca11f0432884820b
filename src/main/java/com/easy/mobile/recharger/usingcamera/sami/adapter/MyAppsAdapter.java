/*
 * Feeds a list view with one row per string map from the list given to the constructor. Each row
 * is inflated fresh, shows the map's "APP_NAME" value as text and shows the drawable whose
 * resource name is the map's "APP_THUMB" value. The list is held by reference, so later changes to
 * it are seen by getCount and getView the next time the view asks.
 */
package com.easy.mobile.recharger.usingcamera.sami.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.mobile.recharger.usingcamera.sami.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAppsAdapter extends BaseAdapter {

        private final ArrayList<HashMap<String,String>> data;
        private static LayoutInflater inflater=null;

        public MyAppsAdapter(Activity activity, ArrayList<HashMap<String,String>> arraylist){
            data=arraylist;
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {

            return data.size();
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so no row view is
            // reused.
            View rowView = inflater.inflate(R.layout.my_apps_row, null);

            TextView text_app_name=(TextView)rowView.findViewById(R.id.myAppName);
            ImageView img_app_thumb=(ImageView)rowView.findViewById(R.id.myAppIcon);
            String text = "";
            HashMap<String, String> rowItem = data.get(position);

            text_app_name.setText(rowItem.get("APP_NAME"));
            // The "drawable/" prefix carries the resource type, so getIdentifier needs no type
            // argument: an "APP_THUMB" of "ic_x" resolves as drawable/ic_x in the application's
            // package.
            text = "drawable/" + rowItem.get("APP_THUMB");

            int imageResource = rowView.getContext().getApplicationContext().getResources().getIdentifier(text, null, rowView.getContext().getApplicationContext().getPackageName());
            Drawable res = rowView.getContext().getResources().getDrawable(imageResource);

            img_app_thumb.setImageDrawable(res);


            return rowView;
        }
    }
