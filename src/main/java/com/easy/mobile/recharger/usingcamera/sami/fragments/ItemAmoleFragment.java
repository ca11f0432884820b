/*
 * Shows a wallet payment screen whose tiles open full-screen dialogs for airtime top-up,
 * TV-subscription and airline bill payment, and balance enquiry, or start the registration and
 * content activities. Each action builds a query-string URL, posts it with Volley, takes the first
 * object of the JSON array reply, and shows its acknowledge and message fields. TV and airline
 * payments need a prior lookup that stores the payable amount and enables the pay button.
 * Mobile-wallet flows then request an OTP and read it back through the SMS User Consent API, a
 * broadcast receiver and onActivityResult. Dialog views, progressBar, payment types and retry
 * counters are fields shared by every dialog and callback. Typed wallet numbers are saved in
 * SharedPreferences for auto-complete, and banner and interstitial ads load alongside.
 */
package com.easy.mobile.recharger.usingcamera.sami.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.easy.mobile.recharger.usingcamera.sami.AmoleContentActivity;
import com.easy.mobile.recharger.usingcamera.sami.AmoleRegistrationActivity;
import com.easy.mobile.recharger.usingcamera.sami.MainActivityNavigator;
import com.easy.mobile.recharger.usingcamera.sami.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every context, preference, dialog and network call goes through the static
 * MainActivityNavigator.activity rather than the fragment's own host, so that activity must be set
 * before the view is created.
 */
public class ItemAmoleFragment extends Fragment {
    private AppCompatAutoCompleteTextView amoleCardMobNum;
    private AppCompatAutoCompleteTextView amoleCardMobNumDStv, amoleCardMobNumAirlines;
    /**
     * Request code for the contact picker. The picker is started on the host activity, so its
     * result goes to that activity's result callback; this fragment's onActivityResult compares
     * only against SMS_CONSENT_REQUEST.
     */
    public static final int PICK_CONTACT = 21;
    private ImageButton contactPickerGift;
    private Spinner topupAmount;
    private Switch switchTopupSelfOROther;
    /**
     * Rebound each time the airtime dialog opens. isValid, manageURLSendRequest and
     * sendOTPToAmoleServer read it, and contactPicker clears it. Being public and static, it can
     * be reached without a fragment instance.
     */
    public static EditText etTopupOtherPersonNum;
    private EditText amoleCardPin;
    private EditText amole_card_pin_;
    private Button sendOTPForAirtime;
    private Button amoleRequestBuyAirtime;
    private Button confirmNo, confirmYes;
    TextInputLayout textInputLayoutMobCard, textInputLayoutMobCardDSTV, textInputLayoutMobCardAirlines, dstvOtpPinLayout, otp_pin_layout_airlines;
    private TabLayout tabLayoutAmole;
    private ViewPager viewPagerAmole;
    private RelativeLayout amoleAirtime, amoleDStv, amoleAirlines, amoleBalance, amoleRegister, amoleContent;
    private TextView amoleBalanceResult, amoleTransactions, amoleAccountStatus, amole_notification;
    /**
     * Each dialog rebinds this to its own progress bar when it opens, so network callbacks show or
     * hide the bar of whichever dialog was opened most recently.
     */
    private ProgressBar progressBar;
    TextInputLayout otp_pin_layout, otp_pin_layout_;
    EditText smartCardNumber;
    private EditText amoleDStvOTP, amoleAirlinesOTP;
    TextView dstvAmount, airlinesAmount;
    Button amolePayDstv, amoleDstvFetchPrice;
    Button amoleAirlinesPayPrice;
    private AdView mAdViewAmole1, mAdViewAmole2, adViewBannerAmoleDSTV, adViewBannerAmoleBE, adViewBannerAmoleAirlines, adViewBannerAmoleAirtime;
    /**
     * Set together with isLoaded by the load callback in loadInterstitialAd and read in
     * onDestroyView; a failed load clears isLoaded but keeps any earlier ad reference.
     */
    private InterstitialAd mInterstitialAd = null;
    private boolean isLoaded = false;
    LinearLayout otp_pin_LL;

    /**
     * Used both as the consent request code and to pick which field receives the OTP: 2 fills the
     * airtime field, 3 the TV field and 4 the airline field. sendAmoleRequest and
     * sendGetOTPServiceRequest assign it just before getOTPAutomatically. Being static, the last
     * value outlives the fragment.
     */
    public static int SMS_CONSENT_REQUEST = 2;
    /**
     * Registered on the host activity by getOTPAutomatically for SMS_RETRIEVED_ACTION and handed
     * the consent result. The consent screen it launches returns through this fragment's
     * onActivityResult.
     */
    private final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("SMS_OTP: 1");
            // One broadcast, the SMS or the time-out, ends each consent request.
            context.unregisterReceiver(this);
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                // Only a SUCCESS status acts; any other status, such as a time-out, leaves the
                // receiver unregistered and shows nothing.
                switch (smsRetrieverStatus.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get consent intent
                        Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                        try {
                            // Start activity to show consent dialog to user
                            startActivityForResult(consentIntent, SMS_CONSENT_REQUEST);
                        } catch (ActivityNotFoundException e) {
                        }
                        break;
                }
            }
        }
    };

    /**
     * Retry count for sendGetOTPServiceRequest only, kept apart from errorLogCounter; it allows up
     * to five re-sends and returns to 0 when the request gives up.
     */
    int otpRequestErrorLogCounter = 0;

    /**
     * 1 means mobile wallet with an SMS OTP and 2 means prepaid card with a PIN. Each dialog
     * resets its own value to 1 when it opens, and its radio group changes it.
     */
    int selectedPaymentType = 1;
    int dstvSelectedPaymentType = 1;
    int airlinesSelectedPaymentType = 1;
    /**
     * Retry counter shared by the airline lookup, airline payment, DStv lookup, DStv payment,
     * OTP-request and balance calls. It returns to 0 only when a call gives up, so failures in
     * one flow reduce the retries left for the next.
     */
    int errorLogCounter = 0;
    /**
     * Retry count for sendAmoleTopupRequest alone, up to three re-sends, reset to 0 when a top-up
     * gives up.
     */
    int sendRequestAgainTopup = 0;
    /**
     * Taken from BODY_Amount of a successful lookup. The matching payment sends the value
     * unchanged as both BODY_Amount and BODY_AmountX.
     */
    String dsTvPayableAmount, airlinesPayableAmount;
    /**
     * Captured when the TV price is fetched. dstvBillLookup reads them instead of taking
     * parameters, and the spinner listener compares the current selection against them.
     */
    String productCode, months;
    FragmentManager childFragMang;

    public static ItemAmoleFragment newInstance() {
        return new ItemAmoleFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The theme index defaults to 1. With index 3 the name "colorPrimary3" is looked up, and
        // the result is later passed to getResources().getColor as the colour resource for each
        // dialog's toolbar.
        int currentTheme = PreferenceManager.getDefaultSharedPreferences(MainActivityNavigator.activity).getInt("CurrentTheme", 1);
        int currentThemeColor = MainActivityNavigator.activity.getColorByName("colorPrimary" + currentTheme);
        inflater.getContext().setTheme(R.style.AppTheme);
        View view = inflater.inflate(R.layout.amole_fragment, container, false);
        Objects.requireNonNull(MainActivityNavigator.activity.getSupportActionBar()).setTitle(R.string.amole_title);
        amole_notification = view.findViewById(R.id.amole_notification_);
        amoleAirtime = view.findViewById(R.id.amole_airtime_purchase);
        amoleDStv = view.findViewById(R.id.amole_dstv_purchase);
        amoleAirlines = view.findViewById(R.id.amole_et_airlines_purchase);
        amoleContent = view.findViewById(R.id.amole_tickets_purchase);
        amoleBalance = view.findViewById(R.id.amole_check_balance);
        amoleRegister = view.findViewById(R.id.amole_sign_up);

        setBlinkingAnim(amole_notification);

        /*This is for auto complete of saved amole wallet accounts.*/
        ArrayAdapter<String> adapter = new ArrayAdapter<>(MainActivityNavigator.activity, android.R.layout.select_dialog_item, savedAccountNums());
        // Each tap builds a new balance dialog and rebinds progressBar and the three result views
        // that amoleCustomerBalanceRequest fills.
        amoleBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(MainActivityNavigator.activity, R.style.AmoleTheme);
                dialog.setContentView(R.layout.amole_balance_enquery);
                dialog.setCancelable(true);
                dialog.show();
                Toolbar toolbar = dialog.findViewById(R.id.toolbar_balance);
                toolbar.setTitle("Amole Check Balance");
                toolbar.setTitleTextColor(Color.WHITE);
                toolbar.setBackgroundColor(getResources().getColor(currentThemeColor));
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                progressBar = dialog.findViewById(R.id.loadingProgressBarAmoleBalance);
                amoleBalanceResult = dialog.findViewById(R.id.amole_current_balance);
                amoleTransactions = dialog.findViewById(R.id.amole_transactions_list);
                amoleAccountStatus = dialog.findViewById(R.id.amole_account_status);
                AppCompatAutoCompleteTextView amoleWallet = dialog.findViewById(R.id.amoleWalletNumberCheckBalance);

                // A threshold of 1 shows saved numbers after the first typed character.
                amoleWallet.setThreshold(1);
                amoleWallet.setAdapter(adapter);
                dialog.findViewById(R.id.amoleCheckBalanceBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // More than eight characters means at least nine. The number is normalised
                        // first, so "0911223344" is sent as "251911223344". The bar shown here is
                        // hidden by the response or by the final failure in
                        // amoleCustomerBalanceRequest.
                        if (amoleWallet.getText().length() > 8) {
                            progressBar.setVisibility(View.VISIBLE);
                            amoleCustomerBalanceRequest(addCountryCode(amoleWallet.getText().toString()));
                        } else
                            amoleWallet.setError("Please check amole wallet number");
                    }
                });

                adViewBannerAmoleBE = dialog.findViewById(R.id.adViewBannerAmoleBalanceEnqery);
                AdRequest adRequest = new AdRequest.Builder().build();
                adViewBannerAmoleBE.loadAd(adRequest);
                adViewBannerAmoleBE.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        adViewBannerAmoleBE.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Code to be executed when an ad request fails.
                        adViewBannerAmoleBE.setVisibility(View.GONE);
                    }
                });
            }
        });
        amoleRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivityNavigator.activity, AmoleRegistrationActivity.class));
            }
        });
        amoleContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivityNavigator.activity, AmoleContentActivity.class));
            }
        });
        // Airline dialog: a PNR lookup fetches the amount and, for mobile wallets, requests an
        // OTP; the pay button then sends the payment with that amount.
        amoleAirlines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(MainActivityNavigator.activity, R.style.AmoleTheme);
                dialog.setContentView(R.layout.amole_airlines);
                dialog.show();
                Toolbar toolbar = dialog.findViewById(R.id.toolbar);
                toolbar.setTitle("Ethiopian Airlines Payment");
                toolbar.setTitleTextColor(Color.WHITE);
                toolbar.setBackgroundColor(getResources().getColor(currentThemeColor));

                // Rebinding progressBar here is what lets the lookup and payment callbacks reach
                // this dialog's bar.
                progressBar = (ProgressBar) dialog.findViewById(R.id.loadingProgressBarAmoleAirlines);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                amoleCardMobNumAirlines = dialog.findViewById(R.id.amole_card_mob_num_airlines);
                amoleCardMobNumAirlines.setThreshold(1);
                amoleCardMobNumAirlines.setAdapter(adapter);
                amoleAirlinesPayPrice = dialog.findViewById(R.id.amole_pay_airlines_pay);
                airlinesAmount = dialog.findViewById(R.id.amole_airlines_amount);
                amoleAirlinesOTP = dialog.findViewById(R.id.amole_airlines_OTP);
                textInputLayoutMobCardAirlines = dialog.findViewById(R.id.textInputLayoutMobCardAirlines);
                otp_pin_layout_airlines = dialog.findViewById(R.id.otp_pin_layout_airlines);
                final EditText pnrNumber = dialog.findViewById(R.id.amole_airlines_pnr_referance);
                // Disabled until a lookup succeeds and again when the PNR changes, because payment
                // needs airlinesPayableAmount from a lookup of that PNR.
                amoleAirlinesPayPrice.setEnabled(false);
                pnrNumber.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        amoleAirlinesPayPrice.setEnabled(false);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                adViewBannerAmoleAirlines = dialog.findViewById(R.id.adViewBannerAmoleAirlines);
                AdRequest adRequest = new AdRequest.Builder().build();
                adViewBannerAmoleAirlines.loadAd(adRequest);
                adViewBannerAmoleAirlines.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        adViewBannerAmoleAirlines.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Code to be executed when an ad request fails.
                        adViewBannerAmoleAirlines.setVisibility(View.GONE);
                    }
                });
                // Checks run in order (online, PNR longer than two characters, wallet longer than
                // eight), and the first failure is the only one reported. The fixed code "ETAIR"
                // travels as BODY_AdditionalInfo1.
                dialog.findViewById(R.id.amole_pay_airlines).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isOnline()) {
                            if (pnrNumber.getText().toString().length() > 2) {
                                if (amoleCardMobNumAirlines.getText().length() > 8) {
                                    airlinesReservationBillLookup(amoleCardMobNumAirlines.getText().toString(), "ETAIR", pnrNumber.getText().toString());
                                } else
                                    amoleCardMobNumAirlines.setError(getString(R.string.enter_this_filed));
                            } else
                                pnrNumber.setError(getString(R.string.error_enter_pnr_num));
                        } else
                            MainActivityNavigator.activity.popupAlert(getString(R.string.amole_warrning_connect_internet_title), getString(R.string.amole_warrning_connect_internet_msg), false);
                    }
                });
                dialog.findViewById(R.id.amole_pay_airlines_hint).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivityNavigator.activity.popupAlert(getString(R.string.how_to_get_pnr_title), getString(R.string.how_to_get_pnr), false);
                    }
                });

                // Resetting to 1 matches the radio group's starting choice when the dialog opens.
                // Type 2 makes airlinesBillPayment add the prepaid flag and makes the lookup skip
                // the OTP request.
                RadioGroup cardOrMobCard = dialog.findViewById(R.id.card_vs_mobile_airlines);
                airlinesSelectedPaymentType = 1;
                cardOrMobCard.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.radio_mobile_number_airlines) {
                            amoleCardMobNumAirlines.setHint("Enter Mobile Wallet #");
                            textInputLayoutMobCardAirlines.setHint("Enter Mobile Wallet #");
                            amoleAirlinesOTP.setHint("Enter OTP");
                            otp_pin_layout_airlines.setHint("Enter OTP");
                            airlinesSelectedPaymentType = 1;
                        } else {
                            amoleCardMobNumAirlines.setHint("Enter Prepaid Card Wallet #");
                            textInputLayoutMobCardAirlines.setHint("Enter Prepaid Card Wallet #");
                            amoleAirlinesOTP.setHint("Enter Card PIN");
                            otp_pin_layout_airlines.setHint("Enter Card PIN");
                            airlinesSelectedPaymentType = 2;
                        }
                    }
                });

                amoleAirlinesPayPrice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here a single character of OTP or PIN is enough, unlike the TV flow,
                        // which needs at least four.
                        if (amoleCardMobNumAirlines.getText().length() > 8) {
                            if (amoleAirlinesOTP.getText().length() > 0) {
                                // Sends the amount stored by the lookup of this PNR, then saves the
                                // wallet number for auto-complete.
                                airlinesBillPayment("ETAIR", amoleCardMobNumAirlines.getText().toString(), pnrNumber.getText().toString(), amoleAirlinesOTP.getText().toString());
                                saveMobCardNumber(amoleCardMobNumAirlines.getText().toString());
                            } else {
                                // The error text depends on the payment type chosen, since the
                                // same field holds an OTP or a card PIN.
                                if (airlinesSelectedPaymentType == 1)
                                    amoleAirlinesOTP.setError("Enter OTP, you will receive it via SMS");
                                else
                                    amoleAirlinesOTP.setError("Enter prepaid card PIN");
                            }
                        } else
                            amoleCardMobNumAirlines.setError("Please enter mobile number.");
                    }
                });
            }
        });

        // TV dialog: a price fetch for the chosen package and months stores the amount and
        // requests an OTP, and the pay button sends the payment with that stored amount.
        amoleDStv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(MainActivityNavigator.activity, R.style.AmoleTheme);
                dialog.setContentView(R.layout.amole_dstv);
                dialog.show();
                progressBar = (ProgressBar) dialog.findViewById(R.id.loadingProgressBarAmoleDstv);
                Toolbar toolbar = dialog.findViewById(R.id.toolbar);
                toolbar.setTitle("DStv Payment");
                toolbar.setTitleTextColor(Color.WHITE);
                toolbar.setBackgroundColor(getResources().getColor(currentThemeColor));

                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Indexed by the package spinner's position, so this array must list product codes
                // in the same order as the spinner's entries, with at least as many.
                final String[] dstvProductCode = getResources().getStringArray(R.array.dstv_packages_product_code);
                amoleCardMobNumDStv = dialog.findViewById(R.id.amole_card_mob_num_dstv);
                amoleCardMobNumDStv.setThreshold(1);
                amoleCardMobNumDStv.setAdapter(adapter);

                smartCardNumber = dialog.findViewById(R.id.smart_card_number);
                amoleDStvOTP = dialog.findViewById(R.id.amole_dstv_OTP);
                textInputLayoutMobCardDSTV = dialog.findViewById(R.id.textInputLayoutMobCardDSTV);
                dstvOtpPinLayout = dialog.findViewById(R.id.otp_pin_layout_dstv);

                final Spinner dstvNumberOFMonths = dialog.findViewById(R.id.dstv_number_of_months);
                final Spinner dstvPackagesList = dialog.findViewById(R.id.dstv_packages_list);
                amoleDstvFetchPrice = dialog.findViewById(R.id.amole_dstv_fetch_price);
                amolePayDstv = dialog.findViewById(R.id.amole_pay_dstv);
                dstvAmount = dialog.findViewById(R.id.dstv_amount);
                // Disabled until a lookup succeeds and again when the package or months differ from
                // the looked-up ones, because payment needs dsTvPayableAmount from a lookup of that
                // package and months.
                amolePayDstv.setEnabled(false);
                // This listener only ever disables the pay button; only a successful
                // dstvBillLookup enables it. Example: after a lookup with months "3", choosing a
                // "6" month entry compares "6" with "3" and disables pay. The listener also fires
                // on the spinners' first selection, while the button is already disabled.
                AdapterView.OnItemSelectedListener lookupInputChanged = new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The month label is stripped to digits the same way as in the fetch and
                        // pay handlers, so all three compare equal forms.
                        if (!dstvProductCode[dstvPackagesList.getSelectedItemPosition()].equals(productCode)
                                || !dstvNumberOFMonths.getSelectedItem().toString().replaceAll("[^0-9]", "").equals(months))
                            amolePayDstv.setEnabled(false);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                };
                dstvPackagesList.setOnItemSelectedListener(lookupInputChanged);
                dstvNumberOFMonths.setOnItemSelectedListener(lookupInputChanged);

                amoleDstvFetchPrice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored before the online check, and dstvBillLookup reads these fields
                        // directly, so they must be set before it is called.
                        productCode = dstvProductCode[dstvPackagesList.getSelectedItemPosition()];
                        months = dstvNumberOFMonths.getSelectedItem().toString().replaceAll("[^0-9]", "");
                        if (isOnline()) {
                            if (amoleCardMobNumDStv.getText().toString().length() > 8) {
                                // The wallet number is saved right after the lookup is queued,
                                // whatever the lookup's result.
                                dstvBillLookup(amoleCardMobNumDStv.getText().toString());
                                saveMobCardNumber(amoleCardMobNumDStv.getText().toString());
                            } else
                                amoleCardMobNumDStv.setError("Please Check Mobile/Wallet Number");
                        } else
                            MainActivityNavigator.activity.popupAlert(getString(R.string.amole_warrning_connect_internet_title), getString(R.string.amole_warrning_connect_internet_msg), false);
                    }
                });

                amolePayDstv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These locals shadow the fields. Pay stays enabled only while the
                        // selection equals the looked-up package and months, so the payment sends
                        // the same values the amount was quoted for.
                        String productCode = dstvProductCode[dstvPackagesList.getSelectedItemPosition()];
                        String months = dstvNumberOFMonths.getSelectedItem().toString().replaceAll("[^0-9]", "");

                        if (isOnline()) {
                            // The smart card number needs at least two characters, the wallet more
                            // than eight, and the OTP or PIN at least four. Both payment types
                            // make the same call; only the error text differs.
                            if (smartCardNumber.getText().length() > 1) {
                                if (amoleCardMobNumDStv.getText().toString().length() > 8) {
                                    if (dstvSelectedPaymentType == 1) {
                                        if (amoleDStvOTP.getText().length() >= 4) {
                                            dstvBillPayment(amoleCardMobNumDStv.getText().toString(), productCode, months, dsTvPayableAmount, smartCardNumber.getText().toString(), amoleDStvOTP.getText().toString());
                                        } else
                                            amoleDStvOTP.setError("Please Enter the OTP when you receive it via SMS");
                                    } else {
                                        if (amoleDStvOTP.getText().length() >= 4) {
                                            dstvBillPayment(amoleCardMobNumDStv.getText().toString(), productCode, months, dsTvPayableAmount, smartCardNumber.getText().toString(), amoleDStvOTP.getText().toString());
                                        } else
                                            amoleDStvOTP.setError("Please Enter your CARD PIN.");

                                    }
                                } else
                                    amoleCardMobNumDStv.setError("Please Check Mobile/Wallet Number");
                            } else
                                smartCardNumber.setError("Please Enter DSTV Smart Card Number");
                        } else
                            MainActivityNavigator.activity.popupAlert(getString(R.string.amole_warrning_connect_internet_title), getString(R.string.amole_warrning_connect_internet_msg), false);
                    }
                });

                adViewBannerAmoleDSTV = dialog.findViewById(R.id.adViewBannerAmoleDSTV);
                AdRequest adRequest = new AdRequest.Builder().build();
                adViewBannerAmoleDSTV.loadAd(adRequest);
                adViewBannerAmoleDSTV.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        adViewBannerAmoleDSTV.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Code to be executed when an ad request fails.
                        adViewBannerAmoleDSTV.setVisibility(View.GONE);
                    }
                });

                // Resets to mobile wallet each time the dialog opens. Type 2 makes dstvBillPayment
                // add the prepaid flag, and the field hints switch between OTP and card PIN.
                RadioGroup cardOrMobCard = dialog.findViewById(R.id.dstv_card_vs_mobile);
                dstvSelectedPaymentType = 1;
                cardOrMobCard.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.dstv_radio_mobile_number) {
                            amoleCardMobNumDStv.setHint("Enter Mobile Wallet #");
                            textInputLayoutMobCardDSTV.setHint("Enter Mobile Wallet #");
                            amoleDStvOTP.setHint("Enter OTP");
                            dstvOtpPinLayout.setHint("Enter OTP");
                            dstvSelectedPaymentType = 1;
                        } else {
                            amoleCardMobNumDStv.setHint("Enter Prepaid Card Wallet #");
                            textInputLayoutMobCardDSTV.setHint("Enter Prepaid Card Wallet #");
                            amoleDStvOTP.setHint("Enter Card PIN");
                            dstvOtpPinLayout.setHint("Enter Card PIN");
                            dstvSelectedPaymentType = 2;
                        }
                    }
                });
            }
        });

        // Airtime dialog: a prepaid card sends the top-up at once with its PIN, while a mobile
        // wallet first requests an OTP and sends the top-up once the code arrives.
        amoleAirtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(MainActivityNavigator.activity, R.style.AmoleTheme);
                dialog.setContentView(R.layout.amole_airtime);
                dialog.show();
                progressBar = (ProgressBar) dialog.findViewById(R.id.loadingProgressBarAmoleAirtime);
                Toolbar toolbar = dialog.findViewById(R.id.toolbar);
                toolbar.setTitle("Amole Airtime");
                toolbar.setTitleTextColor(Color.WHITE);

                toolbar.setBackgroundColor(getResources().getColor(currentThemeColor));

                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                topupAmount = dialog.findViewById(R.id.topup_amount);
                amoleCardMobNum = dialog.findViewById(R.id.amole_card_mob_num);
                amoleCardPin = dialog.findViewById(R.id.amole_card_pin);
                amole_card_pin_ = dialog.findViewById(R.id.amole_card_pin_);
                contactPickerGift = dialog.findViewById(R.id.contact_picker_gift);
                sendOTPForAirtime = dialog.findViewById(R.id.amole_request_buy_airtime_);
                amoleRequestBuyAirtime = dialog.findViewById(R.id.amole_request_buy_airtime);
                textInputLayoutMobCard = dialog.findViewById(R.id.textInputLayoutMobCard);
                otp_pin_layout = dialog.findViewById(R.id.otp_pin_layout);
                otp_pin_layout_ = dialog.findViewById(R.id.otp_pin_layout_);
                otp_pin_LL = dialog.findViewById(R.id.otp_pin_LL);
                adViewBannerAmoleAirtime = dialog.findViewById(R.id.adViewBannerAmoleAirtime);
                AdRequest adRequest = new AdRequest.Builder().build();
                adViewBannerAmoleAirtime.loadAd(adRequest);
                adViewBannerAmoleAirtime.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        adViewBannerAmoleAirtime.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Code to be executed when an ad request fails.
                        adViewBannerAmoleAirtime.setVisibility(View.GONE);
                    }
                });

                amoleCardMobNum.setThreshold(1);
                amoleCardMobNum.setAdapter(adapter);

                // contactPicker clears the recipient field before launching the picker.
                contactPickerGift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactPicker();
                    }
                });

                // isValid marks every bad field before returning. After the request is queued, the
                // paying number is saved, whatever the reply.
                amoleRequestBuyAirtime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isOnline()) {
                            if (isValid()) {
                                manageURLSendRequest();
                                saveMobCardNumber(amoleCardMobNum.getText().toString());
                            }
                        } else
                            MainActivityNavigator.activity.popupAlert(getString(R.string.amole_warrning_connect_internet_title), getString(R.string.amole_warrning_connect_internet_msg), false);

                    }
                });

                // Manual path for the OTP row: reads the typed code from amole_card_pin_, the same
                // field onActivityResult fills for request code 2.
                sendOTPForAirtime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isOnline()) {
                            String pin = amole_card_pin_.getText().toString();
                            sendOTPToAmoleServer(pin);
                        } else
                            MainActivityNavigator.activity.popupAlert(getString(R.string.amole_warrning_connect_internet_title), getString(R.string.amole_warrning_connect_internet_msg), false);
                    }
                });

                switchTopupSelfOROther = dialog.findViewById(R.id.topup_self_or_other);
                etTopupOtherPersonNum = dialog.findViewById(R.id.topup_other_person_num);
                final LinearLayout linearLayout = dialog.findViewById(R.id.toptup_to_other_person_layout);
                // Only the layout's visibility changes here. Whether a recipient is added to the
                // URL depends on the switch's checked state, read again when the request is built.
                switchTopupSelfOROther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            linearLayout.setVisibility(View.VISIBLE);
                        } else {
                            linearLayout.setVisibility(View.GONE);
                        }
                    }
                });

                // Resetting to 1 matches the radio group's starting choice for a newly opened
                // dialog.
                RadioGroup cardOrMobCard = dialog.findViewById(R.id.card_vs_mobile);
                selectedPaymentType = 1;
                cardOrMobCard.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.radio_mobile_number) {
                            amoleCardMobNum.setHint(getResources().getString(R.string.amole_mobile_number));
                            textInputLayoutMobCard.setHint(getResources().getString(R.string.amole_mobile_number));
                            amoleCardPin.setHint(getResources().getString(R.string.amole_otp));
                            otp_pin_layout.setHint(getResources().getString(R.string.amole_otp));
                            // For the mobile wallet the PIN row is hidden. The OTP row,
                            // otp_pin_LL, appears only after sendAmoleRequest gets a successful
                            // reply.
                            otp_pin_layout.setVisibility(View.GONE);
                            selectedPaymentType = 1;
                        } else if (checkedId == R.id.radio_card) {
                            amoleCardMobNum.setHint(getResources().getString(R.string.amole_prepaid_account));
                            textInputLayoutMobCard.setHint(getResources().getString(R.string.amole_prepaid_account));
                            amoleCardPin.setVisibility(View.VISIBLE);
                            amoleCardPin.setHint(getResources().getString(R.string.amole_pin));

                            otp_pin_layout.setHint(getResources().getString(R.string.amole_pin));
                            otp_pin_layout.setVisibility(View.VISIBLE);
                            selectedPaymentType = 2;
                            // Choosing the card hides the OTP row in case an earlier mobile
                            // request had shown it.
                            otp_pin_LL.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });


        // Both fragment banners stay as laid out until loaded, then become visible; a failed load
        // removes them from the layout with GONE.
        mAdViewAmole1 = view.findViewById(R.id.adViewBannerAmole1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewAmole1.loadAd(adRequest);
        mAdViewAmole1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mAdViewAmole1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                mAdViewAmole1.setVisibility(View.GONE);
            }
        });

        mAdViewAmole2 = view.findViewById(R.id.adViewBannerAmole2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdViewAmole2.loadAd(adRequest2);
        mAdViewAmole2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mAdViewAmole2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                mAdViewAmole2.setVisibility(View.GONE);
            }
        });

        // One interstitial is requested per view creation and shown from onDestroyView.
        loadInterstitialAd();

        return view;
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; the callbacks below are the only places that set
        // mInterstitialAd and isLoaded.
        InterstitialAd.load(MainActivityNavigator.activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        isLoaded = true;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        isLoaded = false;
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both checks are needed: isLoaded turns false after a failed load, while mInterstitialAd
        // may still hold an earlier ad.
        if (isLoaded) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(MainActivityNavigator.activity);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A consent request still waiting for its broadcast must not reach this fragment once it
        // is gone.
        try {
            MainActivityNavigator.activity.unregisterReceiver(smsVerificationReceiver);
        } catch (IllegalArgumentException notRegistered) {
        }
    }

    /**
     * Sends the mobile-wallet top-up with the received OTP as BODY_PIN. An empty string shows the
     * OTP popup instead. Any non-empty OTP is sent, unless the gift recipient is too short.
     */
    private void sendOTPToAmoleServer(String pin) {
        if (pin.length() != 0) {
            // The OTP is URL-encoded. The card and recipient numbers pass through addCountryCode,
            // which leaves only digits, so they need no encoding.
            String API_URL = "https://service.example/amole/amole.php?BODY_PIN=" + Uri.encode(pin);
            API_URL += "&BODY_AdditionalInfo1=P";
            API_URL += "&BODY_PaymentAction=20";
            // The spinner label is reduced to its digits; an entry such as "50 Birr" sends
            // BODY_AmountX=50.
            API_URL += "&BODY_AmountX=" + topupAmount.getSelectedItem().toString().replaceAll("[^0-9]", "");
            API_URL += "&BODY_CardNumber=" + addCountryCode(amoleCardMobNum.getText().toString());
            if (switchTopupSelfOROther.isChecked()) {
                String otherperson = etTopupOtherPersonNum.getText().toString();
                // A recipient shorter than nine characters produces a toast, and the top-up is
                // not sent, since without BODY_AdditionalInfo2 it would go to the paying wallet.
                if (otherperson.length() >= 9)
                    API_URL += "&BODY_AdditionalInfo2=" + addCountryCode(otherperson);
                else {
                    Toast.makeText(MainActivityNavigator.activity, "Please check phone number", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            sendAmoleTopupRequest(API_URL);
        } else {
            MainActivityNavigator.activity.popupAlert("OTP is not correct.", "OTP number must be at least 4 digits", false);
        }
    }

    /**
     * The text fades from invisible to opaque over 2500 ms, then back in reverse, forever, after
     * an 800 ms delay, so one full blink lasts 5 seconds.
     */
    private void setBlinkingAnim(TextView textView) {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(2500); //You can manage the time of the blink with this parameter
        anim.setStartOffset(800);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        textView.startAnimation(anim);
    }


    /**
     * Looks up the airline booking by PNR. mobileNum does not go into this URL; it is used only
     * for the OTP request after a successful reply. Retries pass the same three arguments again.
     */
    private void airlinesReservationBillLookup(final String mobileNum, final String airlineCode, final String pnr) {
        progressBar.setVisibility(View.VISIBLE);
        Toast.makeText(MainActivityNavigator.activity, "Sending Request", Toast.LENGTH_SHORT).show();
        String API_AIRLINES_URL = "https://service.example/amole/amole.php?";
        API_AIRLINES_URL += "&BODY_AdditionalInfo1=" + Uri.encode(airlineCode);
        API_AIRLINES_URL += "&BODY_AdditionalInfo2=" + Uri.encode(pnr);
        API_AIRLINES_URL += "&BODY_PaymentAction=30";

        RequestQueue queue = Volley.newRequestQueue(MainActivityNavigator.activity);
        queue.getCache().clear();
        // Parameters travel in the query string with a null body, and the reply must be a JSON
        // array whose first object carries the fields. getJSONObject(0) throws JSONException on an
        // empty array, which lands in the catch below.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.POST,
                API_AIRLINES_URL,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject amoleResponse = response.getJSONObject(0);
                    System.out.println("Success Msg:" + amoleResponse.getString("HDR_Acknowledge"));
                    progressBar.setVisibility(View.GONE);
                    // "Success" and "SuccessWithWarning" both count as success, compared without
                    // regard to case; any other value shows the reply's short and long messages.
                    if (amoleResponse.getString("HDR_Acknowledge").compareToIgnoreCase("Success") == 0 || amoleResponse.getString("HDR_Acknowledge").compareToIgnoreCase("SuccessWithWarning") == 0) {
                        airlinesPayableAmount = amoleResponse.getString("BODY_Amount");
                        airlinesAmount.setText(Html.fromHtml("Amount to Pay = <b><u>" + airlinesPayableAmount + " Birr</u></b> \n <i> You will receive a message containing OTP from 8833 please enter the OTP below. </i>"));
                        // Enabling pay here pairs the stored amount with the PNR now in the field;
                        // editing the PNR disables pay again through the text watcher.
                        amoleAirlinesPayPrice.setEnabled(true);
                        if (airlinesSelectedPaymentType == 1)
                            sendGetOTPServiceRequest(mobileNum, 4);

                    } else
                        MainActivityNavigator.activity.popupAlert(amoleResponse.getString("MSG_ShortMessage"), amoleResponse.getString("MSG_LongMessage"), false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                System.out.println("Response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", error.toString());
                // errorLogCounter is checked before each retry. Starting from 0, retries go out at
                // counts 0 through 4, and after the fifth failed retry it reaches 5, gives up and
                // resets to 0, giving six attempts in all.
                if (errorLogCounter < 5) {
                    errorLogCounter += 1;
                    airlinesReservationBillLookup(mobileNum, airlineCode, pnr);
                } else {
                    progressBar.setVisibility(View.GONE);
                    errorLogCounter = 0;
                    MainActivityNavigator.activity.popupAlert("Please try Again", "Please try again later, slow or no internet ", false);
                }


                System.out.println("Error: " + error);
            }
        }
        );
        // A 30 s timeout with zero Volley retries, so the only re-sends are the manual ones in the
        // error listener.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonArrayRequest);
    }


    /**
     * Pays the airline booking with the amount from the last successful lookup. The wallet number
     * is URL-encoded as typed, without addCountryCode.
     */
    private void airlinesBillPayment(final String airLinesType, final String mobileNum, final String pnr, final String otpOrPin) {
        progressBar.setVisibility(View.VISIBLE);
        String API_AIRLINES_URL = "https://service.example/amole/amole.php?BODY_PIN=" + Uri.encode(otpOrPin);
        API_AIRLINES_URL += "&BODY_CardNumber=" + Uri.encode(mobileNum);
        API_AIRLINES_URL += "&BODY_AdditionalInfo1=" + Uri.encode(airLinesType);
        API_AIRLINES_URL += "&BODY_AdditionalInfo2=" + Uri.encode(pnr);
        API_AIRLINES_URL += "&BODY_PaymentAction=31";
        API_AIRLINES_URL += "&BODY_Amount=" + Uri.encode(airlinesPayableAmount);
        API_AIRLINES_URL += "&BODY_AmountX=" + Uri.encode(airlinesPayableAmount);
        // Only the prepaid card type adds this flag; the mobile-wallet payment sends no card type.
        if (airlinesSelectedPaymentType != 1)
            API_AIRLINES_URL += "&BODY_PaymentCardType=Prepaid";
        RequestQueue queue = Volley.newRequestQueue(MainActivityNavigator.activity);
        queue.getCache().clear();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.POST,
                API_AIRLINES_URL,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    progressBar.setVisibility(View.GONE);
                    JSONObject amoleResponse = response.getJSONObject(0);
                    System.out.println("Success Msg:" + amoleResponse.getString("HDR_Acknowledge"));
                    // Every parsed reply, success or not, ends in a popup of its messages, and the
                    // flow stops there.
                    MainActivityNavigator.activity.popupAlert(amoleResponse.getString("MSG_ShortMessage"), amoleResponse.getString("MSG_LongMessage"), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                System.out.println("Response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", error.toString());
                System.out.println("Error: " + error);

                // Re-sent only when the payment never reached the server, which may otherwise
                // have paid it already.
                if (errorLogCounter < 5 && neverReachedServer(error)) {
                    errorLogCounter += 1;
                    airlinesBillPayment(airLinesType, mobileNum, pnr, otpOrPin);
                } else {
                    errorLogCounter = 0;
                    progressBar.setVisibility(View.GONE);
                    MainActivityNavigator.activity.popupAlert("Please try Again", "Please try again later, slow or no internet ", false);
                }

            }
        }
        );
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonArrayRequest);
    }

    /**
     * Pays the TV bill with the amount, package and months passed in by the pay button. The wallet
     * number is URL-encoded as typed, without addCountryCode.
     */
    private void dstvBillPayment(final String cardOrMobileNum, final String productCode, final String months, final String
            dsTvPayableAmount, final String
                                         smartCardNumber, final String otpOrPin) {
        progressBar.setVisibility(View.VISIBLE);

        String API_DSTV_URL = "https://service.example/amole/amole.php?BODY_CardNumber=" + Uri.encode(cardOrMobileNum);
        API_DSTV_URL += "&BODY_PIN=" + Uri.encode(otpOrPin);
        if (dstvSelectedPaymentType != 1)
            API_DSTV_URL += "&BODY_PaymentCardType=Prepaid";
        API_DSTV_URL += "&BODY_AdditionalInfo1=DSTV";
        API_DSTV_URL += "&BODY_AdditionalInfo2=" + Uri.encode(productCode);
        API_DSTV_URL += "&BODY_AdditionalInfo3=" + Uri.encode(months);
        API_DSTV_URL += "&BODY_PaymentAction=31";
        API_DSTV_URL += "&BODY_Amount=" + Uri.encode(dsTvPayableAmount);
        API_DSTV_URL += "&BODY_AmountX=" + Uri.encode(dsTvPayableAmount);
        // The smart card number, checked in the pay handler, goes out as BODY_VendorAccount.
        API_DSTV_URL += "&BODY_VendorAccount=" + Uri.encode(smartCardNumber);

        RequestQueue queue = Volley.newRequestQueue(MainActivityNavigator.activity);
        queue.getCache().clear();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.POST,
                API_DSTV_URL,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    progressBar.setVisibility(View.GONE);
                    JSONObject amoleResponse = response.getJSONObject(0);
                    System.out.println("Success Msg:" + amoleResponse.getString("HDR_Acknowledge"));
                    MainActivityNavigator.activity.popupAlert(amoleResponse.getString("MSG_ShortMessage"), amoleResponse.getString("MSG_LongMessage"), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed gets a toast on top of the logged stack trace.
                    Toast.makeText(MainActivityNavigator.activity, "Please Try Again", Toast.LENGTH_LONG).show();
                }

                System.out.println("Response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", error.toString());
                // Re-sent only when the payment never reached the server, which may otherwise have
                // paid it already. The retry is queued before the counter is incremented. Volley
                // delivers the callback later on the main thread, so the order here does not
                // change the count.
                if (errorLogCounter < 5 && neverReachedServer(error)) {
                    dstvBillPayment(cardOrMobileNum, productCode, months, dsTvPayableAmount, smartCardNumber, otpOrPin);
                    errorLogCounter += 1;
                } else {
                    errorLogCounter = 0;
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(MainActivityNavigator.activity, "Please Try Again, ", Toast.LENGTH_LONG).show();
                    MainActivityNavigator.activity.popupAlert(getString(R.string.amole_unable_to_connect_server_title), getString(R.string.amole_unable_to_connect_server), false);
                }
                System.out.println("Error: " + error);
            }
        }
        );
        // A timeout raises a Volley error whose cause is not ConnectException or
        // UnknownHostException, so neverReachedServer is false and a timed-out payment is not
        // re-sent.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonArrayRequest);
    }


    /**
     * Builds the lookup from the productCode and months fields set by the fetch button.
     * BODY_PaymentAction=30 is the same action the airline lookup uses.
     */
    private void dstvBillLookup(final String cardOrMobileNum) {
        progressBar.setVisibility(View.VISIBLE);
        String API_DSTV_URL = "https://service.example/amole/amole.php?BODY_CardNumber=" + Uri.encode(cardOrMobileNum);
        API_DSTV_URL += "&BODY_AdditionalInfo1=DSTV";
        API_DSTV_URL += "&BODY_AdditionalInfo2=" + Uri.encode(productCode);
        API_DSTV_URL += "&BODY_AdditionalInfo3=" + Uri.encode(months);
        API_DSTV_URL += "&BODY_PaymentAction=30";
        RequestQueue queue = Volley.newRequestQueue(MainActivityNavigator.activity);
        queue.getCache().clear();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.POST,
                API_DSTV_URL,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                System.out.println("DSTV-Response is: " + response.toString());
                try {
                    JSONObject amoleResponse = response.getJSONObject(0);
                    System.out.println("Success Msg:" + amoleResponse.getString("HDR_Acknowledge"));
                    progressBar.setVisibility(View.GONE);
                    if (amoleResponse.getString("HDR_Acknowledge").compareToIgnoreCase("Success") == 0 || amoleResponse.getString("HDR_Acknowledge").compareToIgnoreCase("SuccessWithWarning") == 0) {
                        // Success stores the amount, enables pay and then requests an OTP with
                        // code 3, whatever dstvSelectedPaymentType is.
                        dsTvPayableAmount = amoleResponse.getString("BODY_Amount");
                        Toast.makeText(MainActivityNavigator.activity, "Amount to pay is " + dsTvPayableAmount + " enter DStv smart card number and click on PAY DSTV.", Toast.LENGTH_LONG).show();
                        dstvAmount.setText(Html.fromHtml("Amount to Pay = <b><u>" + dsTvPayableAmount + " Birr</u></b>\n <i> You will receive a message containing OTP from 8833 please enter the OTP below. </i>"));
                        amolePayDstv.setEnabled(true);
                        sendGetOTPServiceRequest(cardOrMobileNum, 3);
                    } else
                        MainActivityNavigator.activity.popupAlert(amoleResponse.getString("MSG_ShortMessage"), amoleResponse.getString("MSG_LongMessage"), false);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivityNavigator.activity, "Please Try Again later", Toast.LENGTH_LONG).show();
                }

                System.out.println("Response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", error.toString());
                System.out.println("Error: " + error);
                // Up to three re-sends on the shared counter. The retry reads the wallet field
                // again, so an edit made in the meantime is what gets sent.
                if (errorLogCounter < 3) {
                    dstvBillLookup(amoleCardMobNumDStv.getText().toString());
                    errorLogCounter += 1;
                } else {
                    errorLogCounter = 0;
                    progressBar.setVisibility(View.GONE);
                    MainActivityNavigator.activity.popupAlert("Please try Again", "Slow or no internet, try Again later", false);
                }

            }
        }
        );
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonArrayRequest);
    }


    /**
     * Returns the stored numbers in HashSet order, or an empty array when nothing is stored yet.
     */
    private String[] savedAccountNums() {
        Set<String> set = new HashSet<>();
        SharedPreferences sharedPref = MainActivityNavigator.activity.getSharedPreferences("AmoleAccountNumberList", Context.MODE_PRIVATE);
        Set<String> listMobCardNumbers = sharedPref.getStringSet("ListMobCardNumber", set);
        return listMobCardNumbers.toArray(new String[]{});
    }

    //save mobile or card number
    private void saveMobCardNumber(String mobCardNumber) {
        Set<String> set = new HashSet<>();
        SharedPreferences sharedPref = MainActivityNavigator.activity.getSharedPreferences("AmoleAccountNumberList", Context.MODE_PRIVATE);
        // Copy the stored set; the instance returned by getStringSet must not be modified
        Set<String> listMobCardNumbers = new HashSet<>(sharedPref.getStringSet("ListMobCardNumber", set));
        if (!listMobCardNumbers.contains(mobCardNumber)) {
            listMobCardNumbers.add(mobCardNumber);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putStringSet("ListMobCardNumber", listMobCardNumbers);
            editor.apply();
        }
    }

    /**
     * Checks every rule without stopping at the first failure, so each bad field shows its own
     * error.
     */
    private boolean isValid() {
        boolean valid = true;

        // TextView.length() counts characters, so at least nine characters are needed, spaces or a
        // leading plus included.
        if (amoleCardMobNum.length() < 9) {
            amoleCardMobNum.setError("Please Enter Phone or Wallet #");
            valid = false;
        }
        // The PIN is required only for the prepaid card; the mobile wallet gets its OTP later.
        if (selectedPaymentType != 1 && amoleCardPin.getText().length() <= 0) {
            amoleCardPin.setError("Please check you Amole Payment Wallet PIN ");
            valid = false;
        }
        if (switchTopupSelfOROther.isChecked()) {
            String otherperson = etTopupOtherPersonNum.getText().toString();
            // The recipient must be 9 to 14 characters before normalising, so both "0911223344"
            // (10) and "+251911223344" (13) pass.
            if (otherperson.length() < 9 || otherperson.length() > 14) {
                etTopupOtherPersonNum.setError("Please check phone number");
                valid = false;
            }
        }
        return valid;
    }

    //Prepare server request URL for card or mobile payment
    private void manageURLSendRequest() {
        String API_URL = "https://service.example/amole/amole.php?BODY_CardNumber=" + addCountryCode(amoleCardMobNum.getText().toString());
        if (switchTopupSelfOROther.isChecked()) {
            API_URL += "&BODY_AdditionalInfo2=" + addCountryCode(etTopupOtherPersonNum.getText().toString());
        }

        if (selectedPaymentType == 1) {
            // The OTP request carries only the card number and optional recipient, not the amount;
            // the amount is added when the top-up is sent.
            API_URL += "&BODY_PaymentAction=09";//for server OTP request
            sendAmoleRequest(API_URL);

        } else {
            API_URL += "&BODY_PaymentAction=20";
            API_URL += "&BODY_AdditionalInfo1=P";
            API_URL += "&BODY_AmountX=" + topupAmount.getSelectedItem().toString().replaceAll("[^0-9]", "");
            API_URL += "&BODY_PIN=" + Uri.encode(amoleCardPin.getText().toString());
            sendAmoleTopupRequest(API_URL);
        }

    }

    //    send amole request server
    private void sendAmoleRequest(final String API_URL) {
        progressBar.setVisibility(View.VISIBLE);
        Toast.makeText(MainActivityNavigator.activity, "Sending Request", Toast.LENGTH_SHORT).show();
        RequestQueue queue = Volley.newRequestQueue(MainActivityNavigator.activity);
        queue.getCache().clear();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.POST,
                API_URL,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject amoleResponse = response.getJSONObject(0);
                    System.out.println("Success Msg:" + amoleResponse.getString("HDR_Acknowledge"));
                    progressBar.setVisibility(View.GONE);
                    if (amoleResponse.getString("HDR_Acknowledge").compareToIgnoreCase("Success") == 0 || amoleResponse.getString("HDR_Acknowledge").compareToIgnoreCase("SuccessWithWarning") == 0) {
                        // The payment type is read when the reply arrives, so a radio change made
                        // while waiting decides whether consent starts.
                        if (selectedPaymentType == 1) {
                            Toast.makeText(MainActivityNavigator.activity, "Waiting for OTP", Toast.LENGTH_LONG).show();
                            // Code 2 makes onActivityResult put the code in the airtime OTP field
                            // and send the top-up at once.
                            SMS_CONSENT_REQUEST = 2;
                            System.out.println("SMS_OTP: " + getOTPAutomatically());
                            otp_pin_LL.setVisibility(View.VISIBLE);
                        }
                    } else
                        MainActivityNavigator.activity.popupAlert(amoleResponse.getString("MSG_ShortMessage"),
                                amoleResponse.getString("MSG_LongMessage"), false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                System.out.println("Response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", error.toString());
                System.out.println("Error: " + error);
                // Re-sends before incrementing, allowing up to five retries on the shared
                // errorLogCounter.
                if (errorLogCounter < 5) {
                    sendAmoleRequest(API_URL);
                    errorLogCounter += 1;
                } else {
                    errorLogCounter = 0;
                    progressBar.setVisibility(View.GONE);
                    MainActivityNavigator.activity.popupAlert("Slow Network", "Slow or no network, Please Try Again later", false);
                }
            }
        }
        );
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonArrayRequest);

    }

    /**
     * Asks the SMS User Consent API for the next message from the sender named in the amount text
     * and registers the receiver on the host activity. It returns null every time; callers only
     * print it.
     */
    private String getOTPAutomatically() {
        SmsRetriever.getClient(MainActivityNavigator.activity).startSmsUserConsent("8833");
        IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        MainActivityNavigator.activity.registerReceiver(smsVerificationReceiver, filter);

        return null;
    }

    /**
     * Sends a built top-up URL and shows the reply's messages in a popup. Both the card path in
     * manageURLSendRequest and the OTP path in sendOTPToAmoleServer end here.
     */
    private void sendAmoleTopupRequest(final String API_URL) {
        progressBar.setVisibility(View.VISIBLE);
        Toast.makeText(MainActivityNavigator.activity, "Sending TOP UP Request", Toast.LENGTH_SHORT).show();
        RequestQueue queue = Volley.newRequestQueue(MainActivityNavigator.activity);
        queue.getCache().clear();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.POST,
                API_URL,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    progressBar.setVisibility(View.GONE);
                    JSONObject amoleResponse = response.getJSONObject(0);
                    System.out.println("Success Msg:" + amoleResponse.getString("HDR_Acknowledge"));
                    MainActivityNavigator.activity.popupAlert(amoleResponse.getString("MSG_ShortMessage"), amoleResponse.getString("MSG_LongMessage"), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                System.out.println("Response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", error.toString());
                System.out.println("Error: " + error);
                // The bar is hidden even when a retry follows, and the retry shows it again when
                // it starts.
                progressBar.setVisibility(View.GONE);
                // A top-up is re-sent, up to three times, only when it never reached the server;
                // otherwise it may already be paid. Giving up shows the exception text in a toast
                // as well as the popup.
                if (sendRequestAgainTopup < 3 && neverReachedServer(error)) {
                    sendAmoleTopupRequest(API_URL);
                    sendRequestAgainTopup += 1;
                } else {
                    sendRequestAgainTopup = 0;
                    Toast.makeText(MainActivityNavigator.activity, "Please Try Again later, " + error.toString(), Toast.LENGTH_LONG).show();
                    MainActivityNavigator.activity.popupAlert(getString(R.string.amole_unable_to_connect_server_title), getString(R.string.amole_unable_to_connect_server), false);
                }
            }
        }
        );
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonArrayRequest);

    }

    /**
     * True when a request failed before it reached the server (no connection, unknown host), so
     * sending a payment again cannot pay it twice.
     */
    public static boolean neverReachedServer(VolleyError error) {
        // Volley wraps the underlying network exception as the cause. Timeouts, server error codes
        // and parse errors have other causes or none, so they return false.
        return error.getCause() instanceof ConnectException || error.getCause() instanceof UnknownHostException;
    }

    /**
     * Turns a typed phone number into digits with the 251 country prefix. Examples: "0911223344"
     * becomes "+251911223344" then "251911223344"; "911223344" becomes "+2519" + "11223344" then
     * "251911223344"; "00251911223344" becomes "251911223344".
     */
    private String addCountryCode(String mob) {
        String txt = mob.trim();
        if (txt.startsWith("00251"))
            txt = txt.replaceFirst("00251", "+251");
        else if (txt.startsWith("0"))
            txt = txt.replaceFirst("0", "+251");
        else if (txt.startsWith("251")) {
            txt = txt.replaceFirst("251", "+251");
        } else if (txt.startsWith("9")) {
            txt = txt.replaceFirst("9", "+2519");
        }
        //Remove non-digit characters
        txt = txt.trim().replaceAll("\\D+", "");
        return txt;
    }

    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) MainActivityNavigator.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network counts as offline; a connecting network already
        // counts as online.
        return conMgr != null && conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    private void contactPicker() {
        etTopupOtherPersonNum.setText("");
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        // Launched from the host activity with PICK_CONTACT, so the picked contact reaches that
        // activity's result callback.
        MainActivityNavigator.activity.startActivityForResult(intent, PICK_CONTACT);

    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, @Nullable Intent data) {
        // SMS_CONSENT_REQUEST is set to the flow's code just before consent starts, so a matching
        // reqCode is 2, 3 or 4, and the branches below pick the field by that number.
        if (reqCode == SMS_CONSENT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Get SMS message content
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                // Extract one-time code from the message
                Pattern pattern = Pattern.compile("(\\d{4})");
                // find() takes the first four consecutive digits, so a message such as "Your code
                // is 123456" gives "1234".
                Matcher matcher = pattern.matcher(message);
                if (matcher.find()) {
                    String otp = matcher.group(0);
                    if (reqCode == 2) {
                        // Only the airtime flow sends at once; the TV and airline flows only fill
                        // their field and wait for the pay button.
                        amole_card_pin_.setText(otp);
                        sendOTPToAmoleServer(otp);
                    } else if (reqCode == 3)
                        amoleDStvOTP.setText(otp);
                    else if (reqCode == 4)
                        amoleAirlinesOTP.setText(otp);
                }
            } else {
                // Consent canceled
                Toast.makeText(MainActivityNavigator.activity, "OTP not found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the service to text an OTP to mobileNumber. On success it records reqCode in
     * SMS_CONSENT_REQUEST and starts listening for the message. Failures retry on
     * otpRequestErrorLogCounter, not the shared counter.
     */
    private void sendGetOTPServiceRequest(final String mobileNumber, final int reqCode) {
        progressBar.setVisibility(View.VISIBLE);
        // The service request is written as markup inside the query string; only the mobile number
        // is encoded, and it is sent as typed.
        String URL_SERVICE_OTP = "https://service.example/amole/amole_service.php?BODY_ServiceRequest=<Service>OTPSend</Service>";
        URL_SERVICE_OTP += "<MobileNumber>" + Uri.encode(mobileNumber) + "</MobileNumber>";
        RequestQueue queue = Volley.newRequestQueue(MainActivityNavigator.activity);
        queue.getCache().clear();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.POST,
                URL_SERVICE_OTP,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject amoleResponse = response.getJSONObject(0);
                    if (amoleResponse.getString("HDR_Acknowledge").compareToIgnoreCase("Success") == 0 || amoleResponse.getString("HDR_Acknowledge").compareToIgnoreCase("SuccessWithWarning") == 0) {
                        progressBar.setVisibility(View.GONE);
                        // The code must be set before getOTPAutomatically, because the receiver
                        // reads it when it starts the consent screen.
                        SMS_CONSENT_REQUEST = reqCode;
                        getOTPAutomatically();
                    } else
                        MainActivityNavigator.activity.popupAlert(amoleResponse.getString("MSG_ShortMessage"), amoleResponse.getString("MSG_LongMessage"), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                System.out.println("Response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", error.toString());
                Toast.makeText(MainActivityNavigator.activity, "Please wait ... requesting OTP again.", Toast.LENGTH_SHORT).show();
                System.out.println("Error: " + error);

                // Re-sends before incrementing, allowing up to five retries, with a toast on each
                // failure.
                if (otpRequestErrorLogCounter < 5) {
                    sendGetOTPServiceRequest(mobileNumber, reqCode);
                    otpRequestErrorLogCounter += 1;
                } else {
                    progressBar.setVisibility(View.GONE);
                    otpRequestErrorLogCounter = 0;
                    MainActivityNavigator.activity.popupAlert(MainActivityNavigator.activity.getString(R.string.please_try_again),
                            MainActivityNavigator.activity.getString(R.string.amole_unable_to_connect_server_content_otp_req), false);
                }
            }
        }
        );
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonArrayRequest);
    }

    /**
     * Fetches balance, status and recent transactions for an already normalised wallet number.
     * Failures retry up to three times on the shared errorLogCounter.
     */
    private void amoleCustomerBalanceRequest(final String customerWalletNumber) {
        String URL_SERVICE_BALANCE_ENQUERY = "https://service.example/amole/amole_service.php?BODY_ServiceRequest=<Service>AccountGet</Service>";
        URL_SERVICE_BALANCE_ENQUERY += "<KeyValue>" + Uri.encode(customerWalletNumber) + "</KeyValue>";
        RequestQueue queue = Volley.newRequestQueue(MainActivityNavigator.activity);
        queue.getCache().clear();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                Request.Method.POST,
                URL_SERVICE_BALANCE_ENQUERY,
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                System.out.println("Balance Enquery Response: " + response.toString());
                try {
                    JSONObject amoleResponse = response.getJSONObject(0);
                    progressBar.setVisibility(View.GONE);
                    if (amoleResponse.getString("HDR_Acknowledge").compareToIgnoreCase("Success") == 0 || amoleResponse.getString("HDR_Acknowledge").compareToIgnoreCase("SuccessWithWarning") == 0) {

                        // BODY_ServiceResponse holds JSON as a string, so it is parsed again into
                        // its own object.
                        String bodyServiceResponse = amoleResponse.getString("BODY_ServiceResponse");
                        JSONObject balanceEnqueryObject = new JSONObject(bodyServiceResponse);
                        amoleBalanceResult.setText("Your Current Balance is: " + balanceEnqueryObject.getString("AvailableBalance"));
                        // The transaction list is flattened into text: brackets and opening braces
                        // go, closing braces and commas become line breaks, colons become " = "
                        // and quotes become spaces. {"Amount":"10"} turns into a line like Amount
                        // = 10, and any value holding a comma or colon is split too.
                        String transactions = balanceEnqueryObject.getString("Last5Trans").replace("[", "").replace("]", "").replace("{", "").replace("}", "\n").replace(",", "\n").replace(":", " = ").replace('"', ' ');
                        amoleTransactions.setText("Last five Transactions: \n" + transactions);
                        amoleAccountStatus.setText("Your Account Status is: " + balanceEnqueryObject.getString("Status"));
                    } else
                        MainActivityNavigator.activity.popupAlert(amoleResponse.getString("MSG_ShortMessage"), amoleResponse.getString("MSG_LongMessage"), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                System.out.println("Response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", error.toString());
                System.out.println("Error: " + error);
                if (errorLogCounter < 3) {
                    amoleCustomerBalanceRequest(customerWalletNumber);
                    errorLogCounter += 1;
                } else {
                    progressBar.setVisibility(View.GONE);
                    errorLogCounter = 0;
                    MainActivityNavigator.activity.popupAlert(getString(R.string.amole_unable_to_connect_server_title), "Slow or no Internet : " + getString(R.string.amole_unable_to_connect_server), false);
                }
            }
        }
        );

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonArrayRequest);
    }

}
