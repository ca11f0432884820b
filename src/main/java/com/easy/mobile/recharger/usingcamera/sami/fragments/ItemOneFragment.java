/*
 * Home screen fragment that lists the app's main actions and routes each tap either to another
 * screen or to a direct USSD call, passing along the inherited selectedSim and chosenTelecom
 * values. onCreateView builds the rows from two string arrays, wires the click handler, loads two
 * banner ads, starts a blinking label and checks for an in-app update. onActivityCreated then asks
 * for the CALL_PHONE permission. Context-dependent calls go through the static
 * MainActivityNavigator.activity, so that reference must be non-null before this fragment creates
 * its view. Permission results go to that activity, and the request codes let its result callback
 * tell the two requests apart.
 */
package com.easy.mobile.recharger.usingcamera.sami.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.easy.mobile.recharger.usingcamera.sami.DBHelper;
import com.easy.mobile.recharger.usingcamera.sami.MainActivityNavigator;
import com.easy.mobile.recharger.usingcamera.sami.R;
import com.easy.mobile.recharger.usingcamera.sami.RequestCallMeBack;
import com.easy.mobile.recharger.usingcamera.sami.TransferMoney;
import com.easy.mobile.recharger.usingcamera.sami.adapter.HomeListAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.samples.vision.ocrreader.MainActivity;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class ItemOneFragment extends BaseFragment {

    //Permission
    public static final int CALL_PHONE_STARTING = 444;
    /**
     * Request code for the permission asked just before a dial, separate from the 444 used at
     * startup.
     */
    public static final int CALL_PHONE_804 = 804;
    /**
     * Keys of each row map built in onCreateView; the title key's value is "eng".
     */
    private static final String KEY_HOME_PAGE_TITLES = "eng";
    private static final String KEY_ID = "id";
    private static final String KEY_THUMB_URL = "thumb_url";
    /**
     * Reused by every list click; only the latest Intent is kept.
     */
    private Intent intent;
    private View mLoading;
    /**
     * mAdView is the first banner and the only one paused and resumed with the fragment; adView is
     * the second, loaded by loadAdMobAd.
     */
    private AdView mAdView, adView;
    private DBHelper mydb;

    /**
     * Both loading helpers null-check because mLoading is assigned only in onCreateView.
     */
    private void showLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public ItemOneFragment() {
    }

    public static ItemOneFragment newInstance() {
        return new ItemOneFragment();
    }

    /**
     * Runs after onCreateView, so the permission prompt comes once the view exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        askForPermission();
    }

    private void askForPermission() {
        // Already granted: nothing to show or request.
        int hasCallPhonePermission = ActivityCompat.checkSelfPermission(MainActivityNavigator.activity, Manifest.permission.CALL_PHONE);
        if (hasCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and later, when the system reports that a rationale is due because the user
            // declined before, a non-cancelable dialog explains first. Only its Ok button makes
            // the request, and Close leaves the permission unrequested until this runs again.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityNavigator.activity);
                builder.setTitle(Html.fromHtml(getString(R.string.call_phone_permission_title)));
                builder.setCancelable(false);
                builder.setIcon(R.drawable.icon_mini);
                builder.setMessage(Html.fromHtml(getString(R.string.call_phone_permission_msg)));
                builder.setPositiveButton(Html.fromHtml("<font color='#000'>" + "\uD83D\uDC4D " + "Ok " + "</font>"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActivityCompat.requestPermissions(MainActivityNavigator.activity, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_STARTING);
                            }
                        });
                builder.setNegativeButton(Html.fromHtml("<font color='#000'>" + "Close " + "</font>"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
                // Returning here stops the request from also being made at once, behind the
                // dialog.
                return;
            } else ActivityCompat.requestPermissions(MainActivityNavigator.activity,
                    new String[]{Manifest.permission.CALL_PHONE},
                    CALL_PHONE_STARTING);
        } else ActivityCompat.requestPermissions(MainActivityNavigator.activity,
                new String[]{Manifest.permission.CALL_PHONE},
                CALL_PHONE_STARTING);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * telecomAndSIM is inherited and receives the root view before any row can be tapped.
     * requireNonNull below throws if the host activity has no action bar.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_main_list, container, false);
        telecomAndSIM(rootView);
        Objects.requireNonNull(MainActivityNavigator.activity.getSupportActionBar()).setTitle(R.string.etel_home);

        final ListView lv = rootView.findViewById(R.id.main_list);
        mLoading = rootView.findViewById(R.id.loading_layout);
        String[] titles = MainActivityNavigator.activity.getResources().getStringArray(R.array.home_list_eng);
        String[] icons = MainActivityNavigator.activity.getResources().getStringArray(R.array.home_list_icons);
        ArrayList<HashMap<String, String>> homeRows = new ArrayList<>();

        // icons must have at least as many entries as titles, or this loop throws. KEY_ID holds
        // the row index as text.
        for (int x = 0; x < titles.length; x++) {
            HashMap<String, String> eachItem = new HashMap<>();
            eachItem.put(KEY_ID, "" + x);
            eachItem.put(KEY_HOME_PAGE_TITLES, titles[x]);
            eachItem.put(KEY_THUMB_URL, icons[x]);
            homeRows.add(eachItem);
        }

        HomeListAdapter adapter = new HomeListAdapter(MainActivityNavigator.activity, homeRows);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position follows the order of R.array.home_list_eng, so reordering that array
                // changes which action a row runs; positions above 3 do nothing. selectedSim and
                // chosenTelecom are read at tap time.
                if (position == 0) {
                    intent = new Intent(MainActivityNavigator.activity, MainActivity.class);
                    intent.putExtra("selectedSim", selectedSim);
                    intent.putExtra("chosenTelecom", chosenTelecom);
                    startActivity(intent);
                } else if (position == 1) {
                    if (chosenTelecom == 0) {
                        // chosenTelecom 0 dials *804#, and any other value dials *704#. The "#" is
                        // appended as Uri.encode("#"), i.e. "%23", giving "tel:*804%23", so it is
                        // not taken as the start of a URI fragment.
                        MakeACall_804(selectedSim, Uri.parse(Uri.parse("tel:*804") + Uri.encode("#")));
                    } else {
                        MakeACall_804(selectedSim, Uri.parse(Uri.parse("tel:*704") + Uri.encode("#")));
                    }
                } else if (position == 2) {
                    intent = new Intent(MainActivityNavigator.activity, RequestCallMeBack.class);
                    intent.putExtra("selectedSim", selectedSim);
                    intent.putExtra("chosenTelecom", chosenTelecom);
                    startActivity(intent);
                }else if (position == 3) {
                    intent = new Intent(MainActivityNavigator.activity, TransferMoney.class);
                    intent.putExtra("selectedSim", selectedSim);
                    intent.putExtra("chosenTelecom", chosenTelecom);
                    startActivity(intent);
                }

            }
        });

        // First banner: the listener shows it once an ad loads and sets it GONE on failure, so no
        // empty space is left in the layout.
        mAdView = rootView.findViewById(R.id.adViewBannerMainActivity1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                System.err.println(adError);
                mAdView.setVisibility(View.GONE);
            }
        });

        adView = rootView.findViewById(R.id.adViewBannerMainActivity2);
        // Created here because MakeACall_804 writes a call log entry through it.
        mydb = new DBHelper(MainActivityNavigator.activity);
        loadAdMobAd();
        boolean isEnglish = PreferenceManager.getDefaultSharedPreferences(MainActivityNavigator.activity).getBoolean("isLanguageEnglish", true);

        TextView topTelecom = rootView.findViewById(R.id.topTelecomName);
        setBlinkingAnim(topTelecom);

        // The check completes asynchronously, after onCreateView has returned.
        checkForAppUpdate();

        return rootView;
    }

    /**
     * Non-cancelable dialog with one neutral Ok button. Title and message are parsed as HTML, so
     * markup such as font tags is rendered rather than shown. It uses getActivity(), so the
     * fragment must be attached.
     */
    public void popupAlert(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(Html.fromHtml(title));
        builder.setCancelable(false);
        builder.setIcon(R.drawable.icon_mini);
        builder.setMessage(Html.fromHtml(message));

        builder.setNeutralButton(Html.fromHtml("<font color='#000'>" + "\uD83D\uDC4D " + "Ok " + "</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void checkForAppUpdate() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(MainActivityNavigator.activity);

        // Only a success listener is added, so a failed lookup does nothing. The flow starts only
        // when an update is available and the flexible type is allowed, and request code 22
        // returns its result to MainActivityNavigator.activity.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener((AppUpdateInfo appUpdateInfo) -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.FLEXIBLE,
                            MainActivityNavigator.activity, 22);
                } catch (IntentSender.SendIntentException e) {
                    Toast.makeText(MainActivityNavigator.activity, "Please update the App to the latest version.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Fades the label from invisible to opaque over 2500 ms after an 800 ms offset; REVERSE with
     * INFINITE makes it fade back out and repeat for as long as it runs.
     */
    private void setBlinkingAnim(TextView topTelecom) {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(2500);
        anim.setStartOffset(800);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        topTelecom.startAnimation(anim);
    }

    /*------------------------------   Setup Admob   ------------------------------*/
    private void loadAdMobAd() {
        // adView must already be assigned, which onCreateView does just before calling this. The
        // show and hide pattern matches the first banner, but the error is not logged.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                adView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Keeps the first banner's ad activity in step with the fragment; adView is not paused
        // here.
        mAdView.pause();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /*------------------------------ START Call phone ------------------------------*/
    private void MakeACall_804(int selectedSim, Uri uri) {
        // ACTION_CALL places the call without the dialer's confirmation, which is why CALL_PHONE
        // is checked first. setSelectedSIM is inherited and applied to the intent before it
        // starts. Without permission, a rationale dialog or a direct request with CALL_PHONE_804
        // follows, and nothing is dialed on this tap.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(uri);
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ActivityCompat.checkSelfPermission(MainActivityNavigator.activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            setSelectedSIM(selectedSim, callIntent, MainActivityNavigator.activity);
            startActivity(callIntent);
            // The entry is written only when the call started; "tel:*804%23" is logged as
            // "*804# on ". mydb is assigned in onCreateView, before any click can arrive.
            mydb.insertData("You have called to :", uri.getSchemeSpecificPart() + " on ", String.valueOf(new Date()));
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(Html.fromHtml(getString(R.string.call_phone_permission_title)));
                builder.setCancelable(false);
                builder.setIcon(R.drawable.icon_mini);
                builder.setMessage(Html.fromHtml(getString(R.string.call_phone_permission_msg)));
                builder.setPositiveButton(Html.fromHtml("<font color='#000'>" + "\uD83D\uDC4D " + "Ok " + "</font>"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(MainActivityNavigator.activity, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_804);
                    }
                });
                // Both buttons dismiss the dialog; only the positive one requests the permission.
                builder.setNegativeButton(Html.fromHtml("<font color='#000'>" + "\uD83D\uDC4E " + "Ok " + "</font>"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            } else {
                ActivityCompat.requestPermissions(MainActivityNavigator.activity, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_804);
            }
        }
    }

    /**
     * Turns an international number into local form: one leading +251, 251 or 00251 becomes 0,
     * then every non-digit is removed. Example: for "+251 900 000000", the +251 branch gives "0
     * 900 000000" and the final replace gives "0900000000". "00251" reaches its own branch because
     * it does not start with "251". A number with none of the prefixes only loses its non-digits,
     * and null input throws at trim.
     */
    private String removeCountryCode(String mobileNumber) {
        String localNumber = mobileNumber.trim();
        // Only the leading country code is replaced, not later occurrences of the digits
        if (localNumber.startsWith("+251")) {
            localNumber = "0" + localNumber.substring(4);
        } else if (localNumber.startsWith("251")) {
            localNumber = "0" + localNumber.substring(3);
        } else if (localNumber.startsWith("00251")) {
            localNumber = "0" + localNumber.substring(5);
        }
        return localNumber.trim().replaceAll("\\D+", "");
    }
    /*------------------------------ END Call phone ------------------------------*/

}
