/*
 * Shows an expandable list of named phone numbers and calls the chosen one. Each child is a single
 * string that mixes a name and a number; for display it is split into its non-digit part and its
 * digit-and-plus part. Tapping the name, the number or the call icon all go through
 * callUsefulNumber. That method strips the number to digits, logs the call in DBHelper when
 * calling is permitted, rewrites a leading 251 country code to a local 0 and starts the call.
 */
package com.easy.mobile.recharger.usingcamera.sami.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.easy.mobile.recharger.usingcamera.sami.DBHelper;
import com.easy.mobile.recharger.usingcamera.sami.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ExpandableUsefulNumbersAdapter extends BaseExpandableListAdapter {

    public final static int PICK_CONTACT = 2222;

    public static EditText selectedContactGift;

    private Button confirmYes, confirmNo,giftConfirmYes,giftConfirmNo, selectContactGift;

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child entries keyed by header title
    private HashMap<String, String[]> _listDataChild;
    /**
     * Created once per adapter with the adapter's context and used to record outgoing calls.
     */
    private DBHelper mydb;

    public ExpandableUsefulNumbersAdapter(Context context, List<String> listDataHeader,
                                          HashMap<String, String[]> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;

        mydb = new DBHelper(_context);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // The child map holds one array per header title; a title with no entry makes the array
        // access throw.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))[childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.useful_numbers_list_row, null);
        }
        TextView phoneName = (TextView) convertView.findViewById(R.id.useful_number_name);
        final TextView usefulNum = (TextView) convertView.findViewById(R.id.useful_number);
        ImageView callUsefulNumberPic = (ImageView)convertView.findViewById(R.id.calluserfulnumber);


        phoneName.setText(childText.replaceAll("[0-9+]",""));
        usefulNum.setText(childText.replaceAll("[^0-9+]",""));

        phoneName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener reads the number TextView at click time, so a recycled row dials
                // the number it currently shows.
                callUsefulNumber(usefulNum.getText());
            }
        });
        callUsefulNumberPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callUsefulNumber(usefulNum.getText());
            }
        });
        usefulNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callUsefulNumber(usefulNum.getText());
            }
        });
        return convertView;
    }

    private void callUsefulNumber(CharSequence num){
        Toast.makeText(_context, "Calling" + num.toString(), Toast.LENGTH_LONG).show();
        // '+' is stripped here, and numbers with fewer than 3 digits are ignored. The call is
        // stored in the database only when CALL_PHONE is granted, since MakeACall dials only then.
        String rawNum = num.toString().replaceAll("[^0-9]","");
        if(rawNum.length() >2) {
            if (ActivityCompat.checkSelfPermission(_context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                mydb.insertData("Call TO", rawNum, String.valueOf(new Date()));
            }
            MakeACall(Uri.parse("tel:" + removeCountryCode(rawNum)));
        }
    }
    /**
     * Because callers pass digits only, just the "251" and "00251" branches can match. For
     * example, "25112345678" becomes "012345678" and "0025112345" becomes "012345"; other numbers
     * are returned with only non-digits removed.
     */
    private String removeCountryCode(String phoneNumber){

        phoneNumber = phoneNumber.trim();
        if (phoneNumber.startsWith("+251")) {
            phoneNumber = "0" + phoneNumber.substring("+251".length());
        }else if(phoneNumber.startsWith("251")){

            phoneNumber = "0" + phoneNumber.substring("251".length());

        } else if (phoneNumber.startsWith("00251")) {
            phoneNumber = "0" + phoneNumber.substring("00251".length());
        }

        return phoneNumber.trim().replaceAll("\\D+","");
    }

    private void MakeACall(Uri uri) {

        Intent callIntent = new Intent(Intent.ACTION_CALL);

        callIntent.setData(uri);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity launch the call even when _context is not an
        // Activity.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Without CALL_PHONE the call is skipped silently; the toast has already been shown.
        if (ActivityCompat.checkSelfPermission(_context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        _context.startActivity(callIntent);

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs the same header-to-array entry as getChild; the count is the array's length.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay stable when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
