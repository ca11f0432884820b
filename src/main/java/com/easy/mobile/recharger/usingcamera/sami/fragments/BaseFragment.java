/*
 * Holds the SIM and operator choice logic for fragments that extend it. setSelectedSIM writes a
 * SIM slot into a caller's intent under many extra names and, on API 23 and later with the
 * phone-state permission granted, adds the matching call-capable phone account. telecomAndSIM
 * wires two toggle groups to the protected fields chosenTelecom and selectedSim, loading both from
 * default shared preferences and saving each change back. Both rely on a host activity:
 * getActivity in setSelectedSIM and the static MainActivityNavigator.activity in telecomAndSIM.
 */
package com.easy.mobile.recharger.usingcamera.sami.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.easy.mobile.recharger.usingcamera.sami.MainActivityNavigator;
import com.easy.mobile.recharger.usingcamera.sami.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class BaseFragment  extends Fragment {
    /**
     * Request code sent with the phone-state permission request, so a result handler can match the
     * answer.
     */
    private static final int READ_PHONE_STATE_REQUEST = 2;
    /**
     * 0 stands for the first SIM and 1 for the second; the chooser and the stored preference use
     * the same values.
     */
    protected  int selectedSim = 0;
    /**
     * 0 is the ethiotelecom button and 1 the safaricom button.
     */
    protected  int chosenTelecom = 0;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




    }





    void setSelectedSIM(int simSlot, Intent intent, Activity activity) {
        // Each key receives the same slot number, so a receiving app that reads any one of these
        // names finds the slot.
        String[] extraKeys = {
                "extra_asus_dial_use_dualsim",
                "com.android.phone.extra.slot",
                "slot",
                "simslot",
                "sim_slot",
                "subscription",
                "Subscription",
                "phone",
                "com.android.phone.DialingMode",
                "simSlot",
                "slot_id",
                "simId",
                "simnum",
                "phone_type",
                "slotId",
                "slotIdx"
        };


        // setFlags replaces any flags already on the intent with NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.android.phone.force.slot", true);


        intent.putExtra("Cdma_Supp", true);
        //Add all slots from extra keys
        for (String extra : extraKeys)
            intent.putExtra(extra, simSlot); //0 or 1 according to sim.......

        //works only for API >= 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            TelecomManager telecomManager = (TelecomManager) getActivity().getSystemService(Context.TELECOM_SERVICE);
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_REQUEST);
            List<PhoneAccountHandle> phoneAccountHandleList = null;

            // Without the permission the account list stays null, and only the slot extras are
            // set.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_REQUEST);
            }else {
                // Accounts come in the order the system lists them; index 0 is used for slot 0 and
                // index 1 for slot 1.
                phoneAccountHandleList = telecomManager.getCallCapablePhoneAccounts();
            }


            intent.putExtra("Cdma_Supp", true);

            // Any value other than 0 counts as the second SIM: simSlot 2 writes 1 into every key
            // and picks the second account.
            if (simSlot == 0){
                //For sim 1
                for (String extra : extraKeys) {
                    intent.putExtra(extra, 0);
                }

                if (phoneAccountHandleList!=null && phoneAccountHandleList.size()>0)
                intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE",phoneAccountHandleList.get(0));
            }
            else {
                //For sim 2
                for (String extra : extraKeys) {
                    intent.putExtra(extra, 1);
                }

                // With only one account, slot 1 gets no handle and relies on the slot extras
                // alone.
                if (phoneAccountHandleList!=null && phoneAccountHandleList.size()>1)
                    intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE",phoneAccountHandleList.get(1));
            }


        }

    }





    /**************************************************************************************************************************
     *********************************************** Telecom Chooser Starts *******************************************************
     *************************************************************************************************************************/
    protected void telecomAndSIM(View view){


        // Get instance of default shared preferences and get Sim choice on it
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MainActivityNavigator.activity);
        // Retrieve existing telecom and SIM preference
        selectedSim = sharedPref.getInt("selectedSim", 0);
        // Both default to 0 when nothing is stored yet.
        chosenTelecom = sharedPref.getInt("chosenTelecom", 0);


        MaterialButtonToggleGroup toggleGroupTelecom = view.findViewById(R.id.telecom_service_chooser);
        //Check one button by default checked
        if (chosenTelecom == 0)
            toggleGroupTelecom.check(R.id.ethiotelecom);
        else
            toggleGroupTelecom.check(R.id.safaricom);

        // Listen to telecom chooser changed
        MaterialButton btEthioTelecom = toggleGroupTelecom.findViewById(R.id.ethiotelecom);
        toggleGroupTelecom.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            // The listener fires on checks and unchecks alike; reading the ethiotelecom button's
            // state maps any event to 0 when that button is checked and 1 otherwise.
            chosenTelecom = (btEthioTelecom.isChecked()) ? 0 : 1;
            //Write to shared preference
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("chosenTelecom", chosenTelecom);
            editor.apply();

        });


        MaterialButtonToggleGroup toggleGroup = view.findViewById(R.id.switchSim);
        // The activated state acts as the multi-SIM flag: the listener saves a choice only while
        // it is set, and the phone-count check at the end clears it.
        toggleGroup.setActivated(true);


        //Check one button by default checked
        MaterialButton sim1 = toggleGroup.findViewById(R.id.sim1);
        MaterialButton sim2 = toggleGroup.findViewById(R.id.sim2);
        // These initial checks run before the listener is added, so they neither write preferences
        // nor show the snackbar.
        if (selectedSim == 0)
            sim1.setChecked(true);
        else
            sim2.setChecked(true);


        // Listen to sim chooser changed
        toggleGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {


            if (toggleGroup.isActivated()) {
                selectedSim = (sim1.isChecked()) ? 0 : 1;

                //Write to shared preference
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("selectedSim", selectedSim);
                editor.apply();

            } else {
                // On a single-SIM phone every toggle shows an indefinite snackbar; its CLOSE
                // action has an empty handler, and tapping it dismisses the bar.
                toggleGroup.setActivated(false);

                Snackbar.make(toggleGroup, "Your Phone Supports only one SIM Card", Snackbar.LENGTH_INDEFINITE)
                        .setAction("CLOSE", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setActionTextColor(getResources().getColor(android.R.color.holo_red_light))
                        .show();
            }


        });


        //Disable the SIM chooser on single-SIM phones
        TelephonyManager telephonyManager = (TelephonyManager) MainActivityNavigator.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // getPhoneCount needs API 23, so older phones keep the chooser active.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && telephonyManager.getPhoneCount() == 1) {
            toggleGroup.setActivated(false);
        }
    }
    /**************************************************************************************************************************
     *********************************************** Telecom Chooser Ends *******************************************************
     *************************************************************************************************************************/



}
