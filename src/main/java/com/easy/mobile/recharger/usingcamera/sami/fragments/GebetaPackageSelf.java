/*
 * Shows a fixed catalogue of 53 telecom packages in a list. After the user confirms in a
 * bottom-sheet dialog, it passes a tel: URI holding that package's USSD code to
 * MainActivityNavigator.MakeACall. onCreateView builds the rows from four parallel string arrays
 * read at the same index and tags each row with a category string chosen by index range. It then
 * hands the rows to GebetaPackageSelfAdapter and installs a click listener. That listener maps the
 * clicked position to a code through an if-else chain, so the array order, the category ranges and
 * the chain order must stay in step.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.easy.mobile.recharger.usingcamera.sami.MainActivityNavigator;
import com.easy.mobile.recharger.usingcamera.sami.R;
import com.easy.mobile.recharger.usingcamera.sami.adapter.GebetaPackageSelfAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Takes no arguments and keeps no saved state; the list contents are rebuilt each time
 * onCreateView runs.
 */
public class GebetaPackageSelf extends Fragment {
	/**
	 * Hold the confirm buttons of the most recently opened dialog; each row click overwrites both,
	 * and the listeners attached to them use that click's own dialog and position, not these
	 * fields.
	 */
	private Button confirmYes;
	private Button confirmNo;
	/**
	 * Adds nothing to the base lifecycle; all setup happens in onCreateView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	/**
	 * Inflates the layout, fills one HashMap per package from the arrays, binds them to the list
	 * through the adapter and attaches the item click handler, then returns the inflated view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment attaches the returned view to container
		// itself; attaching here as well would add it twice.
		View V = inflater.inflate(R.layout.gebeta_package_self,container,false);
		ListView gebetapackageList = (ListView)V.findViewById(R.id.gebeta_package_self_list);
		// Filled once per view creation and given to the adapter; the click handler never reads it
		// and relies on the clicked position matching the index used while filling it.
		final ArrayList<HashMap<String, String>> product_list = new ArrayList<HashMap<String, String>>();
        // Primary label of each row, grouped by index: 0–19 data volumes, 20–26 SMS bundles, 27–34
        // minute bundles, 35–49 combined bundles, 50–52 VIP. The thumbnail ranges and the USSD
        // chain below assume exactly these boundaries.
        String[] product_set_mb = {
						"25 MB","55 MB","100 MB",
						"14 MB","25 MB","55 MB","100 MB","100 MB",
						"250 MB","500 MB","1 GB","2 GB","4 GB","8 GB",
						"10 GB","20 GB","30 GB",
						"500 MB","1 GB","2 GB",
						"10 SMS","20 SMS","40 SMS","80 SMS","150 SMS","300 SMS","600 SMS",
						"30 Minutes","1 Hour","2 Hours","7 Hours",
						"8 Min","17 Min","28 Min","39 Min",
						"100 Min + 5MB + \n30 SMS", "170 Min + 5MB + \n30 SMS","250 Min + 5MB + \n50 SMS",
						"270 Min + 5MB + \n50 SMS","360 Min + 5MB + \n50 SMS","450 Min + 5MB + \n50 SMS",
						"500 Min + 5MB + \n80 SMS","560 Min + 5MB + \n80 SMS","650 Min + 50MB + \n80 SMS",
						"740 Min + 50MB + \n80 SMS","830 Min + 50MB + \n80 SMS","930 Min + 50MB + \n80 SMS",
						"1000 Min + 50MB + \n100 SMS","1110 Min + 50MB + \n100 SMS","2500 Min + 50MB + \n350 SMS",
						"VIP ",
						"VIP ",
						"VIP "
						};
        
        // Price shown for each row, matched by index to product_set_mb; for example index 8 pairs
        // "250 MB" with "50.00 Birr". It must hold at least as many entries as product_set_mb, or
        // the loop throws ArrayIndexOutOfBoundsException.
        String[] product_set_length_birr = {
				  		"3.00 Birr", "6.00 Birr","9.00 Birr",
				  		"3.00 Birr", "5.00 Birr","10.00 Birr","15.00 Birr","20.00 Birr",
				  		"50.00 Birr","85.00 Birr","165.00 Birr","320.00 Birr","600.00 Birr",
				  		"1000.00 Birr","1200.00 Birr","2200.00 Birr","3000.00 Birr",
				  		"60.00 Birr","100.00 Birr","180.00 Birr",
				  		"2.00 Birr","3.00 Birr","5.00 Birr","10.00 Birr","15.00 Birr","30.00 Birr","50.00 Birr",
				  		"3.49 Birr","4.99 Birr","6.99 Birr","9.99 Birr",
				  		"5 Birr","10 Birr","15 Birr","20 Birr",
				  		"60.00 Birr","100.00 Birr","140.00 Birr","150.00 Birr","200.00 Birr","250.00 Birr",
				  		"270.00 Birr","300.00 Birr","350.00 Birr","400.00 Birr","450.00 Birr","500.00 Birr",
				  		"540.00 Birr","600.00 Birr","1350.00 Birr",
				  		"6999.00 Birr",
				  		"9999.00 Birr",
				  		"12999.00 Birr"
				  	  };
        // English validity text per row, again by index; the VIP rows 50–52 carry a full bundle
        // description here instead of a period.
        String[] product_set_day = {
        						"Night 12 AM - 6 AM", "Night 12 AM - 6 AM","Night 12 AM - 6 AM",
        						"For 1 Day, 24 Hours","For 1 Day, 24 Hours","For 1 Day, 24 Hours","For 1 Day, 24 Hours",
        						"For 1 Week", "For 1 Week",
        						"For 1 Month","For 1 Month","For 1 Month","For 1 Month","For 1 Month","For 1 Month","For 1 Month","For 1 Month",
        						"Weekend","Weekend","Weekend",
        						"For 1 Day, 24 Hours", "For 1 Day, 24 Hours", "For 1 Day, 24 Hours", 
        						"For 1 Week", "For 1 Week",
        						"For 1 Month", "For 1 Month", 
        						"Night 11 PM - 6 AM ,7 Hours", "Night 11 PM - 6 AM ,7 Hours", "Night 11 PM - 6 AM ,7 Hours", "Night 11 PM - 6 AM ,7 Hours",
        						"For 1 Day, 24 Hours", "For 1 Day, 24 Hours", 
        						"For 1 Week", "For 1 Week",
        						"For 1 Month","For 1 Month","For 1 Month","For 1 Month","For 1 Month",
        						"For 1 Month","For 1 Month","For 1 Month","For 1 Month","For 1 Month",
        						"For 1 Month","For 1 Month","For 1 Month","For 1 Month","For 1 Month",
        						"National 5000 Min + 30 GB + 500 SMS Int. 100 Min 50 SMS",
        						"National 7000 Min + 50 GB + 500 SMS Int. 100 Min 50 SMS",
        						"National 8000 MIn + 80 GB + 500 SMS Int. 100 Min 50 SMS"
        						};
        // Amharic validity text per row, in the same order as the English array; the last three
        // VIP entries are empty strings, so those rows get no second-language text.
        String[] product_set_day_amh = {
				"ምሽት 6 - 12", "ምሽት 6 - 12","ምሽት 6 - 12",
				"ለ 1 ቀን, 24 ሰዓት", "ለ 1 ቀን, 24 ሰዓት","ለ 1 ቀን, 24 ሰዓታት","ለ 1 ቀን, 24 ሰዓታት",
				"ለ 1 ሳምንት", "ለ 1 ሳምንት",
				"ለ 1 ወር","ለ 1 ወር","ለ 1 ወር","ለ 1 ወር",
				"ለ 1 ወር","ለ 1 ወር","ለ 1 ወር","ለ 1 ወር",
				"ቅዳሜ ና እሁድ","ቅዳሜ ና እሁድ","ቅዳሜ ና እሁድ",
				"ለ 1 ቀን, 24 ሰዓታት", "ለ 1 ቀን, 24 ሰዓታት", "ለ 1 ቀን, 24 ሰዓታት", 
				"ለ 1 ሳምንት", "ለ 1 ሳምንት",
				"ለ 1 ወር", "ለ 1 ወር", 
				"ምሽት 5 - 12 ,7 ሰዓታት", "ምሽት 5 - 12 ,7 ሰዓታት", "ምሽት 5 - 12 ,7 ሰዓታት", "ምሽት 5 - 12 ,7 ሰዓታት",
				"ለ 1 ቀን, 24 ሰዓታት", "ለ 1 ቀን, 24 ሰዓታት", 
				"ለ 1 ሳምንት", "ለ 1 ሳምንት",
				"ለ 1 ወር","ለ 1 ወር","ለ 1 ወር","ለ 1 ወር","ለ 1 ወር",
				"ለ 1 ወር","ለ 1 ወር","ለ 1 ወር","ለ 1 ወር","ለ 1 ወር",
				"ለ 1 ወር","ለ 1 ወር","ለ 1 ወር","ለ 1 ወር","ለ 1 ወር",
				"","",""
				};
		      
		// Loops over product_set_mb and reads the other three arrays at the same index, so all
		// four currently hold 53 entries. Adding a package means appending to every array,
		// shifting the category ranges and adding a matching branch in the click chain.
		for(int i = 0;i<product_set_mb.length;i++){			
        	// Every row gets the same five keys, so each map the adapter receives has a value for
        	// all of them.
        	HashMap<String, String> map = new HashMap<String, String>();
			map.put("SELF_AMOUNT_MB", product_set_mb[i]);
			map.put("SELF_LENGTH_BIRR", product_set_length_birr[i]);
			map.put("SELF_DAY", product_set_day[i]);
			map.put("SELF_AMH", product_set_day_amh[i]);
			// Category by index range: 0–19 "data", 20–26 "sms", 27–49 "voice", 50 and above
			// "vip". For example i = 21 is not below 20 but is below 27, so it is tagged "sms".
			if(i<20){
				map.put("SELF_THUMB_URL", "data");
			}else if(i<27){
				map.put("SELF_THUMB_URL", "sms");
			}else if(i<50){
				map.put("SELF_THUMB_URL", "voice");
			}else{
				map.put("SELF_THUMB_URL", "vip");
			}
			
			product_list.add(map);
        }

	
        
        // The adapter gets the static MainActivityNavigator.activity as its context, while the
        // dialog below is built on getActivity().
        gebetapackageList.setAdapter(new GebetaPackageSelfAdapter(MainActivityNavigator.activity, product_list));
        gebetapackageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Each click builds a fresh Dialog; position is declared final so the yes listener can
			// still read it after this method has returned.
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					final int position, long id) {
				// MaterialDialogSheet styles the dialog; its body comes from the
				// package_buy_confirmation layout set next.
				final Dialog dialog = new Dialog(getActivity(),
						  R.style.MaterialDialogSheet);
				
			 dialog.setContentView(R.layout.package_buy_confirmation);
				
				// Cancelable, so the back key closes the dialog without dialing anything.
				dialog.setCancelable(true);
                // Widens the window to full width and pins it to the bottom so it appears as a
                // sheet. Any exception here is only logged, and the dialog is still shown with its
                // default window layout.
                try{
                	dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                	 dialog.getWindow().setGravity(Gravity.BOTTOM);
                }catch(Exception e){
                	Log.e("SetLayout","unable to set layout");
                }
                
				dialog.show();
				// Buttons are looked up in the dialog's content view; if the layout lacked
				// confirm_yes or confirm_no, the lookup would give null and attaching the listener
				// would throw a NullPointerException.
				confirmYes = (Button)dialog.findViewById(R.id.confirm_yes);
				confirmNo = (Button)dialog.findViewById(R.id.confirm_no);
				// The No button only dismisses the dialog; nothing is dialed.
				confirmNo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// Each list position dials the USSD purchase code of its package
				confirmYes.setOnClickListener(new View.OnClickListener() {
					
					// Every branch does the same three steps: dismiss the dialog, append a
					// percent-encoded # to a fixed code, and pass the parsed URI to MakeACall. The
					// fourth star segment follows the category: 2 for data rows 0–19, 3 for SMS
					// rows 20–26, 1 for voice rows 27–49 and 4 for VIP rows 50–52. A position past
					// 52 matches no branch, so the dialog stays open and nothing is dialed.
					@Override
					public void onClick(View v) {
						// Rows 0–2, the night data packages, share the prefix *999*1*1*2*4, with
						// the second-to-last segment counting 1 to 3.
						if(position==0){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*2*4*1*1";
	                    	// Uri.encode("#") yields "%23". A raw # would be taken by Uri.parse as
	                    	// the start of a fragment rather than part of the number, so the code
	                    	// would lose its terminator. For position 0 the parsed URI is
	                    	// tel:*999*1*1*2*4*1*1%23.
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==1){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*2*4*2*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==2){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*2*4*3*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==3){
							dialog.dismiss();
	                    	// Rows 3–6, the daily data packages from "14 MB" to "100 MB", switch
	                    	// to group *2*1 and count 1 to 4.
	                    	String number = "tel:*999*1*1*2*1*1*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==4){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*2*1*2*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==5){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*2*1*3*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==6){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*2*1*4*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==7){
							dialog.dismiss();
	                    	// Rows 7–8, the weekly data packages "100 MB" and "250 MB", use group
	                    	// *2*2.
	                    	String number = "tel:*999*1*1*2*2*1*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==8){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*2*2*2*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==9){
							dialog.dismiss();
	                    	// Rows 9–16, the monthly data packages from "500 MB" to "30 GB", use
	                    	// group *2*3 and count 1 to 8.
	                    	String number = "tel:*999*1*1*2*3*1*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==10){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*2*3*2*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==11){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*2*3*3*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==12){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*2*3*4*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==13){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*2*3*5*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==14){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*2*3*6*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==15){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*2*3*7*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==16){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*2*3*8*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==17){
							dialog.dismiss();
	                    	// Rows 17–19, the weekend data packages, use group *2*5.
	                    	String number = "tel:*999*1*1*2*5*1*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==18){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*2*5*2*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==19){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*2*5*3*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==20){
							dialog.dismiss();
	                    	// SMS rows move the category segment to 3: daily rows 20–22 under
	                    	// *3*1, weekly rows 23–24 under *3*2 and monthly rows 25–26 under
	                    	// *3*3. Position 21, shown as "20 SMS" for "3.00 Birr", gives
	                    	// tel:*999*1*1*3*1*2*1%23.
	                    	String number = "tel:*999*1*1*3*1*1*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==21){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*3*1*2*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==22){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*3*1*3*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==23){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*3*2*1*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==24){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*3*2*2*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==25){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*3*3*1*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==26){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*3*3*2*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==27){
							dialog.dismiss();
	                    	// Voice rows use category segment 1: the night minute rows 27–30 under
	                    	// *1*1, the daily rows 31–32 under *1*2 and the weekly rows 33–34
	                    	// under *1*3.
	                    	String number = "tel:*999*1*1*1*1*1*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==28){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*1*2*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==29){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*1*3*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==30){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*1*4*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==31){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*2*1*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==32){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*2*2*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==33){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*3*1*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==34){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*3*2*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==35){
							dialog.dismiss();
	                    	// The combined monthly bundles, rows 35–49, all sit under *1*4, with
	                    	// the second-to-last segment running from 1 to 15 in list order.
	                    	String number = "tel:*999*1*1*1*4*1*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==36){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*4*2*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==37){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*4*3*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==38){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*4*4*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==39){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*4*5*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==40){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*4*6*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==41){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*4*7*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==42){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*4*8*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==43){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*4*9*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==44){
							dialog.dismiss();
	                    	// Position 44 is the first whose counter has two digits; it stays a
	                    	// single star-separated segment, giving *1*4*10*1.
	                    	String number = "tel:*999*1*1*1*4*10*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==45){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*4*11*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==46){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*4*12*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==47){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*4*13*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==48){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*4*14*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==49){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*1*4*15*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==50){
							dialog.dismiss();
	                    	// VIP rows 50–52 use a code one segment shorter, *999*1*1*4*n*1 with n
	                    	// from 1 to 3, before the same %23 ending.
	                    	String number = "tel:*999*1*1*4*1*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==51){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*4*2*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}else if(position==52){
							dialog.dismiss();
	                    	String number = "tel:*999*1*1*4*3*1";
	                    	String fullNumber = number+ Uri.encode("#");
	                    	MainActivityNavigator.MakeACall(Uri.parse(fullNumber));
						}
					}
				});
			}
        	
		});
	    // The returned view already carries its adapter and click listener, so the rows respond to
	    // clicks as soon as the fragment displays it.
	    return V;
	}
}
