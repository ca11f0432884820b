/*
 * Shows a scrolling list of 53 gift packages and turns a tap on a row into a tel: code, which for
 * most rows includes a recipient number. onCreateView builds one map per row from four parallel
 * string arrays and hands the list to GebetaPackageGiftAdapter. It also installs a click listener
 * that opens a bottom-anchored confirmation dialog. The dialog's views are kept in fields, so
 * contactPicker and onActivityResult, which run later and outside the listener, can write the
 * picked number into that dialog's text field. Confirming checks the number's length, chooses a
 * code by the row position and passes the resulting Uri to MainActivityNavigator.MakeACall. A row
 * must have been tapped before the picker runs, because both the picker and its result use the
 * field that the tap sets.
 */
package com.easy.mobile.recharger.usingcamera.sami.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.easy.mobile.recharger.usingcamera.sami.MainActivityNavigator;
import com.easy.mobile.recharger.usingcamera.sami.R;
import com.easy.mobile.recharger.usingcamera.sami.adapter.GebetaPackageGiftAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment whose only state besides its constants is the set of views from the most recently
 * opened confirmation dialog.
 */
public class GebetaPackageGift extends Fragment {

    /**
     * These view fields are reassigned on every row tap, so they point at the latest dialog.
     * Listeners already attached to an earlier dialog's buttons keep working, because they capture
     * their own dialog and position.
     */
    private Button giftConfirmYes;
    private Button giftConfirmNo;
    private Button selectContactGift;
    private ImageButton selectContactGift2;
    /**
     * Text field of the latest dialog. contactPicker clears it and onActivityResult fills it, so
     * it must be non-null before either runs, which happens only after a row has been tapped.
     */
    private EditText selectedContactGift;

    /**
     * Request code that contactPicker passes to startActivityForResult and that onActivityResult
     * matches. Results with any other code fall through the switch untouched.
     */
    private static final int PICK_CONTACT = 21;
    /**
     * Single-column projection. The query in onActivityResult returns only the number column, and
     * phoneProjection[0] is used again there to find that column's index.
     */
    private static final String[] phoneProjection = {ContactsContract.CommonDataKinds.Phone.NUMBER};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Rebuilds the rows, the adapter and the click handling every time the view is created.
     * Nothing is cached between calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        View V = inflater.inflate(R.layout.gebeta_package_gift, container, false);
        ListView listView = (ListView) V.findViewById(R.id.gebeta_package_gift_list);
        // Holds one map per row. The order of this list is the row order that position in
        // onItemClick refers to, and the confirm handler's code chain depends on that order.
        ArrayList<HashMap<String,String>> offerData = new ArrayList<HashMap<String,String>>();

        // The four arrays are parallel: index i in each describes the same row, so they must keep
        // the same length and order, and the loop reads all four up to giftAmount.length. The
        // index ranges also matter elsewhere: 0–19 are data sizes, 20–26 SMS counts, 27–49 voice
        // bundles and 50–52 the "VIP " rows. These ranges match both the category bounds in the
        // loop and the branches in the confirm handler.
        String[] giftAmount = {"25 MB", "55 MB", "100 MB", "14 MB", "25 MB", "55 MB", "100 MB", "100 MB", "250 MB", "500 MB", "1 GB", "2 GB", "4 GB", "8 GB", "10 GB", "20 GB", "30 GB", "500 MB", "1 GB", "2 GB", "10 SMS", "20 SMS", "40 SMS", "80 SMS", "150 SMS", "300 SMS", "600 SMS", "30 Minutes", "1 Hour", "2 Hours", "7 Hours", "8 Min", "17 Min", "28 Min", "39 Min", "100 Min + 5MB + \n30 SMS", "170 Min + 5MB + \n30 SMS", "250 Min + 5MB + \n50 SMS", "270 Min + 5MB + \n50 SMS", "360 Min + 5MB + \n50 SMS", "450 Min + 5MB + \n50 SMS", "500 Min + 5MB + \n80 SMS", "560 Min + 5MB + \n80 SMS", "650 Min + 50MB + \n80 SMS", "740 Min + 50MB + \n80 SMS", "830 Min + 50MB + \n80 SMS", "930 Min + 50MB + \n80 SMS", "1000 Min + 50MB + \n100 SMS", "1110 Min + 50MB + \n100 SMS", "2500 Min + 50MB + \n350 SMS", "VIP ", "VIP ", "VIP "};
        // Prices are display text only. Nothing parses them, so the mixed formats such as "3.49
        // Birr" and "5 Birr" only affect what is shown.
        String[] giftLengthBirr = {"3.00 Birr", "6.00 Birr", "9.00 Birr", "3.00 Birr", "5.00 Birr", "10.00 Birr", "15.00 Birr", "20.00 Birr", "50.00 Birr", "85.00 Birr", "165.00 Birr", "320.00 Birr", "600.00 Birr", "1000.00 Birr", "1200.00 Birr", "2200.00 Birr", "3000.00 Birr", "60.00 Birr", "100.00 Birr", "180.00 Birr", "2.00 Birr", "3.00 Birr", "5.00 Birr", "10.00 Birr", "15.00 Birr", "30.00 Birr", "50.00 Birr", "3.49 Birr", "4.99 Birr", "6.99 Birr", "9.99 Birr", "5 Birr", "10 Birr", "15 Birr", "20 Birr", "60.00 Birr", "100.00 Birr", "140.00 Birr", "150.00 Birr", "200.00 Birr", "250.00 Birr", "270.00 Birr", "300.00 Birr", "350.00 Birr", "400.00 Birr", "450.00 Birr", "500.00 Birr", "540.00 Birr", "600.00 Birr", "1350.00 Birr", "6999.00 Birr", "9999.00 Birr", "12999.00 Birr"};
        // Validity text per row. For the three VIP rows this array holds the bundle description
        // instead of a period.
        String[] giftDay = {"Night 12 AM - 6 AM", "Night 12 AM - 6 AM", "Night 12 AM - 6 AM", "For 1 Day, 24 Hours", "For 1 Day, 24 Hours", "For 1 Day, 24 Hours", "For 1 Day, 24 Hours", "For 1 Week", "For 1 Week", "For 1 Month", "For 1 Month", "For 1 Month", "For 1 Month", "For 1 Month", "For 1 Month", "For 1 Month", "For 1 Month", "Weekend", "Weekend", "Weekend", "For 1 Day, 24 Hours", "For 1 Day, 24 Hours", "For 1 Day, 24 Hours", "For 1 Week", "For 1 Week", "For 1 Month", "For 1 Month", "Night 11 PM - 6 AM ,7 Hours", "Night 11 PM - 6 AM ,7 Hours", "Night 11 PM - 6 AM ,7 Hours", "Night 11 PM - 6 AM ,7 Hours", "For 1 Day, 24 Hours", "For 1 Day, 24 Hours", "For 1 Week", "For 1 Week", "For 1 Month", "For 1 Month", "For 1 Month", "For 1 Month", "For 1 Month", "For 1 Month", "For 1 Month", "For 1 Month", "For 1 Month", "For 1 Month", "For 1 Month", "For 1 Month", "For 1 Month", "For 1 Month", "For 1 Month", "National 5000 Min + 30 GB + 500 SMS Int. 100 Min 50 SMS", "National 7000 Min + 50 GB + 500 SMS Int. 100 Min 50 SMS", "National 8000 MIn + 80 GB + 500 SMS Int. 100 Min 50 SMS"};
        // The last three labels are empty strings, so the VIP rows carry no text under GIFT_AMH.
        String[] giftAmharic = {"ምሽት 6 - 12", "ምሽት 6 - 12", "ምሽት 6 - 12", "ለ 1 ቀን, 24 ሰዓት", "ለ 1 ቀን, 24 ሰዓት", "ለ 1 ቀን, 24 ሰዓታት", "ለ 1 ቀን, 24 ሰዓታት", "ለ 1 ሳምንት", "ለ 1 ሳምንት", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ቅዳሜ ና እሁድ", "ቅዳሜ ና እሁድ", "ቅዳሜ ና እሁድ", "ለ 1 ቀን, 24 ሰዓታት", "ለ 1 ቀን, 24 ሰዓታት", "ለ 1 ቀን, 24 ሰዓታት", "ለ 1 ሳምንት", "ለ 1 ሳምንት", "ለ 1 ወር", "ለ 1 ወር", "ምሽት 5 - 12 ,7 ሰዓታት", "ምሽት 5 - 12 ,7 ሰዓታት", "ምሽት 5 - 12 ,7 ሰዓታት", "ምሽት 5 - 12 ,7 ሰዓታት", "ለ 1 ቀን, 24 ሰዓታት", "ለ 1 ቀን, 24 ሰዓታት", "ለ 1 ሳምንት", "ለ 1 ሳምንት", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "ለ 1 ወር", "", "", ""};

        // Any array shorter than giftAmount would throw ArrayIndexOutOfBoundsException here while
        // the view is being built.
        for(int i=0;i<giftAmount.length;i++){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("GIFT_AMOUNT_MB", giftAmount[i]);
            map.put("GIFT_LENGTH_BIRR", giftLengthBirr[i]);
            map.put("GIFT_DAY", giftDay[i]);
            map.put("GIFT_AMH", giftAmharic[i]);

            // Stores a category word under GIFT_THUMB_URL according to index range. For example, i
            // = 24 fails i<20 and passes i<27, giving "sms". Moving rows between groups requires
            // changing these bounds to match.
            if(i<20){
                map.put("GIFT_THUMB_URL", "data");
            }else if(i<27){
                map.put("GIFT_THUMB_URL", "sms");
            }else if(i<50){
                map.put("GIFT_THUMB_URL", "voice");
            }else{
                map.put("GIFT_THUMB_URL", "vip");
            }
            offerData.add(map);
        }

        // The adapter gets MainActivityNavigator.activity as its context rather than
        // getActivity(). The same static reference is used for the toast and the content resolver
        // below.
        GebetaPackageGiftAdapter adapter = new GebetaPackageGiftAdapter(MainActivityNavigator.activity, offerData);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            // position is final so the confirm listener, which runs after the dialog is shown, can
            // still read it. It indexes offerData directly.
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // A new dialog is built on every tap. It uses the MaterialDialogSheet style and
                // the package_gift_confirmation layout.
                final Dialog dialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
                dialog.setContentView(R.layout.package_gift_confirmation);
                // Cancelable, so the back press dismisses the dialog without dialling anything.
                dialog.setCancelable(true);
                // Any exception while sizing the window is only logged. The dialog is still shown,
                // just without the full-width, bottom-anchored layout.
                try {
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                }catch(Exception e){
                    Log.e("SetLayout","unable to set layout");
                }
                dialog.show();

                // Looked up after setContentView on the dialog itself. Storing them in the
                // fragment fields is what lets contactPicker and onActivityResult reach this
                // dialog's text field.
                giftConfirmYes = (Button) dialog.findViewById(R.id.confirm_yes_gift);
                giftConfirmNo = (Button) dialog.findViewById(R.id.confirm_no_gift);
                selectContactGift = (Button) dialog.findViewById(R.id.select_contact_gift);
                selectContactGift2 = (ImageButton) dialog.findViewById(R.id.getContactPicker2);
                selectedContactGift = (EditText) dialog.findViewById(R.id.contact_number_gift);

                // "No" only dismisses; no code is built or dialled.
                giftConfirmNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // The text button and the image button both open the same picker. The result
                // arrives in onActivityResult, not here.
                selectContactGift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactPicker();
                    }
                });

                selectContactGift2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactPicker();
                    }
                });

                giftConfirmYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read when Yes is pressed, so it holds whatever was typed or filled in by
                        // onActivityResult. Typed text is not passed through removeCountryCode, so
                        // spaces or a leading +251 typed by hand are kept.
                        String contactNumberText = selectedContactGift.getText().toString();
                        // More than seven characters are required: "0911234" (7) shows the toast,
                        // while "09112345" (8) passes. The check applies to every row, including
                        // 17–19, whose codes do not use the number.
                        if (contactNumberText.length() > 7) {
                            // The chain below has exactly one branch per row for positions 0 to
                            // 52. Each branch dismisses the dialog before building its Uri and
                            // handing it to MakeACall.
                            int selectedPosition = position;
                            if (selectedPosition == 0) {
                                dialog.dismiss();
                                // The inner Uri.parse result is turned back into its string by the
                                // concatenation, then the number, Uri.encode("*1") and
                                // Uri.encode("#") are appended and the whole string is parsed
                                // again. Uri.encode leaves '*' and digits unchanged but turns '#'
                                // into "%23", so the trailing # is not read as a fragment marker.
                                // Example: position 0 with "0911234567" gives
                                // tel:*999*1*2*2*4*1*0911234567*1%23.
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*4*1*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 1) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*4*2*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 2) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*4*3*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 3) {
                                dialog.dismiss();
                                // Rows 3–16 follow the same shape as rows 0–2; only the fixed
                                // prefix before the number changes from branch to branch.
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*1*1*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 4) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*1*2*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 5) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*1*3*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 6) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*1*4*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 7) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*2*1*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 8) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*2*2*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 9) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*3*1*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 10) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*3*2*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 11) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*3*3*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 12) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*3*4*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 13) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*3*5*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 14) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*3*6*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 15) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*3*7*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 16) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*3*8*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 17) {
                                dialog.dismiss();
                                // Rows 17–19, the "Weekend" rows in giftDay, use a fixed code
                                // followed only by the encoded "#". The entered number must still
                                // pass the length check but is not included in the Uri.
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*5*1*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 18) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*5*2*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 19) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*2*5*3*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 20) {
                                dialog.dismiss();
                                // The SMS rows 20–26 use the same prefix + number + "*1" + "#"
                                // shape as the data rows, with their own prefixes.
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*3*1*1*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 21) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*3*1*2*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 22) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*3*1*3*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 23) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*3*2*1*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 24) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*3*2*2*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 25) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*3*3*1*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 26) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*3*3*2*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 27) {
                                dialog.dismiss();
                                // The voice rows 27–49 follow the same shape. From position 44 the
                                // last prefix part has two digits, for example "*10*", and is
                                // joined in the same way.
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*1*1*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 28) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*1*2*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 29) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*1*3*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 30) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*1*4*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 31) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*2*1*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 32) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*2*2*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 33) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*3*1*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 34) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*3*2*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 35) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*4*1*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 36) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*4*2*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 37) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*4*3*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 38) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*4*4*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 39) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*4*5*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 40) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*4*6*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 41) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*4*7*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 42) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*4*8*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 43) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*4*9*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 44) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*4*10*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 45) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*4*11*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 46) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*4*12*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 47) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*4*13*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 48) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*4*14*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 49) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*1*4*15*") + contactNumberText + Uri.encode("*1") + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 50) {
                                dialog.dismiss();
                                // The VIP rows 50–52 append the number and then only the encoded
                                // "#", with no "*1". Example: position 50 with "0911234567" gives
                                // tel:*999*1*2*4*1*1*0911234567%23.
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*4*1*1*") + contactNumberText + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 51) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*4*2*1*") + contactNumberText + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            } else if (selectedPosition == 52) {
                                dialog.dismiss();
                                Uri packageUri = Uri.parse(Uri.parse("tel:" + "*999*1*2*4*3*1*") + contactNumberText + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(packageUri);
                            }
                        } else {
                            // Shown when the number has seven or fewer characters. The dialog
                            // stays open so the user can correct the number or pick another
                            // contact.
                            Toast.makeText(MainActivityNavigator.activity, "Please Check the Contact Number", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        // Returns the inflated root. The list inside it holds the adapter and the click listener
        // built above.
        return V;
    }

    /**
     * Intent.setType clears the data Uri given to the constructor, so the picker is chosen by the
     * action and the phone item type alone. The annotation silences the lint check about that
     * reset.
     */
    @SuppressLint("IntentReset")
    private void contactPicker() {
        // The field is cleared before the picker opens, so if the user backs out it stays empty
        // instead of keeping the previous number.
        selectedContactGift.setText("");
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);  //restrict selection to phone numbers
        // Calling the Fragment's own startActivityForResult routes the result back to this
        // fragment's onActivityResult with PICK_CONTACT.
        startActivityForResult(intent, PICK_CONTACT);
    }

    /**
     * Writes the picked contact's number into the latest dialog's text field after normalizing it
     * with removeCountryCode. Request codes other than PICK_CONTACT are ignored.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                // A cancelled pick is not RESULT_OK, so the field keeps the empty text that
                // contactPicker set.
                if (Activity.RESULT_OK == resultCode) {
                    // The Uri of the picked item. When it is null the method returns and the field
                    // stays empty.
                    Uri contactData = data.getData();
                    if (contactData == null) {
                        return;
                    }
                    // Queries the picked Uri for the single number column through the static
                    // activity's content resolver. A null cursor ends the method without touching
                    // the field.
                    Cursor c = MainActivityNavigator.activity.getContentResolver().query(contactData, phoneProjection,
                            null, null, null);
                    if (c == null) {
                        return;
                    }
                    try {
                        // Every row overwrites the field, so if the cursor returns several rows,
                        // the last row's number is the one that remains.
                        while (c.moveToNext()) {
                            // The column index comes from the projection name rather than a fixed
                            // 0, so it follows phoneProjection if that array changes.
                            int column = c.getColumnIndex(phoneProjection[0]);
                            String number = c.getString(column);
                            number = removeCountryCode(number);
                            selectedContactGift.setText(number);
                        }
                    } finally {
                        // Closing in finally releases the cursor even when reading a row or
                        // normalizing its number throws.
                        c.close();
                    }
                }
                break;
        }
    }

    /**
     * Converts a phone number to a local digits-only form. A leading "+251", "251" or "00251"
     * becomes a single "0", then every non-digit character is removed.
     */
    private String removeCountryCode(String number) {
        // Trimmed first so that leading spaces do not prevent the startsWith checks from matching.
        number = number.trim();
        // The order of the checks matters. "00251…" starts with "0", so it matches neither of the
        // first two checks and reaches the third.
        if (number.startsWith("+251")) {
            // Example: "+251911234567" becomes "0911234567".
            number = number.replace("+251", "0");
        } else if (number.startsWith("251")) {
            // Example: "251911234567" becomes "0" + "911234567", which is "0911234567".
            number = "0" + number.substring(3);
        } else if (number.startsWith("00251")) {
            // Example: "00251911234567" becomes "0" + substring(5), which is "0911234567".
            number = "0" + number.substring(5);
        }
        // Removes spaces, dashes, brackets and any other non-digit. For example, "+251 91-123
        // 4567" becomes "0 91-123 4567" after the prefix step and then "0911234567". A number
        // without a recognised prefix only loses its non-digits: "0911 234 567" becomes
        // "0911234567".
        number = number.trim().replaceAll("\\D+", "");
        return number;
    }
}
