/*
 * Lets the user get a recharge card number into an editable field, either by launching an OCR or a
 * QR scanner activity for a result or by typing it, and then act on it. The recharge button strips
 * non-digits from the field and dials a USSD-style tel: URI whose prefix depends on the inherited
 * chosenTelecom value, and logs each dial to DBHelper. The share button opens a popup that either
 * shares the text or reads its digits aloud through an AsyncTask. The aloud path uses a SoundPool
 * field that is created in the background task and released both before each new task and in
 * onPause. Another button opens a bottom dialog of external refill sites, each shown in a fragment
 * that replaces the main container.
 */
package com.google.android.gms.samples.vision.ocrreader;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.easy.mobile.recharger.usingcamera.sami.BaseActivity;
import com.easy.mobile.recharger.usingcamera.sami.DBHelper;
import com.easy.mobile.recharger.usingcamera.sami.MainActivityNavigator;
import com.easy.mobile.recharger.usingcamera.sami.QRScannerActivity;
import com.easy.mobile.recharger.usingcamera.sami.R;
import com.easy.mobile.recharger.usingcamera.sami.fragments.AbroadRefilFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.common.api.CommonStatusCodes;

import java.util.Date;

/**
 * Main screen: reads a recharge card number via OCR or QR scan, lets the user
 * recharge, share or hear the number, and links to refill services.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    // Request codes for the OCR and QR scanner activities.
    private static final int RC_OCR_CAPTURE = 9003;
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the two scanners
     * apart by these values.
     */
    private static final int QR_CAPTURE = 9004;

    /**
     * Request code for the CALL_PHONE permission prompt, matched again in
     * onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    private static final String TAG = "MainActivity";

    private TextView statusMessage;
    private EditText textValue;
    private CompoundButton useFlash;
    private AdView mAdView;
    private Button rechargeAccount;
    private ImageButton shareCard, qrScanner;

    private Button start;

    /**
     * Opened in onCreate; each recharge dial adds a row through insertData.
     */
    private DBHelper mydb;

    /**
     * Shared by readDigitsOutLoud, loadPlay, ReadOutLoud.onPreExecute and onPause; null whenever
     * no playback pool is alive.
     */
    private SoundPool soundPool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place when the window and layout
        // are built.
        onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order
        // cannot be swapped.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // selectedSim and chosenTelecom are not declared in this class, so they are inherited;
            // both fall back to 0 when the launching intent omits them.
            selectedSim= extras.getInt("selectedSim", 0);
            chosenTelecom = extras.getInt("chosenTelecom", 0);
        }
        mAdView = findViewById(R.id.adViewMA1);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner is shown only after an ad actually loads and is removed from layout on
        // failure, so a failed request leaves no empty space.
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError errorCode) {
                System.err.println(errorCode);
                mAdView.setVisibility(View.GONE);
            }
        });
        mydb = new DBHelper(this);

        statusMessage = (TextView) findViewById(R.id.status_message);
        textValue = (EditText) findViewById(R.id.text_value);
        rechargeAccount = (Button) findViewById(R.id.recharge_account_btn);
        shareCard = (ImageButton) findViewById(R.id.share);

        useFlash = (CompoundButton) findViewById(R.id.use_flash);
        start = (Button) findViewById(R.id.read_text);
        qrScanner = (ImageButton) findViewById(R.id.qr_code_reader);
        qrScanner.setOnClickListener(this);
        start.setOnClickListener(this);

        // Gaining focus enables share and recharge, so a number typed by hand can be used without
        // scanning first.
        textValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    shareCard.setEnabled(true);
                    rechargeAccount.setEnabled(true);
                }
            }
        });

        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tValue = textValue.getText().toString().trim();
                // The length test runs on the trimmed display text, spaces included; a formatted
                // 15-digit number such as "123 456 7890 12345" has 18 characters and passes, while
                // 8 or fewer characters only shows a toast.
                if (tValue.length() > 8) {
                    final PopupMenu shareMenu = new PopupMenu(MainActivity.this, shareCard);
                    shareMenu.getMenuInflater().inflate(R.menu.value_popup, shareMenu.getMenu());
                    shareMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.amharic_voice) {
                                // The language code goes to ReadOutLoud as the second parameter;
                                // readDigitsOutLoud treats "amh" in any case as the first sound
                                // set and anything else as the second.
                                new ReadOutLoud().execute(tValue, "amh");
                            } else if (item.getItemId() == R.id.english_voice) {
                                new ReadOutLoud().execute(tValue, "eng");
                            } else if (item.getItemId() == R.id.share_value) {
                                actionShareCode();
                            }
                            return true;
                        }
                    });
                    shareMenu.show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check the Card Number", Toast.LENGTH_LONG).show();
                }
            }
        });
        final Button airtimeService = (Button) findViewById(R.id.airtime_credit_service);
        final Button reFillfromAbroad = (Button) findViewById(R.id.refilfromabroad);

        airtimeService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating a Uri with a String uses its string form, giving "tel:*810*1"; the
                // "#" is added encoded as "%23" so it is not read as a URI fragment.
                String transfer_airtime = "tel:" + Uri.parse("*810*1");
                MainActivityNavigator.MakeACall(Uri.parse(transfer_airtime + Uri.encode("#")));
            }
        });

        reFillfromAbroad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built anew on every tap, so each open gets fresh views and listeners bound to
                // this dialog instance.
                final Dialog abroadListDialog = new Dialog(MainActivity.this, R.style.MaterialDialogSheet);
                abroadListDialog.setContentView(R.layout.abroad_list);
                abroadListDialog.setCancelable(true);
                // getWindow can return null, so layout and gravity are guarded; on failure the
                // dialog still shows with default size and position.
                try {
                    abroadListDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    abroadListDialog.getWindow().setGravity(Gravity.BOTTOM);
                } catch (Exception e) {
                    Log.e("SetLayout", "unable to set layout");
                }
                abroadListDialog.show();

                // The buttons are looked up only after show(), from the dialog's own content view.
                final Button ethioremit = (Button) abroadListDialog.findViewById(R.id.ethioremit);
                final Button sendittoo = (Button) abroadListDialog.findViewById(R.id.sendittoo);
                final Button worldremit = (Button) abroadListDialog.findViewById(R.id.worldremit);
                final Button keepcalling = (Button) abroadListDialog.findViewById(R.id.keepcalling);
                final Button bossrevolution = (Button) abroadListDialog.findViewById(R.id.bossrevolution);
                final Button tranglo = (Button) abroadListDialog.findViewById(R.id.tranglo);
                final Button rebtel = (Button) abroadListDialog.findViewById(R.id.rebtel);
                final Button mobilerecharge = (Button) abroadListDialog.findViewById(R.id.mobilerecharge);

                // Each site button follows the same pattern: dismiss the dialog first, then open
                // its address in AbroadRefilFragment.
                ethioremit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        abroadListDialog.dismiss();
                        abroadRefiler("https://www.ethioremit.com/");
                    }
                });

                sendittoo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        abroadListDialog.dismiss();
                        abroadRefiler("https://www.senditoo.com/send-top-up/select-phone");
                    }
                });

                worldremit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        abroadListDialog.dismiss();
                        abroadRefiler("https://www.worldremit.com/en/Ethiopia");
                    }
                });

                keepcalling.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        abroadListDialog.dismiss();
                        abroadRefiler("https://keepcalling.com/buy/mobile_recharge");
                    }
                });

                bossrevolution.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        abroadListDialog.dismiss();
                        abroadRefiler("https://www.bossrevolution.com/en-us/services/international-mobile-topup");
                    }
                });

                tranglo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        abroadListDialog.dismiss();
                        abroadRefiler("https://tranglo.com/reloads/mobile-recharge/");
                    }
                });

                rebtel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        abroadListDialog.dismiss();
                        abroadRefiler("https://www.rebtel.com/en/recharge/");
                    }
                });

                mobilerecharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        abroadListDialog.dismiss();
                        abroadRefiler("https://mobilerecharge.com/");
                    }
                });
            }
        });

        rechargeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials straight away, unlike ACTION_DIAL, which is why the CALL_PHONE
                // permission is checked below.
                final Intent intent = new Intent(Intent.ACTION_CALL);

                // chosenTelecom 0 selects one prefix and any other value the second. The digits
                // come from getTheCardNumber, so "123 456 7890 12345" yields
                // "tel:*805*123456789012345%23".
                if (chosenTelecom == 0) {
                    intent.setData(Uri.parse(Uri.parse("tel:*805*") + getTheCardNumber(textValue.getText().toString()) + Uri.encode("#")));
                } else {
                    intent.setData(Uri.parse(Uri.parse("tel:*705*") + getTheCardNumber(textValue.getText().toString()) + Uri.encode("#")));
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The permission check runs against MainActivityNavigator.activity rather than
                // this activity.
                if (ActivityCompat.checkSelfPermission(MainActivityNavigator.activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    // The SIM choice is applied to the intent before the empty check, so it runs
                    // even when nothing is dialled.
                    setSelectedSIM(selectedSim, intent, MainActivity.this);

                    if (textValue.length() > 0) {
                        startActivity(intent);
                        // A history row is written right after dialling, with a fixed label, the
                        // field text as displayed (spaces kept) and the current Date as a string.
                        mydb.insertData("Balance Recharged", textValue.getText().toString(), String.valueOf(new Date()));
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Check the Number", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Before API 23 permissions are granted at install time, so both branches
                    // simply request it; runtime rationale exists only from API 23 on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                            /// Create and pop up alert dialog for the user to explain why we need the permission
                            final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            // Html.fromHtml lets the title, message and button labels carry markup
                            // such as the font colour used on the buttons.
                            builder.setTitle(Html.fromHtml(getString(R.string.call_phone_permission_title)));
                            builder.setCancelable(false);
                            builder.setIcon(R.drawable.icon_mini);
                            builder.setMessage(Html.fromHtml(getString(R.string.call_phone_permission_msg)));
                            builder.setPositiveButton(Html.fromHtml("<font color='#000'>\uD83D\uDC4D Ok </font>"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The request is sent only after the user accepts the
                                    // explanation; declining just closes the dialog.
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                }
                            });
                            builder.setNegativeButton(Html.fromHtml("<font color='#000'>\uD83D\uDC4E Ok </font>"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else {
                            // the permission dialog for the first time neds to be thrown at this point
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        }

                    } else {
                        // permissions cant be denied if you have already granted them on installation, so this is impossible
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                }
            }
        });

        telecomAndSIM();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // An empty grantResults array means the request was interrupted and is treated as
                // a denial. The result only shows a toast; the call is not retried, so the user
                // must tap recharge again.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "Permission activated", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other request codes go to the superclass so permission requests made elsewhere
                // still get their results.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs on the ReadOutLoud worker thread, so the sleeps in loadPlay do not block the UI thread.
     */
    private void readDigitsOutLoud(String value, String lang) {

        // Points the hardware volume keys at the notification stream, the one the pre-Lollipop
        // pool plays on.
        setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);

        // SoundPool.Builder exists only from API 21; older devices use the constructor with 15
        // streams, the notification stream and quality 0.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(15).build();
        } else {
            soundPool = new SoundPool(15, AudioManager.STREAM_NOTIFICATION, 0);
        }

        if (lang.compareToIgnoreCase("amh") == 0) {
            loadPlay(value, new int[]{R.raw.zero, R.raw.one, R.raw.two, R.raw.three, R.raw.four, R.raw.five, R.raw.six, R.raw.seven, R.raw.eight, R.raw.nine});
        } else {
            loadPlay(value, new int[]{R.raw.ezero, R.raw.eone, R.raw.etwo, R.raw.ethree, R.raw.efour, R.raw.efive, R.raw.esix, R.raw.eseven, R.raw.eeight, R.raw.enine});
        }
    }

    /**
     * order holds ten raw resources indexed by digit; the loaded sound IDs go into player in the
     * same order, so player[d] is the sample for digit d.
     */
    private void loadPlay(String value, int[] order) {
        // SoundPool.load returns immediately and decodes asynchronously; a sample that is not
        // ready yet when play is called does not sound.
        int zero = soundPool.load(this, order[0], 1);
        int one = soundPool.load(this, order[1], 1);
        int two = soundPool.load(this, order[2], 1);
        int three = soundPool.load(this, order[3], 1);
        int four = soundPool.load(this, order[4], 1);
        int five = soundPool.load(this, order[5], 1);
        int six = soundPool.load(this, order[6], 1);
        int seven = soundPool.load(this, order[7], 1);
        int eight = soundPool.load(this, order[8], 1);
        int nine = soundPool.load(this, order[9], 1);

        int[] player = {zero, one, two, three, four, five, six, seven, eight, nine};

        int valToPlay;
        // Each character costs about 700 ms (200 before play, 500 after), so a 15-digit number
        // takes roughly 10.5 seconds plus any spaces.
        for (int i = 0; i < value.length(); i++) {
            // getNumericValue gives 0 to 9 for digits, -1 for a space and 10 or more for letters;
            // those values make player[valToPlay] throw, the empty catch swallows it, and the
            // character is skipped silently after its 200 ms pause.
            valToPlay = Character.getNumericValue(value.charAt(i));
            try {
                Thread.sleep(200);
                // The priority is 1 and loop 0 plays the sample once, at a rate slightly below
                // normal. Its stream is stopped 500 ms later.
                int stream = soundPool.play(player[valToPlay], 10.0f, 10.0f, 1, 0, 0.99f);
                Thread.sleep(500);
                // Stopping the stream keeps a long sample from running into the next digit.
                soundPool.stop(stream);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces whatever is in the main container with a fragment built for the given address; the
     * transaction is committed without being added to the back stack.
     */
    private void abroadRefiler(String url) {
        Fragment fragment = AbroadRefilFragment.newInstance(url);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.recharge_activity_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Shares the field text exactly as displayed, spaces included, through the system chooser,
     * with a fixed Amharic subject.
     */
    private void actionShareCode() {
        Intent replyIntent = new Intent(Intent.ACTION_SEND);
        replyIntent.setType("text/plain");
        String message = textValue.getText().toString();
        replyIntent.putExtra(Intent.EXTRA_SUBJECT, "የሚሞላ የካርድ ቁጥር");
        replyIntent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(replyIntent, "Share Card Number Via"));
    }

    private String getTheCardNumber(String text) {
        // Removes every run of non-digit characters, so "123 456-7890" becomes "1234567890"; an
        // empty or all-letter input gives an empty string.
        return text.trim().replaceAll("\\D+", "");
    }

    @Override
    public void onClick(View v) {
        // Flash and autofocus options travel as intent extras; the OCR activity reads them under
        // these keys.
        if (v.getId() == R.id.read_text) {
            Intent intent = new Intent(this, OcrCaptureActivity.class);
            intent.putExtra("AutoFocus", true);
            intent.putExtra("UseFlash", useFlash.isChecked());

            startActivityForResult(intent, RC_OCR_CAPTURE);
        } else if (v.getId() == R.id.qr_code_reader) {
            Intent intent = new Intent(this, QRScannerActivity.class);
            startActivityForResult(intent, QR_CAPTURE);
        }
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.  The <var>resultCode</var>
     * will be {@link #RESULT_CANCELED} if the activity explicitly returned that,
     * didn't return any result, or crashed during its operation.
     * <p>
     * <p>You will receive this call immediately before onResume() when your
     * activity is re-starting.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     * @see #startActivityForResult
     * @see #createPendingResult
     * @see #setResult(int)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the OCR branch checks resultCode; the QR branch relies on showCapturedCode's
        // null-data check alone.
        if (requestCode == RC_OCR_CAPTURE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                showCapturedCode(data, 1);
            } else {
                // The status code is turned into its name and put into the ocr_error format string
                // for display.
                statusMessage.setText(String.format(getString(R.string.ocr_error),
                        CommonStatusCodes.getStatusCodeString(resultCode)));
            }
        } else if (requestCode == QR_CAPTURE) {
            showCapturedCode(data, 2);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showCapturedCode(Intent data, int type) {

        if (data != null) {
            // Both scanners return their text under the same "String" extra, which lets one method
            // handle either result.
            String text = data.getStringExtra("String");
            statusMessage.setText(R.string.ocr_success);
            String cardNumber = getTheCardNumber(text);
            StringBuilder ret = new StringBuilder(cardNumber);
            // Numbers longer than 12 digits are grouped 3-3-4-rest. For "123456789012345" the
            // inserts give "123 456789012345", then "123 456 789012345", then "123 456 7890
            // 12345"; each later index counts the spaces already added.
            if (ret.length() > 12) {
                ret.insert(3, " ");
                ret.insert(7, " ");
                ret.insert(12, " ");
            }

            textValue.setText(ret);
            // The buttons are enabled here as well as on focus, because a scan fills the field
            // without giving it focus.
            rechargeAccount.setEnabled(true);
            shareCard.setEnabled(true);

            // type 1 marks the OCR button by its text colour, any other type marks the QR button
            // by its background, showing which scanner produced the value.
            if (type == 1) {
                start.setTextColor(Color.RED);
            } else {
                qrScanner.setBackgroundColor(Color.RED);
            }
            Log.d(TAG, "Text read: " + text);
        } else {
            statusMessage.setText(R.string.ocr_failure);
            Log.d(TAG, "No Text captured, intent data is null");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here frees the loaded samples when the screen leaves the foreground; the field
        // is nulled so the release in ReadOutLoud is not repeated on it.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Inner, non-static class, so it reaches soundPool and readDigitsOutLoud of the enclosing
     * activity; expects params[0] as the text and params[1] as the language code.
     */
    class ReadOutLoud extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            readDigitsOutLoud(params[0], params[1]);
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so any pool left from an earlier read
            // is released before the worker builds a new one.
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
        }
    }

}
