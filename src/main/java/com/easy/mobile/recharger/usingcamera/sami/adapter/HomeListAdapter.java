/*
 * Feeds a plain list of rows into list_row views. Each row is a map with "amh" and "eng" titles
 * and a "thumb_url" drawable name. The inflater comes from the activity given to the constructor
 * and is kept in a static field, so every instance uses the inflater of the adapter built most
 * recently.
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

public class HomeListAdapter extends BaseAdapter {

    private final ArrayList<HashMap<String, String>> data;

    private static LayoutInflater inflater = null;

    public HomeListAdapter(Activity activity,
                           ArrayList<HashMap<String, String>> rows) {
        data = rows;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the row map; code that needs the row must index data
        // directly.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // A new row is inflated on every call, so convertView is never reused.
        vi = inflater.inflate(R.layout.list_row, null);

        TextView amharicTitleView = (TextView) vi
                .findViewById(R.id.mainPageAmharicTitle);
        TextView englishTitleView = (TextView) vi
                .findViewById(R.id.mainPageEnglishTitle);

        ImageView listImageView = (ImageView) vi.findViewById(R.id.list_image);

        HashMap<String, String> rowItem = data.get(position);

        amharicTitleView.setText(rowItem.get("amh"));
        englishTitleView.setText(rowItem.get("eng"));

        // "thumb_url" holds a drawable name, not a URL. "drawable/" plus the name is resolved in
        // this package, and a name with no match gives id 0, which getDrawable rejects.
        String thumbURL = "drawable/"+rowItem.get("thumb_url");

        int imageResource = vi.getContext().getApplicationContext().getResources()
                .getIdentifier(thumbURL, null, vi.getContext().getApplicationContext().getPackageName());
        Drawable res = vi.getContext().getResources().getDrawable(imageResource);
        listImageView.setImageDrawable(res);
        return vi;
    }
}
