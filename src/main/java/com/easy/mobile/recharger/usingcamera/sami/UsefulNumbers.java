/*
 * Shows a directory of public-service phone numbers as an expandable list, with one group per
 * category and each group's entries loaded from a string-array resource. populateData builds the
 * header list and a map from header text to entries, and onCreate then hands both to
 * ExpandableUsefulNumbersAdapter. The expand listener keeps at most one group open at a time.
 * cleanNumber reduces a number to digits, records the call through DBHelper and dials it via
 * removeCountryCode and MakeACall, while two banner ads are hidden when they fail to load.
 */
package com.easy.mobile.recharger.usingcamera.sami;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.easy.mobile.recharger.usingcamera.sami.adapter.ExpandableUsefulNumbersAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UsefulNumbers extends BaseActivity {
    private AdView mAdView, mAdView2;
    /**
     * This private field hides the mydb inherited from BaseActivity; it is assigned only at the
     * end of onCreate, and cleanNumber relies on it being set.
     */
    private DBHelper mydb;

    ExpandableUsefulNumbersAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, String[]> listDataChild;
    /**
     * Index of the currently expanded group, or -1 before any group has been expanded.
     */
    private int lastPosition = -1;


    @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.userfull_numbers);
        // get the listview
        expListView = (ExpandableListView) findViewById(R.id.lvUsefulNumbers);
        // preparing list data
        populateData();

        // populateData must run before this line, because the adapter is built from the list and
        // map it creates.
        listAdapter = new ExpandableUsefulNumbersAdapter(this, listDataHeader, listDataChild);
        // setting list adapter
        expListView.setAdapter(listAdapter);

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with group 2 open, expanding group 5 collapses group 2 and records 5;
                // expanding group 5 again after closing it skips the collapse because the
                // positions match.
                if (lastPosition != -1
                        && groupPosition != lastPosition) {
                    expListView.collapseGroup(lastPosition);
                }
                lastPosition = groupPosition;
            }
        });

        mAdView = findViewById(R.id.adViewBannerMUserfulNumbers);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // A failed load sets the banner to GONE so it takes up no space; a successful load makes
        // it visible.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                System.err.println(loadAdError);
                mAdView.setVisibility(View.GONE);
            }
        });

        mAdView2 = findViewById(R.id.adViewBannerMUserfulNumbers2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest2);
        mAdView2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                System.err.println(loadAdError);
                mAdView2.setVisibility(View.GONE);
            }
        });

        mydb = new DBHelper(this);
    }

    /*
     * Preparing the list data
     */
    private void populateData() {

        // Header text is also the map key, so each header's position must match the index used in
        // the put calls below; a header without a matching put gets no entries.
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        listDataHeader.add("Emergency");
        listDataHeader.add("Anti Corruption");
        listDataHeader.add("Ambulance");
        listDataHeader.add("Police");
        listDataHeader.add("Police Stations in Addis Ababa");
        listDataHeader.add("Health");
        listDataHeader.add("Red Cross");
        listDataHeader.add("Ethiopian Radio and TV Agency"); // Broadcasting service agency
        listDataHeader.add("Ethiopian Commodity Exchange"); //Commercial Exchange
        listDataHeader.add("Fire and Emergency Prevention Control Agency");
        listDataHeader.add("Banks");
        listDataHeader.add("Addis Ababa Water and Sewerage Authority Water Supply Fault");
        listDataHeader.add("Electricity Supply Fault");
        listDataHeader.add("Hospitals in Addis Ababa");
        listDataHeader.add("International Organizations");

        // Adding child data
        String[] emergency = getResources().getStringArray(R.array.numbers_emergency);
        listDataChild.put(this.listDataHeader.get(0), emergency);

        String[] antiCorruption = getResources().getStringArray(R.array.numbers_anti_corruption);
        listDataChild.put(this.listDataHeader.get(1), antiCorruption);

        String[] ambulance = getResources().getStringArray(R.array.numbers_ambulance);
        listDataChild.put(this.listDataHeader.get(2), ambulance);

        String[] police = getResources().getStringArray(R.array.numbers_police);
        listDataChild.put(this.listDataHeader.get(3), police);

        String[] policeInAA = getResources().getStringArray(R.array.numbers_police_stations_in_aa);
        listDataChild.put(this.listDataHeader.get(4), policeInAA);

        String[] health = getResources().getStringArray(R.array.numbers_health);
        listDataChild.put(this.listDataHeader.get(5), health);

        String[] redCross = getResources().getStringArray(R.array.numbers_redcross);
        listDataChild.put(this.listDataHeader.get(6), redCross);

        String[] ethBroadcasting = getResources().getStringArray(R.array.numbers_eth_broadcasting);
        listDataChild.put(this.listDataHeader.get(7), ethBroadcasting);

        String[] commodityExchange = getResources().getStringArray(R.array.numbers_commodity_exchange);
        listDataChild.put(this.listDataHeader.get(8), commodityExchange);

        String[] fireEmergency = getResources().getStringArray(R.array.numbers_fire_emergency);
        listDataChild.put(this.listDataHeader.get(9), fireEmergency);

        String[] banks = getResources().getStringArray(R.array.numbers_banks);
        listDataChild.put(this.listDataHeader.get(10), banks);

        String[] aawsa = getResources().getStringArray(R.array.numbers_awsa);
        listDataChild.put(this.listDataHeader.get(11), aawsa);

        String[] electricity = getResources().getStringArray(R.array.numbers_electricity);
        listDataChild.put(this.listDataHeader.get(12), electricity);

        String[] hospitalInAA= getResources().getStringArray(R.array.numbers_hospitals_in_aa);
        listDataChild.put(this.listDataHeader.get(13), hospitalInAA);

        String[] usefulInternationalOrganizations = getResources().getStringArray(R.array.useful_international_organizations);
        listDataChild.put(this.listDataHeader.get(14), usefulInternationalOrganizations);

    }

    private void MakeACall(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Without CALL_PHONE this returns silently; unlike TransferMoney, it never requests the
        // permission.
        if(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED){
            return;
        }

        startActivity(intent);
    }

    /**
     * Applies the same prefix rules as TransferMoney.removeCountryCode: a leading +251, 251 or
     * 00251 becomes 0, and all non-digits are removed.
     */
    private String removeCountryCode(String phoneNumber) {
        String number = phoneNumber.trim();

        if (number.startsWith("+251")) {
            number = number.replace("+251", "0");
        } else if (number.startsWith("251")) {
            number = "0" + number.substring(3);
        } else if (number.startsWith("00251")) {
            number = number.replace("00251", "0");
        }

        return number.trim().replaceAll("\\D+", "");
    }

    /**
     * Keeps digits only and ignores results of two digits or fewer ("91" is dropped, "991" is
     * dialed), then shows a toast, records a history row and dials. Because the plus sign is
     * already gone, only the 251 and 00251 branches of removeCountryCode can match:
     * "+251-911-223344" becomes "251911223344", is shown and recorded in that form, and is dialed
     * as tel:0911223344.
     */
    void cleanNumber(String phoneNumber) {
        String tlf = phoneNumber.replaceAll("[^0-9]", "");
        if (tlf.length() <= 2) return;
        Toast.makeText(getApplicationContext(), "Calling To: " + tlf, Toast.LENGTH_LONG).show();
        mydb.insertData("Call TO", tlf, "" + new Date());
        Uri uri = Uri.parse("tel:" + removeCountryCode(tlf));
        MakeACall(uri);

    }

}
