/*
 * Shows a list of phone packages (minutes, optionally with MB and SMS) with prices and validity
 * periods, and dials a USSD code for the package the user confirms. onCreateView builds one
 * HashMap per index from four parallel string arrays and gives the list to GebetaVoiceAdapter for
 * display. Tapping a row opens a confirmation sheet anchored to the bottom of the screen, and its
 * two buttons are stored in the fragment's fields. No closes the sheet. Yes closes it and passes a
 * tel: URI, chosen by the tapped position, to MainActivityNavigator.MakeACall. Row order in the
 * arrays and the position branches in the Yes handler must stay in step, because the position is
 * the only link between them.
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
import com.easy.mobile.recharger.usingcamera.sami.adapter.GebetaVoiceAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps no package data between calls: the list is rebuilt each time the view is created, and only
 * the two confirmation buttons live in fields.
 */
public class GebetaVoice extends Fragment {

    /**
     * Reassigned on every row tap to the Yes button of the newly created dialog. After several
     * taps it refers only to the latest dialog's button, and the listener set on it closes over
     * that same dialog.
     */
    private Button confirmYes;
    /**
     * Set alongside confirmYes on each tap from the same dialog's content view. Its listener only
     * dismisses that dialog and never dials.
     */
    private Button confirmNo;

    /**
     * Does nothing beyond the superclass call. No state is read from savedInstanceState, so a
     * recreated fragment shows the same fixed list built in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    /**
     * Builds the package rows, attaches the adapter and the click handling, and returns the
     * inflated root. Every call rebuilds the arrays and maps from scratch, so nothing carries over
     * from an earlier view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself. Passing true here would attach it twice.
        View rootView = inflater.inflate(R.layout.gebeta_, container, false);

        // The ListView from the inflated layout that receives both the adapter and the item click
        // listener below.
        ListView voicePackageList = rootView.findViewById(R.id.gebeta_package_list_);

        // One map per row, in display order. A row's index in this list is the position the click
        // listener later receives.
        ArrayList<HashMap<String, String>> voicePackages = new ArrayList<>();

        // Row labels indexed in parallel with the three arrays that follow. The embedded \n breaks
        // the longer entries onto a second line wherever the text is shown as-is. Index 0 is "30
        // Minutes" and index 25 is "4,150 Minutes + 50MB + \n350 SMS".
        String packageSizes[] = {

                "30 Minutes",
                "60 Minutes",
                "120 Minutes",
                "420 Minutes",
                "8 Minutes",
                "13 Minutes",
                "28 Minutes",
                "46 Minutes",
                "65 Minutes",
                "100 Minutes",
                "100 Minutes + 5MB + \n30 SMS",
                "166 Minutes + 5MB + \n30 SMS",
                "280 Minutes + 5MB + \n30 SMS",
                "415 Minutes + 5MB + \n50 SMS",
                "450 Minutes + 5MB + \n50 SMS",
                "600 Minutes + 5MB + \n50 SMS",
                "750 Minutes + 5MB + \n50 SMS",
                "830 Minutes + 5MB + \n80 SMS",
                "930 Minutes + 5MB + \n80 SMS",
                "1,080 Minutes + 50MB + \n80 SMS",
                "1,230 Minutes + 50MB + \n80 SMS",
                "1,380 Minutes + 50MB + \n80 SMS",
                "1,545 Minutes + 50MB + \n80 SMS",
                "1,660 Minutes + 50MB + \n100 SMS",
                "1,845 Minutes + 50MB + \n100 SMS",
                "4,150 Minutes + 50MB + \n350 SMS"
        };


        // Prices as display strings, one per row at the same index as packageSizes. The strings
        // are never parsed as numbers, so values such as "3.49 Birr" and "1,350 Birr" are shown
        // exactly as written.
        String lengthBirr[] = {"3.49 Birr",
                "4.99 Birr",
                "6.99 Birr",
                "9.99 Birr",
                "3 Birr",
                "5 Birr",
                "10 Birr",
                "15 Birr",
                "20 Birr",
                "30 Birr",
                "40 Birr",
                "60 Birr",
                "100 Birr",
                "140 Birr",
                "150 Birr",
                "200 Birr",
                "250 Birr",
                "270 Birr",
                "300 Birr",
                "350 Birr",
                "400 Birr",
                "450 Birr",
                "500 Birr",
                "540 Birr",
                "600 Birr",
                "1,350 Birr"
        };
        // Validity labels in runs that follow the row order: indices 0–3 are night-only, 4–6
        // daily, 7–9 weekly and 10–25 monthly. For example, row 4 ("8 Minutes", "3 Birr") gets
        // "Daily, 24 Hours".
        String[] length = {

                "Night 12 AM - 6 AM",
                "Night 12 AM - 6 AM",
                "Night 12 AM - 6 AM",
                "Night 12 AM - 6 AM",
                "Daily, 24 Hours",
                "Daily, 24 Hours",
                "Daily, 24 Hours",
                "Weekly, 7 Days",
                "Weekly, 7 Days",
                "Weekly, 7 Days",
                "Monthly, 30 Days",
                "Monthly, 30 Days",
                "Monthly, 30 Days",
                "Monthly, 30 Days",
                "Monthly, 30 Days",
                "Monthly, 30 Days",
                "Monthly, 30 Days",
                "Monthly, 30 Days",
                "Monthly, 30 Days",
                "Monthly, 30 Days",
                "Monthly, 30 Days",
                "Monthly, 30 Days",
                "Monthly, 30 Days",
                "Monthly, 30 Days",
                "Monthly, 30 Days",
                "Monthly, 30 Days"
        };

        // Labels in Amharic script with the same run lengths as length (4, 3, 3, then 16 repeated
        // entries). The trailing comma after the last entry is allowed in a Java array initializer
        // and adds no element, so this array also has 26 entries.
        String[] lengthAmharic =
                {
                        "ምሽት 6 - 12",
                        "ምሽት 6 - 12",
                        "ምሽት 6 - 12",
                        "ምሽት 6 - 12",
                        "የቀን, 24 ሰዓት",
                        "የቀን, 24 ሰዓት",
                        "የቀን, 24 ሰዓት",
                        "የሳምንት, 7 ቀናት",
                        "የሳምንት, 7 ቀናት",
                        "የሳምንት, 7 ቀናት",
                        "የወር, 30 ቀናት",
                        "የወር, 30 ቀናት",
                        "የወር, 30 ቀናት",
                        "የወር, 30 ቀናት",
                        "የወር, 30 ቀናት",
                        "የወር, 30 ቀናት",
                        "የወር, 30 ቀናት",
                        "የወር, 30 ቀናት",
                        "የወር, 30 ቀናት",
                        "የወር, 30 ቀናት",
                        "የወር, 30 ቀናት",
                        "የወር, 30 ቀናት",
                        "የወር, 30 ቀናት",
                        "የወር, 30 ቀናት",
                        "የወር, 30 ቀናት",
                        "የወር, 30 ቀናት",

                };

        // The bound comes only from packageSizes (26 entries). Each of the other three arrays is
        // read at the same index p, so any of them being shorter would throw
        // ArrayIndexOutOfBoundsException while the view is being built.
        for (int p = 0; p < packageSizes.length; p++) {

            // A fresh map per row, so rows never share or overwrite one another's values.
            HashMap<String, String> voiceHashMap = new HashMap<>();

            // These key strings are the only link between the row data and GebetaVoiceAdapter,
            // which receives the list. For p = 0 the row holds "30 Minutes", "3.49 Birr", "Night
            // 12 AM - 6 AM" and the first Amharic label.
            voiceHashMap.put("SELF_AMOUNT_MB", packageSizes[p]);
            voiceHashMap.put("SELF_LENGTH_BIRR", lengthBirr[p]);
            voiceHashMap.put("SELF_DAY", length[p]);
            voiceHashMap.put("SELF_AMH", lengthAmharic[p]);
            // The same constant "voice" is stored for every row, unlike the other keys, which vary
            // with p.
            voiceHashMap.put("SELF_THUMB_URL", "voice");


            // Appending in loop order keeps the list index equal to p, which the click handler
            // depends on.
            voicePackages.add(voiceHashMap);

        }

        // The adapter gets its context from the activity reference held on MainActivityNavigator,
        // while the dialog below uses getActivity().
        voicePackageList.setAdapter(new GebetaVoiceAdapter(MainActivityNavigator.activity, voicePackages));

        // pos is declared final so the anonymous Yes listener created inside can capture it and
        // use it later, when the button is pressed.
        voicePackageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, final int pos, long i) {

                // A new Dialog is created on every tap rather than reused, with the
                // MaterialDialogSheet style and the package_buy_confirmation layout.
                final Dialog confirmationDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
                confirmationDialog.setContentView(R.layout.package_buy_confirmation);
                // Lets the back key close the sheet without dialing anything.
                confirmationDialog.setCancelable(true);

                // getWindow() can return null, and any exception from resizing or repositioning is
                // caught here so the dialog is still shown with its default window layout.
                try {

                    // Full width and content height, then pinned to the bottom edge, which gives
                    // the sheet its shape. The layout must be set before gravity for both to take
                    // effect on the same window.
                    confirmationDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    confirmationDialog.getWindow().setGravity(Gravity.BOTTOM);

                } catch (Exception e) {

                    // Only logs. The dialog is still shown afterwards, just without the
                    // bottom-sheet sizing.
                    Log.e("SetLayout", "unable to set layout");

                }

                // Shown before the buttons are looked up. findViewById works on the content view
                // set above either way.
                confirmationDialog.show();

                // Both buttons come from this dialog's content view. If the layout lacked either
                // id, the lookup would return null and the setOnClickListener call that follows
                // would throw a NullPointerException.
                confirmYes = confirmationDialog.findViewById(R.id.confirm_yes);
                confirmNo = confirmationDialog.findViewById(R.id.confirm_no);
                // Cancels the purchase: the dialog goes away and no call is placed.
                confirmNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmationDialog.dismiss();

                    }
                });

                // Each position dials its package's USSD code; the trailing '#' is URI-encoded
                confirmYes.setOnClickListener(new View.OnClickListener() {
                    // Runs only when Yes is pressed. It uses the pos captured from the tap that
                    // created this dialog, not any later tap.
                    @Override
                    public void onClick(View v) {

                        // The code to dial is picked by list position alone. The codes do not
                        // follow a formula in pos (positions 0–2 use *2*4*n*1 and position 3 uses
                        // *2*1*1*1), so each needs its own branch. A position without a branch
                        // dials nothing and leaves the dialog open.
                        if (pos == 0) {
                            // Each branch closes the sheet before handing off the call, so the
                            // dialog is gone whatever MakeACall then does.
                            confirmationDialog.dismiss();

                            // Worked example for row 0 ("30 Minutes", "3.49 Birr", night): the
                            // URI's string is "tel:*999*1*1*2*4*1*1", and Uri.encode("#") gives
                            // "%23". The re-parsed URI is therefore "tel:*999*1*1*2*4*1*1%23". A
                            // raw '#' would start a URI fragment and be cut off from the dialed
                            // number.
                            Uri number = Uri.parse("tel:*999*1*1*2*4*1*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            // The final URI is passed to MainActivityNavigator.MakeACall. The same
                            // hand-off ends every branch.
                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 1) {
                            // Row 1 ("60 Minutes", "4.99 Birr", night) dials *999*1*1*2*4*2*1 plus
                            // the encoded '#'.
                            confirmationDialog.dismiss();

                            Uri number = Uri.parse("tel:*999*1*1*2*4*2*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 2) {
                            confirmationDialog.dismiss();

                            Uri number = Uri.parse("tel:*999*1*1*2*4*3*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 3) {
                            // Row 3 ("420 Minutes", "9.99 Birr") is the last night-only row. Its
                            // code switches to *2*1*1*1 even though the row still lists a night
                            // period.
                            confirmationDialog.dismiss();

                            Uri number = Uri.parse("tel:*999*1*1*2*1*1*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 4) {
                            // Row 4 ("8 Minutes", "3 Birr", "Daily, 24 Hours") dials
                            // *999*1*1*2*1*2*1. Rows 4–6 step the sixth field through 2, 3 and 4.
                            confirmationDialog.dismiss();

                            Uri number = Uri.parse("tel:*999*1*1*2*1*2*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 5) {
                            confirmationDialog.dismiss();

                            Uri number = Uri.parse("tel:*999*1*1*2*1*3*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 6) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*2*1*4*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 7) {
                            // Row 7 ("46 Minutes", "15 Birr") is the first weekly row and dials
                            // *999*1*1*2*2*1*1. Row 8 follows with *2*2*2*1.
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*2*2*1*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 8) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*2*2*2*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 9) {
                            // Row 9 ("100 Minutes", "30 Birr", weekly) dials *999*1*1*2*3*1*1.
                            // That code's pattern continues into the monthly rows 10–16.
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*2*3*1*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 10) {
                            // Row 10 ("100 Minutes + 5MB + 30 SMS", "40 Birr") is the first
                            // monthly row. Through row 16 the sixth field counts 2 to 8 under the
                            // same *2*3* prefix.
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*2*3*2*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 11) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*2*3*3*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 12) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*2*3*4*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 13) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*2*3*5*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 14) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*2*3*6*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 15) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*2*3*7*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 16) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*2*3*8*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 17) {
                            // Row 17 ("830 Minutes + 5MB + 80 SMS", "270 Birr") moves to the *2*5*
                            // prefix, which covers rows 17–19.
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*2*5*1*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 18) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*2*5*2*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 19) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*2*5*3*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 20) {
                            // Row 20 ("1,230 Minutes + 50MB + 80 SMS", "400 Birr") is the first
                            // code using 3 in the fourth field, giving *999*1*1*3*1*1*1.
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*3*1*1*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 21) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*3*1*2*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 22) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*3*1*3*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 23) {

                            confirmationDialog.dismiss();
                            // Row 23 ("1,660 Minutes + 50MB + 100 SMS", "540 Birr") dials
                            // *999*1*1*3*2*1*1, and row 24 changes only the sixth field to 2.
                            Uri number = Uri.parse("tel:*999*1*1*3*2*1*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 24) {

                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*3*2*2*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 25) {

                            confirmationDialog.dismiss();
                            // Row 25, the last entry in the arrays ("4,150 Minutes + 50MB + 350
                            // SMS", "1,350 Birr"), dials *999*1*1*3*3*1*1 plus '%23'.
                            Uri number = Uri.parse("tel:*999*1*1*3*3*1*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 26) {

                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*3*3*2*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 27) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*1*1*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 28) {

                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*1*2*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 29) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*1*3*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 30) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*1*4*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 31) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*2*1*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 32) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*2*2*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 33) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*3*1*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 34) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*3*2*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 35) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*4*1*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 36) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*4*2*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 37) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*4*3*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 38) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*4*4*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 39) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*4*5*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 40) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*5*6*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 41) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*4*7*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 42) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*4*8*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 43) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*4*9*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 44) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*4*10*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 45) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*4*11*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 46) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*4*12*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 47) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*4*13*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 48) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*4*14*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 49) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*1*4*15*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 50) {
                            confirmationDialog.dismiss();
                            // This code has six star-separated fields after "tel:" rather than
                            // seven. The '%23' suffix is appended the same way as in every other
                            // branch.
                            Uri number = Uri.parse("tel:*999*1*1*4*1*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 51) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*4*2*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        } else if (pos == 52) {
                            confirmationDialog.dismiss();
                            Uri number = Uri.parse("tel:*999*1*1*4*3*1");
                            number = Uri.parse(number + Uri.encode("#"));

                            MainActivityNavigator.MakeACall(number);
                        }

                    }
                });
            }
        });

        // Returned unattached because of the false flag at inflation. The fragment framework then
        // places this view, with its adapter and listeners already set, into the container.
        return rootView;

    }

}
