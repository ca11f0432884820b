package com.easy.mobile.recharger.usingcamera.sami;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Html;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.easy.mobile.recharger.usingcamera.sami.accessability.PlayVidTutActivity;
import com.easy.mobile.recharger.usingcamera.sami.adapter.ExpandableGebetaALLAdapter;
import com.easy.mobile.recharger.usingcamera.sami.fragments.ItemAmoleFragment;
import com.easy.mobile.recharger.usingcamera.sami.fragments.ItemOneFragment;
import com.easy.mobile.recharger.usingcamera.sami.fragments.ItemThreeFragment;
import com.easy.mobile.recharger.usingcamera.sami.fragments.ItemTwoFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Launcher screen: a toolbar, the tab shown in frame_layout, and a bottom navigation switching
 * between the home, packages, Amole and others tabs. The tabs reach it through the static
 * activity field.
 */
public class MainActivityNavigator extends BaseActivity {
    public static MainActivityNavigator activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may already restore the tabs.
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigator);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment selectedFragment;
                int itemId = item.getItemId();
                if (itemId == R.id.navigation_packages) {
                    selectedFragment = ItemTwoFragment.newInstance();
                } else if (itemId == R.id.navigation_amole) {
                    selectedFragment = ItemAmoleFragment.newInstance();
                } else if (itemId == R.id.navigation_others) {
                    selectedFragment = ItemThreeFragment.newInstance();
                } else {
                    selectedFragment = ItemOneFragment.newInstance();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, selectedFragment).commit();
                return true;
            }
        });

        // After a recreation the fragment manager has already restored the shown tab.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, ItemOneFragment.newInstance()).commit();
        }
    }

    /**
     * Places the call directly on the SIM saved in the preferences. The uri is a finished tel: URI
     * with '#' encoded.
     */
    public static void MakeACall(Uri uri) {
        activity.selectedSim = PreferenceManager.getDefaultSharedPreferences(activity).getInt("selectedSim", 0);
        activity.placeCall(uri);
    }

    /**
     * Opens the dialer with the code filled in; the user presses call.
     */
    public static void MakeACallWithDialer(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Returns the id of the color resource with this name, for example "colorPrimary2", or 0 when
     * there is none.
     */
    public int getColorByName(String name) {
        return getResources().getIdentifier(name, "color", getPackageName());
    }

    /**
     * Shown when the USSD accessibility service is off: open the accessibility settings, watch the
     * tutorial, or dial dialCode (for example "*999*1*1*1") as a whole code without the service.
     */
    public void showAccessibilitySettingDialog(final String dialCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml(getString(R.string.accessibility_dialog_title)));
        builder.setIcon(R.drawable.icon_mini);
        builder.setMessage(Html.fromHtml(getString(R.string.accessibility_dialog_msg)));
        builder.setPositiveButton(R.string.accessibility_dialog_settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            }
        });
        builder.setNeutralButton(R.string.accessibility_dialog_tutorial, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(MainActivityNavigator.this, PlayVidTutActivity.class));
            }
        });
        builder.setNegativeButton(R.string.accessibility_dialog_dial, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MakeACall(Uri.parse("tel:" + dialCode + Uri.encode("#")));
            }
        });
        builder.create().show();
    }

    /**
     * Contact picks started on this activity: 21 from the Amole airtime dialog, 27 from the package
     * gift dialog. Everything else goes to super, which hands fragment requests back to them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ItemAmoleFragment.PICK_CONTACT || requestCode == ExpandableGebetaALLAdapter.PICK_CONTACT) {
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                return;
            }
            Cursor cursor = getContentResolver().query(data.getData(),
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor == null) {
                return;
            }
            try {
                EditText numberField = (requestCode == ItemAmoleFragment.PICK_CONTACT)
                        ? ItemAmoleFragment.etTopupOtherPersonNum : ExpandableGebetaALLAdapter.selectedContactGift;
                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    numberField.setText(TransferMoney.removeCountryCode(number));
                }
            } finally {
                cursor.close();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
