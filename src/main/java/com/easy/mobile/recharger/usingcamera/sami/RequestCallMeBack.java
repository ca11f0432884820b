/*
 * Builds the operator's call-me-back code from a typed or picked number, dials it as a tel: URI
 * through placeCall, and records the request through mydb. The SIM and operator choice live in the
 * BaseActivity fields selectedSim and chosenTelecom, which the starting intent may overwrite. The
 * contacts button opens the phone picker, and onActivityResult writes the picked number into the
 * same field that the send button reads.
 */
package com.easy.mobile.recharger.usingcamera.sami;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.Date;

/**
 * Asks the operator to send a "please call me" message to a number by dialing *807*number#
 * (*707* for Safaricom) on the chosen SIM.
 */
public class RequestCallMeBack extends BaseActivity {
    /**
     * Request code that lets onActivityResult tell the contact pick apart from other results.
     */
    private static final int PICK_CONTACT = 22;
    private EditText phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_call_me_back);
        Toolbar toolbar = findViewById(R.id.call_me_back_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.call_me_back_title);

        // Same extras as TransferMoney; without extras the saved choice stays.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedSim = extras.getInt("selectedSim", 0);
            chosenTelecom = extras.getInt("chosenTelecom", 0);
        }

        phoneNumber = findViewById(R.id.call_me_back_number);
        ImageButton getContactsList = findViewById(R.id.call_me_back_contacts);
        Button sendRequest = findViewById(R.id.call_me_back_send);

        getContactsList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The field is cleared first, so a cancelled pick leaves it empty rather than
                // holding the old number.
                phoneNumber.setText("");
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
            }
        });

        sendRequest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String number = phoneNumber.getText().toString().trim();
                // Only blank or all-space input is refused; length and characters are not checked.
                if (number.length() > 0) {
                    // The hash is encoded as %23 because a raw # in a tel: URI would start a
                    // fragment and be cut from the dialed string; for example 0911223344 with
                    // chosenTelecom 0 dials tel:*807*0911223344%23.
                    String ussdCode = ((chosenTelecom == 0) ? "*807*" : "*707*") + number + Uri.encode("#");
                    placeCall(Uri.parse("tel:" + ussdCode));
                    // The entry is written right after placeCall returns, whatever became of the
                    // call, with the current date as text.
                    mydb.insertData("You asked to be called back by ", number, "" + new Date());
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check the Number", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // Receives the phone number picked from the contact list
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PICK_CONTACT == requestCode && Activity.RESULT_OK == resultCode && data != null && data.getData() != null) {
            Cursor cursor = getContentResolver().query(data.getData(),
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor == null) {
                return;
            }
            try {
                // Every returned row overwrites the field, so if the picked entry yields several
                // numbers the last one stays.
                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    phoneNumber.setText(TransferMoney.removeCountryCode(number));
                }
            } finally {
                cursor.close();
            }
        }
    }
}
