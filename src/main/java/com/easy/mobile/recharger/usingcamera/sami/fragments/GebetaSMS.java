/*
 * Shows a fixed list of seven SMS bundles and, when the user taps one and confirms, dials a USSD
 * string chosen by the tapped row's position. onCreateView builds each row from four parallel
 * string arrays and stores it as a HashMap. It hands the list to GebetaSMSAdapter together with
 * the static MainActivityNavigator.activity. A row click opens a confirmation dialog anchored to
 * the bottom: No only dismisses it, while Yes dismisses it, picks a code from a chain of if/else
 * branches keyed by position, appends an escaped hash and passes the resulting tel: URI to
 * MainActivityNavigator.MakeACall. The only state kept between clicks is the two button fields,
 * which each click overwrites.
 */
package com.easy.mobile.recharger.usingcamera.sami.fragments;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.easy.mobile.recharger.usingcamera.sami.MainActivityNavigator;
import com.easy.mobile.recharger.usingcamera.sami.R;
import com.easy.mobile.recharger.usingcamera.sami.adapter.GebetaSMSAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment whose real work happens only in onCreateView; it reads no arguments and saves no
 * instance state, so the list is rebuilt from the same constants every time the view is recreated.
 */
public class GebetaSMS extends Fragment {

    /**
     * Hold the Yes and No buttons of the most recently opened confirmation dialog. Every row click
     * reassigns them, so after a second click they refer to the new dialog's buttons; the click
     * handlers reach their dialog through the final local confirmationDialog, not through these
     * fields.
     */
    private Button confirmYes, confirmNo;

    /**
     * Adds nothing to the base lifecycle; all setup is done in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, fills the list and wires the click handling, returning the root view
     * that the fragment displays.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to
        // container itself; container is used here only to supply layout parameters.
        View view = inflater.inflate(R.layout.gebeta_, container, false);
        // gebeta_package_list_ must exist in the gebeta_ layout, otherwise listView is null and
        // the setAdapter call below throws a NullPointerException.
        ListView listView = view.findViewById(R.id.gebeta_package_list_);
        // One map per row; the list order is the row order passed to the adapter, and a row's
        // index is the click position that later selects a USSD code.
        ArrayList<HashMap<String, String>> arrayList =
                new ArrayList<HashMap<String, String>>();
        // Parallel arrays: index i of each one describes the same bundle, e.g. index 3 is "140
        // SMS" for "10 Birr", valid "Weekly, 7 Days", with the matching Amharic validity text at
        // index 3 of day_amh.
        String[] amount = {"18 SMS", "35 SMS", "70 SMS", "140 SMS", "283 SMS", "525 SMS", "1,050 SMS"};
        String[] price = {"2 Birr", "3 Birr", "5 Birr", "10 Birr", "15 Birr", "30 Birr", "50 Birr"};
        String[] day_eng = {"Daily, 24 Hours", "Daily, 24 Hours", "Daily, 24 Hours", "Weekly, 7 Days", "Weekly, 7 Days", "Monthly, 30 Days", "Monthly, 30 Days"};
        // Amharic counterpart of day_eng, entry for entry; it must stay aligned with amount, price
        // and day_eng, since all four are read with the same index.
        String[] day_amh = {"የቀን, 24 ሰዓት", "የቀን, 24 ሰዓት", "የቀን, 24 ሰዓት", "የሳምንት, 7 ቀናት", "የሳምንት, 7 ቀናት", "የወር, 30 ቀናት", "የወር, 30 ቀናት"};
        // Bounded by amount.length alone. If price, day_eng or day_amh were shorter than amount,
        // the loop would throw ArrayIndexOutOfBoundsException, and any extra entries in them would
        // be ignored. With seven entries in each, exactly seven rows are produced, at positions 0
        // to 6.
        for (int i = 0; i < amount.length; i++) {
            // A fresh map on each iteration, so rows never share entries and changing one row
            // leaves the others untouched.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // The key strings are used exactly as written; any lookup of these values must use the
            // identical strings, because HashMap matches keys with equals.
            hashMap.put("SELF_AMOUNT_MB", amount[i]);
            hashMap.put("SELF_LENGTH_BIRR", price[i]);
            hashMap.put("SELF_DAY", day_eng[i]);
            hashMap.put("SELF_AMH", day_amh[i]);
            // The same value for every row, so all rows carry identical thumbnail data and differ
            // only in their four text fields.
            hashMap.put("SELF_THUMB_URL", "sms");
            // Appended in loop order, so row 0 is "18 SMS" for "2 Birr" and row 6 is "1,050 SMS"
            // for "50 Birr".
            arrayList.add(hashMap);
        }


        // The adapter's context comes from the static MainActivityNavigator.activity, not from
        // this fragment's getActivity(), and is whatever that field holds when the view is
        // created.
        listView.setAdapter(new GebetaSMSAdapter(MainActivityNavigator.activity, arrayList));
        // Every tap builds a new, independent dialog with its own listeners; the tapped row is
        // identified only by its position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position is final so that the anonymous Yes listener created inside this method can
            // read it after onItemClick has returned.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Uses the fragment's activity as context and the MaterialDialogSheet style. The
                // package_buy_confirmation layout must contain confirm_yes and confirm_no, or the
                // lookups below return null and setting their listeners throws a
                // NullPointerException.
                final Dialog confirmationDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
                confirmationDialog.setContentView(R.layout.package_buy_confirmation);
                // Cancelable, so Back closes the dialog without dialing anything, the same result
                // as pressing No.
                confirmationDialog.setCancelable(true);
                // Stretches the window to full width and pins it to the bottom of the screen. If
                // getWindow() or either call throws, the failure is only logged, and the dialog
                // still shows with its default size and placement.
                try {
                    confirmationDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    confirmationDialog.getWindow().setGravity(Gravity.BOTTOM);
                } catch (Exception e) {
                    // Logs under the tag SetLayout with a fixed message; the caught exception is
                    // not passed to Log.e, so its details do not appear in the log.
                    Log.e("SetLayout", "unable to set layout");
                }

                // Shown before the button lookups. The lookups still succeed because
                // setContentView above has already created the dialog's views.
                confirmationDialog.show();
                // Looked up on the dialog rather than on the fragment's view, because these
                // buttons belong to the dialog's own layout.
                confirmYes = (Button) confirmationDialog.findViewById(R.id.confirm_yes);
                confirmNo = (Button) confirmationDialog.findViewById(R.id.confirm_no);
                // No does nothing but dismiss, so no code is dialed and the list stays as it was.
                confirmNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only closes this dialog; a later tap on any row opens a fresh one.
                        confirmationDialog.dismiss();
                    }
                });
                // Yes runs the chain below. In each matching branch the dialog is dismissed first
                // and the call is started second, so the dialog is already gone when MakeACall
                // runs. If no branch matches, nothing happens and the dialog stays open.
                confirmYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All branches repeat the same four steps and differ only in the code
                        // string: dismiss, append the escaped hash, parse as a tel: URI, and hand
                        // it to MakeACall. Worked example for position 0 (row "18 SMS", "2 Birr"):
                        // "*999*1*1*2*4*1*1" plus "%23" gives the URI "tel:*999*1*1*2*4*1*1%23".
                        if (position == 0) {
                            confirmationDialog.dismiss();
                            // Declared inside this branch's block; every branch redeclares the
                            // same three locals, which Java allows because each block has its own
                            // scope.
                            String activeUssdCode = "*999*1*1*2*4*1*1";
                            // Uri.encode("#") yields "%23". A raw # inside the string given to
                            // Uri.parse would be read as the start of a URI fragment and would be
                            // missing from the number part of the URI, so the hash is escaped
                            // here.
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            // The stars and digits pass into the URI exactly as written; only the
                            // trailing hash is percent-encoded.
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            // The URI is handed over unchanged, and how the call is actually
                            // placed is decided inside MainActivityNavigator.MakeACall.
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 1) {
                            // Position 1 ("35 SMS", "3 Birr") differs from position 0 only in the
                            // sixth field, which is 2 instead of 1.
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*4*2*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 2) {
                            // Position 2 ("70 SMS", "5 Birr"), the last of the daily rows; its
                            // sixth field is 3.
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*4*3*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 3) {
                            // Position 3 ("140 SMS", "10 Birr", weekly) is the first row whose
                            // fifth field is 1 rather than 4; rows 3 to 6 then count up in the
                            // sixth field from 1 to 4.
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*1*1*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 4) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*1*2*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 5) {
                            // Position 5 ("525 SMS", "30 Birr", "Monthly, 30 Days") uses
                            // "*999*1*1*2*1*3*1".
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*1*3*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 6) {
                            // Position 6 is the last row the list above builds ("1,050 SMS", "50
                            // Birr", "Monthly, 30 Days"); its code is "*999*1*1*2*1*4*1".
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*1*4*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 7) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*2*1*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 8) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*2*2*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 9) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*3*1*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 10) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*3*2*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 11) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*3*3*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 12) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*3*4*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 13) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*3*5*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 14) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*3*6*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 15) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*3*7*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 16) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*3*8*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 17) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*5*1*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 18) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*5*2*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 19) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*2*5*3*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 20) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*3*1*1*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 21) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*3*1*2*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 22) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*3*1*3*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 23) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*3*2*1*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 24) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*3*2*2*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 25) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*3*3*1*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 26) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*3*3*2*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 27) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*1*1*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 28) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*1*2*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 29) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*1*3*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 30) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*1*4*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 31) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*2*1*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 32) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*2*2*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 33) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*3*1*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 34) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*3*2*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 35) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*4*1*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 36) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*4*2*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 37) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*4*3*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 38) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*4*4*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 39) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*4*5*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 40) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*5*6*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 41) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*4*7*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 42) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*4*8*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 43) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*4*9*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 44) {
                            confirmationDialog.dismiss();
                            // Here the sixth field has two digits, "10"; the string is
                            // concatenated and parsed as written, so a multi-digit field needs no
                            // extra handling.
                            String activeUssdCode = "*999*1*1*1*4*10*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 45) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*4*11*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 46) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*4*12*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 47) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*4*13*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 48) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*4*14*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 49) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*1*4*15*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 50) {
                            confirmationDialog.dismiss();
                            // From position 50 on, each code string has six star-separated fields
                            // instead of the seven used by the branches above, and the same hash
                            // escaping is applied to it.
                            String activeUssdCode = "*999*1*1*4*1*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 51) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*4*2*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        } else if (position == 52) {
                            confirmationDialog.dismiss();
                            String activeUssdCode = "*999*1*1*4*3*1";
                            String activeUssdCodeSpecialAccess = activeUssdCode + Uri.encode("#");
                            Uri USSD = Uri.parse("tel:" + activeUssdCodeSpecialAccess);
                            MainActivityNavigator.MakeACall(USSD);
                        }

                    }
                });

            }
        });


        // Returns the inflated root. The adapter and click listener are attached to its ListView,
        // so they remain in place for as long as this view exists.
        return view;
    }
}
