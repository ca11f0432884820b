/*
 * Feeds a list view with one row per string map. Each row shows two text values, taken from the
 * "OTHER_AMH" and "OTHER_ENG" keys, and a drawable named by the "OTHER_THUMB" key. The list passed
 * to the constructor is held by reference, and getCount reports its size, so an empty list gives
 * no rows.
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

public class OthersListAdapter extends BaseAdapter {

        private final ArrayList<HashMap<String,String>> data;
        private static LayoutInflater inflater=null;

        public OthersListAdapter(Activity activity, ArrayList<HashMap<String,String>> arraylist){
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
            // Each call inflates a new row; convertView is not reused.
            View rowView = inflater.inflate(R.layout.other_list_row, null);

            TextView text_app_name_amh=(TextView)rowView.findViewById(R.id.amharic);
            TextView text_app_name_eng=(TextView)rowView.findViewById(R.id.english);
            ImageView img_app_thumb=(ImageView)rowView.findViewById(R.id.others_list_image);
            String text = "";
            HashMap<String, String> rowItem = data.get(position);

            // A map without one of these keys gets null from get, which setText shows as empty
            // text.
            text_app_name_amh.setText(rowItem.get("OTHER_AMH"));
            text_app_name_eng.setText(rowItem.get("OTHER_ENG"));
            text = "drawable/" + rowItem.get("OTHER_THUMB");

            // With "drawable/" in the name, the type argument can be null; a thumb value of "flag"
            // is looked up as drawable/flag in the application's package.
            int imageResource = rowView.getContext().getApplicationContext().getResources().getIdentifier(text, null, rowView.getContext().getApplicationContext().getPackageName());
            Drawable res = rowView.getContext().getResources().getDrawable(imageResource);

            img_app_thumb.setImageDrawable(res);


            return rowView;
        }
    }
