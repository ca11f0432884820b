/*
 * Shows one list row per package map, with its price, data amount, day length and thumbnail, and
 * offers two actions per row: a self purchase and a gift purchase. Each action opens a
 * bottom-anchored confirmation dialog, and confirming turns the row position into a fixed tel:
 * USSD string that is handed to MainActivityNavigator.MakeACall. The gift path also reads a
 * recipient number from an EditText held in a static field, which the dialog's contact button
 * clears before starting the system contact picker on the activity. The adapter keeps the list
 * passed in, and the row position alone selects which code is dialled, so the order of that list
 * must match the hard-coded positions 0 to 25.
 */
package com.easy.mobile.recharger.usingcamera.sami.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.mobile.recharger.usingcamera.sami.MainActivityNavigator;
import com.easy.mobile.recharger.usingcamera.sami.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The dialog buttons are instance fields rather than locals, so each new dialog overwrites them;
 * only the listeners attached at creation time act on a given dialog.
 */
public class GebetaVoiceAdapter extends BaseAdapter {
    /**
     * Host activity, used to build dialogs, show toasts and start the contact picker for a result.
     */
    private final Activity activity;
    /**
     * Row data held by reference, not copied; each map is read by the keys SELF_LENGTH_BIRR,
     * SELF_AMOUNT_MB, SELF_DAY, SELF_AMH and SELF_THUMB_URL in getView.
     */
    private final ArrayList<HashMap<String, String>> data;
    /**
     * Static, so every adapter instance shares it and the most recently constructed one replaces
     * it.
     */
    private static LayoutInflater inflater = null;
    /**
     * Request code passed to startActivityForResult when the gift dialog opens the contact picker,
     * so the receiving activity can tell that result apart.
     */
    public static final int PICK_CONTACT = 2222;
    /**
     * Assigned from the self-purchase dialog each time it opens; confirmNo and confirmYes below
     * follow the same pattern.
     */
    private Button confirmYes;
    private Button confirmNo;
    private Button giftConfirmNo;
    private Button giftConfirmYes;
    /**
     * Public and static, so it can be reached without an adapter instance; it points at the number
     * field of the most recently opened gift dialog, and the confirm handler reads the recipient
     * from it.
     */
    @SuppressLint("StaticFieldLeak")
    public static EditText selectedContactGift;

    /**
     * Button in the gift dialog that clears the number field and starts the contact picker.
     */
    private Button selectContactGift;

    /**
     * Resolves the layout inflater from the activity once, so every later getView call can use it.
     */
    public GebetaVoiceAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Row count comes straight from the list size, so an empty list shows no rows.
     */
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself as the item, not the map at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    /**
     * The id is the position, so ids are stable only while the list order is unchanged.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated on every call and convertView is never reused, so each listener
     * captures its own final pos. That position is the only thing that links a click to a purchase
     * code.
     */
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // Inflated with a null parent, so layout params from the row's root element are not
        // applied by a parent.
        View vi = inflater.inflate(R.layout.gebeta_list_row, null);

        // Text views filled from the row's map at the end of this method, after the listeners are
        // wired.
        final TextView selfBirr = vi.findViewById(R.id.self_birr);
        final TextView selfMb=vi.findViewById(R.id.self_mb);
        final TextView selfDayLength = vi.findViewById(R.id.self_day_length);
        final TextView selfDayLengthAmh = vi.findViewById(R.id.self_day_length_amh);

        ImageView selfListImage = vi.findViewById(R.id.self_list_image);

        // selfBuy leads to the package_buy_confirmation dialog and giftBuy to
        // package_gift_confirmation.
        final Button selfBuy=vi.findViewById(R.id.self_buy);
        Button giftBuy=vi.findViewById(R.id.gift_buy);
        // Self purchase: show a confirmation sheet; only the yes button dials, and the no button
        // or a cancel just closes it.
        selfBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh dialog per click, styled by MaterialDialogSheet and made cancelable, so
                // back or an outside tap dismisses it without dialling.
                final Dialog confirmationDialog = new Dialog(activity, R.style.MaterialDialogSheet);
                confirmationDialog.setContentView(R.layout.package_buy_confirmation);
                confirmationDialog.setCancelable(true);
                // getWindow() can return null, and the resulting exception is logged; the dialog
                // is then shown with its default size and position instead of full width at the
                // bottom.
                try {
                    confirmationDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    confirmationDialog.getWindow().setGravity(Gravity.BOTTOM);
                } catch (Exception e) {
                    Log.e("SetLayout", "unable to set layout");
                }
                confirmationDialog.show();

                // The buttons are looked up after show(); findViewById on a Dialog searches the
                // content view set above.
                confirmYes=(Button)confirmationDialog.findViewById(R.id.confirm_yes);
                confirmNo=(Button)confirmationDialog.findViewById(R.id.confirm_no);
                confirmNo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        confirmationDialog.dismiss();

                    }
                });
                // On yes the dialog is closed first, then the code for this row is built and
                // passed to MakeACall.
                confirmYes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmationDialog.dismiss();

                        // Positions map to the fifth and sixth menu digits in groups: 0 to 3 give
                        // 1 then pos+1, 4 to 6 give 2 then pos-3, 7 to 9 give 3 then pos-6, and 10
                        // to 25 give 4 then pos-9. Every self code ends in 1 and the encoded hash.
                        if( pos == 0){
                            // Uri.parse("*") prints back as "*" when concatenated, the ints print
                            // as digits, and Uri.encode("#") gives "%23", so pos 0 builds
                            // "tel:*999*1*1*1*1*1*1%23".
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 1){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+2+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 2){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+3+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 3){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+4+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 4){
                            // First row of the second group: pos 4 builds
                            // "tel:*999*1*1*1*2*1*1%23".
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+2+Uri.parse("*")+1+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 5){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+2+Uri.parse("*")+2+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 6){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+2+Uri.parse("*")+3+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 7){
                            // First row of the third group: pos 7 builds
                            // "tel:*999*1*1*1*3*1*1%23".
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+3+Uri.parse("*")+1+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 8){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+3+Uri.parse("*")+2+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 9){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+3+Uri.parse("*")+3+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 10){
                            // First row of the fourth group, which runs through pos 25: pos 10
                            // builds "tel:*999*1*1*1*4*1*1%23".
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+4+Uri.parse("*")+1+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 11){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+4+Uri.parse("*")+2+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 12){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+4+Uri.parse("*")+3+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 13){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+4+Uri.parse("*")+4+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 14){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+4+Uri.parse("*")+5+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 15){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+4+Uri.parse("*")+6+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 16){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+4+Uri.parse("*")+7+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 17){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+4+Uri.parse("*")+8+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 18){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+4+Uri.parse("*")+9+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 19){
                            // From here the second-to-last digit becomes two digits: pos 19 builds
                            // "tel:*999*1*1*1*4*10*1%23".
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+4+Uri.parse("*")+10+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 20){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+4+Uri.parse("*")+11+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 21){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+4+Uri.parse("*")+12+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 22){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+4+Uri.parse("*")+13+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 23){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+4+Uri.parse("*")+14+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 24){
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+4+Uri.parse("*")+15+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }else if(pos == 25){
                            // Last mapped position, pos 25 giving "...*4*16*1%23"; for any
                            // position above 25 the chain matches nothing and confirming only
                            // closes the dialog.
                            Uri uri = Uri.parse("tel:"+"*999"+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+1+Uri.parse("*")+4+Uri.parse("*")+16+Uri.parse("*")+1+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(uri);
                        }


                    }
                });

            }
        });

        // Gift purchase: like the self path, but the dialog also collects a recipient number,
        // which is inserted into the code before the trailing 1.
        giftBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog confirmationDialog = new Dialog(activity, R.style.MaterialDialogSheet);
                // A different layout from the self dialog, holding the gift yes/no buttons, the
                // contact button and the number field.
                confirmationDialog.setContentView(R.layout.package_gift_confirmation);
                confirmationDialog.setCancelable(true);
                // Same layout fallback as the self dialog: a null window is caught and logged, and
                // the sheet keeps its default placement.
                try {
                    confirmationDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    confirmationDialog.getWindow().setGravity(Gravity.BOTTOM);
                } catch (Exception e) {
                    Log.e("SetLayout", "unable to set layout");
                }
                confirmationDialog.show();

                giftConfirmYes=(Button)confirmationDialog.findViewById(R.id.confirm_yes_gift);
                giftConfirmNo=(Button)confirmationDialog.findViewById(R.id.confirm_no_gift);
                // The static selectedContactGift is repointed at this dialog's field, so an older
                // gift dialog's field is no longer the one read or cleared.
                selectContactGift=(Button)confirmationDialog.findViewById(R.id.select_contact_gift);
                selectedContactGift=(EditText)confirmationDialog.findViewById(R.id.contact_number_gift);
                // No only closes the dialog; any typed or picked number is discarded with it.
                giftConfirmNo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        confirmationDialog.dismiss();

                    }
                });


                // Contact button: clears the number, then asks the system for a phone-number pick.
                selectContactGift.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing first means the field stays empty if the picker is cancelled,
                        // so confirming then fails the length check below.
                        selectedContactGift.setText("");
                        Intent contactPickerIntent =
                                new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        // Setting the type to the phone content type makes the picker list phone
                        // numbers rather than whole contacts.
                        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

                        // The result goes to the activity's onActivityResult under PICK_CONTACT;
                        // nothing in this adapter receives it or writes the picked number back.
                        activity.startActivityForResult(contactPickerIntent, PICK_CONTACT);
                    }
                });

                // Yes closes the dialog, reads the number from the static field, and dials only
                // when the number is long enough.
                giftConfirmYes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing does not destroy the EditText, so its text is still readable
                        // on the next line.
                        confirmationDialog.dismiss();
                        String contactNumber = selectedContactGift.getText().toString();
                        // Only the length is checked, not the content; eight or more characters
                        // pass, so "12345678" dials and "1234567" shows the toast instead.
                        if(contactNumber.length()  > 7) {
                            // Gift codes start "*1*2*1" and then take the same group and index
                            // digits as the self codes for each position, followed by the number
                            // and a final "*1" and the encoded hash.
                            if (pos == 0) {

                                // Uri.encode("*") leaves the asterisk unchanged, while the hash
                                // becomes "%23", so pos 0 with "12345678" builds
                                // "tel:*999*1*2*1*1*1*12345678*1%23".
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 1 + Uri.parse("*") + 1 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 1) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 2) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 1 + Uri.parse("*") + 3 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 3) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 1 + Uri.parse("*") + 4 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 4) {
                                // The second group starts here: pos 4 gives
                                // "tel:*999*1*2*1*2*1*<number>*1%23".
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 5) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 2 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 6) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 3 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 7) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 3 + Uri.parse("*") + 1 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 8) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 3 + Uri.parse("*") + 2 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 9) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 3 + Uri.parse("*") + 3 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 10) {
                                // The fourth group starts here: pos 10 gives
                                // "...*1*2*1*4*1*<number>*1%23", and the last digit rises by one
                                // per row up to 16 at pos 25.
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 4 + Uri.parse("*") + 1 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 11) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 4 + Uri.parse("*") + 2 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 12) {

                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 4 + Uri.parse("*") + 3 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 13) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 4 + Uri.parse("*") + 4 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 14) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 4 + Uri.parse("*") + 5 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 15) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 4 + Uri.parse("*") + 6 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 16) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 4 + Uri.parse("*") + 7 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 17) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 4 + Uri.parse("*") + 8 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 18) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 4 + Uri.parse("*") + 9 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 19) {
                                // The index becomes two digits here: pos 19 gives
                                // "...*4*10*<number>*1%23".
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 4 + Uri.parse("*") + 10 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 20) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 4 + Uri.parse("*") + 11 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 21) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 4 + Uri.parse("*") + 12 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 22) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 4 + Uri.parse("*") + 13 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 23) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 4 + Uri.parse("*") + 14 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 24) {
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 4 + Uri.parse("*") + 15 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            } else if (pos == 25) {
                                // Last mapped gift position; above 25 a valid number still
                                // produces no call and no toast.
                                Uri uri = Uri.parse("tel:" + "*999" + Uri.parse("*") + 1 + Uri.parse("*") + 2 + Uri.parse("*") + 1 + Uri.parse("*") + 4 + Uri.parse("*") + 16 + Uri.parse("*") + contactNumber + Uri.encode("*") + 1 + Uri.encode("#"));
                                MainActivityNavigator.MakeACall(uri);
                            }
                        }
                        else
                            Toast.makeText(activity, "Please Check the Contact Number",Toast.LENGTH_LONG).show();

                    }
                });
            }
        });

        // Throws IndexOutOfBoundsException if pos is outside the list, and a missing key yields
        // null, which setText shows as empty.
        HashMap<String, String> voiceObject = data.get(pos);
        selfBirr.setText(voiceObject.get("SELF_LENGTH_BIRR"));
        // Adds the underline flag to the existing paint flags, so flags already set on the price
        // text are kept.
        selfBirr.setPaintFlags(selfBirr.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        selfMb.setText(voiceObject.get("SELF_AMOUNT_MB"));
        selfDayLength.setText(voiceObject.get("SELF_DAY"));
        selfDayLengthAmh.setText(voiceObject.get("SELF_AMH"));
        //packages image resource name
        String thumbURL = voiceObject.get("SELF_THUMB_URL");
        // The map holds a bare drawable name, so "drawable/" is prepended to form a type/name
        // lookup for getIdentifier.
        String uri = "drawable/" + thumbURL;

        // The lookup uses the app package, and getIdentifier returns 0 when no drawable has that
        // name.
        int imageResource = vi.getContext().getApplicationContext().getResources().getIdentifier(uri,null, vi.getContext().getApplicationContext().getPackageName());

        // An identifier of 0 makes getDrawable throw Resources.NotFoundException, so every
        // SELF_THUMB_URL value must name an existing drawable.
        Drawable image = vi.getContext().getResources().getDrawable(imageResource);
        selfListImage.setImageDrawable(image);

        // The row is returned only after all listeners and texts are set; none of its state is
        // cached in the adapter.
        return vi;
    }

}
