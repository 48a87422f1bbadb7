/*
 * Builds a credit-card payment screen inside the inherited drawer layout. The user enters a card
 * number, picks a card type and an operator from spinners, and fills in the amount, customer
 * mobile and bank name. onCreate wires the views, reads the login preferences and calls
 * getOPerator, which loads operator entries from a local database table into parallel lists and
 * fills the operator spinner through MyAdapter. The spinner listeners keep the chosen card type
 * and operator code/name in fields. The submit handler checks those fields and forwards them in an
 * Intent to OrderPage.
 */
package com.DalreVio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCard extends MainActivity {

	String mobilenumber,amount,cust_mobilenmber,bankname;
	Button promocode_btn;
	String promocode,promoamt,promotype;
	EditText bank;
	Spinner op,cir,cardtype;
	 LinearLayout browseplan,promo_layout;
	 String membertype;

	String service_name,servicetype;
	String[] spinnerValues;
	
	 String data = "";
	 
		ImageView contct;
		/**
		 * Used as the Context for the dialog, preferences, adapters and database helper; MyAdapter
		 * casts it to Activity to get a layout inflater.
		 */
		Context ctx=this;
		String string_cardtype,balan;
		EditText entereddthnumber,enteredAmount,custmrmobie;
		 /**
		  * opcCode holds each operator's image name and stays index-aligned with OpNew and
		  * OpCodeNew; all three start with the "Select Operator" placeholder at index 0.
		  */
		 ArrayList<String> opcCode = new ArrayList<String>();
		
		 ArrayList<String> operators = new ArrayList<String>();
		 ArrayList<WorldPopulation> world;
		 ArrayList<String> worldlist;
		 ArrayList<String> circle = new ArrayList<String>();
		 
		 ArrayList<WorldPopulation1> world1;
	 	private Dialog dialog;
	 	String useridrecharge,useridd;
	 	/**
	 	 * operatorcode and opname stay empty until a real operator is selected, and are emptied
	 	 * again when the placeholder is chosen.
	 	 */
	 	String opname = "",circlename = "",operatorcode = "",circlecode,history_id,profile_code;
		ArrayList<String> imagelist;
		 ArrayList<String> OpNew = new ArrayList<String>();
			ArrayList<String> OpCodeNew = new ArrayList<String>();
			ArrayList<String> cardtype_text = new ArrayList<String>();

		 	@Override
		 	protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View contentView = inflater.inflate(R.layout.activity_creditcard, null, false);
		        // drawer is a field of MainActivity; inserting at index 0 makes this screen's
		        // layout the first child of that container.
		        drawer.addView(contentView, 0);
		     //Creating the ToolBar and setting it as the Toolbar for the activity
		        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		        setSupportActionBar(toolbar);
		        toolbar.setTitle("CreditCard");
			    getSupportActionBar().setTitle("CreditCard");

		    op=(Spinner)findViewById(R.id.spinner2);
			dialog=new Dialog(ctx,R.style.Theme_Dialog);
			 dialog.setContentView(R.layout.customdialodspinner);
			 
			entereddthnumber=(EditText)findViewById(R.id.dthnumber);
			 enteredAmount=(EditText)findViewById(R.id.amount);
			 custmrmobie=(EditText)findViewById(R.id.custnumabre_edit);
			 bank=(EditText)findViewById(R.id.bank_name);
			 promo_layout=(LinearLayout)findViewById(R.id.promo_layout);
			 browseplan=(LinearLayout)findViewById(R.id.browse);
			 op=(Spinner)findViewById(R.id.spinner2);
			 cir=(Spinner)findViewById(R.id.spinner1);
			 cardtype=(Spinner)findViewById(R.id.cardtype);
			 contct=(ImageView)findViewById(R.id.contact);
			 promocode_btn=(Button)findViewById(R.id.promo_submit);
			 Button recharge=(Button)findViewById(R.id.datarecharge);
			 
			 // The spinner shows these five labels in this order; string_cardtype stays null until
			 // the card-type listener fires, and that value is sent as the "cycle" extra.
			 cardtype_text.add("VISA");
			 cardtype_text.add("Master Card");
			 cardtype_text.add("American Express");
			 cardtype_text.add("RUPAY");
			 cardtype_text.add("MAESTRO");
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, cardtype_text);
				cardtype.setAdapter(dataAdapter);
				cardtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						string_cardtype=cardtype.getSelectedItem().toString();
						
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			 // Both values default to empty strings when no login has stored them.
			 SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
			 useridrecharge= settings.getString("userid","").toString();
			membertype=settings.getString("membertype","").toString();
			useridd=useridrecharge;
			
			// The promo section stays visible only for membertype "6"; any other value, including
			// the empty default, hides it.
			if(membertype.compareTo("6")!=0){
				promo_layout.setVisibility(View.GONE);
			}
			// Must run after op and dialog are assigned, because getOPerator sets op's adapter and
			// listener and checks the dialog.
			getOPerator("creditcard");
			
			servicetype="13";
			
			recharge.setOnClickListener(new View.OnClickListener() {
	        	@Override
	            public void onClick(final View v) {
	        		// Accepts a card number of 13 to 19 characters; anything outside that range
	        		// shows "Enter CreditCard Number".
	        		if(entereddthnumber.getText().length()>=13&&entereddthnumber.getText().length()<=19){
		        	// operatorcode starts as "" and is set by the operator spinner listener.
		        	if(operatorcode.compareTo("")!=0){
	        				// Only a non-empty amount is required; the same text is sent as both
	        				// "amount" and "payamt".
	        				if(enteredAmount.getText().length()!=0&&!enteredAmount.getText().toString().equals("")){
	        					try{
	        						 
	        								mobilenumber=entereddthnumber.getText().toString();
	        								amount=enteredAmount.getText().toString();
	        								cust_mobilenmber=custmrmobie.getText().toString();
	        								bankname=bank.getText().toString();
	        	                    	   		// Promo extras are fixed to "N", "0" and an empty
	        	                    	   		// message, so no promo is passed on from this
	        	                    	   		// screen; the bank name travels under "unit".
	        	                    	   		Intent ik = new Intent(ctx,OrderPage.class);
		    	                    		ik.putExtra("cat", "creditcard");
		             						ik.putExtra("number", mobilenumber);
		             						ik.putExtra("papply", "N");
		             						ik.putExtra("op_name", opname);
		             						ik.putExtra("op_code", operatorcode);
		             						ik.putExtra("promoCode", "0");
		             						ik.putExtra("promoamt", "0");
		             						ik.putExtra("servicetype", servicetype);
		             						ik.putExtra("promotype", "0");
		             						ik.putExtra("service_name", "creditcard");
		             						ik.putExtra("amount", amount);
		             						ik.putExtra("promomessage", "");
		             						ik.putExtra("payamt", amount);
		             						ik.putExtra("custmobile", cust_mobilenmber);
		             						ik.putExtra("cycle", string_cardtype);
		             						ik.putExtra("unit", bankname);
		                    	   		startActivity(ik);
		                    	   		// Resets useridrecharge from the copy taken in onCreate.
		                    	   		useridrecharge=useridd;
	        					}catch(Exception e){
	        						// Any exception while reading the fields, building the Intent
	        						// or starting OrderPage ends in this toast instead of a crash.
	        						Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
	        					}
	        				}else{
		        				Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
		        			}
	        				}else{
		        				Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
		        			}
		        		
	        		}else{
		        			Toast.makeText(ctx, "Enter CreditCard Number", Toast.LENGTH_SHORT).show();
		        		}
	        		
	            }

	        });
			
		 }
		 
		 /**
		  * The three operator lists are appended to, not cleared, so each call adds another
		  * placeholder row; onCreate calls it once. The world and worldlist lists are replaced on
		  * every call.
		  */
		 private void getOPerator(String servicename) {
				
				world=new ArrayList<WorldPopulation>();
				worldlist=new ArrayList<String>();
				
				OpNew.add("Select Operator");
				OpCodeNew.add("Select Operator");
				opcCode.add("Select Operator");
				
				// The helper is created, then prepared and opened, before selectQuery runs against
				// it.
				TestAdapter mDbHelper = new TestAdapter(ctx);
				mDbHelper.createDatabase();
				mDbHelper.open();
				
				String recordmessage=null;
				
				   String query1 = "SELECT * FROM opcreditcard";
				 
					Cursor c1 = mDbHelper.selectQuery(query1);
					// Every row is read but only the last row's data column is kept; if the table
					// is empty, recordmessage stays null and the catch below leaves the spinner empty.
					if (c1 != null && c1.getCount() != 0 && c1.moveToFirst()) {
						do 
						{
							recordmessage =  c1.getString(c1.getColumnIndex("data"));
						} while (c1.moveToNext());
					}
							        	
							        	try {
											// Expects an object holding a "creditcard" array. For
											// example, an element "12,Name,img" gives code "12",
											// name "Name" and image "img". If the key is missing,
											// items is null and the caught NullPointerException
											// leaves world and worldlist empty.
											JSONObject json = new JSONObject(recordmessage);
												JSONArray items = json.optJSONArray("creditcard");
												
												// each entry is "code,name,image"
												for (int i = 0; i < items.length(); i++) {
													
													String[] arr = items.get(i).toString().split(",");
													String op=arr[1];
													String cd=arr[0];
													String opc=arr[2];
													
													OpNew.add(op);
						        					OpCodeNew.add(cd);
						        					opcCode.add(opc);
													
												}
						
						        		// world and worldlist are built from OpNew and OpCodeNew,
						        		// so the placeholder sits at index 0 and a spinner
						        		// position maps straight to the same index in world.
						        		for (int i = 0; i < OpNew.size(); i++) {
											final String op_name = OpNew.get(i);
											final String op_code = OpCodeNew.get(i);
												final WorldPopulation worldpop = new WorldPopulation();
													worldpop.setOperatorCode(op_code);
													worldpop.setOperatorName(op_name);
							        				world.add(worldpop);
							        				worldlist.add(op_name);
						        		}
						        	} catch (JSONException | NullPointerException e) {
										e.printStackTrace();
									}
						        
				
								// The spinner's item count comes from this array, while MyAdapter
								// reads each row's label from OpNew at the same position.
								spinnerValues = new String[worldlist.size()];
								for (int i = 0; i < worldlist.size(); i++) {
								spinnerValues[i] = worldlist.get(i);
								}
						op.setAdapter(new MyAdapter(ctx,R.layout.customspinnerlayout, spinnerValues));
							
						
						op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position,
									long id) {
								
									// Position 0 is the placeholder; clearing both fields makes
									// the submit handler show "Select Operator".
									if (position != 0) {
										operatorcode = world.get(position).getOperatorCode();
										opname = world.get(position).getOperatorName();
									} else {
									operatorcode = "";
									opname = "";
								}
							}
							@Override
							public void onNothingSelected(
									AdapterView<?> parent) {
							}
							
						});
								
								// The dialog is dismissed here only if it is already showing.
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
						
			}
		 @Override
			protected void onRestart() {
				super.onRestart();
			}

			@Override
			public void onBackPressed() {
				super.onBackPressed();
			}
		 

		 /**
		  * Builds every row itself from OpNew and opcCode by position, for both the closed spinner
		  * and its drop-down list.
		  */
		 private class MyAdapter extends ArrayAdapter<String> {
				public MyAdapter(Context prepaid, int txtViewResourceId,
						String[] objects) {
					super(prepaid, txtViewResourceId, objects);
				}
				@Override
		        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		         return getCustomView(position, cnvtView, prnt);
		        }
				@Override
		        public View getView(int pos, View cnvtView, ViewGroup prnt) {
		         return getCustomView(pos, cnvtView, prnt);
		        }

		        /**
		         * Inflates a new row on every call instead of reusing convertView.
		         */
		        public View getCustomView(int position, View convertView, ViewGroup parent) {

		            View mySpinner = ((Activity) ctx).getLayoutInflater().inflate(R.layout.customspinnerlayout, parent, false);
		                   TextView main_text = (TextView) mySpinner .findViewById(R.id.tv_serName);
		                   main_text.setText(OpNew.get(position));
		                   
		                   // The placeholder row hides its icon, uses bold 15-size text and shows
		                   // a down arrow on the right.
		                   if(position==0){
		                	   ImageView icon_Image= (ImageView) mySpinner.findViewById(R.id.iv_serimg);
		                	   icon_Image.setVisibility(View.GONE);
		                	   main_text.setTypeface(Typeface.DEFAULT_BOLD);
		                	   main_text.setTextSize(15);
		                	 
		                	   main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
		                   }else{
		                	   
		                	   String currentImage=opcCode.get(position);
		       				// An image name of "0" falls back to the gallery icon. Any other name
		       				// is looked up as a drawable resource in this app's package through
		       				// getIdentifier.
		       				if(currentImage.equals("0"))
		       				{
		       					   ImageView left_icon= (ImageView) mySpinner.findViewById(R.id.iv_serimg);
		       					left_icon.setImageResource(R.drawable.ic_menu_gallery);
		       				}else{
		       					Log.d("Current Image",currentImage);
		       					Drawable drawable = getResources().getDrawable(getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName()));
		       					   ImageView left_icon= (ImageView) mySpinner.findViewById(R.id.iv_serimg);
		       					   left_icon.setImageDrawable(drawable);
		       				}
		                	   
		                   }

		            return mySpinner;
		        }
		}
		
}
