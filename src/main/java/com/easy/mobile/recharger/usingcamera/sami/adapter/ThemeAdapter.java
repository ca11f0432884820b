/*
 * Lists themes, one row per string map. Each row shows the map's "THEME_COLOR" text beside a
 * swatch view whose background color is picked by row position, not by the map. The color resource
 * is found by reflection on the generated R.color class and resolved through the activity's
 * resources.
 */
package com.easy.mobile.recharger.usingcamera.sami.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easy.mobile.recharger.usingcamera.sami.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class ThemeAdapter extends BaseAdapter {

        private final ArrayList<HashMap<String,String>> data;
        /**
         * Kept because getView resolves the swatch color through the activity's resources.
         */
        private final Activity activity;
        private static LayoutInflater inflater=null;

        public ThemeAdapter(Activity activity, ArrayList<HashMap<String,String>> arraylist){
            this.activity=activity;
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
            View rowView = inflater.inflate(R.layout.theme_row, null);

            TextView text_theme_name=(TextView)rowView.findViewById(R.id.myAppName);
            TextView theme_color =(TextView)rowView.findViewById(R.id.myAppIcon);

            HashMap<String, String> rowItem = data.get(position);

            text_theme_name.setText(rowItem.get("THEME_COLOR"));
            int iColor =0;
            // Field names count from 1 while positions count from 0: position 0 reads
            // colorPrimary1, and position 2 reads colorPrimary3.
            String sColor = "colorPrimary"+String.valueOf(position+1);
            try {
                Field field = R.color.class.getField(sColor);
                 // If no such public field exists, the exception is printed and iColor stays 0.
                 iColor = field.getInt(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try{
            // A resource id of 0 makes getColor throw; the empty catch then leaves the swatch with
            // its layout background.
            theme_color.setBackgroundColor(activity.getResources().getColor(iColor));
            }catch (Exception e){}


            return rowView;
        }
    }
