/*
 * Shows a list of mobile internet packages and, once the user confirms one in a bottom dialog,
 * dials the USSD code tied to that row's list position. onCreateView builds one HashMap per
 * package from four parallel string arrays. It hands that list to GebetaInternetAdapter with
 * MainActivityNavigator.activity as context and installs a row click listener. Each click opens a
 * fresh confirmation dialog. Its No button only dismisses it, while Yes dismisses it, builds a
 * tel: Uri chosen by position and passes it to MainActivityNavigator.MakeACall. Rows and codes are
 * linked only by list index, so the arrays and the position branches must stay in the same order.
 */
package com.easy.mobile.recharger.usingcamera.sami.fragments;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.easy.mobile.recharger.usingcamera.sami.MainActivityNavigator;
import com.easy.mobile.recharger.usingcamera.sami.R;
import com.easy.mobile.recharger.usingcamera.sami.adapter.GebetaInternetAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment whose only fields are the two dialog buttons; the row data, adapter and listeners are
 * all locals created each time the view is inflated.
 */
public class GebetaInternet extends Fragment {
    /**
     * Reassigned on every row click to the buttons of the newest dialog. The click handlers
     * dismiss through the captured dialog local, not through these fields.
     */
    private Button confirmYes,confirmNo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching it here as well would give the view a second parent and throw.
        View v =inflater.inflate(R.layout.gebeta_, container, false);

        // The id must exist in the gebeta_ layout, or findViewById returns null and the setAdapter
        // call below throws a NullPointerException.
        ListView packages_list = v.findViewById(R.id.gebeta_package_list_);

        // Filled in array order, so list position i always shows array index i, and that same i
        // later selects the code to dial.
        ArrayList<HashMap<String, String>> packageRows = new ArrayList<HashMap<String, String>>();
        // A single reference reused by the loop, with a new map created on each pass so rows never
        // share one instance.
        HashMap<String, String> map;

        // units, prices, days and daysAmharic are parallel arrays: index i of each describes the same
        // package. For example, index 5 is "250 MB", "27 Birr", "Weekly, 7 Days". All four hold 23
        // entries. Reordering or inserting in one without the others mislabels rows. Reordering
        // all of them changes which USSD code a row dials, because the confirm handler switches on
        // position, not on row content.
        String units[] = {"25 MB","45 MB","100 MB","200 MB","500 MB","250 MB","500 MB","700 MB","1 GB"
                ,"500 MB","1 GB","2 GB","4 GB","8 GB","10 GB","20 GB","30 GB","50 MB",
                "100 MB","160 MB","500 MB","1 GB","2 GB"

        };
        // Display strings, not numbers, so values such as "1,300 Birr" keep their comma and
        // currency word.
        String prices[] = {"3 Birr","5 Birr","10 Birr","15 Birr","35 Birr","27 Birr","50 Birr","60 Birr","80 Birr",
                "55 Birr","100 Birr","190 Birr","350 Birr","600 Birr","700 Birr","1,300 Birr","1,800 Birr","3 Birr",
                "5 Birr","7 Birr","35 Birr","60 Birr","110 Birr"
        };
        String days[] = {"Daily, 24 Hours", "Daily, 24 Hours", "Daily, 24 Hours", "Daily, 24 Hours", "Daily, 24 Hours", "Weekly, 7 Days", "Weekly, 7 Days",
                "Weekly, 7 Days", "Weekly, 7 Days", "Monthly, 30 Days", "Monthly, 30 Days", "Monthly, 30 Days", "Monthly, 30 Days", "Monthly, 30 Days", "Monthly, 30 Days",
                "Monthly, 30 Days", "Monthly, 30 Days", "Night 12 AM - 6 AM", "Night 12 AM - 6 AM",
                "Night 12 AM - 6 AM", "Weekend Sat & Sun","Weekend Sat & Sun","Weekend Sat & Sun"
        };

        // The Amharic forms of the days labels, in the same order, so each row carries its period
        // in both languages.
        String daysAmharic[] = {"የቀን, 24 ሰዓት", "የቀን, 24 ሰዓት", "የቀን, 24 ሰዓት", "የቀን, 24 ሰዓት", "የቀን, 24 ሰዓት", "የሳምንት, 7 ቀናት", "የሳምንት, 7 ቀናት",
                "የሳምንት, 7 ቀናት", "የሳምንት, 7 ቀናት", "የወር, 30 ቀናት", "የወር, 30 ቀናት", "የወር, 30 ቀናት", "የወር, 30 ቀናት", "የወር, 30 ቀናት", "የወር, 30 ቀናት",
                "የወር, 30 ቀናት", "የወር, 30 ቀናት", "ምሽት 6 - 12", "ምሽት 6 - 12",
                "ምሽት 6 - 12", "ቅዳሜ ና እሁድ","ቅዳሜ ና እሁድ","ቅዳሜ ና እሁድ"
        };

        // The bound comes from units.length alone, so prices, days and daysAmharic must be at
        // least as long or the lookup throws ArrayIndexOutOfBoundsException. With 23 entries each,
        // this yields rows at positions 0 to 22.
        for (int i = 0; i < units.length; i++) {
            map = new HashMap<String, String>();
            // These key strings are the names the row maps are built with for
            // GebetaInternetAdapter; renaming one here without matching the adapter changes what
            // the row can show.
            map.put("SELF_AMOUNT_MB", units[i]);
            map.put("SELF_LENGTH_BIRR", prices[i]);
            map.put("SELF_DAY", days[i]);
            map.put("SELF_AMH", daysAmharic[i]);
            // Every row gets the same literal "data" under this key rather than a value per
            // package.
            map.put("SELF_THUMB_URL", "data");
            packageRows.add(map);
        }

        // The context comes from the static field MainActivityNavigator.activity, not from this
        // fragment's getActivity().
        packages_list.setAdapter(new GebetaInternetAdapter(MainActivityNavigator.activity, packageRows));

        // position is declared final so the anonymous click listeners inside can capture it; it
        // decides both which row was tapped and which code is dialed.
        packages_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // A new dialog is built on every click. The MaterialDialogSheet style together
                // with the window settings below shows it as a full-width sheet at the bottom of
                // the screen.
                final Dialog dialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
                dialog.setContentView(R.layout.package_buy_confirmation);
                // A back press or outside touch closes the sheet without dialing, which ends the
                // same way as the No button.
                dialog.setCancelable(true);
                try {
                    // Width MATCH_PARENT and height WRAP_CONTENT make the sheet span the screen
                    // but stay only as tall as its content. The try block keeps a failing
                    // getWindow() call from aborting the click.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                }catch (Exception e){
                    // After this failure the dialog is still shown, just with its default size and
                    // placement.
                    Log.e("SetLayout","unable to set layout");
                }
                dialog.show();
                // Looked up on the dialog, not on the fragment view, because these buttons live in
                // the package_buy_confirmation layout set above.
                confirmYes = dialog.findViewById(R.id.confirm_yes);
                confirmNo = dialog.findViewById(R.id.confirm_no);

                // No dials nothing and only closes this dialog instance.
                confirmNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Each list position maps to the USSD code that buys its package
                confirmYes.setOnClickListener(new View.OnClickListener() {
                    // Every branch dismisses the sheet first and then starts the call. Branches
                    // differ only in the code string. Only the branch equal to position runs; a
                    // position with no branch dials nothing and leaves the dialog open.
                    @Override
                    public void onClick(View view) {
                        if(position == 0){
                            dialog.dismiss();
                            // Uri.encode turns # into %23. Left raw, # would begin a URI fragment
                            // and be cut from the number, so the code would be dialed without its
                            // closing #.
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*4*1*1"+Uri.encode("#"));
                            // MakeACall is a static method on MainActivityNavigator and receives
                            // the finished tel: Uri.
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 1){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*4*2*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 2){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*4*3*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 3){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*1*1*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 4){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*1*2*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 5){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*1*3*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 6){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*1*4*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 7){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*2*1*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 8){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*2*2*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 9){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*3*1*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 10){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*3*2*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 11){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*3*3*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 12){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*3*4*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 13){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*3*5*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 14){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*3*6*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 15){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*3*7*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 16){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*3*8*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 17){
                            dialog.dismiss();
                            // Trace for position 17: the row shows units[17] "50 MB", prices[17]
                            // "3 Birr" and days[17] "Night 12 AM - 6 AM", and confirming dials
                            // tel:*999*1*1*2*5*1*1%23.
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*5*1*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 18){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*5*2*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 19){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*2*5*3*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 20){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*3*1*1*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 21){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*3*1*2*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 22){
                            dialog.dismiss();
                            // Position 22 is the last row built above ("2 GB", "110 Birr",
                            // "Weekend Sat & Sun"). Appending a package to the arrays gives it
                            // position 23, which dials the next branch's code.
                            Uri call = Uri.parse("tel:"+"*999*1*1*3*1*3*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 23){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*3*2*1*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 24){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*3*2*2*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 25){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*3*3*1*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 26){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*3*3*2*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 27){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*1*1*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 28){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*1*2*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 29){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*1*3*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 30){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*1*4*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 31){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*2*1*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 32){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*2*2*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 33){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*3*1*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 34){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*3*2*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 35){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*4*1*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 36){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*4*2*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 37){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*4*3*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 38){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*4*4*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 39){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*4*5*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 40){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*5*6*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 41){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*4*7*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 42){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*4*8*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 43){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*4*9*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 44){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*4*10*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 45){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*4*11*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 46){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*4*12*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 47){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*4*13*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 48){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*4*14*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 49){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*1*4*15*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 50){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*4*1*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 51){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*4*2*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }else if(position == 52){
                            dialog.dismiss();
                            Uri call = Uri.parse("tel:"+"*999*1*1*4*3*1"+Uri.encode("#"));
                            MainActivityNavigator.MakeACall(call);
                        }
                    }
                });
            }
        });
        // The dialogs and listeners created above hold only locals and the button fields. The
        // returned view is the one the fragment manager attaches into container.
        return v;
    }
}
