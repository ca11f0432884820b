/*
 * Shows mobile package data as tabs for one of two services, chosen with a toggle group, and keeps
 * that data current from a server. On view creation it reads cached JSON from the "etAppGebeta"
 * preferences and falls back to a bundled asset when nothing is cached. setupJson then turns the
 * first object of the "Tab" array into pages of GebetaAll fragments. When online, a
 * DownloadJSONTask fetches a version number; if it beats the stored one, two more tasks fetch both
 * data sets, cache them and replace this fragment so the new instance rereads the cache. Banner
 * and interstitial ads load alongside, and the interstitial is shown when the view is destroyed.
 */
package com.easy.mobile.recharger.usingcamera.sami.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.easy.mobile.recharger.usingcamera.sami.MainActivityNavigator;
import com.easy.mobile.recharger.usingcamera.sami.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemTwoFragment extends BaseFragment {
    /**
     * Pager for chosenTelecom 0; viewPagerSafaricom below serves chosenTelecom 1, and only one of
     * the two is made visible at a time.
     */
    ViewPager viewPager;
    ViewPager viewPagerSafaricom;
    //package data and version urls
    String urlEthioTelecomPackageDataUrl = "https://packages.example/wp-content/uploads/easyEtApp/etApp.json";
    String urlSafariPackageDataUrl = "https://packages.example/wp-content/uploads/easyEtApp/saApp.json";
    /**
     * Its body goes through Integer.parseInt, so it must hold only an integer; the two data URLs
     * above are fetched only when that integer exceeds the stored version.
     */
    String urlVersion = "https://packages.example/wp-content/uploads/easyEtApp/version.json";

    /**
     * Preferences file "etAppGebeta", holding cached JSON under "etAppGebetaJSON" and
     * "safariAppGebetaJSON" plus one shared version under "etAppGebetaVersion".
     */
    SharedPreferences etAppGebetaSP;
    private FloatingActionButton floatingActionButton;
    private ProgressBar fabProgress;
    private AdView mAdView, mAdView2;
    /**
     * Set to true by a version check that found the server number not greater than the current
     * one; read by the fab click handler.
     */
    private boolean noUpdate = false;

    //Interstitial
    private boolean isLoaded = false;
    /**
     * Set together with isLoaded by the load callback; onDestroyView shows the ad only when both
     * are set.
     */
    private InterstitialAd mInterstitialAd = null;

    /**
     * Version of the cached data, read from preferences (21 when none is stored). It is raised to
     * the server's number before the data tasks finish, so both of them save that new number.
     */
    int etAPPGebetaDataVersion;

    /**
     * Child fragment manager, so the tab pages belong to this fragment rather than the activity.
     */
    FragmentManager childFragMang;

    public static ItemTwoFragment newInstance() {
        return new ItemTwoFragment();
    }

    /**
     * Blocking HTTPS GET, run on the AsyncTask worker thread. Lines are appended without
     * separators, so a body of "{" then "}" comes back as "{}". Any failure, including a URL whose
     * connection is not HTTPS and fails the cast, is printed and gives null. onPostExecute ignores
     * a null result. The connection is disconnected on every path that opened it.
     */
    private static String getJSON(String url) {
        HttpsURLConnection urlConnection = null;

        try {
            StringBuilder result;
            URL requestUrl;
            requestUrl = new URL(url);
            urlConnection = (HttpsURLConnection) requestUrl.openConnection();
            urlConnection.connect();

            String line;
            BufferedReader buffer = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            result = new StringBuilder();
            while ((line = buffer.readLine()) != null) {
                result.append(line);
            }
            buffer.close();
            return result.toString();

        } catch (Exception e) {
            System.out.println("Thrade Ex: " + e.getMessage());
        } finally {
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gebeta_packages, container, false);
        telecomAndSIM(rootView);
        Objects.requireNonNull(MainActivityNavigator.activity.getSupportActionBar()).setTitle(R.string.gebeta_title);
        childFragMang = getChildFragmentManager();

        floatingActionButton = rootView.findViewById(R.id.fab);
        fabProgress = rootView.findViewById(R.id.fabProgress);

        viewPager = rootView.findViewById(R.id.viewpager);
        viewPagerSafaricom = rootView.findViewById(R.id.viewpager_safaricom);
        TabLayout tabs = rootView.findViewById(R.id.tabs);
        TabLayout tabsSafaricom = rootView.findViewById(R.id.tabs_safaricom);
        tabs.setupWithViewPager(viewPager);
        tabsSafaricom.setupWithViewPager(viewPagerSafaricom);

        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivityNavigator.activity);
        // Builds the resource name of the current theme colour: CurrentTheme 3 gives
        // "colorPrimary3", and an unset value gives "colorPrimary1". Only the tab strip for the
        // first service is tinted.
        String curPrimaryColorName = "colorPrimary".concat(String.valueOf(defaultPrefs.getInt("CurrentTheme", 1)));
        int curColorId = MainActivityNavigator.activity.getColorByName(curPrimaryColorName);
        tabs.setBackgroundColor(getResources().getColor(curColorId));

        etAppGebetaSP = MainActivityNavigator.activity.getSharedPreferences("etAppGebeta", Context.MODE_PRIVATE);
        // Both strings are read once here, and the toggle listener below keeps using these values.
        // A download refreshes them only by replacing the fragment. Null means nothing is cached
        // yet, so loadLocalDB falls back to the bundled asset.
        String etAppGebetaJSON = etAppGebetaSP.getString("etAppGebetaJSON", null);
        String safariAppGebetaJSON = etAppGebetaSP.getString("safariAppGebetaJSON", null); // It will return null if object not found
        etAPPGebetaDataVersion = etAppGebetaSP.getInt("etAppGebetaVersion", 21);//Default Version

        MaterialButtonToggleGroup materialButtonToggleGroup = rootView.findViewById(R.id.telecom_service_chooser);
        // The button is checked before the listener is added, so this initial check loads no data;
        // the block after the listener does that.
        if (chosenTelecom == 0) {
            materialButtonToggleGroup.check(R.id.ethiotelecom);
        } else {
            materialButtonToggleGroup.check(R.id.safaricom);
        }

        // Fires for both the newly checked and the unchecked button. Pages are built only from the
        // checked one's data, while the save below runs on each event and writes whatever
        // chosenTelecom holds.
        materialButtonToggleGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            if (isChecked) {
                if (checkedId == R.id.ethiotelecom) {
                    loadLocalDB(etAppGebetaJSON, "etAppGebetaJSON");
                    tabsSafaricom.setVisibility(View.GONE);
                    tabs.setVisibility(View.VISIBLE);

                    viewPagerSafaricom.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);

                    chosenTelecom = 0;
                } else if (checkedId == R.id.safaricom) {
                    loadLocalDB(safariAppGebetaJSON, "safariAppGebetaJSON");
                    tabsSafaricom.setVisibility(View.VISIBLE);
                    tabs.setVisibility(View.GONE);

                    viewPagerSafaricom.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);

                    chosenTelecom = 1;
                }
            }
            SharedPreferences.Editor spEditor = defaultPrefs.edit();
            spEditor.putInt("chosenTelecom", chosenTelecom);
            spEditor.apply();
        });

        // Initial load for the saved service: builds its tabs and hides the other service's strip
        // and pager.
        if (chosenTelecom == 0) {
            loadLocalDB(etAppGebetaJSON, "etAppGebetaJSON");
            tabsSafaricom.setVisibility(View.GONE);
            tabs.setVisibility(View.VISIBLE);
            viewPagerSafaricom.setVisibility(View.GONE);
        } else {
            loadLocalDB(safariAppGebetaJSON, "safariAppGebetaJSON");
            tabsSafaricom.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }


        // The version check runs only with a connection; offline, the cached or bundled data stays
        // on screen.
        if (isOnline()) {
            isGebetaJSONDataChanged(etAPPGebetaDataVersion);
        }
        showAd(rootView);
        fabLoad(rootView);
        loadInterstitialAd();
        return rootView;
    }

    /**
     * The fab starts the same version check as onCreateView. DownloadJSONTask swaps the fab for
     * fabProgress while data downloads, and swaps them back after a failed parse or a refresh.
     */
    private void fabLoad(View rootView) {
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline()) {
                    // Check for newer data
                    isGebetaJSONDataChanged(etAPPGebetaDataVersion);
                    if (noUpdate) {
                        MainActivityNavigator.activity.popupAlert("\ud83d\udc4d Congrats", getString(R.string.congra_gebeta_updated), false);
                    }
                } else {
                    MainActivityNavigator.activity.popupAlert("Please connect to Internet", getString(R.string.update_error), false);
                }
            }
        });
    }

    /**
     * Loads both banners from one AdRequest. Each banner is shown when its ad arrives and hidden
     * when loading fails, independently of the other.
     */
    private void showAd(View rootView) {
        // Ad
        mAdView = rootView.findViewById(R.id.adViewBannerGebetaPackages);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                System.err.println(adError);
                mAdView.setVisibility(View.GONE);
            }
        });

        mAdView2 = rootView.findViewById(R.id.adViewBannerGebetaPackages2);
        mAdView2.loadAd(adRequest);
        mAdView2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                System.err.println(adError);
                mAdView2.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads one interstitial per view creation. The callback runs later, so if the view is
     * destroyed first, isLoaded is still false and no ad is shown.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        String adId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        InterstitialAd.load(MainActivityNavigator.activity, adId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        isLoaded = true;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        isLoaded = false;
                    }
                });
    }

    /**
     * This also runs when refreshActivityLayout replaces the fragment, so a refresh can show the
     * interstitial.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Show the interstitial when leaving this screen
        if (isLoaded && mInterstitialAd != null) {
            mInterstitialAd.show(MainActivityNavigator.activity);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * jsonName picks both the asset (sfAppGebeta.json or etAppGebeta.json) and the preferences
     * key, and is matched ignoring case. With a null jsonStr, the asset text is stored under
     * jsonName before the tabs are built, so the next onCreateView finds it cached. A name
     * matching neither key leaves json null.
     */
    private void loadLocalDB(String jsonStr, String jsonName) {
        if (jsonStr == null) {
            String json = null;
            if (jsonName.compareToIgnoreCase("safariAppGebetaJSON") == 0) {
                json = loadJSONFromAsset("sfAppGebeta.json");
            } else if (jsonName.compareToIgnoreCase("etAppGebetaJSON") == 0) {
                json = loadJSONFromAsset("etAppGebeta.json");
            }

            //Backup
            Editor etAppGebetaJSONEditor = etAppGebetaSP.edit();
            etAppGebetaJSONEditor.putString(jsonName, json);
            etAppGebetaJSONEditor.apply();

            //Build the tabs
            setupJson(json);
        } else {
            //Build the tabs
            setupJson(jsonStr);
        }
    }


    //Update Gebeta ET/SA data
    private void isGebetaJSONDataChanged(int currentVersion) {
        // Starts only the version request; its onPostExecute decides whether the data requests
        // follow. A new task object is needed for each run, because an AsyncTask executes once.
        DownloadJSONTask downloadJSONTask = new DownloadJSONTask();
        downloadJSONTask.execute(urlVersion,String.valueOf(currentVersion),"Version");
    }

    /**
     * True only when a connectivity manager exists and reports an active, connected network.
     * Whether that network can reach the server is not checked.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) MainActivityNavigator.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Parameters are {url, current version as text, kind}. Kind "Version" fetches the version
     * number, while "Data" and "SafariData" fetch the two data sets. doInBackground stores them in
     * these fields so that onPostExecute, on the main thread, can branch on them.
     */
    public class DownloadJSONTask extends AsyncTask<String, Void, String> {

        String url="";
        int currentVersion=0;
        String versionOrData="";

        @Override
        protected String doInBackground(String... strings) {
            currentVersion = Integer.parseInt(strings[1]);
            versionOrData = strings[2]; //Data or Version?
            url = strings[0];   //url
            // Only data downloads call publishProgress, so onProgressUpdate swaps the fab for the
            // spinner on the main thread; version checks show nothing.
            if (!versionOrData.equalsIgnoreCase("Version")) {
                publishProgress();
            }
            return getJSON(url);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            floatingActionButton.setVisibility(View.GONE);
            fabProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String jsonData) {
            // A null body, from any download failure in getJSON, leaves everything as it is.
            if (jsonData != null) {
                if (versionOrData.compareToIgnoreCase("Version")==0) {
                    int versionFromServer = Integer.parseInt(jsonData);
                    // Example: stored 21 and server "23" start both data tasks and set the field
                    // to 23, which each data task later saves. A server value of "21" or lower
                    // sets noUpdate instead.
                    if (versionFromServer > currentVersion) {
                        // Data changed
                        DownloadJSONTask downloadJSONTaskData = new DownloadJSONTask();
                        downloadJSONTaskData.execute(urlEthioTelecomPackageDataUrl, String.valueOf(currentVersion), "Data");
                        DownloadJSONTask downloadJSONTaskData2 = new DownloadJSONTask();
                        downloadJSONTaskData2.execute(urlSafariPackageDataUrl, String.valueOf(currentVersion), "SafariData");
                        etAPPGebetaDataVersion = Integer.parseInt(jsonData);
                    } else {
                        noUpdate = true;
                    }
                }else if(versionOrData.compareToIgnoreCase("Data")==0){
                    //refreshGebetaJsonData
                    Editor etAppGebetaJSONEditor = etAppGebetaSP.edit();
                    // The JSON is cached, and the version number saved, only after setupJson has
                    // parsed it; a failed parse keeps the earlier data and stops the progress.
                    if (setupJson(jsonData)) {
                        etAppGebetaJSONEditor.putString("etAppGebetaJSON", jsonData);
                        etAppGebetaJSONEditor.putInt("etAppGebetaVersion", etAPPGebetaDataVersion);
                        etAppGebetaJSONEditor.apply();
                        refreshActivityLayout();
                    } else {
                        floatingActionButton.setVisibility(View.VISIBLE);
                        fabProgress.setVisibility(View.GONE);
                    }
                }else if(versionOrData.compareToIgnoreCase("SafariData")==0){
                    // Same as the "Data" branch, but the JSON is cached under
                    // "safariAppGebetaJSON"; it writes the same shared version key.
                    Editor etAppGebetaJSONEditor = etAppGebetaSP.edit();
                    if (setupJson(jsonData)) {
                        etAppGebetaJSONEditor.putString("safariAppGebetaJSON", jsonData);
                        etAppGebetaJSONEditor.putInt("etAppGebetaVersion", etAPPGebetaDataVersion);
                        etAppGebetaJSONEditor.apply();
                        refreshActivityLayout();
                    } else {
                        floatingActionButton.setVisibility(View.VISIBLE);
                        fabProgress.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Replacing this fragment with a new instance makes onCreateView reread the cached JSON.
         * Each of the two data tasks can trigger this separately. The download may end after the
         * app went to the background, so the replacement is allowed after the state was saved: the
         * new instance only rereads the cache, which is already written.
         */
        private void refreshActivityLayout() {
            FragmentTransaction ft = MainActivityNavigator.activity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame_layout, ItemTwoFragment.newInstance());
            ft.commitAllowingStateLoss();
            // The alert is skipped once this fragment is detached, because getString needs an
            // attached fragment.
            if (MainActivityNavigator.activity != null && isAdded()) {
                MainActivityNavigator.activity.popupAlert(getString(R.string.gdu_congra_title), getString(R.string.gdu_title), false);
            }
            // Restores the fab of this instance; the replacement instance inflates its own layout.
            floatingActionButton.setVisibility(View.VISIBLE);
            fabProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Expects {"Tab":[{name:value,...}]}. Only the first element of "Tab" is read, and each key
     * becomes one tab titled by the key. For example, {"Tab":[{"Daily":"a","Weekly":"b"}]} gives
     * two tabs. The tabs go into the pager of the service chosen now, whichever data set was
     * passed in. Without "Tab", or when the JSON does not parse, nothing is built and false is
     * returned.
     */
    private boolean setupJson(String buffer_string) {
        String tabValue;
        String tabName;
        try {
            JSONObject json_data = new JSONObject(buffer_string);
            JSONArray jsonArray = json_data.optJSONArray("Tab");

            if (jsonArray != null) {
                // Only element 0 is read. An empty "Tab" array throws JSONException here, which is
                // caught below and gives false.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                Iterator<String> keysIter = jsonObject.keys();
                // The arrays are sized from length(), and the iterator yields each key once, so
                // genIdx ends at length. Tab order is the order in which the JSONObject iterates
                // its keys.
                int length = jsonObject.length();
                String[] jsonTabValue = new String[length];
                String[] jsonTabName = new String[length];
                int genIdx = 0;
                while (keysIter.hasNext()) {
                    tabName = keysIter.next();
                    // getString turns non-string values into text, so a number 5 becomes "5".
                    tabValue = jsonObject.getString(tabName);
                    jsonTabName[genIdx] = tabName;
                    jsonTabValue[genIdx] = tabValue;
                    genIdx++;
                }

                // When the fragment is detached, no pager is set but true is still returned, so
                // the data tasks still cache the JSON.
                if (isAdded()) {
                    if (chosenTelecom == 0) {
                        setupViewPager(jsonTabName, jsonTabValue, viewPager);
                    } else {
                        setupViewPager(jsonTabName, jsonTabValue, viewPagerSafaricom);
                    }
                }
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            System.err.println("Exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * Reads the asset in a single read sized by available() and decodes it as UTF-8. Returns null
     * when the asset cannot be opened or read.
     */
    public String loadJSONFromAsset(String assetName) {
        String json = null;
        try {
            InputStream is = MainActivityNavigator.activity.getAssets().open(assetName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            System.out.println("SinkError1 " + ex.getMessage());
            return null;
        }
        return json;
    }

    /**
     * Each call builds a fresh adapter, replacing any earlier one, with one GebetaAll page per
     * tab. Page i receives tabName and tabValue i as arguments and is titled by its name.
     */
    private void setupViewPager(String[] jsonTabName, String[] jsonTabValue, ViewPager vPage) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(childFragMang);
        for (int idx = 0; idx < jsonTabName.length; idx++) {
            Bundle bundle = new Bundle();
            bundle.putString("tabValue", jsonTabValue[idx]);
            bundle.putString("tabName", jsonTabName[idx]);

            GebetaAll gebetaAllFrag = new GebetaAll();
            gebetaAllFrag.setArguments(bundle);
            adapter.addFragment(gebetaAllFrag, jsonTabName[idx]);
        }
        adapter.notifyDataSetChanged();
        vPage.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Keeps pages and titles in two parallel lists; addFragment appends to both, so index i refers
     * to the same tab in each.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Returns the stored instance rather than creating a new one. Positions are bounded by
         * getCount, so they stay within the list.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
