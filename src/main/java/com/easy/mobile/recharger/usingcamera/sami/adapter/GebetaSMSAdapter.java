/*
 * Binds a list of string maps to list rows and turns each row's two buttons into phone calls.
 * getView fills one row from its map and wires a "self" button and a "gift" button; each button
 * opens a bottom-sheet confirmation dialog. On confirm, the row position picks a fixed tel: dial
 * string, which goes to MainActivityNavigator.MakeACall. The gift flow also lets the user fill a
 * number field by launching the system contact picker on the host activity with PICK_CONTACT. That
 * field is held in the public static selectedContactGift, so code outside the adapter can reach
 * the most recently opened gift dialog's field.
 */
package com.easy.mobile.recharger.usingcamera.sami.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.mobile.recharger.usingcamera.sami.MainActivityNavigator;
import com.easy.mobile.recharger.usingcamera.sami.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GebetaSMSAdapter extends BaseAdapter{
	
	/**
	 * Request code passed to startActivityForResult when picking a contact; whatever handles the
	 * activity result has to match on this value.
	 */
	public static final int PICK_CONTACT=2121;

	private Button selectContactGift;
	/**
	 * These button fields are overwritten each time a dialog opens, so they only ever refer to the
	 * latest dialog's buttons.
	 */
	private Button confirmYes,giftConfirmYes;
	private Button confirmNo,giftConfirmNo;
	private final Activity activity;
	private final ArrayList<HashMap<String,String>> data;
	/**
	 * Static and reassigned by every constructor call, so all instances share the inflater of
	 * whichever adapter was built last.
	 */
	private static LayoutInflater inflater=null;
	/**
	 * Null until the first gift dialog opens, then repointed at the number field of each newly
	 * opened gift dialog.
	 */
	public static 	EditText selectedContactGift;

	

	public GebetaSMSAdapter(Activity a, ArrayList<HashMap<String,String>> d){
		activity=a;
		data=d;
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's map; callers needing the data must
		// index the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(final int position, View convertView,final ViewGroup parent){
		// A fresh row is inflated on every call and convertView is ignored, so each row's
		// listeners always capture their own final position.
		View vi=inflater.inflate(R.layout.gebeta_list_row, null);

		TextView self_length_birr=(TextView)vi.findViewById(R.id.self_birr);
		TextView self_length_mb=(TextView)vi.findViewById(R.id.self_mb);
		TextView self_length_day=(TextView)vi.findViewById(R.id.self_day_length);
		TextView self_length_amh=(TextView)vi.findViewById(R.id.self_day_length_amh);
		ImageView self_image=(ImageView)vi.findViewById(R.id.self_list_image); // thumb image

		final Button selfBuy=(Button)vi.findViewById(R.id.self_buy);
		Button giftBuy=(Button)vi.findViewById(R.id.gift_buy);
		
		selfBuy.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				final Dialog confirmationDialog= new Dialog(activity, R.style.MaterialDialogSheet);
				confirmationDialog.setContentView(R.layout.package_buy_confirmation);
				confirmationDialog.setCancelable(true);
				try {
				    // If configuring the window fails, the failure is only logged and the dialog
				    // is still shown with its default layout.
				    confirmationDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				    confirmationDialog.getWindow().setGravity(Gravity.BOTTOM);
				} catch (Exception e) {
				    Log.e("SetLayout", "unable to set layout");
				}
				confirmationDialog.show();
				// The lookups must come after setContentView, since the buttons live in the
				// dialog's layout.
				confirmYes=(Button)confirmationDialog.findViewById(R.id.confirm_yes);
				confirmNo=(Button)confirmationDialog.findViewById(R.id.confirm_no);
				
				confirmNo.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						confirmationDialog.dismiss();
					}
				});
				
				confirmYes.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						confirmationDialog.dismiss();
						// Positions 0 to 6 each map to their own dial string; any other position
						// just closes the dialog without calling. The '#' is appended as
						// Uri.encode("#"), i.e. "%23", because a raw '#' would be parsed as the
						// start of a URI fragment and dropped from the number. For example,
						// position 3 gives "tel:*999*1*1*3*2*1*1%23".
						if((position)==0){
							String url="tel:*999*1*1*3*1*1*1";
							Uri uri=Uri.parse(url+Uri.encode("#"));
							MainActivityNavigator.MakeACall(uri);
						}else if((position)==1){
							String url="tel:*999*1*1*3*1*2*1";
							Uri uri=Uri.parse(url+Uri.encode("#"));
							MainActivityNavigator.MakeACall(uri);
						}else if((position)==2){
							String url="tel:*999*1*1*3*1*3*1";
							Uri uri=Uri.parse(url+Uri.encode("#"));
							MainActivityNavigator.MakeACall(uri);
						}else if((position)==3){
							String url="tel:*999*1*1*3*2*1*1";
							Uri uri=Uri.parse(url+Uri.encode("#"));
							MainActivityNavigator.MakeACall(uri);
						}else if((position)==4){
							String url="tel:*999*1*1*3*2*2*1";
							Uri uri=Uri.parse(url+Uri.encode("#"));
							MainActivityNavigator.MakeACall(uri);
						}else if((position)==5){
							String url="tel:*999*1*1*3*3*1*1";
							Uri uri=Uri.parse(url+Uri.encode("#"));
							MainActivityNavigator.MakeACall(uri);
						}else if((position)==6){
							String url="tel:*999*1*1*3*3*2*1";
							Uri uri=Uri.parse(url+Uri.encode("#"));
							MainActivityNavigator.MakeACall(uri);
						}
					}
					
				});
				
			
			}
			
		});		

		giftBuy.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				final Dialog confirmationDialog= new Dialog(activity, R.style.MaterialDialogSheet);
				confirmationDialog.setContentView(R.layout.package_gift_confirmation);
				confirmationDialog.setCancelable(true);
				try {
				    confirmationDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				    confirmationDialog.getWindow().setGravity(Gravity.BOTTOM);
				} catch (Exception e) {
				    Log.e("SetLayout", "unable to set layout");
				}
				confirmationDialog.show();
				giftConfirmYes=(Button)confirmationDialog.findViewById(R.id.confirm_yes_gift);
				giftConfirmNo=(Button)confirmationDialog.findViewById(R.id.confirm_no_gift);
				selectContactGift=(Button)confirmationDialog.findViewById(R.id.select_contact_gift);
				selectedContactGift=(EditText)confirmationDialog.findViewById(R.id.contact_number_gift);
				
				giftConfirmNo.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						

						confirmationDialog.dismiss();
					}
					
				});
				
				selectContactGift.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// The field is cleared before the picker opens, so an old number does not
						// remain if no contact is chosen.
						selectedContactGift.setText("");
						Intent contactPicker=new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

						contactPicker.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
								
						// The result arrives at the host activity, not at this adapter.
						activity. startActivityForResult(contactPicker,PICK_CONTACT);
					}
					
				});
			
				giftConfirmYes.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// The text is read before dismissing, and it is inserted into the URI
						// unencoded. An empty field leaves no number in the dial string.
						String contactNumber=selectedContactGift.getText().toString();
						confirmationDialog.dismiss();
						// The same position-to-prefix mapping as the self flow, with the typed
						// number spliced in. Uri.encode leaves '*' unchanged, so "*1" stays
						// literal while '#' becomes "%23". For example, position 0 with "123"
						// gives "tel:*999*1*2*3*1*1*123*1%23".
						if((position)==0){
							String url="tel:*999*1*2*3*1*1*";
							Uri uri=Uri.parse(url+contactNumber+Uri.encode("*1")+Uri.encode("#"));
							MainActivityNavigator.MakeACall(uri);
						}else if((position)==1){
							String url="tel:*999*1*2*3*1*2*";
							Uri uri=Uri.parse(url+contactNumber+Uri.encode("*1")+Uri.encode("#"));
							MainActivityNavigator.MakeACall(uri);
						}else if((position)==2){
							String url="tel:*999*1*2*3*1*3*";
							Uri uri=Uri.parse(url+contactNumber+Uri.encode("*1")+Uri.encode("#"));
							MainActivityNavigator.MakeACall(uri);
						}else if((position)==3){
							String url="tel:*999*1*2*3*2*1*";
							Uri uri=Uri.parse(url+contactNumber+Uri.encode("*1")+Uri.encode("#"));
							MainActivityNavigator.MakeACall(uri);
						}else if((position)==4){
							String url="tel:*999*1*2*3*2*2*";
							Uri uri=Uri.parse(url+contactNumber+Uri.encode("*1")+Uri.encode("#"));
							MainActivityNavigator.MakeACall(uri);
						}else if((position)==5){
							String url="tel:*999*1*2*3*3*1*";
							Uri uri=Uri.parse(url+contactNumber+Uri.encode("*1")+Uri.encode("#"));
							MainActivityNavigator.MakeACall(uri);
						}else if((position)==6){
							String url="tel:*999*1*2*3*3*2*";
							Uri uri=Uri.parse(url+contactNumber+Uri.encode("*1")+Uri.encode("#"));
							MainActivityNavigator.MakeACall(uri);
						}
					
							
					}
					
				});
			}
			
		});		

		// Looks up the row's map by position and reads its fields by fixed keys; a key missing
		// from the map yields null text.
		HashMap<String, String> gebeta_packages=data.get(position);

		self_length_birr.setText(gebeta_packages.get("SELF_LENGTH_BIRR"));
		// ORs the underline flag into the existing paint flags so the price text is underlined
		// without clearing other flags.
		self_length_birr.setPaintFlags(self_length_birr.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		self_length_mb.setText(gebeta_packages.get("SELF_AMOUNT_MB"));
		self_length_day.setText(gebeta_packages.get("SELF_DAY"));
		self_length_amh.setText(gebeta_packages.get("SELF_AMH"));
		// The image is resolved by resource name in the app's own package. For example, a value
		// "x" is looked up as "drawable/x".
		String thumbUrl=("drawable/"+gebeta_packages.get("SELF_THUMB_URL"));
		Context contextThumb=vi.getContext().getApplicationContext();
		int myThumb=contextThumb.getResources().getIdentifier(thumbUrl, null, vi.getContext().getApplicationContext().getPackageName());
		self_image.setImageDrawable(vi.getContext().getResources().getDrawable(myThumb));
		return vi;
	}

}
