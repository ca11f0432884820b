/*
 * Lets the user transfer an amount to a phone number by dialing a USSD code built from the
 * recipient and the amount. The number is either typed or picked from contacts, and
 * onActivityResult turns the picked number into a local digits-only form through
 * removeCountryCode. On submit, the click handler writes a history row through the inherited mydb,
 * may start USSDService, and passes a tel: URI to MakeACall, which dials only when CALL_PHONE is
 * granted and otherwise asks for it. selectedSim and chosenTelecom come from the launching
 * intent's extras and choose the SIM and the USSD prefix. dialUssdToGetPhoneNumber and popupAlert
 * form a separate path that sends a USSD request through TelephonyManager and shows the reply in a
 * dialog.
 */
package com.easy.mobile.recharger.usingcamera.sami;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.easy.mobile.recharger.usingcamera.sami.accessability.USSDService;
import com.easy.mobile.recharger.usingcamera.sami.adapter.ExpandableGebetaALLAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;

public class TransferMoney extends BaseActivity {
    private EditText phoneNumber, transferAmount;
    private Button getContactList, transferMoney;
    private ImageButton getContactsList2;
    /**
     * Request code that onActivityResult checks to recognise the contact picker's result; results
     * with any other request code are ignored there.
     */
    private static final int PICK_CONTACT = 22;
    /**
     * Only the phone NUMBER column is queried, which is the single column onActivityResult reads
     * back.
     */
    private static final String[] phoneProjection =
            {
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
            };

    /**
     * Request code passed with the CALL_PHONE permission requests made from MakeACall.
     */
    private static final int MY_PERMISSIONS_REQUEST_TRANSFER_CALL_PHONE = 1001;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView or Android throws; together with the
        // fullscreen flag this removes the title bar and the status bar.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.transfer_money);

        Bundle extras = getIntent().getExtras();
        // When a key is absent, getInt returns 0, and chosenTelecom 0 selects the *806* prefix
        // below; when there are no extras at all, the inherited fields keep whatever values they
        // already hold.
        if (extras != null) {
            selectedSim = extras.getInt("selectedSim", 0);
            chosenTelecom = extras.getInt("chosenTelecom", 0);
        }
        AdView mAdView = findViewById(R.id.adViewBannerTransferMoney);
        // One AdRequest is built and reused to load both banners.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        AdView mAdView2 = findViewById(R.id.adViewBannerTransferMoney22);
        mAdView2.loadAd(adRequest);

        getContactList = findViewById(R.id.getContactsList);
        getContactsList2 = findViewById(R.id.getContactsList2);
        transferMoney = findViewById(R.id.send_request);
        phoneNumber = findViewById(R.id.phoneNumberInput);
        transferAmount = findViewById(R.id.how_much_money);

        // Both contact buttons behave the same way: they empty the number field and open the
        // picker, so a cancelled pick leaves the field blank instead of keeping the old number.
        getContactList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Open the phone Contact list
                phoneNumber.setText("");
                contactPicker();
            }
        });

        getContactsList2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Open the phone Contact list
                phoneNumber.setText("");
                contactPicker();
            }
        });

        transferMoney.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The only check applied to either field below is that it is non-empty; both are
                // inserted into the USSD string exactly as typed.
                String recipientNumber = phoneNumber.getText().toString();
                String howMuchMoney = transferAmount.getText().toString();
                String ussdCode;

                // The history row is written only when the call is placed below: both fields
                // filled and CALL_PHONE granted (MakeACall dials only then).
                if (recipientNumber.length() > 0 && howMuchMoney.length() > 0 && ActivityCompat.checkSelfPermission(
                        TransferMoney.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    mydb.insertData("You have transferred " + howMuchMoney + " birr to ",
                            recipientNumber, "" + new Date());
                }

                // With accessibility enabled, USSDService is started through
                // MainActivityNavigator.activity before dialing, even when the fields are empty;
                // apart from that, the dialing logic in both branches is identical.
                if (ExpandableGebetaALLAdapter.isAccessibilityEnabled()) {
                    Intent accessibilityIntent = new Intent(MainActivityNavigator.activity, USSDService.class);
                    accessibilityIntent.putExtra("ussdCodeList", "1");
                    MainActivityNavigator.activity.startService(accessibilityIntent);

                    if (recipientNumber.length() > 0 && howMuchMoney.length() > 0) {
                        // chosenTelecom 0 selects the *806* prefix and any other value selects
                        // *706*. For example, number 0911223344 and amount 50 give
                        // *806*0911223344, an encoded *, 50 and an encoded #. The # must be
                        // percent-encoded (%23), because a raw # would be parsed as the start of
                        // the URI fragment and dropped from the dialed string.
                        if (chosenTelecom == 0) {
                            ussdCode = "*806*" + recipientNumber + Uri.encode("*") + howMuchMoney + Uri.encode("#");
                            Uri uri = Uri.parse("tel:" + ussdCode);
                            MakeACall(uri);
                        } else {
                            ussdCode = "*706*" + recipientNumber + Uri.encode("*") + howMuchMoney + Uri.encode("#");
                            Uri uri = Uri.parse("tel:" + ussdCode);
                            MakeACall(uri);
                        }
                    } else {
                        // Shown whenever either field is empty, including when only the amount is
                        // missing.
                        Toast.makeText(getApplicationContext(), "Please Check the Number", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (recipientNumber.length() > 0 && howMuchMoney.length() > 0) {
                        if (chosenTelecom == 0) {
                            ussdCode = "*806*" + recipientNumber + Uri.encode("*") + howMuchMoney + Uri.encode("#");
                            Uri uri = Uri.parse("tel:" + ussdCode);
                            MakeACall(uri);
                        } else {
                            ussdCode = "*706*" + recipientNumber + Uri.encode("*") + howMuchMoney + Uri.encode("#");
                            Uri uri = Uri.parse("tel:" + ussdCode);
                            MakeACall(uri);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Check the Number", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        telecomAndSIM();
    }

    /**
     * Setting the Phone content type limits the picker to phone-number rows, so the returned URI
     * points at a number that the single-column projection can read.
     */
    private void contactPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, PICK_CONTACT);
    }

    /**
     * Sends ussdCode directly through TelephonyManager instead of an ACTION_CALL intent and shows
     * the network's reply in popupAlert. An empty code returns at once. Without CALL_PHONE it only
     * requests the permission (on API 23 and above) and returns, so the caller has to call again
     * once the permission is granted. Below API 26, sendUssdRequest is not available and the
     * method does nothing.
     */
    public void dialUssdToGetPhoneNumber(String ussdCode, int selectedSim) {
        if (ussdCode.equalsIgnoreCase("")) return;

        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 234);
            }
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // selectedSim 0 uses the default TelephonyManager; any other value uses the one
            // created for subscription id 2, which is built here even when it is not used.
            TelephonyManager simPhone2 = telephonyManager.createForSubscriptionId(2);

            if (selectedSim == 0) {
                // new Handler() binds to the calling thread's Looper, so this must be called from
                // a thread that has one, such as the main thread; the callbacks run on that
                // thread.
                telephonyManager.sendUssdRequest(ussdCode, new TelephonyManager.UssdResponseCallback() {
                    @Override
                    public void onReceiveUssdResponse(TelephonyManager telephonyManager, String request, CharSequence response) {
                        super.onReceiveUssdResponse(telephonyManager, request, response);
                        Log.e("TAG", "onReceiveUssdResponse:  Ussd Response = " + response.toString().trim());
                        // Successful replies are shown under the title Balance; on failure, the
                        // dialog shows the original request text, and the failure code appears
                        // only in the log.
                        popupAlert("Balance", response.toString().trim());
                    }

                    @Override
                    public void onReceiveUssdResponseFailed(TelephonyManager telephonyManager, String request, int failureCode) {
                        super.onReceiveUssdResponseFailed(telephonyManager, request, failureCode);
                        Log.e("TAG", "onReceiveUssdResponseFailed: " + failureCode + request);
                        popupAlert("Please Try Again", request);
                    }
                }, new Handler());
            } else {
                simPhone2.sendUssdRequest(ussdCode, new TelephonyManager.UssdResponseCallback() {
                    @Override
                    public void onReceiveUssdResponse(TelephonyManager telephonyManager, String request, CharSequence response) {
                        super.onReceiveUssdResponse(telephonyManager, request, response);
                        Log.e("TAG", "onReceiveUssdResponse:  Ussd Response = " + response.toString().trim());
                        popupAlert("Balance", response.toString().trim());
                    }

                    @Override
                    public void onReceiveUssdResponseFailed(TelephonyManager telephonyManager, String request, int failureCode) {
                        super.onReceiveUssdResponseFailed(telephonyManager, request, failureCode);
                        Log.e("TAG", "onReceiveUssdResponseFailed: " + failureCode + request);
                        popupAlert("Please Try Again", request);
                    }
                }, new Handler());
            }
        }

    }

    /**
     * Title and message are parsed as HTML, so markup in a USSD reply is rendered and characters
     * such as < or & are interpreted. The dialog cannot be cancelled, so the Ok button is the only
     * way to close it.
     */
    public void popupAlert(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(Html.fromHtml(title));
        alertDialog.setCancelable(false);
        alertDialog.setIcon(R.drawable.icon_mini);
        alertDialog.setMessage(Html.fromHtml(message));
        alertDialog.setNeutralButton(Html.fromHtml("<font color='#000'>\uD83D\uDC4D Ok " + "</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.create().show();

    }

    /**
     * Dials the tel: URI with ACTION_CALL only when CALL_PHONE is granted, after handing the
     * intent and the selectedSim index to setSelectedSIM. Otherwise it asks for the permission,
     * and on API 23 and above first shows an explanation dialog if the system says a rationale is
     * due. None of the permission branches starts the intent, so the user has to tap send again.
     */
    private void MakeACall(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int version = Build.VERSION.SDK_INT;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            setSelectedSIM(selectedSim, intent, this);

            startActivity(intent);
        } else if (version >= Build.VERSION_CODES.M) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(Html.fromHtml(getString(R.string.call_phone_permission_title)));
                alertDialog.setCancelable(false);
                alertDialog.setIcon(R.drawable.icon_mini);
                alertDialog.setMessage(Html.fromHtml(getString(R.string.call_phone_permission_msg)));
                alertDialog.setPositiveButton(Html.fromHtml("<font color='#000'>\uD83D\uDC4D Ok " + "</font>"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        ActivityCompat.requestPermissions(TransferMoney.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_TRANSFER_CALL_PHONE);
                    }
                });
                alertDialog.setNegativeButton(Html.fromHtml("<font color='#000'>\uD83D\uDC4E Ok " + "</font>"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.create().show();

            } else {
                ActivityCompat.requestPermissions(TransferMoney.this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_TRANSFER_CALL_PHONE);
            }
        } else {
            ActivityCompat.requestPermissions(TransferMoney.this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_TRANSFER_CALL_PHONE);
        }
    }


    // Receives the phone number picked from the contact list
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes are ignored; because the button
        // already cleared the field, a cancelled pick leaves it empty.
        if (PICK_CONTACT == requestCode && Activity.RESULT_OK == resultCode) {

            Uri contactUri = data.getData();

            if (contactUri == null) {
                return;
            }

            Cursor cursor = getContentResolver()
                    .query(contactUri, phoneProjection, null, null, null);

            if (cursor == null) {
                return;
            }

            try {
                // Each row overwrites the field, so if the URI yields several rows the last number
                // wins; the finally block closes the cursor even when reading throws.
                while (cursor.moveToNext()) {
                    int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String phoneNumber = cursor.getString(phoneIdx);
                    this.phoneNumber.setText(removeCountryCode(phoneNumber));
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Converts the +251, 251 or 00251 international forms to a local number with a leading 0 and
     * strips every non-digit. For example, "+251 911 22 33 44" matches the first branch, becomes
     * "0 911 22 33 44", then "0911223344"; "251911223344" becomes "0" plus "911223344". The 00251
     * test can still match because that prefix passes neither earlier test. Input with none of
     * these prefixes keeps only its digits.
     */
    static String removeCountryCode(String phoneNumber) {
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
}
