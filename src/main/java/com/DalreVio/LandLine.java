/*
 * Runs the landline recharge screen and hands a validated order to OrderPage. onCreate inflates
 * the layout into the inherited drawer and reads the user id and member type from "LoginPrefs". It
 * then calls getOPerator, which loads operator data from the local "opland" table into three
 * parallel lists and fills the operator spinner. The spinner listener writes operatorcode and
 * opname, and the recharge button's click handler reads them. Index 0 of every list is a "Select
 * Operator" placeholder, so spinner positions, list indexes and world indexes all line up.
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

public class LandLine extends MainActivity {

	Context ctx = this;
	String data = "";
	/**
	 * OpNew holds operator display names and OpCodeNew holds operator codes, one entry per spinner
	 * position, with the placeholder at index 0.
	 */
	ArrayList<String> OpNew = new ArrayList<String>();
	ArrayList<String> OpCodeNew = new ArrayList<String>();
	ArrayList<String> operators = new ArrayList<String>();
	ArrayList<String> circle = new ArrayList<String>();
	LinearLayout promo_layout, browseplan;
	String opname = "";
	String circlename = "";
	ImageView contct;
	ArrayList<String> imagelist;
	String profile_code;
	String promotype;
	String promocode;
	String promoamt;
	Spinner cir;
	Spinner op;
	EditText enteredAmount;
	String amount;
	String mobilenumber;
	String operatorcode = "";
	String circlecode;
	ArrayList<WorldPopulation> world;
	ArrayList<WorldPopulation1> world1;
	ArrayList<String> worldlist = new ArrayList<String>();

	String useridd;
	String servicetype;
	Button promocode_btn;
	String useridrecharge;
	String membertype;
	EditText stdcode, acno;
	String std_code;

	String service_name, balan,history_id;
	public String[] spinnerValues;

	private Dialog dialog;
	EditText enteredlandlinehnumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* Inflate your layout */
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent and added at index 0 of the inherited drawer, so
		// it sits beneath the drawer's other children.
		View contentView = inflater.inflate(R.layout.activity_land_line, null,
				false);
		/* Add your View in nev Drawer Layout */
		drawer.addView(contentView, 0);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("LandLine");

		getSupportActionBar().setTitle("LandLine");

		op = (Spinner) findViewById(R.id.spinner2);

		dialog = new Dialog(ctx, R.style.Theme_Dialog);

		dialog.setContentView(R.layout.customdialodspinner);

		enteredlandlinehnumber = (EditText) findViewById(R.id.landlinenumber);
		acno = (EditText) findViewById(R.id.acnumber);

		enteredAmount = (EditText) findViewById(R.id.amount);

		promo_layout = (LinearLayout) findViewById(R.id.promo_layout);
		browseplan = (LinearLayout) findViewById(R.id.browse);

		op = (Spinner) findViewById(R.id.spinner2);

		stdcode = (EditText) findViewById(R.id.std_code);

		promocode_btn = (Button) findViewById(R.id.promo_submit);
		Button recharge = (Button) findViewById(R.id.datarecharge);

		SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		useridrecharge = settings.getString("userid", "").toString();
		membertype = settings.getString("membertype", "").toString();

		useridd = useridrecharge;
		useridd = useridrecharge;

		// The promo section stays visible only when the stored member type is exactly "6"; for
		// example "5", or the "" default for a missing preference, hides it.
		if (membertype.compareTo("6") != 0) {
			promo_layout.setVisibility(View.GONE);
		}

		// The operator list has to be built before the user can pick anything. The click handler
		// reads operatorcode, which stays "" until the spinner listener sets it.
		getOPerator("landline");

		servicetype = "6";

		recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The checks run in a fixed order (number and STD code, then operator, then
				// amount), and only the first failure is reported; for example a 5-character
				// number such as "12345" shows "Enter LandLine Number" whatever else was entered.
				if ((enteredlandlinehnumber.getText().length() >= 6)
						&& (stdcode.getText().toString().compareTo("") != 0)) {

					// operatorcode starts as "" and is set by the spinner listener, to "" for the
					// placeholder row.
					if (operatorcode.compareTo("") != 0) {
						if ((enteredAmount.getText().length() != 0)
								&& (enteredAmount.getText().toString() != "")) {

							try {
								std_code = stdcode.getText().toString();
								// The STD code and the number are joined with a hyphen, so STD
								// "080" and number "2345678" become "080-2345678" in the "number"
								// extra.
								mobilenumber = std_code.concat("-" + enteredlandlinehnumber.getText().toString());
								amount = enteredAmount.getText().toString();

								// Promo extras are fixed at "0", "N" or "" because no promo is
								// applied here, and payamt equals the entered amount.
								Intent intent = new Intent(ctx,OrderPage.class);
								intent.putExtra("cat", "landline");
								intent.putExtra("number", mobilenumber);
								intent.putExtra("papply", "N");
								intent.putExtra("op_name", opname);
								intent.putExtra("op_code", operatorcode);
								intent.putExtra("promoCode", "0");
								intent.putExtra("acno",acno.getText().toString());
								intent.putExtra("promoamt", "0");
								intent.putExtra("servicetype", servicetype);
								intent.putExtra("promotype", "0");
								intent.putExtra("service_name", "Landline");
								intent.putExtra("amount", amount);
								intent.putExtra("promomessage", "");
								intent.putExtra("payamt", amount);
								startActivity(intent);
								useridrecharge = useridd;

							} catch (Exception e) {
								Toast.makeText(ctx, "request Failed",
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(ctx, "Enter Amount",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ctx, "Select Operator",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(ctx, "Enter LandLine Number",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	
	/**
	 * opcCode holds a drawable name for each operator, parallel to OpNew; "0" means the operator
	 * has no image.
	 */
	ArrayList<String>opcCode=new ArrayList<String>();
	/**
	 * Fills OpNew, OpCodeNew and opcCode, builds world and worldlist from them, then binds the
	 * spinner and its listener; it has to run before any selection, because the adapter and the
	 * listener both index these lists by position.
	 */
	private void getOPerator(String type)
	{

		com.DalreVio.TestAdapter mDbHelper = new com.DalreVio.TestAdapter(
				ctx);
		mDbHelper.createDatabase();
		mDbHelper.open();
		OpNew.add("Select Operator");
		OpCodeNew.add("Select Operator");
	opcCode.add("Select Operator");
		
		
		String query1 = "SELECT * FROM opland";
		String newOperators = null;
		

		Cursor c1 = mDbHelper.selectQuery(query1);

		// Every row overwrites newOperators, so only the "data" column of the last row returned is
		// parsed.
		if (c1 != null && c1.getCount() != 0) {
			if (c1.moveToFirst()) {
				do {

					newOperators = c1.getString(c1
							.getColumnIndex("data"));

				} while (c1.moveToNext());
			}
		}
		try
		{
			// If the table is empty, newOperators stays null and the constructor throws a
			// NullPointerException, which the catch below also handles.
			JSONObject json = new JSONObject(newOperators);
		
			showToast("json"+newOperators);
			// optJSONArray returns null when the "landline" key is missing or is not an array;
			// items.length() then throws a NullPointerException, which the catch below handles.
			JSONArray items = json.optJSONArray("landline");
			showToast("json"+items);
			for (int i = 0; i < items.length(); i++) 
			{
				// Each item is a comma-separated string read as code, name, image in that order;
				// for "c1,n1,i1" the spinner shows "n1", the code is "c1" and the icon name is
				// "i1".
				String []arr=items.get(i).toString().split(",");
				String op=arr[1];
				String cd=arr[0];
				String opc=arr[2];
				
		
				
					OpNew.add(op);
					OpCodeNew.add(cd);
					opcCode.add(opc);
				
			}
			// world is built from OpNew and OpCodeNew after the placeholder, so
			// world.get(position) in the listener refers to the same row the spinner shows.
			world = new ArrayList<WorldPopulation>();
			world1 = new ArrayList<WorldPopulation1>();
			worldlist = new ArrayList<String>();
	
				for (int i = 0; i < OpNew.size(); i++) 
				{
					
					String op_name = OpNew.get(i);
					String op_code = OpCodeNew.get(i);
	
					WorldPopulation worldpop = new WorldPopulation();
					worldpop.setOperatorCode(op_code);
					worldpop.setOperatorName(op_name);
				
					world.add(worldpop);
					worldlist.add(op_name);
				}

		} catch (JSONException | NullPointerException e) {

			e.printStackTrace();
		}
		System.out.println("Lengthpost-" + OpNew);
		System.out.println("Lengthpri-" + OpCodeNew);
		
	
		// worldlist is created again inside the try block. If JSON parsing failed, it may still be
		// the empty list here.
		spinnerValues = new String[worldlist.size()];
		for (int i = 0; i < worldlist.size(); i++)
		{
			spinnerValues[i] = worldlist.get(i);
		}
		// The adapter counts rows from spinnerValues, but getCustomView reads text and icons from
		// OpNew and opcCode by the same position.
		MyAdapter adapter=new MyAdapter(ctx,R.layout.customspinnerlayout, spinnerValues);
		op.setAdapter(adapter);
	
		op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Choosing the placeholder clears both values, so the click handler reports
				// "Select Operator".
				if(position!=0)
				{
					operatorcode = world.get(position).getOperatorCode();
					opname = world.get(position).getOperatorName();
				}
				else
				{
					operatorcode = "";
					opname = "";
				}
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Messages that contain "Toast" are shown as a toast of the text from the first space on, so
	 * "Toast Enter X" shows " Enter X" with its leading space; other messages go to the log under
	 * tag "result". It posts to the UI thread, so it can be called from any thread.
	 */
	public void showToast(final String toast) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (toast.contains("Toast")) {
					String msg = toast
							.substring(toast.indexOf(' '));
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				} else {
					Log.d("result", toast);
				}
			}
		});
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
	 * Renders both the closed spinner and its drop-down rows with customspinnerlayout, the
	 * operator name and an icon.
	 */
	private class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context prepaid, int txtViewResourceId, String[] objects) {
		super(prepaid, txtViewResourceId, objects);
		}

		// Override this method to customise the drop down items
		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		return getCustomView(position, cnvtView, prnt);
		}

		// Override this method to customise the view to be displayed in
		// the title bar
		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
		return getCustomView(pos, cnvtView, prnt);
		}

		// Common code for customising the views
		public View getCustomView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and convertView is not reused.
		View mySpinner = ((Activity) ctx).getLayoutInflater().inflate(
		R.layout.customspinnerlayout, parent, false);

		TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);
		
		main_text.setText(OpNew.get(position));
		// The placeholder row has no icon, bold 15-size text and a down-arrow drawable on its
		// right.
		if(position==0)
		{
			ImageView iv_serimg = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
			iv_serimg.setVisibility(View.GONE);
			
			main_text.setTypeface(Typeface.DEFAULT_BOLD);
			main_text.setTextSize(15);
			main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
		}
		else
		{
		String currentImage=opcCode.get(position);
		
	
		// Any name other than "0" is resolved by getIdentifier as a drawable in this package, so
		// it must match an existing drawable resource name or getDrawable throws
		// Resources.NotFoundException.
		if (currentImage.equals("0"))
		{
			ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
			left_icon.setImageResource(R.drawable.ic_menu_gallery);
			
		}
		else
		{
			Drawable drawable = getResources().getDrawable(
					getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName()));
			ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
			left_icon.setImageDrawable(drawable);
		}
		}
		return mySpinner;
		}
		}
	

}
