/*
 * Backs an expandable list of purchasable packages. Groups are header titles, and each child is a
 * map of strings read under the keys "USSD", "Type", "Amount", "Title", "Date" and "Icon". Each
 * row offers a buy action and a gift action, both confirmed in a bottom-sheet dialog. When
 * USSDService is found enabled in the secure settings, a confirmed buy hands the menu entries to
 * that service and dials the operator's menu root; otherwise it passes the full code to
 * showAccessibilitySettingDialog. A gift dials one complete code that includes the receiver's
 * number. The operator prefix comes from chosenTelecom, which is read once from the default shared
 * preferences in the constructor.
 */
package com.easy.mobile.recharger.usingcamera.sami.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.mobile.recharger.usingcamera.sami.MainActivityNavigator;
import com.easy.mobile.recharger.usingcamera.sami.R;
import com.easy.mobile.recharger.usingcamera.sami.accessability.USSDService;

import java.util.HashMap;
import java.util.List;

public class ExpandableGebetaALLAdapter extends BaseExpandableListAdapter {

    /**
     * Request code sent with the contact picker intent, so the activity result can be matched to
     * this pick.
     */
    public final static int PICK_CONTACT = 27;

    /**
     * Holds the number field of the most recently opened gift dialog and is replaced each time a
     * gift dialog opens; being public and static, it can be reached from outside the adapter.
     */
    public static EditText selectedContactGift;
    ImageButton getContactPicker2;
    /**
     * Compared, ignoring case, with each entry of ENABLED_ACCESSIBILITY_SERVICES, which lists
     * services as package/class names separated by ':'.
     */
    public static String ACCESSIBILITY_SERVICE_NAME = "com.easy.mobile.recharger.usingcamera.sami/com.easy.mobile.recharger.usingcamera.sami.accessability.USSDService";

    /**
     * 0 selects the "*999" prefix and 1 selects "*777". Any other value keeps "*999" in the codes
     * built here but makes continueDialing place no call.
     */
    protected int chosenTelecom = 0;

    private Button confirmYes, confirmNo, giftConfirmYes,giftConfirmNo, selectContactGift;

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data keyed by header title
    private HashMap<String, List<HashMap<String, String>>> _listDataChild;

    public ExpandableGebetaALLAdapter(Context context, List<String> listDataHeader,
                                      HashMap<String, List<HashMap<String, String>>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;

        telecomAndSIM();

    }

    protected void telecomAndSIM() {
        // MainActivityNavigator.activity must be set before the adapter is built. The value is
        // read only here, so a changed preference takes effect only in a new adapter.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivityNavigator.activity);

        chosenTelecom = preferences.getInt("chosenTelecom", 0);
    }


    /**
     * Returns true only when accessibility is switched on globally and USSDService is among the
     * enabled services. A missing ACCESSIBILITY_ENABLED setting leaves the value at 0, so the
     * result is false.
     */
    public static boolean isAccessibilityEnabled() {
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(MainActivityNavigator.activity.getContentResolver(), android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.d("logtag", "ACCESSIBILITY: " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.d("logtag", "Error finding setting, default accessibility to not found: " + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.d("logtag", "***ACCESSIBILIY IS ENABLED***: ");
            String settingValue = Settings.Secure.getString(
                    MainActivityNavigator.activity.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            Log.d("logtag", "Setting: " + settingValue);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                // Walks the colon-separated list and returns on the first entry equal to
                // ACCESSIBILITY_SERVICE_NAME, ignoring case; a null setting skips the loop.
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    Log.d("logtag", "Setting2: " + accessibilityService);
                    if (accessibilityService.equalsIgnoreCase(ACCESSIBILITY_SERVICE_NAME)) {
                        Log.d("logtag", "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }

            Log.d("logtag", "***END***");
        } else {
            Log.d("logtag", "***ACCESSIBILIY IS DISABLED***");
        }

        return false;
    }

    @Override
    public HashMap<String, String>  getChild(int groupPosition, int childPosition) {
        // Every header title must have an entry in the child map; otherwise get returns null and
        // the following get(childPosition) throws.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final HashMap<String, String> childData = getChild(groupPosition, childPosition);

        // A passed convertView is reused, but listeners and texts are set again on every call, so
        // a reused row always acts on its current child.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gebeta_list_row, null);
        }
        Button btnBuy = (Button) convertView.findViewById(R.id.self_buy);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog confirmationDialog = new Dialog(_context,
                        R.style.MaterialDialogSheet);
                confirmationDialog.setContentView(R.layout.package_buy_confirmation);
                confirmationDialog.setCancelable(true);
                try {
                    confirmationDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    confirmationDialog.getWindow().setGravity(Gravity.BOTTOM);
                } catch (Exception e) {
                    Log.e("SetLayout", "unable to set layout");
                }

                confirmationDialog.show();

                // The buttons can be found only after setContentView, and these fields are
                // overwritten by each dialog that opens.
                confirmYes = (Button) confirmationDialog.findViewById(R.id.confirm_yes);
                confirmNo = (Button) confirmationDialog.findViewById(R.id.confirm_no);

                confirmNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmationDialog.dismiss();
                    }
                });

                confirmYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // In "USSD", '_' is a placeholder: the buy flow fills it with '1' and the
                        // gift flow with '2'.
                        String dialNumber = childData.get("USSD");
                        dialNumber = dialNumber.replace('_', '1');

                        // inputs typed into the USSD dialogs by the accessibility service
                        String accUSSD = dialNumber + "*1";
                        // Worked example: USSD "2_5" with chosenTelecom 1 gives "*777*2_5", then
                        // "*777*215", then "*777*215*1"; accUSSD becomes "215*1".
                        String dialCode = "*999*"+childData.get("USSD");

                        if(chosenTelecom==0){

                            dialCode = "*999*"+childData.get("USSD");
                        }else if(chosenTelecom==1) {

                            dialCode = "*777*"+childData.get("USSD");
                        }

                        dialCode = dialCode.replace('_', '1');

                        dialCode += "*1";


                        // On the accessibility path only the menu root is dialled, and USSDService
                        // types "215" and then "1"; otherwise the complete dialCode goes to
                        // showAccessibilitySettingDialog.
                        if (isAccessibilityEnabled()){
                            continueDialing(accUSSD);
                        }else{
                            MainActivityNavigator.activity.showAccessibilitySettingDialog(dialCode);
                        }

                        confirmationDialog.dismiss();
                    }
                });


            }
        });

        Button btnGift = (Button) convertView.findViewById(R.id.gift_buy);

        // chosenTelecom is fixed for the life of the adapter, so every row hides or shows the gift
        // button the same way.
        if (chosenTelecom == 1){
            btnGift.setVisibility(View.GONE);
        }
        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final Dialog confirmationDialog = new Dialog(_context,
                        R.style.MaterialDialogSheet);
                confirmationDialog.setContentView(R.layout.package_gift_confirmation);
                confirmationDialog.setCancelable(true);
                try {
                    confirmationDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    confirmationDialog.getWindow().setGravity(Gravity.BOTTOM);
                } catch (Exception e) {
                    Log.e("SetLayout", "unable to set layout");
                }


                confirmationDialog.show();

                // The picker image button and the select-contact button both start the same
                // contact pick.
                getContactPicker2 = (ImageButton)confirmationDialog.findViewById(R.id.getContactPicker2);

                getContactPicker2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectContactPick();
                    }
                });

                giftConfirmYes = (Button) confirmationDialog.findViewById(R.id.confirm_yes_gift);
                giftConfirmNo = (Button) confirmationDialog.findViewById(R.id.confirm_no_gift);
                selectContactGift = (Button) confirmationDialog.findViewById(R.id.select_contact_gift);
                selectedContactGift = (EditText) confirmationDialog.findViewById(R.id.contact_number_gift);

                giftConfirmNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmationDialog.dismiss();
                    }
                });

                selectContactGift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectContactPick();
                    }
                });


                giftConfirmYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        String giftReceiverNumber = selectedContactGift.getText()
                                .toString();

                        // Any input longer than 7 characters is accepted. Shorter input shows a
                        // toast and leaves the dialog open.
                        if (giftReceiverNumber.length() > 7) {

                            String dialCode = "*999*"+childData.get("USSD");

                            if(chosenTelecom==0){

                                dialCode = "*999*"+childData.get("USSD");
                            }else if(chosenTelecom==1) {

                                dialCode = "*777*"+childData.get("USSD");
                            }

                            // Worked example: USSD "3_4" with chosenTelecom 0 and receiver
                            // "12345678" gives "*999*324*", and the dialled string becomes
                            // "tel:*999*324*12345678*1%23", because Uri.encode escapes '#' as %23.
                            dialCode = dialCode.replace('_', '2');

                            dialCode +="*";


                            String offerType = childData.get("Type");

                            // A "Type" equal to "c", ignoring case, selects MakeACall; a null,
                            // empty or any other type selects MakeACallWithDialer.
                            if(offerType != null && !offerType.isEmpty() && offerType.compareToIgnoreCase("c")==0) {
                                MainActivityNavigator.MakeACall(Uri.parse(Uri.parse("tel:" + dialCode) + giftReceiverNumber
                                        + Uri.encode("*1") + Uri.encode("#")));
                            }else{
                                MainActivityNavigator.MakeACallWithDialer(Uri.parse(Uri.parse("tel:" + dialCode) + giftReceiverNumber
                                        + Uri.encode("*1") + Uri.encode("#")));
                            }
                            confirmationDialog.dismiss();
                        } else {
                            Toast.makeText(_context,
                                    "Please Check the Contact Number",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                });



            }
        });


        TextView selfBirr = (TextView) convertView.findViewById(R.id.self_birr);

        TextView selfMB = (TextView) convertView.findViewById(R.id.self_mb);
        TextView selfDayLengthAmh = (TextView) convertView
                .findViewById(R.id.self_day_length_amh);

        ImageView listImageView = (ImageView) convertView.findViewById(R.id.self_list_image);


        selfBirr.setText(childData.get("Amount"));
        selfMB.setText(childData.get("Title"));
        selfDayLengthAmh.setText(childData.get("Date"));

        // "Icon" must name a drawable in this package. getIdentifier returns 0 when no resource
        // matches, and getDrawable then throws Resources.NotFoundException.
        String iconResourceName = "drawable/"+childData.get("Icon");

        int imageResource = convertView.getContext().getApplicationContext().getResources()
                .getIdentifier(iconResourceName, null, convertView.getContext().getApplicationContext().getPackageName());
        Drawable iconDrawable = convertView.getContext().getResources().getDrawable(imageResource);
        listImageView.setImageDrawable(iconDrawable);

        return convertView;
    }

    /**
     * Passes the entries to USSDService through the "ussdCodeList" extra, which its onStartCommand
     * splits on '*', and then dials the operator's menu code ending in an encoded '#'.
     */
    private void continueDialing(String dialCode){

        Intent accessibilityIntent = new Intent(MainActivityNavigator.activity, USSDService.class);
        accessibilityIntent.putExtra("ussdCodeList",dialCode);

        MainActivityNavigator.activity.startService(accessibilityIntent);


        if(chosenTelecom==0){
           MainActivityNavigator.MakeACall(Uri.parse(Uri.parse("tel:*999")+ Uri.encode("#")));
        }else if(chosenTelecom==1) {
            MainActivityNavigator.MakeACall(Uri.parse(Uri.parse("tel:*777")+ Uri.encode("#")));
        }

    }

    /**
     * Clears the gift number field and opens the contacts picker, limited to phone entries.
     * _context must be an Activity, since it is cast here to start the picker for a result.
     */
    private void selectContactPick(){
        selectedContactGift.setText("");
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        ((Activity)_context).startActivityForResult(intent, PICK_CONTACT);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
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
