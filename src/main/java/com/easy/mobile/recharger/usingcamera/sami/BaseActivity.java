package com.easy.mobile.recharger.usingcamera.sami;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * Common parent of the app's screens: the chosen theme, the saved telecom and SIM choice, the
 * history database, SIM selection for call intents, the shared popup and the options menu.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Request code for the READ_PHONE_STATE request made by setSelectedSIM.
     */
    private static final int READ_PHONE_STATE_REQUEST = 2;
    private static final int CALL_PHONE_REQUEST = 804;
    /**
     * 0 = SIM 1, 1 = SIM 2; 0 = Ethio telecom, 1 = Safaricom. Read from the default preferences in
     * onCreate; screens started with extras overwrite them.
     */
    protected int selectedSim = 0;
    protected int chosenTelecom = 0;
    protected DBHelper mydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        selectedSim = sharedPref.getInt("selectedSim", 0);
        chosenTelecom = sharedPref.getInt("chosenTelecom", 0);
        mydb = new DBHelper(this);
    }

    /**
     * Applies the style "Theme" + CurrentTheme (1 when none is saved). Must run before
     * super.onCreate. An unknown number keeps the theme the manifest gives.
     */
    protected void onActivityCreateSetTheme(Activity activity) {
        int currentTheme = PreferenceManager.getDefaultSharedPreferences(activity).getInt("CurrentTheme", 1);
        int themeId = activity.getResources().getIdentifier("Theme" + currentTheme, "style", activity.getPackageName());
        if (themeId != 0) {
            activity.setTheme(themeId);
        }
    }

    /**
     * Puts the SIM slot on a call intent under the dual-SIM extra keys phones read, and on API 23
     * and up the matching PHONE_ACCOUNT_HANDLE when READ_PHONE_STATE is granted (else it is asked
     * for). Same keys as BaseFragment.setSelectedSIM.
     */
    protected void setSelectedSIM(int simSlot, Intent intent, Activity activity) {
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

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.android.phone.force.slot", true);
        intent.putExtra("Cdma_Supp", true);
        // Any slot other than 0 is SIM 2.
        int slot = (simSlot == 0) ? 0 : 1;
        for (String extra : extraKeys)
            intent.putExtra(extra, slot);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_REQUEST);
            } else {
                TelecomManager telecomManager = (TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE);
                List<PhoneAccountHandle> phoneAccountHandleList = telecomManager.getCallCapablePhoneAccounts();
                if (phoneAccountHandleList != null && phoneAccountHandleList.size() > slot)
                    intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", phoneAccountHandleList.get(slot));
            }
        }
    }

    /**
     * Places the call on selectedSim when CALL_PHONE is granted. Otherwise it only asks for the
     * permission (after an explanation if the user refused before), and the user dials again.
     */
    protected void placeCall(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            setSelectedSIM(selectedSim, intent, this);
            startActivity(intent);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(Html.fromHtml(getString(R.string.call_phone_permission_title)));
            builder.setCancelable(false);
            builder.setIcon(R.drawable.icon_mini);
            builder.setMessage(Html.fromHtml(getString(R.string.call_phone_permission_msg)));
            builder.setPositiveButton(Html.fromHtml("<font color='#000'>\uD83D\uDC4D Ok </font>"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST);
                }
            });
            builder.setNegativeButton(Html.fromHtml("<font color='#000'>\uD83D\uDC4E Ok </font>"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST);
        }
    }

    /**
     * Title and message are read as HTML. Only Ok closes the dialog unless cancelable is true.
     */
    public void popupAlert(String title, String message, boolean cancelable) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(Html.fromHtml(title));
        alertDialog.setCancelable(cancelable);
        alertDialog.setIcon(R.drawable.icon_mini);
        alertDialog.setMessage(Html.fromHtml(message));
        alertDialog.setNeutralButton(Html.fromHtml("<font color='#000'>\uD83D\uDC4D Ok </font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Reads the saved telecom and SIM, shows them on the telecom_service_chooser and switchSim
     * toggles of the content view, and saves every change. Same rules as
     * BaseFragment.telecomAndSIM(View).
     */
    protected void telecomAndSIM() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        selectedSim = sharedPref.getInt("selectedSim", 0);
        chosenTelecom = sharedPref.getInt("chosenTelecom", 0);

        MaterialButtonToggleGroup toggleGroupTelecom = findViewById(R.id.telecom_service_chooser);
        if (chosenTelecom == 0)
            toggleGroupTelecom.check(R.id.ethiotelecom);
        else
            toggleGroupTelecom.check(R.id.safaricom);

        MaterialButton btEthioTelecom = toggleGroupTelecom.findViewById(R.id.ethiotelecom);
        toggleGroupTelecom.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                chosenTelecom = (btEthioTelecom.isChecked()) ? 0 : 1;
                sharedPref.edit().putInt("chosenTelecom", chosenTelecom).apply();
            }
        });

        MaterialButtonToggleGroup toggleGroup = findViewById(R.id.switchSim);
        toggleGroup.setActivated(true);
        MaterialButton sim1 = toggleGroup.findViewById(R.id.sim1);
        MaterialButton sim2 = toggleGroup.findViewById(R.id.sim2);
        if (selectedSim == 0)
            sim1.setChecked(true);
        else
            sim2.setChecked(true);

        toggleGroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                if (toggleGroup.isActivated()) {
                    selectedSim = (sim1.isChecked()) ? 0 : 1;
                    sharedPref.edit().putInt("selectedSim", selectedSim).apply();
                } else {
                    Snackbar.make(toggleGroup, "Your Phone Supports only one SIM Card", Snackbar.LENGTH_INDEFINITE)
                            .setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setActionTextColor(getResources().getColor(android.R.color.holo_red_light))
                            .show();
                }
            }
        });

        // Single-SIM phones keep showing the saved choice but cannot change it.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && telephonyManager.getPhoneCount() == 1) {
            toggleGroup.setActivated(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.about) {
            Intent i = new Intent(this, About.class);
            startActivity(i);
            return true;
        } else if (itemId == R.id.rate) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());

            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }

            return true;
        } else if (itemId == R.id.share) {
            // Any failure while sharing is ignored, and the item still counts as handled.
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "\nUse this EthioTelecom in Easy Mode App and make your life easier!\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_app_via)));
            } catch (Exception ignore) {
            }

            return true;
        } else if (itemId == R.id.options_menu_setting) {
            Intent i = new Intent(this, Setting.class);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }
}
