/*
 * Backs an expandable list whose groups are title strings and whose children are field maps for
 * purchasable content items. Each child row's buy button opens a bottom dialog that pays either
 * from a mobile wallet or from a prepaid card. The quantity, the payment type, the retry counters
 * and several dialog views are adapter fields, so the network callbacks always update the dialog
 * opened most recently. The wallet path runs a price request, then an OTP send request, then SMS
 * consent, and finally a buy request carrying the typed OTP. The prepaid path computes the total
 * locally and buys at once with the PIN. All requests share one lazily created Volley queue, and
 * server results appear in modal alerts.
 */
package com.easy.mobile.recharger.usingcamera.sami.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.easy.mobile.recharger.usingcamera.sami.MainActivityNavigator;
import com.easy.mobile.recharger.usingcamera.sami.R;
import com.easy.mobile.recharger.usingcamera.sami.fragments.ItemAmoleFragment;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header list and the child map are stored by reference, not copied, and are read again on
 * every adapter call, so the caller's current contents decide what each redraw shows.
 */
public class ExpandableAmoleContentAdapter extends BaseExpandableListAdapter {
    /**
     * Kept as an Activity rather than a plain Context because the SMS consent screen is launched
     * from it with startActivityForResult.
     */
    private final Activity _context;
    /**
     * Sets the group order, and each entry is the key for its rows in _listDataChild; a title with
     * no entry in the map makes getChild and getChildrenCount throw a NullPointerException.
     */
    private final List<String> _listDataHeader;
    // child rows (field name to value) for each header title
    private final HashMap<String, List<HashMap<String, String>>> _listDataChild;
    /**
     * Request code for the consent screen, so the host activity can match that result in its own
     * onActivityResult.
     */
    public final static int SMS_CONSENT_REQUEST = 124;
    public static final int PICK_CONTACT = 27 ;
    public  ExpandableAmoleContentAdapter(Activity context, List<String> listDataHeader, HashMap<String, List<HashMap<String, String>>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public HashMap<String, String> getChild(int groupPosition, int childPosition) {
        // Resolves the group position to its title first, then indexes that title's row list; for
        // group 1 titled "Events" and child 2 it returns _listDataChild.get("Events").get(2).
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list never relies on an
        // id staying with the same item after the data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final HashMap<String, String> childData = getChild(groupPosition, childPosition);
        System.out.println("GetChild"+getChild(groupPosition,childPosition));
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.amole_list_row, null);
        }
//         selects the button on the amole list layout
        Button amoleBuyButton = (Button) convertView.findViewById(R.id.amole_purcase);
//        when amoleBuyButton is clicked
        amoleBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                 selects the amole content buy dialoge layout
                final Dialog amoleBuyBox = new Dialog(_context,R.style.AmoleThemeContent);
                amoleBuyBox.setContentView(R.layout.amole_content_buy_dialog);
                amoleBuyBox.setCancelable(true);
                progressBar= amoleBuyBox.findViewById(R.id.loadingProgressBarAmoleContent);
                totalItemPrice=amoleBuyBox.findViewById(R.id.amole_content_total_payment);
                // container of the OTP input
                amoleContentOTPpin_LL = amoleBuyBox.findViewById(R.id.amole_content_otp_pin_LL);
                TextInputLayout inputLayoutMobCard = (TextInputLayout) amoleBuyBox.findViewById(R.id.textInputLayoutMobCard_amole_content_confirmation);
                TextInputLayout inputLayoutPIN = (TextInputLayout) amoleBuyBox.findViewById(R.id.otp_pin_layout_amole_content_confirmation);
                AppCompatAutoCompleteTextView mobCard = (AppCompatAutoCompleteTextView) amoleBuyBox.findViewById(R.id.amole_card_mob_num_amole_content_confirmation);
                EditText pin = (EditText) amoleBuyBox.findViewById(R.id.amole_card_pin_amole_content_confirmation);
                EditText quantityInput = (EditText) amoleBuyBox.findViewById(R.id.quantity_amole_content_confirmation);
                amoleContentOTP= amoleBuyBox.findViewById(R.id.amole_content_wallet_otp);
                ImageButton quantityMinus = (ImageButton)amoleBuyBox.findViewById(R.id.quantity_minus);
                ImageButton quantityPlus = (ImageButton)amoleBuyBox.findViewById(R.id.quantity_plus);
                // The suggestions are the numbers stored earlier by saveMobCardNumber. With a
                // threshold of 1 the list appears after the first typed character.
                ArrayAdapter<String> adapter =
                        new ArrayAdapter<String>(MainActivityNavigator.activity, android.R.layout.simple_selectable_list_item, savedAccountNums());
                mobCard.setThreshold(1);
                mobCard.setAdapter(adapter);
                amoleContentPriceCalculator = amoleBuyBox.findViewById(R.id.buy_amole_content);
                buyAmoleContentWallet = amoleBuyBox.findViewById(R.id.amole_content_buy_using_mobile_wallet);
                int maxQuantity;
                // A missing or non-numeric MaximumQty falls back to 0. Integer.parseInt also
                // throws on null, so an item without that key gets no upper limit.
                try { maxQuantity=Integer.parseInt(childData.get("MaximumQty"));
                }catch (Exception e){
                    maxQuantity=0;
                }
                // 0 means there is no upper limit
                final int maxQuantityLimit = maxQuantity;
                // the counter follows what is typed, an empty or unreadable quantity counts as 0
                quantityInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writes the adapter-wide quantity field, which the plus and minus buttons
                        // and both buy paths read, so they all act on the number last typed.
                        try { quantity=Integer.parseInt(s.toString());
                        }catch (NumberFormatException e){
                            quantity=0;
                        }
                    }
                });
                quantityMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The count stops at 1, and a tap at 1 only shows a toast. Setting the
                        // text fires the watcher above, which parses the same value back into
                        // quantity.
                        if(quantity>1){
                            quantity--;
                            quantityInput.setText(String.valueOf(quantity));
                        }else{
                            Toast.makeText(_context, "Quantity can not be below 1.", Toast.LENGTH_LONG).show();
                        }

                    }
                });
                quantityPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no limit every tap adds one. With a limit of 5, a tap at 4 moves to
                        // 5 and the next tap only shows the toast.
                        if(maxQuantityLimit == 0){
                            quantity++;
                            quantityInput.setText(String.valueOf(quantity));
                        }else if(quantity<maxQuantityLimit){
                            quantity++;
                            quantityInput.setText(String.valueOf(quantity));
                        }else{
                            Toast.makeText(_context, "Quantity can not exceed "+maxQuantityLimit+" for this item.", Toast.LENGTH_LONG).show();
                        }

                    }
                });
//              taking the user payment type(mobile wallet or card )
                RadioGroup amoleMobCardRadioGroup = amoleBuyBox.findViewById(R.id.card_vs_mobile_amole_content_confirmation);
                amoleMobCardRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Wallet mode hides the PIN and shows the total-price area, because that
                        // path is priced by the server and confirmed with an OTP. Prepaid mode
                        // shows the PIN, hides the total and sets the main button back to its
                        // buy-now text, because it buys in one step. Both modes hide the OTP box,
                        // so changing mode drops any OTP step already in progress.
                        if (checkedId == R.id.radio_mobile_number_amole_content_confirmation) {
                            mobCard.setHint("Enter Mobile Wallet #");
                            inputLayoutMobCard.setHint("Enter Mobile Wallet #");
                            inputLayoutPIN.setVisibility(View.GONE);
                            amoleContentOTPpin_LL.setVisibility(View.GONE);
                            contentSelectedPaymentType = 1;
                            totalItemPrice.setVisibility(View.VISIBLE);
                        } else {
                            mobCard.setHint("Enter Prepaid Card Wallet #");
                            inputLayoutMobCard.setHint("Enter Prepaid Card Wallet #");
                            inputLayoutPIN.setVisibility(View.VISIBLE);
                            amoleContentPriceCalculator.setText(_context.getString(R.string.amole_content_buy_now));
                            amoleContentOTPpin_LL.setVisibility(View.GONE);
                            contentSelectedPaymentType = 2;
                            totalItemPrice.setVisibility(View.GONE);
                        }
                    }
                });
                // Second step of the wallet path. The typed OTP goes in the PIN argument, the
                // amount is the value the last successful price response stored in
                // totalItemPriceValue, and "31" is passed through as the payment action.
                buyAmoleContentWallet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contentBuyRequest(
                                mobCard.getText().toString(), childData.get("ID"), quantity,amoleContentOTP.getText().toString(), "31", totalItemPriceValue);

                    }
                });
                amoleContentPriceCalculator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
//                        checks if the user entry is acceptable
                        if (quantity > 0) {
                            if ((mobCard.getText().toString()).length() > 7) {
                                // For the wallet this button only requests the price; the purchase
                                // waits for the OTP button.
                                if (contentSelectedPaymentType == 1) {
                                    contentPriceRequest(childData.get("ID"),Integer.parseInt(quantityInput.getText().toString()),mobCard.getText().toString());
                                } else {
                                    if (pin.getText().length() > 2) {
                                        // Strips every character except digits and dots from the
                                        // displayed UnitPrice before parsing. A value like "150.00
                                        // Birr" gives 150.0, and with quantity 3 the amount sent
                                        // is "450.0".
                                        double priceTotalAmount = Double.parseDouble(childData.get("UnitPrice").replaceAll("[^0-9.]", ""));
                                        priceTotalAmount*=quantity;
                                        contentBuyRequest(
                                                mobCard.getText().toString(), childData.get("ID"), Integer.parseInt(quantityInput.getText().toString()), pin.getText().toString(), "31", String.valueOf(priceTotalAmount));
                                    } else {
                                        pin.setError("Please enter your prepaid account PIN.");
                                        popupAlert("PIN is Required", "Please enter your prepaid account PIN.");
                                    }
                                }
                                // Runs whenever the length check passes, even when the PIN check
                                // just failed, and whatever the request later returns, so the
                                // number is offered next time.
                                saveMobCardNumber(mobCard.getText().toString());
                            } else {
                                mobCard.setError("Please enter mobile, wallet or prepaid card number");
                                popupAlert("Wallet or Prepaid", "Please enter mobile, wallet or prepaid card number");
                            }
                        } else {
                            quantityInput.setError("Quantity must be greater than 0");
                            popupAlert("Fix Quantity", "Quantity must be greater than 0");
                            quantityInput.setError("Quantity must be greater than 0");
                        }
                    }
                });
                //showing the popup dialog
                try {
                    // Shows the dialog full width and anchored to the bottom. Any exception here
                    // is only logged, and the dialog still opens with its default layout.
                    amoleBuyBox.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    amoleBuyBox.getWindow().setGravity(Gravity.BOTTOM);
                }catch ( Exception e){
                    Log.e("SetLayout","unable to set layout");
                }
                amoleBuyBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Resets the shared quantity for the next dialog. The payment type, the
                        // total value and the retry counters are not reset here.
                        quantity=1;
                    }
                });

                amoleBuyBox.show();

            }
        });

        TextView amoleItemTitle=convertView.findViewById(R.id.amole_content_title);
        TextView amoleItemUnitPrice=convertView.findViewById(R.id.amole_content_unit_price);
        TextView amoleItemLocation=convertView.findViewById(R.id.amole_content_location);
        TextView amoleItemEventBegin=convertView.findViewById(R.id.amole_event_begin);
        TextView amoleItemEventEnd=convertView.findViewById(R.id.amole_event_end);

        amoleItemTitle.setText(childData.get("Name"));
        // These values are parsed as HTML, so tags in the item data render as styling rather than
        // as literal text.
        amoleItemUnitPrice.setText(Html.fromHtml(childData.get("UnitPrice")));
        amoleItemLocation.setText(Html.fromHtml(childData.get("Location")));
        amoleItemEventBegin.setText(Html.fromHtml(childData.get("EventBegin")));
        amoleItemEventEnd.setText(Html.fromHtml(childData.get("EventEnd")));
        return convertView;
    }
    /**
     * Shown only after a successful wallet price response, and hidden again whenever the payment
     * type changes.
     */
    LinearLayout amoleContentOTPpin_LL;


    private String[] savedAccountNums() {
        // Returns the stored set as an array in the set's own iteration order, or an empty array
        // when nothing has been saved yet.
        Set<String> defaultValue = new HashSet<String>();
        SharedPreferences sharedPref = MainActivityNavigator.activity.getSharedPreferences(
                "AmoleAccountNumberList", Context.MODE_PRIVATE);
        Set<String> mobCardNumberList = sharedPref.getStringSet("ListMobCardNumber", defaultValue);
        String[] convert = new String[0];
        convert = mobCardNumberList.toArray(convert);
        return convert;
    }

    private void saveMobCardNumber(String mobCard) {
        // Writes only when the number is new, so repeated purchases with the same account leave
        // the preferences unchanged. apply writes to disk in the background, but the preferences'
        // in-memory copy updates at once, so the next savedAccountNums call already sees the
        // number.
        Set<String> defaultValue = new HashSet<String>();
        SharedPreferences sharedPref = MainActivityNavigator.activity.getSharedPreferences(
                "AmoleAccountNumberList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // copy, the set returned by the preferences must not be modified
        Set<String> mobCardNumberList = new HashSet<String>(sharedPref.getStringSet("ListMobCardNumber", defaultValue));
        if (!(mobCardNumberList.contains(mobCard))) {
            mobCardNumberList.add(mobCard);
            editor.putStringSet("ListMobCardNumber", mobCardNumberList); // value to store
            editor.apply();
        }
    }
    /**
     * Static and public, so it can be reached without an adapter instance. Each newly opened
     * dialog replaces it with that dialog's own field.
     */
    public static EditText amoleContentOTP;
    Button amoleContentPriceCalculator,buyAmoleContentWallet;
    /**
     * Filled from BODY_Amount by a successful wallet price response and read by the wallet buy
     * button. It is not cleared between dialogs.
     */
    String totalItemPriceValue="";
    TextView totalItemPrice;
    /**
     * Asks the server to price quantity units of the item, with payment action 30 and no card
     * number or amount. On an acknowledged response in wallet mode it shows the total, reveals the
     * OTP box and then requests an OTP for mobNumber.
     */
    private void contentPriceRequest(String contentID, final int quantity,final String mobNumber) {
        progressBar.setVisibility(View.VISIBLE);
        String url="https://recharge-service.example/amole/amole.php?";
        if (contentSelectedPaymentType != 1) {
            url += "&BODY_PaymentCardType=Prepaid";
        }
        url+= "&BODY_AdditionalInfo1=CONTENT";
        url += "&BODY_AdditionalInfo2=" + encodeParam(contentID);
        url += "&BODY_AdditionalInfo3=" + quantity;
        url += "&BODY_PaymentAction=30";
        // Created on first use by whichever of the three request methods runs first, then shared
        // by all of them.
        if (queue == null) {
            queue = Volley.newRequestQueue(_context);
        }
        // Drops any cached responses before each call, so the result always comes from the
        // network.
        queue.getCache().clear();
        JsonArrayRequest getRequest = new JsonArrayRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        JSONObject mainObj = null;
                        try {
                            mainObj = response.getJSONObject(0);
                            System.out.println("Success Msg:" + mainObj.getString("HDR_Acknowledge"));
                            progressBar.setVisibility(View.GONE);
                            // Both "Success" and "SuccessWithWarning" count as success, compared
                            // ignoring case. Any other acknowledgement shows the server's short
                            // and long messages.
                            if (mainObj.getString("HDR_Acknowledge").compareToIgnoreCase("Success") == 0 || mainObj.getString("HDR_Acknowledge").compareToIgnoreCase("SuccessWithWarning") == 0) {
                                if (contentSelectedPaymentType == 1) {
                                    totalItemPriceValue=(mainObj.getString("BODY_Amount"));
                                    String mainStringHtml="<b>Total Price: "+totalItemPriceValue+" Birr</b>"+"\n <i> OTP request is sent, you will receive a message containing OTP from 8833 please enter it below.</i>";
                                    totalItemPrice.setText(Html.fromHtml(mainStringHtml));
                                    Toast.makeText(_context, "Insert OTP, you will receive via SMS", Toast.LENGTH_LONG).show();
                                    amoleContentOTPpin_LL.setVisibility(View.VISIBLE);
                                    sendGetOTPServiceRequest(mobNumber);
                                }
                            } else {
                                popupAlert(mainObj.getString("MSG_ShortMessage"), mainObj.getString("MSG_LongMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(_context, "Please Try Again" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        System.out.println("Response: " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", error.toString());
                // Resends with the same arguments while the shared counter is below 5. The counter
                // starts at 1, so the first run of failures sends again at 1, 2, 3 and 4, then
                // gives up at 5 and resets to 0, and a later run allows five resends. The counter
                // is shared with contentBuyRequest.
                if(contentErrorLogCounter <5) {
                    contentPriceRequest(contentID, quantity, mobNumber);
                    contentErrorLogCounter++;
                }else{
                    progressBar.setVisibility(View.GONE);
                    contentErrorLogCounter = 0;
                    Toast.makeText(_context, "Please Try Again, Slow or No Internet ", Toast.LENGTH_LONG).show();
                }
                System.out.println("Error: " + error);
            }
        });
        // A 30-second timeout with zero Volley retries, so the only resending is the manual one in
        // the error listener.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        queue.add(getRequest);
    }
    // one queue for the adapter's requests, each new queue would start threads that never stop
    private RequestQueue queue;
    int contentSelectedPaymentType=1;
    int quantity=1;
    int contentErrorLogCounter=1;
    int otpRequestErrorLogCounter=0;
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
    /**
     * Sends the purchase. The account number, item, quantity, payment action and the total go in
     * the URL, the total under both BODY_Amount and BODY_AmountX. The PIN, or the wallet OTP, goes
     * in the form body. Any parseable response, whether success or failure, is shown as an alert
     * with the server's messages.
     */
    private void contentBuyRequest(String mobNumber, String contentID, final int quantity,String PIN,String PaymentAction,String totalPayment) {
        progressBar.setVisibility(View.VISIBLE);
        Toast.makeText(_context, "Requesting ... ", Toast.LENGTH_LONG).show();

        // the PIN goes in the POST body (getBody below), out of the URL
        String url="https://recharge-service.example/amole/amole.php?BODY_CardNumber="+encodeParam(mobNumber);
        if (contentSelectedPaymentType != 1) {
            url += "&BODY_PaymentCardType=Prepaid";
        }
        url+= "&BODY_AdditionalInfo1=CONTENT";
        url += "&BODY_AdditionalInfo2=" + encodeParam(contentID);
        url += "&BODY_AdditionalInfo3=" + quantity;
        url += "&BODY_PaymentAction="+encodeParam(PaymentAction);
        url += "&BODY_Amount="+encodeParam(totalPayment);
        url += "&BODY_AmountX="+encodeParam(totalPayment);
        if (queue == null) {
            queue = Volley.newRequestQueue(_context);
        }
        queue.getCache().clear();
        JsonArrayRequest getRequest = new JsonArrayRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        JSONObject mainObj = null;
                        try {
                            mainObj = response.getJSONObject(0);
                            System.out.println("Success Msg:" + mainObj.getString("HDR_Acknowledge"));
                            progressBar.setVisibility(View.GONE);
                            popupAlert(mainObj.getString("MSG_ShortMessage"),mainObj.getString("MSG_LongMessage"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(_context, "Please Try Again" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        System.out.println("Response: " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", error.toString());
                // sent again only when it never reached the server, so a payment is not made twice
                if(contentErrorLogCounter <5 && ItemAmoleFragment.neverReachedServer(error)) {
                    contentBuyRequest(mobNumber,contentID,quantity,PIN, PaymentAction, totalPayment);
                    contentErrorLogCounter++;
                }else{
                    progressBar.setVisibility(View.GONE);
                    contentErrorLogCounter =0;
                    Toast.makeText(_context, "Please Try Again, Slow or No Internet ", Toast.LENGTH_LONG).show();
                }
                System.out.println("Error: " + error);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                // The encoded value contains only ASCII characters, so getBytes with the default
                // charset yields the same bytes as UTF-8.
                return ("BODY_PIN=" + encodeParam(PIN)).getBytes();
            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        queue.add(getRequest);
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the rows stored under the group's title in the child map.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given and sets the title in bold on every bind.
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void popupAlert(String title, String message) {
        // Both the title and the message are parsed as HTML, so server messages can carry markup.
        // The dialog cannot be cancelled, so only the Ok button closes it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_context);
        alertDialogBuilder.setTitle(Html.fromHtml(title));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setIcon(R.drawable.icon_mini);
        // set dialog message
        alertDialogBuilder
                .setMessage(Html.fromHtml(message))
                .setNeutralButton(Html.fromHtml("<font color='#000'>\uD83D\uDC4D Ok </font>"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }private ProgressBar progressBar;

    // asks the user for consent to read the OTP SMS sent by 8833
    private String getContentOTPAutomatically() {
        // Starts the consent flow for messages from that sender, then registers the receiver for
        // the retriever broadcast. The receiver is registered only on Android O and newer, and the
        // method always returns null.
        SmsRetriever.getClient(_context).startSmsUserConsent("8833");
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MainActivityNavigator.activity.registerReceiver(smsVerificationReceiver, intentFilter);
        }
        return null;
    }
    /**
     * Unregisters itself on the first broadcast, so each OTP request needs a new registration. On
     * a success status it launches the consent intent from the extras with SMS_CONSENT_REQUEST,
     * and the message text then arrives in the activity's onActivityResult. A missing activity for
     * that intent is ignored.
     */
    private final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("SMS_OTP: 1 content");
            context.unregisterReceiver(this);
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                    Intent messageIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                    try {
                        _context.startActivityForResult(messageIntent, SMS_CONSENT_REQUEST);
                    } catch (ActivityNotFoundException  e) {
                    }
                }
            }
        }
    };

    //        amole otp get otp service
    private void sendGetOTPServiceRequest(String mobileNumber){
        progressBar.setVisibility(View.VISIBLE);

        // The service request is an XML fragment carried in a single query parameter. Only the
        // mobile number is URL-encoded, and the surrounding tags are added to the URL as written.
        String url="https://recharge-service.example/amole/amole_service.php?BODY_ServiceRequest=<Service>OTPSend</Service><MobileNumber>"+encodeParam(mobileNumber)+"</MobileNumber>";
        if (queue == null) {
            queue = Volley.newRequestQueue(_context);
        }
        queue.getCache().clear();
        JsonArrayRequest getRequest = new JsonArrayRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        JSONObject mainObj = null;
                        try {
                            mainObj = response.getJSONObject(0);
                            progressBar.setVisibility(View.GONE);
                            if (mainObj.getString("HDR_Acknowledge").compareToIgnoreCase("Success") == 0 || mainObj.getString("HDR_Acknowledge").compareToIgnoreCase("SuccessWithWarning") == 0) {
                                // On success this moves to SMS consent, so the user can approve
                                // reading the OTP instead of typing it.
                                getContentOTPAutomatically();
                            } else {
                                popupAlert(mainObj.getString("MSG_ShortMessage"), mainObj.getString("MSG_LongMessage"));
                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed here: the progress bar stays
                            // visible if parsing failed before it was hidden, and no message is
                            // shown.
                            e.printStackTrace();
                        }
                        System.out.println("Response: " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", error.toString());
                Toast.makeText(_context, "Please wait ... requesting OTP again.", Toast.LENGTH_SHORT).show();
                System.out.println("Error: " + error);
                // Resends while its own counter is below 5. The counter starts at 0 and resets
                // only after giving up, which hides the progress bar and shows the connection
                // alert.
                if(otpRequestErrorLogCounter<5) {
                    sendGetOTPServiceRequest(mobileNumber);
                    otpRequestErrorLogCounter++;
                }
                else{
                    progressBar.setVisibility(View.GONE);
                    otpRequestErrorLogCounter =0;
                    popupAlert(_context.getString(R.string.please_try_again),_context.getString(R.string.amole_unable_to_connect_server_content_otp_req));
                }
            }
        });

        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        queue.add(getRequest);
    }

}
