/*
 * Shows a list of eleven entries that each open another screen or an outside action, with two
 * banner ads and an interstitial ad around it. onCreateView inflates the layout and starts both
 * banner loads. It then pairs up three parallel string arrays into one map per row for
 * OthersListAdapter, and adds a click listener that acts on the row position. It also starts an
 * interstitial load whose callback shows the ad as soon as it arrives, and onPause shows whatever
 * ad mInterstitialAd still holds. The static MainActivityNavigator.activity supplies the context
 * for the adapter, intents, database helper and ads, so it must be set before this view is
 * created.
 */
package com.easy.mobile.recharger.usingcamera.sami.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.easy.mobile.recharger.usingcamera.sami.About;
import com.easy.mobile.recharger.usingcamera.sami.CRBT;
import com.easy.mobile.recharger.usingcamera.sami.ConferenceCall;
import com.easy.mobile.recharger.usingcamera.sami.DBHelper;
import com.easy.mobile.recharger.usingcamera.sami.Help;
import com.easy.mobile.recharger.usingcamera.sami.MainActivityNavigator;
import com.easy.mobile.recharger.usingcamera.sami.OtherMyApps;
import com.easy.mobile.recharger.usingcamera.sami.R;
import com.easy.mobile.recharger.usingcamera.sami.SecretCodes;
import com.easy.mobile.recharger.usingcamera.sami.VSMS;
import com.easy.mobile.recharger.usingcamera.sami.VoiceMail;
import com.easy.mobile.recharger.usingcamera.sami.adapter.OthersListAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class ItemThreeFragment extends Fragment {
    /**
     * Built anew on each tap of row 0 and used only there, to record the support message.
     */
    private DBHelper mydb;
    /**
     * Holds a loaded interstitial only between assignment and show in the load callback; it is set
     * to null right after showing and on a failed load.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView, mAdviewBottom;

    /**
     * Takes no arguments, so the fragment carries no argument bundle.
     */
    public static ItemThreeFragment newInstance() {
        return new ItemThreeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.others_frag, container, false);
        // requireNonNull throws a NullPointerException if the host activity has no support action
        // bar, and the view is then never returned.
        Objects.requireNonNull(MainActivityNavigator.activity.getSupportActionBar()).setTitle("Others \u120d\u12e9\u120d\u12e9");

        // The top banner is set VISIBLE once an ad loads and GONE on failure, so its space
        // collapses when no ad arrives.
        mAdView = rootView.findViewById(R.id.adViewBannerOthersListFrag);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }


            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                System.err.println("AdError: " + adError.getMessage());
                mAdView.setVisibility(View.GONE);
            }


        });

        // The bottom banner follows the same pattern with its own request and listener.
        mAdviewBottom = (AdView) rootView.findViewById(R.id.adViewBannerOthersListFragBottom);
        AdRequest adRequest1 = new AdRequest.Builder().build();

        mAdviewBottom.loadAd(adRequest1);
        mAdviewBottom.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdviewBottom.setVisibility(View.VISIBLE);
            }


            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                System.err.println("AdError: " + adError.getMessage());
                mAdviewBottom.setVisibility(View.GONE);
            }
        });

        ListView othersListView = rootView.findViewById(R.id.other_list_view);

        // The three arrays are parallel: index i of each describes the same row, and that index is
        // also the position tested in onItemClick. For example, index 0 pairs "Telecom Support"
        // with the thumb "support_agent" and is handled by position 0, so the arrays must keep the
        // same order.
        String[] Other_amh = new String[]{"\u12a5\u122d\u12f3\u1273 \u1208\u121b\u130d\u1298\u1275 994: 24/7 ",
                "\u121a\u1235\u1325\u122b\u12ca \u12e8\u12a0\u1295\u12f5\u122e\u12ed\u12f5 \u12ae\u12f6\u127d",
                "\u12a0\u132d\u122d \u12e8\u12f5\u121d\u1345 \u1218\u120d\u12d5\u12ad\u1275 \u1208\u1218\u120b\u12ad",
                "\u12e8\u12f5\u121d\u1345 \u1218\u120d\u12d5\u12ad\u1275",
                "\u12ab\u121c\u122b \u1208\u1218\u1320\u1240\u121d",
                "\u12e8\u1232.\u12a0\u122d.\u1262.\u1272 \u12a0\u1308\u120d\u130d\u120e\u1275",
                "\u1260\u1270\u12f0\u130b\u130b\u121a \u12e8\u121a\u1290\u1231 \u1325\u12eb\u1244\u12ce\u127d",
                "\u12ed\u1205\u1295 \u12a0\u1355\u120a\u12ac\u123d\u1291\u1295 \u121b\u1295 \u1230\u122b\u12cd?",
                "\u120c\u120e\u127d \u12a0\u1355\u120a\u12ac\u123d\u1296\u127b\u127d\u1295",
                "\u1309\u1308\u120d \u1355\u120c\u12ed \u120b\u12ed \u136d \u12ae\u12a8\u1265 \u12ed\u1235\u1321\u1295",
                "\u1208\u1313\u12f0\u129b\u12ce\u1275 \u1208\u121b\u130b\u122b\u1275"};
        String[] Other_english = new String[]{"Telecom Support", "Secret Android Codes", "Voice Short Message Service", "Voice Mail", "How-To use Camera",
                "CRBT Service", "FAQ ", "Who Made this App?", "Our Other Apps", "Rate APP on Google Play", "Tell a Friend."};
        // Thumbnails are passed only as name strings under OTHER_THUMB; turning them into images
        // is left to the adapter.
        String[] OtherThumbs = new String[]{"support_agent", "android_secretcode", "voicesms", "voicemail", "help", "crbt", "faq", "about", "myotherapps", "star",
                "sharemenu"};

        ArrayList<HashMap<String, String>> OthersList = new ArrayList<>();

        // The bound 11 is fixed and each array holds exactly eleven entries. An entry added
        // without raising the bound never appears, and a shorter array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 11; i++) {
            // Each row map carries the keys OTHER_AMH, OTHER_ENG and OTHER_THUMB, the only data
            // handed to the adapter.
            HashMap<String, String> map = new HashMap<>();
            map.put("OTHER_AMH", Other_amh[i]);
            map.put("OTHER_ENG", Other_english[i]);
            map.put("OTHER_THUMB", OtherThumbs[i]);
            OthersList.add(map);
        }

        OthersListAdapter adapter = new OthersListAdapter(MainActivityNavigator.activity, OthersList);
        othersListView.setAdapter(adapter);

        othersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions 1 to 8 open screens inside the app, while 0, 9 and 10 hand off to
                // other apps.
                if (position == 0) {
                    // Asks the messaging app for a new text, passing the recipient and prefilled
                    // body in the "address" and "sms_body" extras. If no app handles it,
                    // startActivity throws, so the database insert below is skipped.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    smsIntent.putExtra("address", "8994");
                    smsIntent.putExtra("sms_body", "Hello EthioTelcom,\n I would like a support on ");
                    startActivity(smsIntent);

                    // The entry is recorded when the messaging screen opens, not when a message is
                    // sent, stamped with the current Date's toString text.
                    mydb = new DBHelper(MainActivityNavigator.activity);
                    mydb.insertData("You Texted for Support to: ", "8994 ", String.valueOf(new Date()));
                } else if (position == 1) {
                    startActivity(new Intent(MainActivityNavigator.activity, SecretCodes.class));
                } else if (position == 2) {
                    startActivity(new Intent(MainActivityNavigator.activity, VSMS.class));
                } else if (position == 3) {
                    startActivity(new Intent(MainActivityNavigator.activity, VoiceMail.class));
                } else if (position == 4) {
                    startActivity(new Intent(MainActivityNavigator.activity, Help.class));
                } else if (position == 5) {
                    startActivity(new Intent(MainActivityNavigator.activity, CRBT.class));
                } else if (position == 6) {
                    // Position 6 opens ConferenceCall.
                    startActivity(new Intent(MainActivityNavigator.activity, ConferenceCall.class));
                } else if (position == 7) {
                    startActivity(new Intent(MainActivityNavigator.activity, About.class));
                } else if (position == 8) {
                    startActivity(new Intent(MainActivityNavigator.activity, OtherMyApps.class));
                } else if (position == 9) {
                    // The market scheme with this package name targets the app's own store
                    // listing.
                    Uri uri = Uri.parse("market://details?id=" + MainActivityNavigator.activity.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY drops the store screen from the back stack once the user leaves
                    // it. NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
                    int intentFlags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
                    intent.addFlags(intentFlags);

                    // Open the Play Store app, falling back to the web page when it is missing
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // This fallback runs outside the try, so if no browser handles the web
                        // link either, its exception is not caught here.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + MainActivityNavigator.activity.getPackageName())));
                    }
                } else if (position == 10) {
                    try {
                        // Builds a plain-text share with the app name as subject and a store link
                        // in the body. Any exception while building or starting it is swallowed,
                        // so a failed tap does nothing visible.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        share.putExtra(Intent.EXTRA_TEXT, "\nUse this EthioTelecom in Easy Mode App and make your life easier! \n\n"
                                + "https://play.google.com/store/apps/details?id=" + MainActivityNavigator.activity.getPackageName());
                        // The chooser makes the user pick a target each time instead of reusing a
                        // default app.
                        startActivity(Intent.createChooser(share, getString(R.string.share_app_via)));
                    } catch (Exception e) {
                    }
                }
            }
        });

        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        // A new interstitial load starts every time this view is created, so each return to this
        // screen can show another ad.
        InterstitialAd.load(MainActivityNavigator.activity, "ca-app-pub-0000000000000000/0000000000", interstitialAdRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // A shown interstitial cannot be shown again, so it is not kept for
                        // onPause.
                        mInterstitialAd = interstitialAd;
                        // Showing from the load callback means the ad appears as soon as it loads,
                        // over whatever the activity shows at that moment.
                        mInterstitialAd.show(MainActivityNavigator.activity);
                        mInterstitialAd = null;
                        Log.i("onAdLoaded", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // On failure only the message is logged and the field is cleared, so
                        // onPause then finds no ad.
                        Log.i("LoadAdError", loadAdError.getMessage());
                        mInterstitialAd = null;

                    }
                });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The field is cleared once its ad has been shown, so no ad is shown twice.
        if (mInterstitialAd != null) {
            // This branch runs only while the field is non-null; otherwise each pause just logs
            // that no ad is ready.
            mInterstitialAd.show(MainActivityNavigator.activity);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }

    }
}
