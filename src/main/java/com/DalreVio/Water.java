/*
 * Builds a water bill screen inside the parent activity's drawer, fills an operator spinner from
 * JSON stored in a local database table, and hands a checked request to OrderPage. onCreate reads
 * the login preferences and then calls getOPerator. getOPerator fills the parallel lists OpNew,
 * OpCodeNew and opcCode plus the world list, and its spinner listener turns the chosen position
 * back into operatorcode and opname. The recharge button reads those two fields, so the spinner
 * must be populated before a press can pass the operator check. MyAdapter draws each row from
 * OpNew and opcCode at the same index, so the three lists must stay aligned.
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

public class Water extends MainActivity {
	EditText entereddthnumber,custmrmobie,enteredAmount;
	LinearLayout browseplan;
	Spinner op,cir;
	ImageView contct;
	Button promocode_btn;
	LinearLayout promo_layout;
	private Dialog dialog;
	
	String useridrecharge,useridd,membertype,promocode;
	String data="";
    Context ctx=this;
    /**
     * Image names for each spinner row, index-aligned with OpNew and OpCodeNew; index 0 holds the
     * placeholder entry.
     */
    ArrayList<String> opcCode = new ArrayList<String>();
    ArrayList<String> operators = new ArrayList<String>();
    ArrayList<String> circle = new ArrayList<String>();
    String opname="";
    String circlename="";
    String mobilenumber,amount,cust_mobilenmber;
    String[] spinnerValues;
    String operatorcode;
    String circlecode;
    ArrayList<WorldPopulation> world;
    ArrayList<WorldPopulation1> world1;
    ArrayList<String> worldlist;
    /**
     * Operator names shown in the spinner; index 0 is the "Select Operator" prompt row.
     */
    ArrayList<String> OpNew = new ArrayList<String>();
    ArrayList<String> OpCodeNew = new ArrayList<String>();
    ArrayList<String> imagelist;
    String promotype,promoamt;
    String servicetype;
    String service_name;
    String balan;
    String profile_code;
    String history_id;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_water, null, false);
        // The inflated layout is inserted at index 0 of the drawer from MainActivity, so it
        // becomes the drawer's first child.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Water");
        getSupportActionBar().setTitle("Water");

        op=(Spinner)findViewById(R.id.spinner2);    
        dialog = new Dialog(ctx,R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);

        entereddthnumber=(EditText)findViewById(R.id.dthnumber);
        custmrmobie=(EditText)findViewById(R.id.custnumabre_edit);
        enteredAmount=(EditText)findViewById(R.id.amount);
        promo_layout=(LinearLayout)findViewById(R.id.promo_layout);
        browseplan=(LinearLayout)findViewById(R.id.browse);
        op=(Spinner)findViewById(R.id.spinner2);
        cir=(Spinner)findViewById(R.id.spinner1);
        contct=(ImageView)findViewById(R.id.contact);
        promocode_btn=(Button)findViewById(R.id.promo_submit);
        Button recharge = (Button) findViewById(R.id.datarecharge);
        
        SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);
        useridrecharge= settings.getString("userid", "").toString();
        membertype= settings.getString("membertype", "").toString();
        useridd=useridrecharge;   
        // Only member type "6" keeps the promo section visible; any other value, including the
        // empty default when no login was saved, hides it.
        if(membertype.compareTo("6")!=0)
        promo_layout.setVisibility(View.GONE);
        // Must run after the spinner views are looked up, since it sets the adapter and listener
        // on op.
        getOPerator("water");
        servicetype="11";
        
        recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The checks run in the order number length, operator, amount, and the first
				// failure shows its own toast. For example, a 6-character number stops here, while
				// 7 to 12 characters pass.
				if(entereddthnumber.getText().length()>=7 && entereddthnumber.getText().length()<=12) {
					// operatorcode is "" while the prompt row is selected; it is set only by the
					// spinner listener.
					if(operatorcode.compareTo("")!=0) {
						// The amount is only checked for being non-empty; its value is passed on
						// as typed.
						if(enteredAmount.getText().length()!=0 && !enteredAmount.getText().toString().equals("") ){
							try {
								mobilenumber = entereddthnumber.getText().toString();
								amount = enteredAmount.getText().toString();
								cust_mobilenmber=custmrmobie.getText().toString();

								// Promo fields go out as "0" and papply as "N", and the typed
								// amount is sent as both amount and payamt, so no discount is
								// applied on this path.
								Intent intent = new Intent(ctx, OrderPage.class);
								intent.putExtra("cat", "water");
								intent.putExtra("number", mobilenumber);
								intent.putExtra("papply", "N");
								intent.putExtra("op_name", opname);
								intent.putExtra("op_code", operatorcode);
								intent.putExtra("promoCode", "0");
								intent.putExtra("promoamt", "0");
								intent.putExtra("servicetype", servicetype);
								intent.putExtra("promotype","0");
								intent.putExtra("service_name","water");
								intent.putExtra("amount",amount);
								intent.putExtra("promomessage", "");
								intent.putExtra("payamt",amount);
								intent.putExtra("custmobile",cust_mobilenmber);
								
								startActivity(intent);
								useridrecharge = useridd;

							}
							catch (Exception e) {
								Toast.makeText(ctx, "request Failed",Toast.LENGTH_SHORT).show();
							}
						}
						else{
							Toast.makeText(ctx, "Enter Amount",Toast.LENGTH_SHORT).show();
						}}
					else
					{Toast.makeText(ctx, "Select Operator",Toast.LENGTH_SHORT).show();}
				}
				else{
					Toast.makeText(ctx, "Enter Water Number",Toast.LENGTH_SHORT).show();
				}
				
			}
		});
      
    }
    /**
     * Calling this again would append a second placeholder row to each list, so it runs once, from
     * onCreate.
     */
    private void getOPerator(String type) {
        world = new ArrayList<WorldPopulation>();
        worldlist = new ArrayList<String>();
          String op = "";
        String cd = "";
        String opc = "";
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();

        String selectQuery1 = "SELECT * FROM opwater";
        String data=null;
        Cursor c1 = mDbHelper.selectQuery(selectQuery1);
        // When several rows exist, the loop overwrites data each time, so only the last row's data
        // column is parsed.
        if (c1 != null && c1.getCount() != 0) {
            if (c1.moveToFirst()){
                do {
                    data = c1.getString(c1.getColumnIndex("data"));
                } while (c1.moveToNext());
            }
        }
        try {
            JSONObject json = new JSONObject(data);
            JSONArray items = json.optJSONArray("water");
            for (int i = 0; i < items.length(); i++)
            {
                // each entry is "code,name,image"
                String test[] = items.get(i).toString().split(",");
                 // Each part goes to its own list, e.g. "W1,City Water,ic_w1" adds City Water to
                 // OpNew, W1 to OpCodeNew and ic_w1 to opcCode.
                 op = test[1];
                 cd = test[0];
                 opc=test[2];

             OpNew.add(op);
                OpCodeNew.add(cd);
                opcCode.add(opc);
            }
             // The loop starts at 0, so world also gets the placeholder row and spinner positions
             // map straight to world indexes.
             for(int i=0;i<OpNew.size();i++) {
                 String op_name = OpNew.get(i);
                 String op_code = OpCodeNew.get(i);
                 WorldPopulation worldpop = new WorldPopulation();
                 worldpop.setOperatorCode(op_code);
                 worldpop.setOperatorName(op_name);
                 world.add(worldpop);
                 worldlist.add(op_name);
             }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The names are copied into an array for MyAdapter's constructor; the rows themselves take
        // their labels from OpNew, which matches worldlist index for index.
        spinnerValues = new String[worldlist.size()];
        for (int i = 0; i < worldlist.size(); i++) {
            spinnerValues[i] = worldlist.get(i);
        }
           this.op.setAdapter(new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues));
	    this.op.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener(){
	    	@Override
			   public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			    {
			    	// Position 0 is the prompt row, so choosing it clears the operator and a later
			    	// recharge press reports "Select Operator".
			    	if (pos != 0) {
			    		operatorcode = world.get(pos).getOperatorCode();
                        opname = world.get(pos).getOperatorName();

                    }
			    	else {
			    		operatorcode = "";
                        opname = "";
			    	}
			    }  
	
	    	 @Override
		    public void onNothingSelected(AdapterView<?> parent)
	    	    {
	            }
	    });

        if(dialog.isShowing())
   			dialog.dismiss();
    }

	@Override
	protected void onRestart() {
	    super.onRestart();
	}

	@Override
	public void onBackPressed() {
		
		 super.onBackPressed();
		
	}
  
    private class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(Context prepaid, int txtViewResourceId, String[] objects) {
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
         * A new row is inflated on every call without reusing convertView, and both the closed
         * spinner and the drop-down list use this same layout.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.customspinnerlayout, parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);
            main_text.setText(OpNew.get(position));
            // The prompt row hides its icon and is drawn bold with a down arrow on the right.
            if (position == 0) {

                ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                left_icon.setVisibility(View.GONE);
                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);
                main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);

            }
            else {

                String currentImage = opcCode.get(position);
                // An image name of "0" falls back to the gallery icon; any other name is looked up
                // by name as a drawable resource in this package.
                if (currentImage.equals("0")) {
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageResource(R.drawable.ic_menu_gallery);
                } else {
                    Log.d("Current Image", currentImage);
                    // getIdentifier returns 0 when no drawable has that name.
                    int imageid = getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName());
                    Drawable drawable = getResources().getDrawable(imageid);
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageDrawable(drawable);
                }
            }

            return mySpinner;
        }
    }

}
