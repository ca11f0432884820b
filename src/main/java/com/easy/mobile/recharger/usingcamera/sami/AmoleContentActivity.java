package com.easy.mobile.recharger.usingcamera.sami;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.easy.mobile.recharger.usingcamera.sami.adapter.ExpandableAmoleContentAdapter;
import com.easy.mobile.recharger.usingcamera.sami.fragments.AmoleContentList;
import com.easy.mobile.recharger.usingcamera.sami.fragments.ItemTwoFragment;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.material.tabs.TabLayout;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Amole tickets and content: asks the service for its content list (ContentGet) and shows one
 * AmoleContentList tab per key of the reply. Receives the content OTP consent result (124).
 */
public class AmoleContentActivity extends BaseActivity {
    /**
     * Handed to the content adapters of the tabs; set in onCreate.
     */
    public static AmoleContentActivity amoleContentActivity;
    private ViewPager viewPager;
    private ProgressBar progressBar;
    private int errorLogCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        amoleContentActivity = this;
        setContentView(R.layout.amole_content);

        Toolbar toolbar = findViewById(R.id.toolbar_amole_content);
        setSupportActionBar(toolbar);
        setTitle(R.string.amole_content_screen_title);
        progressBar = findViewById(R.id.loadingProgressBarAmoleContentList);
        viewPager = findViewById(R.id.viewpager_amole_content);
        TabLayout tabLayout = findViewById(R.id.tabs_amole_content);
        tabLayout.setupWithViewPager(viewPager);

        contentGetRequest();
    }

    private void contentGetRequest() {
        progressBar.setVisibility(View.VISIBLE);
        String url = "https://recharge-service.example/amole/amole_service.php?BODY_ServiceRequest=<Service>ContentGet</Service>";
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.getCache().clear();
        JsonArrayRequest getRequest = new JsonArrayRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject mainObj = response.getJSONObject(0);
                            if (mainObj.getString("HDR_Acknowledge").compareToIgnoreCase("Success") == 0 || mainObj.getString("HDR_Acknowledge").compareToIgnoreCase("SuccessWithWarning") == 0) {
                                // The reply holds an object, or its text, whose keys are the tab
                                // names and whose values are the tabs' category arrays.
                                JSONObject content = new JSONObject(mainObj.getString("BODY_ServiceResponse"));
                                setupViewPager(content);
                            } else {
                                popupAlert(mainObj.getString("MSG_ShortMessage"), mainObj.getString("MSG_LongMessage"), false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AmoleContentActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", error.toString());
                // Re-sent at most three times before the failure popup.
                if (errorLogCounter < 3) {
                    errorLogCounter++;
                    contentGetRequest();
                } else {
                    progressBar.setVisibility(View.GONE);
                    errorLogCounter = 0;
                    popupAlert(getString(R.string.amole_unable_to_connect_server_title), "Slow or no Internet : " + getString(R.string.amole_unable_to_connect_server), false);
                }
            }
        });
        getRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(getRequest);
    }

    /**
     * One AmoleContentList tab per key, with the arguments "tabValue" (the array text) and
     * "tabName".
     */
    private void setupViewPager(JSONObject content) throws JSONException {
        ItemTwoFragment.ViewPagerAdapter adapter = new ItemTwoFragment.ViewPagerAdapter(getSupportFragmentManager());
        Iterator<String> keysIter = content.keys();
        while (keysIter.hasNext()) {
            String tabName = keysIter.next();
            Bundle bundle = new Bundle();
            bundle.putString("tabValue", content.getString(tabName));
            bundle.putString("tabName", tabName);

            AmoleContentList amoleContentList = new AmoleContentList();
            amoleContentList.setArguments(bundle);
            adapter.addFragment(amoleContentList, tabName);
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * The SMS consent started by the content buy dialog returns here; the first four digits of the
     * message go into its OTP field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ExpandableAmoleContentAdapter.SMS_CONSENT_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                Matcher matcher = Pattern.compile("(\\d{4})").matcher(message == null ? "" : message);
                if (matcher.find()) {
                    ExpandableAmoleContentAdapter.amoleContentOTP.setText(matcher.group(0));
                }
            } else {
                Toast.makeText(this, "OTP not found", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
