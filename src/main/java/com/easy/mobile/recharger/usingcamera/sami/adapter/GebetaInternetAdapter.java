/*
 * Backs a list whose rows each show four text values and an image and carry a buy button and a
 * gift button. getView inflates a fresh row, binds it from that position's map, and gives each
 * button a listener that opens a bottom sheet dialog. Confirming the buy sheet passes a fixed tel:
 * string, chosen only by row position, to MainActivityNavigator.MakeACall. Confirming the gift
 * sheet builds a string that also holds the number from the sheet's text field. The sheet's
 * contact button starts a picker on the host activity, so the result of that pick is delivered to
 * the activity and not to this adapter.
 */
package com.easy.mobile.recharger.usingcamera.sami.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.mobile.recharger.usingcamera.sami.MainActivityNavigator;
import com.easy.mobile.recharger.usingcamera.sami.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GebetaInternetAdapter extends BaseAdapter {

    /**
     * Request code given to startActivityForResult for the contact picker; the activity's
     * onActivityResult receives the same value back, which lets it tell this pick apart from its
     * other requests.
     */
    public static final int PICK_CONTACT = 2122;
    /**
     * One map per list row, kept by reference and not copied, so getCount and getView always read
     * the caller's current list.
     */
    private final ArrayList<HashMap<String, String>> data;
    /**
     * Host activity: the context for both dialogs and the activity that receives the contact
     * picker result.
     */
    private final Activity activity;
    /**
     * Static, so one inflater is shared by every instance of this class, and each constructor call
     * replaces it.
     */
    private static LayoutInflater inflater = null;
    /**
     * Buy sheet buttons are reassigned on every buy tap; the listeners set on them close over
     * their own local dialog, not over these fields.
     */
    private Button confirmYes;
    private Button confirmNo;
    /**
     * Gift sheet buttons are reassigned on every gift tap, so they always refer to the sheet
     * opened last.
     */
    private Button giftConfirmNo;
    private Button giftConfirmYes;
    private Button selectContactGift;
    /**
     * Number field of the gift sheet opened last. It is public and static, so code outside the
     * adapter can read or set it without an instance. It is replaced only when another gift sheet
     * opens, so after a dismiss it still points at the old sheet's field.
     */
    public static EditText selectedContactGift;

    /**
     * getView depends on the inflater fetched here, so an adapter must be constructed before any
     * row is drawn.
     */
    public GebetaInternetAdapter(Activity a, ArrayList<HashMap<String, String>> myData) {
        data = myData;
        activity = a;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Row count is simply the list size; an empty list shows no rows, and getView is then never
     * called.
     */
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself rather than the row map, so getItem(3) yields the Integer 3.
     */
    public Object getItem(int position) {
        return position;
    }

    /**
     * The id equals the position, so an id names a slot in the list, not a particular row's data.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated on every call and convertView is ignored, which is why the ViewHolder
     * lint is silenced. Inflating with a null parent means the row root's layout params are not
     * resolved against the list, which is what InflateParams warns about.
     */
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(final int pos, View convertView, ViewGroup parent) {
        View vi = inflater.inflate(R.layout.gebeta_list_row, null);
        TextView lengthBirr = (TextView) vi.findViewById(R.id.self_birr);
        TextView amountMb = (TextView) vi.findViewById(R.id.self_mb);
        TextView day = (TextView) vi.findViewById(R.id.self_day_length);
        TextView amh = (TextView) vi.findViewById(R.id.self_day_length_amh);
        ImageView color_image = (ImageView) vi.findViewById(R.id.self_list_image);
        Button buybutton = (Button) vi.findViewById(R.id.self_buy);
        Button buygift = (Button) vi.findViewById(R.id.gift_buy);

        // pos is final so the nested listeners can capture it. Each tap builds a new dialog, so
        // the buttons looked up below belong to the sheet now on screen.
        buybutton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog confirmDialog = new Dialog(activity, R.style.MaterialDialogSheet);

                        confirmDialog.setContentView(R.layout.package_buy_confirmation);
                        confirmDialog.setCancelable(true);
                        // Full width, wrap-content height and bottom gravity make the dialog sit
                        // as a sheet along the bottom edge. Any exception here is only logged, so
                        // the dialog still shows with its default window layout.
                        try {
                            confirmDialog.getWindow().setLayout(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            confirmDialog.getWindow().setGravity(Gravity.BOTTOM);
                        } catch (Exception e) {
                            Log.e("SetLayout", "unable to set layout");
                        }
                        confirmDialog.show();

                        confirmYes = (Button) confirmDialog.findViewById(R.id.confirm_yes);
                        confirmNo = (Button) confirmDialog.findViewById(R.id.confirm_no);

                        // Cancel only dismisses; nothing is dialled.
                        confirmNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });

                        // Dismisses first, then picks one of 23 fixed strings by position;
                        // positions above 22 only dismiss. Each branch parses the literal, turns
                        // it back into text by string concatenation, appends Uri.encode("#"),
                        // which is %23, and parses again. For pos 0 this gives
                        // tel:*999*1*1*2*1*1*1%23.
                        confirmYes.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // The pair of numbers before the trailing *1 runs 1,1 to 1,5 for
                                // positions 0 to 4, then 2,1 to 2,4 for 5 to 8, 3,1 to 3,8 for 9
                                // to 16, 4,1 to 4,3 for 17 to 19 and 5,1 to 5,3 for 20 to 22. The
                                // string depends only on pos and never on row content, so
                                // reordering or inserting rows in the list changes which string
                                // each row dials.
                                if (pos == 0) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*1*1*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 1) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*1*2*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 2) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*1*3*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 3) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*1*4*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 4) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*1*5*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 5) {
                                    // The first number of the pair rises to 2 here, and the second
                                    // restarts at 1.
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*2*1*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 6) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*2*2*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 7) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*2*3*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 8) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*2*4*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 9) {
                                    // The first number of the pair rises to 3, and this group runs
                                    // longest, eight positions up to 16.
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*3*1*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 10) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*3*2*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 11) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*3*3*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 12) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*3*4*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 13) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*3*5*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 14) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*3*6*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 15) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*3*7*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 16) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*3*8*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 17) {
                                    // The first number of the pair rises to 4 for three positions.
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*4*1*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 18) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*4*2*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 19) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*4*3*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 20) {
                                    // The last group, with the first number of the pair at 5, ends
                                    // at position 22, which is the highest position that dials.
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*5*1*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 21) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*5*2*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 22) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*1*2*5*3*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                }
                            }
                        });
                    }
                });
        // Same sheet setup as the buy button, but with the gift layout, which adds a contact
        // button and a number field.
        buygift.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog confirmDialog = new Dialog(activity, R.style.MaterialDialogSheet);
                        confirmDialog.setContentView(R.layout.package_gift_confirmation);
                        confirmDialog.setCancelable(true);
                        try {
                            confirmDialog.getWindow().setLayout(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            confirmDialog.getWindow().setGravity(Gravity.BOTTOM);
                        } catch (Exception e) {
                            Log.e("SetLayout", "unable to set layout");
                        }
                        confirmDialog.show();

                        // These ids belong to the gift layout; the buy sheet's confirm_yes and
                        // confirm_no are not present in it.
                        giftConfirmYes = (Button) confirmDialog.findViewById(R.id.confirm_yes_gift);
                        giftConfirmNo = (Button) confirmDialog.findViewById(R.id.confirm_no_gift);
                        selectContactGift = (Button) confirmDialog.findViewById(R.id.select_contact_gift);
                        selectedContactGift = (EditText) confirmDialog.findViewById(R.id.contact_number_gift);

                        // Cancel only dismisses; the number typed so far is dropped along with the
                        // sheet.
                        giftConfirmNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });

                        // Clears the field before launching, so a number from an earlier pick does
                        // not stay in the field while the picker is open.
                        selectContactGift.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("IntentReset")
                            @Override
                            public void onClick(View v) {
                                selectedContactGift.setText("");
                                // Calling setType after construction clears the data URI set by
                                // the constructor, leaving an ACTION_PICK intent for phone-number
                                // items; that reset is what the IntentReset lint flags.
                                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                                activity.startActivityForResult(contactPickerIntent, PICK_CONTACT);

                            }
                        });

                        giftConfirmYes.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Read before dismiss and inserted as typed: nothing trims or
                                // checks it. An empty field at pos 0 gives
                                // tel:*999*1*2*2*1*1**1%23, and any characters typed pass straight
                                // into the parsed string.
                                String contactNumber = selectedContactGift.getText().toString();
                                confirmDialog.dismiss();
                                // Positions 0 to 22 are mapped here; other positions close the
                                // sheet without dialling. For example, pos 0 with the text "123"
                                // builds "tel:*999*1*2*2*1*1*123*1%23", because Uri.encode leaves
                                // '*' as it is and turns '#' into %23.
                                if (pos == 0) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*1*1*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 1) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*1*2*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 2) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*1*3*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 3) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*1*4*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 4) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*1*5*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 5) {
                                    // Gift strings use the same position pairing as the buy
                                    // strings, with 2 in place of the buy strings' second number
                                    // after 999 and the contact number placed before the trailing
                                    // *1.
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*2*1*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 6) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*2*2*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 7) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*2*3*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 8) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*2*4*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 9) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*3*1*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 10) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*3*2*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 11) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*3*3*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 12) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*3*4*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 13) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*3*5*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 14) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*3*6*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 15) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*3*7*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 16) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*3*8*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 17) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*4*1*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 18) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*4*2*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 19) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*4*3*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 20) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*5*1*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 21) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*5*2*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                } else if (pos == 22) {
                                    Uri call = Uri.parse(Uri.parse("tel:*999*1*2*2*5*3*") + contactNumber + Uri.encode("*1") + Uri.encode("#"));
                                    MainActivityNavigator.MakeACall(call);
                                }
                            }
                        });
                    }
                });
        // data.get(pos) is safe because the list only asks for positions below getCount. A missing
        // key gives null, which setText shows as empty text.
        HashMap<String, String> row = data.get(pos);
        // Setting all values in listview
        lengthBirr.setText(row.get("SELF_LENGTH_BIRR"));
        // OR-ing in the underline flag keeps the paint's other flags; since every call inflates a
        // new row, the flag never leaks to a row that should lack it.
        lengthBirr.setPaintFlags(lengthBirr.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        amountMb.setText(row.get("SELF_AMOUNT_MB"));
        day.setText(row.get("SELF_DAY"));
        amh.setText(row.get("SELF_AMH"));
        // The map value is used as a drawable resource name, not as a URL.
        String drawableName = row.get("SELF_THUMB_URL");
        // getIdentifier resolves "drawable/<name>" in the app's own package, so the name "abc"
        // would resolve to R.drawable.abc. An unknown or null name yields 0.
        int resID = vi.getContext().getApplicationContext().getResources().getIdentifier("drawable/" + drawableName, null, vi.getContext().getApplicationContext().getPackageName());
        // A resource id of 0 makes getDrawable throw Resources.NotFoundException, so every row's
        // name must match a drawable in the app.
        color_image.setImageDrawable(vi.getContext().getResources().getDrawable(resID));
        return vi;
    }

}
