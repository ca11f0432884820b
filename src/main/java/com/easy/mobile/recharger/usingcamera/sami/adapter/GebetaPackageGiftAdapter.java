/*
 * Fills a list of gift rows for display: getView inflates a new row for each position and binds
 * four text values and an image from that position's map, read under the GIFT_ keys. No listeners
 * are set on a row here.
 */
package com.easy.mobile.recharger.usingcamera.sami.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.mobile.recharger.usingcamera.sami.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GebetaPackageGiftAdapter extends BaseAdapter {

    private final ArrayList<HashMap<String, String>> data;
    /**
     * Static, so it is shared by all instances of this class and replaced by each constructor.
     */
    private static LayoutInflater inflater = null;

    public GebetaPackageGiftAdapter(Activity a, ArrayList<HashMap<String, String>> myData) {
        data = myData;
        inflater = (LayoutInflater) a.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a fresh row on every call and ignores convertView, so no state can carry over
     * between rows.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = inflater.inflate(R.layout.package_gift_list_row, null);
        TextView lengthBirr = (TextView) vi.findViewById(R.id.gift_birr);
        TextView amountMb = (TextView) vi.findViewById(R.id.gift_mb);
        TextView day = (TextView) vi.findViewById(R.id.gift_day_length);
        TextView amh = (TextView) vi.findViewById(R.id.gift_day_length_amh);
        ImageView color_image = (ImageView) vi.findViewById(R.id.gift_list_image);

        // A missing key gives null, which setText shows as empty text.
        HashMap<String, String> row = data.get(position);

        // Setting all values in listview
        lengthBirr.setText(row.get("GIFT_LENGTH_BIRR"));
        lengthBirr.setPaintFlags(lengthBirr.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        amountMb.setText(row.get("GIFT_AMOUNT_MB"));
        day.setText(row.get("GIFT_DAY"));
        amh.setText(row.get("GIFT_AMH"));
        // The value is a drawable name; an unknown name makes getIdentifier return 0, and
        // getDrawable(0) then throws Resources.NotFoundException.
        String drawableName = row.get("GIFT_THUMB_URL");
        int resID = vi.getContext().getApplicationContext().getResources().getIdentifier("drawable/" + drawableName, null, vi.getContext().getApplicationContext().getPackageName());
        color_image.setImageDrawable(vi.getContext().getResources().getDrawable(resID));
        return vi;
    }
}
