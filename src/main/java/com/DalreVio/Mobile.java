/*
 * Runs the mobile recharge screen in prepaid or postpaid mode, picked by the saved "prepost"
 * preference, which sets servicetype to "1" or "2" and decides which operator lists and server
 * operation names are used. The operator spinner is built from a JSON row read through
 * TestAdapter, and the circle spinner from JSON saved in shared preferences. The spinner listeners
 * fill operatorcode, operatorname, circlecode and circlename, which the recharge button checks
 * before it opens OrderPage. Past recharges are fetched on a worker thread, shown in a list
 * filtered as the user types, and a tap on a row fills the number and selects the matching
 * operator and circle. In prepaid mode a complete 10-digit number triggers a server lookup whose
 * operator and circle codes are selected through setCirAndOperator, and a contact picker can also
 * fill the number.
 */
package com.DalreVio;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mobile extends MainActivity implements NavigationView.OnNavigationItemSelectedListener,
		View.OnClickListener {
	String data = "";
	Context ctx = this;
	/**
	 * Parallel to circle: index 0 holds a placeholder and index i holds the code of the circle
	 * shown at spinner position i, so setCirAndOperator can turn a code straight into a spinner
	 * position.
	 */
	ArrayList<String> circleCode = new ArrayList<String>();
	EditText enteredMobile,promocodevalue;
	RadioButton pre, post;
	ListView recent;
	/**
	 * An empty operatorcode means no operator is chosen, and the recharge click rejects it;
	 * servicetype is "1" for prepaid and "2" for postpaid and is compared as a string throughout.
	 */
	String mobilenumber, amount, operatorcode = "", servicetype;
	Spinner op,cir;
	TextView postpaid,datacard,land,dth,elec,insu;
	EditText enteredAmount;
	ImageView norecord;
	/**
	 * When false, reaching 10 digits skips the server lookup; a tap on a history row sets it
	 * false, and any length other than 10 sets it back to true.
	 */
	Boolean isAutoFetch = true;
	String circlecode, operatorname = "", circlename = "", service_name;
	/**
	 * The lists from here to historyCirName are parallel and get one entry per history record from
	 * fetchData, and setList joins them by index.
	 */
	ArrayList<String> mobile = new ArrayList<String>();
	ArrayList<String> transactionid = new ArrayList<String>();
	ArrayList<String> cr = new ArrayList<String>();
	ArrayList<String> datentime = new ArrayList<String>();
	ArrayList<String> status = new ArrayList<String>();
	ArrayList<String> amountlist= new ArrayList<String>();
	ArrayList<String> historyOpName = new ArrayList<String>();
	ArrayList<String> historyCirName = new ArrayList<String>();
	/**
	 * Holds the RechargeData rows bound to the history list; the adapter built in setList filters
	 * this very list in place.
	 */
	ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();
	ListViewAdapter adapter;
	CustemAdepterSpinner customSpinnerAdapter1;
	String promocode,promoamt,promotype;
	ArrayList<String> circle = new ArrayList<String>();
	ArrayList<WorldPopulation> world;
	ArrayList<String> worldlist;
	ArrayList<String> worldlist1;
	ArrayList<WorldPopulation1> world1;
	String acti = "";
   String membertype;
	RelativeLayout recLayout;
	String useridrecharge,useridd;
	private Dialog dialog;
	JSONObject jsonObject;
	String history_id,balan;
	LinearLayout Contants,promo_layout, browseplan;
	
	MyAdapter myadpOper;

	/**
	 * Operator names copied from worldlist in the order the spinner shows them, so a spinner
	 * position is also an index into world.
	 */
	String[] spinnerValues;
	
	/**
	 * Operator names for prepaid; index 0 is the "Select Operator" placeholder, and opcPri and
	 * codePri line up with it entry for entry.
	 */
	ArrayList<String> operatorsPri = new ArrayList<String>(); 

	/**
	 * Image names per operator; "0" makes MyAdapter show a gallery icon instead of looking up a
	 * drawable.
	 */
	ArrayList<String> opcPri = new ArrayList<String>();
	ArrayList<String> opcPost = new ArrayList<String>();	;
	
	ArrayList<String> operatorsPost = new ArrayList<String>();
	
	/**
	 * Operator codes matched against the lookup response in setCirAndOperator; index 0 is the
	 * placeholder, so the search loops start at 1.
	 */
	ArrayList<String> codePri = new ArrayList<String>();
	ArrayList<String> codePost= new ArrayList<String>();
	ImageView contct;
	String profile_code;
	
	/**
	 * Inflates the screen into the inherited drawer, wires the views, builds both spinners for the
	 * saved mode, attaches the listeners, and finally starts the history fetch; servicetype must
	 * be set before the adapters and watchers run, because they all read it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflate the screen layout
		View contentView = inflater.inflate(R.layout.activity_mobile, null, false);

		// Add the content view to the base layout
		drawer.addView(contentView,0);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("Recharge");
		
		SetId();

		if (getIntent().hasExtra("activity")) {
			acti = getIntent().getExtras().getString("activity");
		}
		getSupportActionBar().setTitle("Recharge");

		// The same preferences file also supplies prepost, circle, devip, devid and mcode, which
		// are used further down.
		SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin),
				Context.MODE_PRIVATE);
		membertype = settings.getString("membertype", "")
				.toString();

		recLayout = (RelativeLayout) findViewById(R.id.layRecent);

		// Loading dialog shown during the operator lookup and dismissed by the worker threads once
		// they finish.
		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		
		
		enteredMobile = (EditText) findViewById(R.id.number);
		enteredAmount = (EditText) findViewById(R.id.amount);
		promocodevalue = (EditText) findViewById(R.id.promocode);
		browseplan = (LinearLayout) findViewById(R.id.browse);
		promo_layout = (LinearLayout) findViewById(R.id.promo_layout);
		recent = (ListView) findViewById(R.id.recentrecharge);
		op = (Spinner) findViewById(R.id.spinner2);
		cir = (Spinner) findViewById(R.id.spinner1);
		contct = (ImageView) findViewById(R.id.contact);
		
		Button recharge = (Button) findViewById(R.id.recharge);
		pre = (RadioButton) findViewById(R.id.pre);
		post = (RadioButton) findViewById(R.id.post);
		
		// Both checks use contains, and each one sets the mode fields that OrderPage receives and
		// loads that mode's operators before the circles.
		String opsele = settings.getString("prepost", null);
		if (opsele.contains("prepaid")) {
			servicetype = "1";
			service_name = "Prepaid-Mobile";
			pre.setVisibility(View.GONE);
			post.setVisibility(View.GONE);
			getOPerator("prepaid");
			getCircle();
			browseplan.setVisibility(View.VISIBLE);
		}
		if (opsele.contains("postpaid")) {
			servicetype = "2";
			service_name = "Postpaid-Mobile";
			pre.setVisibility(View.GONE);
			post.setVisibility(View.GONE);
			getOPerator("postpaid");
			getCircle();
			browseplan.setVisibility(View.GONE);
		}
		// Pass results to ListViewAdapter Class
		adapter =new ListViewAdapter(this, arraylist);
		// Capture Text in EditText
	
		enteredMobile.addTextChangedListener(new TextWatcher() { 

			@Override
			public void afterTextChanged(Editable arg0) {
				// Shows and filters history only while a partial number is typed; an empty or full
				// 10-digit entry hides it, so typing "98" lists only records whose number contains
				// "98".
				if (!enteredMobile.getText().toString().equals("") && enteredMobile.getText().toString().length()!= 10) {
					recLayout.setVisibility(View.VISIBLE);
					String text = enteredMobile.getText().toString()
							.toLowerCase(Locale.getDefault());
					adapter.filter(text);
				} else {
					recLayout.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}
		});

		// Only member types that begin with "CT", in any case, get the promo code field.
		if(membertype.substring(0, 2).compareToIgnoreCase("CT") == 0){
			promo_layout.setVisibility(View.VISIBLE);
		}else{
			promo_layout.setVisibility(View.GONE);
		}
		
		
		// Checks, in order, a 10-digit number, a chosen operator, a chosen circle, a non-empty
		// amount and an amount of at least 4; the first failure shows its toast and stops, so "3"
		// or "3.5" is rejected while "10" passes.
		recharge.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				if(enteredMobile.getText().length() == 10 && enteredMobile.getText().toString() != ""){
					if(operatorcode.compareTo("") != 0){
						if(circlename.compareTo("") != 0){
							if(enteredAmount.getText().length() == 0 || enteredAmount.getText().toString() == ""){
								Toast.makeText(ctx, "Please Enter Amount",Toast.LENGTH_SHORT).show();
							}
							else
							{
								if(Double.parseDouble(enteredAmount.getText().toString()) < 4){
									Toast.makeText(ctx, "Please Enter Amount More Then Rs 3",Toast.LENGTH_SHORT).show();	
								}
								else{
									try {
										mobilenumber = enteredMobile.getText().toString();
										amount = enteredAmount.getText().toString();
										// An empty promo field is sent as "0".
										if(promocodevalue.getText().toString().compareTo("")!=0 && promocodevalue.getText().toString().length()!=0){
											promocode = promocodevalue.getText().toString();
										}
										else{
											promocode="0";
										}
										// OrderPage gets the order with the promo fields fixed at
										// "N" and "0" and with payamt equal to amount, so no
										// discount is worked out on this screen.
										Intent intent = new Intent(ctx, OrderPage.class);
										intent.putExtra("cat","mob");
										intent.putExtra("number",mobilenumber);
										intent.putExtra("papply","N");
										intent.putExtra("op_name",operatorname);
										intent.putExtra("op_code",operatorcode);
										intent.putExtra("cir_code",circlecode);
										intent.putExtra("promoCode",promocode);
										intent.putExtra("promoamt","0");
										intent.putExtra("servicetype",servicetype);
										intent.putExtra("promotype","0");
										intent.putExtra("service_name",service_name);
										intent.putExtra("amount",amount);
										intent.putExtra("promomessage","");
										intent.putExtra("payamt",amount);
										startActivity(intent);	
										useridrecharge = useridd;
									} catch (Exception e) {
										Toast.makeText(ctx, "request Failed",Toast.LENGTH_SHORT).show();
									}
								}	
							}
						}else{
							Toast.makeText(ctx, "Please Select Circle",Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(ctx, "Please Select Operator",Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(ctx, "Enter valid Mobile number",Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
		contct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
					askForContactPermission();	
			}
		});
		
		// Sets the plan button again from servicetype after the spinners are built: hidden for
		// postpaid, shown otherwise.
		if (servicetype.compareTo("2") == 0) {
			browseplan.setVisibility(View.GONE);

		} else {
			browseplan.setVisibility(View.VISIBLE);
		}
		
		// A second watcher on the same field; both run on every edit, the first one handling the
		// history list and this one handling layout and lookup.
		enteredMobile.addTextChangedListener(numberWatcher);
		// plan button onclick
		browseplan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the amount field to BrowsePrice before the plans screen opens, along with
				// the current operator and circle.
				BrowsePrice.setId(enteredAmount);
				
				Intent i = new Intent(ctx, TabPagerActivity.class);
				i.putExtra("operator", operatorcode);
				i.putExtra("circlepic", circlecode);
				i.putExtra("op_name", operatorname);

				i.putExtra("circle_name", circlename);
				System.out.println("codes " + operatorcode + ",cf"
						+ circlecode);
				startActivity(i);
			}
		});
		
		// Loads the recharge history last, after the list view and adapters exist.
		setFunctions();

	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Renders both the closed spinner and its dropdown rows through getCustomView; row 0 is a bold
	 * header with a down arrow and no icon, and each other row shows the operator name with an
	 * icon whose drawable is found by the name in opcPri or opcPost, chosen by servicetype.
	 */
	private class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context context, int txtViewResourceId,
				String[] objects) {
			super(context, txtViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			return getCustomView(pos, cnvtView, prnt);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			// Inflates a new row view on every call instead of reusing convertView.
			LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
			View mySpinner = inflater.inflate(R.layout.customspinnerlayout,
					parent, false);
			
			TextView main_text = (TextView) mySpinner
					.findViewById(R.id.tv_serName);
			
			if (servicetype.contains("1")) {
				if (position == 0) {

					ImageView left_icon = (ImageView) mySpinner
							.findViewById(R.id.iv_serimg);
					left_icon.setVisibility(View.GONE);
				
					main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
					 main_text.setTypeface(Typeface.DEFAULT_BOLD);
					 main_text.setTextSize(15);
					 main_text.setTextColor(Color.parseColor(ctx.getString(R.string.secondarycolor)));
					
					main_text.setText(operatorsPri.get(position));
					
				} else {
					
					String currentImage = opcPri.get(position)
							.toString();
					
					// This message has no "Toast" in it, so showToast only logs it.
					showToast("current image......................................" + currentImage);

					main_text.setText(operatorsPri.get(position));
					main_text.setTextColor(Color.parseColor(ctx.getString(R.string.primarycolor)));
					main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					if (currentImage.equals("0")) {
						ImageView left_icon = (ImageView) mySpinner
								.findViewById(R.id.iv_serimg);
						left_icon
								.setImageResource(R.drawable.ic_menu_gallery);

					} else {
						// Finds the drawable resource named by the image string in this app's
						// package.
						Drawable drawable = getResources()
								.getDrawable(
										getResources()
												.getIdentifier(currentImage,
														"drawable",
														ctx
																.getPackageName()));
						ImageView left_icon = (ImageView) mySpinner
								.findViewById(R.id.iv_serimg);

						left_icon.setImageDrawable(drawable);
					}
				}
			} else {
				if (position == 0) {
					ImageView left_icon = (ImageView) mySpinner
							.findViewById(R.id.iv_serimg);
					left_icon.setVisibility(View.GONE);
					main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
					 main_text.setTypeface(Typeface.DEFAULT_BOLD);
					 main_text.setTextSize(15);
					main_text.setTextColor(Color.parseColor(ctx.getString(R.string.secondarycolor)));
					main_text.setText(operatorsPost.get(position));

				} else {
					String currentImage = opcPost.get(position)
							.toString();
					main_text.setText(operatorsPost.get(position));
					main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					main_text.setTextColor(Color.parseColor(ctx.getString(R.string.primarycolor)));
					if (currentImage.equals("0")) {
						ImageView left_icon = (ImageView) mySpinner
								.findViewById(R.id.iv_serimg);
						left_icon
								.setImageResource(R.drawable.ic_menu_gallery);

					} else {
						Drawable drawable = getResources()
								.getDrawable(
										getResources()
												.getIdentifier(currentImage,
														"drawable",
														ctx
																.getPackageName()));
						ImageView left_icon = (ImageView) mySpinner
								.findViewById(R.id.iv_serimg);

						left_icon.setImageDrawable(drawable);
					}
				}
			}

			return mySpinner;
		}
	}

	// Messages starting with "Toast" are shown to the user, everything else is only logged
	public void showToast(final String toast) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (toast.contains("Toast")) {
					String msg = toast.substring(toast.indexOf(' '));
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				} else {
					
					Log.d("result",toast);
				}
			}
		});
	}
	/**
	 * One past recharge as returned by the history call, with every field held as the server's
	 * string; the fields are set once in the constructor and only read afterwards.
	 */
	public class RechargeData {
		private String mob;
		private String tran;
		private String datentime;
		private String status;
		private String amt;
		private String oper;
		private String cir;
		public RechargeData(String mob,String tran,String datentime,String status,String amt,String oper,String cir) {
			
			this.status = status;
			this.datentime = datentime;
			this.mob = mob;
			this.tran = tran;
			this.amt = amt;
			this.oper = oper;
			this.cir = cir;
		}
		public String getCir() {
			return cir;
		}

		public String getMob() {
			return mob;
		}

		public String getOp() {
			return oper;
		}

		public String getAmt() {
			return amt;
		}

		public String getTran() {
			return tran;
		}
		
		public String getDate() {
			return datentime;
		}

		public String getStatus() {
			return status;
		}
	}
	/**
	 * Keeps two lists: datalist is the list passed in and is what the view shows, and arraylist is
	 * a copy taken at construction that filter searches, so filtering never loses rows.
	 */
	class ListViewAdapter extends BaseAdapter {
		// Declare Variables
		Context mContext;
		LayoutInflater inflater;
		private List<RechargeData> datalist = null;
		private ArrayList<RechargeData> arraylist;
 
		public ListViewAdapter(Context context, List<RechargeData> worldpopulationlist) {
			mContext = context;
			this.datalist = worldpopulationlist;
			inflater = LayoutInflater.from(mContext);
			this.arraylist = new ArrayList<RechargeData>();
			this.arraylist.addAll(worldpopulationlist);
		}
 
		public class ViewHolder {
			TextView mob;
			TextView trans;
			TextView dt;
			TextView amount;
			TextView stat;
			Button add;
		}
 
		@Override
		public int getCount() {
			return datalist.size();
		}
 
		@Override
		public RechargeData getItem(int position) {
			return datalist.get(position);
		}
 
		@Override
		public long getItemId(int position) {
			return position;
		}
 
		/**
		 * Inflates a fresh row each time and hides the add button; a tap on the row copies that
		 * record's number into the input and selects its operator and circle in the spinners.
		 */
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			view = inflater.inflate(R.layout.searchlistitem, null);
			// Locate the views in searchlistitem.xml
			holder.mob = (TextView) view.findViewById(R.id.mob);
			holder.add = (Button) view.findViewById(R.id.add_bt);
			holder.trans = (TextView) view.findViewById(R.id.transaction);
			holder.dt = (TextView) view.findViewById(R.id.date);
			holder.amount = (TextView) view.findViewById(R.id.amt);
			holder.stat = (TextView) view.findViewById(R.id.status);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.layoutsearchlistitem);

			view.setTag(holder);

			// Capture position and set results to the TextViews
			holder.mob.setText(datalist.get(position).getMob());
			holder.trans.setText(datalist.get(position).getTran());
			holder.dt.setText(datalist.get(position).getDate());
			holder.stat.setText(datalist.get(position).getStatus());
			holder.amount.setText(datalist.get(position).getAmt());
			holder.add.setVisibility(View.GONE);
			ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cleared before setText, because setText runs the watchers at once and would
					// otherwise start a server lookup that overrides the operator and circle being
					// set here.
					isAutoFetch = false;
					enteredMobile.setText(datalist.get(position).getMob());
					enteredAmount.requestFocus();
					showToast(datalist.get(position).getOp());
					showToast(servicetype);
					// Prepaid matches the operator name exactly, ignoring case, and stops at the
					// first hit; postpaid accepts any name that contains the record's name and
					// does not break, so the last match decides the selection.
					if(servicetype.equals("1"))
					{
						for (int i = 1; i < operatorsPri.size(); i++) {
							showToast(operatorsPri.get(i).toString() + "==="
									+ datalist.get(position).getOp());
							if (operatorsPri
									.get(i)
									.toString().equalsIgnoreCase(
											datalist
													.get(position)
													.getOp())) {

								op.setSelection(i);
								showToast(datalist
										.get(position)
										.getOp());
								break;
							}
						}
					}
					else
					{
						for (int i = 1; i < operatorsPost.size(); i++) {
							showToast(operatorsPost.get(i).toString() + "==="
									+ datalist.get(position).getOp().toLowerCase());
							if (operatorsPost.get(i).toString().contains(
											datalist.get(position).getOp())) {

								op.setSelection(i);
								showToast(datalist
										.get(position)
										.getOp());
							
						}
					}
					}
					
					// Circle positions match list indexes because the circle spinner adapter is
					// built from circle, and starting at 1 skips the placeholder.
					for (int i = 1; i < circle.size(); i++) {
						showToast(circle
								.get(i).toString().toLowerCase() + "==="
								+ datalist.get(position).getCir());
						if (circle
								.get(i)
								.toString().equalsIgnoreCase(
										datalist
												.get(position)
												.getCir())) {

							cir.setSelection(i);
							showToast(datalist
									.get(position)
									.getCir());
							break;
					}
					}
					
				}
			});
 
 
			return view;
		}
 
		/**
		 * Rebuilds datalist from the snapshot: empty text restores every row, and otherwise only
		 * rows whose number contains the text stay, so "987" keeps "9876543210"; the history panel
		 * is hidden when nothing matches.
		 */
		public void filter(String charText) {
			String lowerText = charText.toLowerCase(Locale.getDefault());
			datalist.clear();
			if (lowerText.length() == 0) {
				datalist.addAll(arraylist);
			} else {
				for (RechargeData wp :arraylist ) {
						if (wp.getMob().toLowerCase(Locale.getDefault()).contains(lowerText)) {
						datalist.add(wp);
					}
				}
				
			}
			if(datalist.size() == 0)
			{
				recLayout.setVisibility(View.GONE);
			}
			notifyDataSetChanged();
		}
	}
	/**
	 * Asks the server for past recharges using operation "lastpp" for prepaid or "lastpo" for
	 * postpaid, with the device fields from preferences; the wait for the reply happens on a new
	 * thread so the UI thread never blocks.
	 */
	private void fetchData() {
		settings = getSharedPreferences(
				getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		String devip = settings.getString("devip", "")
				.toString();
		String devid = settings.getString("devid", "")
				.toString();
		String mcode = settings.getString("mcode", "")
				.toString();
		// key and data are parallel lists: key i names value i, so both must be added in the same
		// order.
		final ArrayList<String> key = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		String urll = getString(R.string.domain_name);
		if(servicetype.equals("1"))
		{
			data.add(urll);
			data.add("lastpp");
			data.add(mcode);
			data.add(devid);
			data.add(devip);
			key.add("url");
			key.add("OPERATIONNAME");
			key.add("mcode");
			key.add("deviceid");
			key.add("loginip");
		}else
		{
			data.add(urll);
			data.add("lastpo");
			data.add(mcode);
			data.add(devid);
			data.add(devip);
			key.add("url");
			key.add("OPERATIONNAME");
			key.add("mcode");
			key.add("deviceid");
			key.add("loginip");
		}
	
		new Thread() {
			public void run() {
				GetResponce as = new GetResponce(ctx, key,data);
			
				try {
					String res = as.execute().get().toString();

					showToast(res);
					JSONObject jObj = new JSONObject(res);
					JSONArray jsonarray;
					if(servicetype.equals("1"))
					{
						// The reply keeps its array under the same name as the operation that was
						// sent.
						jsonarray = jObj.getJSONArray("lastpp");
					}else
					{
						jsonarray = jObj.getJSONArray("lastpo");
					}
					
					// The first record carries ResponseCode; a code containing "1" means every
					// element holds a history row, otherwise ResponseStatus is checked for the
					// inactive account case, which sends the user back to Login.
					jObj = jsonarray.getJSONObject(0);
					if(jObj.getString("ResponseCode").contains("1"))
					{
					
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject = jsonarray.getJSONObject(i);
						mobile.add(jsonobject.getString("Mobile"));
						transactionid.add(jsonobject.getString("TransId"));
						status.add(jsonobject.getString("status"));
						datentime.add(jsonobject.getString("Date"));
						amountlist.add(jsonobject.getString("amount"));
						historyOpName.add(jsonobject.getString("Operatorname"));
						cr.add(jsonobject.getString("CircleName"));		
					}
					setList();
					}else
					{
						dialog.dismiss();
						if (jObj.getString("ResponseStatus").contains(
								"Your account not active")) {
							showToast("Toast Other Device Is Logged Please Login Again !!");
							startActivity(new Intent(
									getApplicationContext(),
									Login.class));
						}
					}
				} catch (InterruptedException e) {
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					showToast("Toast ExecutionException");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();	
			}
		}.start();
	}
	/**
	 * Runs on the UI thread, builds one RechargeData per index from the seven parallel lists,
	 * appends them to arraylist and binds a new adapter to the recent list.
	 */
	public void setList() {
		runOnUiThread(new Runnable() {
			public void run() {
				for (int i = 0; i < mobile.size(); i++) {
					RechargeData wp = new RechargeData(mobile.get(i),transactionid.get(i),datentime.get(i),status.get(i),amountlist.get(i),historyOpName.get(i),cr.get(i));
					arraylist.add(wp);
				}
				adapter = new ListViewAdapter(ctx, arraylist);
				recent.setAdapter(adapter);
			
			}
		});
	}
	/**
	 * Looks up the layout views that the watchers show or hide and the service title views.
	 */
	private void SetId()
	{
		Contants = (LinearLayout) findViewById(R.id.layoutContents);
		
		postpaid = (TextView) findViewById(R.id.postpaidtitle);
		datacard = (TextView) findViewById(R.id.datacardtitle);
		land = (TextView) findViewById(R.id.landlinetitle);
		dth = (TextView) findViewById(R.id.dthtitle);
		elec = (TextView) findViewById(R.id.electricitytitle);
		insu = (TextView) findViewById(R.id.insurencetitle);
	}
	/**
	 * Called from onCreate, which is already on the UI thread, so fetchData runs at once, and its
	 * network wait moves to its own thread.
	 */
	private void setFunctions()
	{
		runOnUiThread(new Runnable() {
			public void run() {
				fetchData();
			}
		});		
	}
	/**
	 * Selects the spinner entries that match the codes from the operator lookup; it posts to the
	 * UI thread because the lookup thread calls it, and each setSelection fires the spinner
	 * listener, which fills operatorcode or circlecode.
	 */
	public void setCirAndOperator(String opcode,String crcode)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				showToast(servicetype);
						// Prepaid codes must match exactly, ignoring case; postpaid codes only
						// need to contain opcode, and either loop stops at the first match.
						if(servicetype.equals("1"))
						{
					for (int i = 1; i < codePri.size(); i++) {
						showToast(codePri.get(i).toString() + "==="
								+ opcode);
						if (codePri.get(i).toString().equalsIgnoreCase(opcode)) {
							
							op.setSelection(i);
									showToast(opcode);
									break;}
						}
							}
						else
						{
				for (int i = 1; i < codePost.size(); i++) {
							showToast(codePost.get(i).toString() + "==="
									+ opcode);
							if (codePost.get(i).toString().contains(opcode)) {
								
										op.setSelection(i);
										showToast(opcode);
										break;
									}
							}
						}
				// Starts at 0, so the placeholder code is compared too; since circle and
				// circleCode were filled together, index i is also the circle spinner position.
				for (int i = 0; i < circleCode.size(); i++) {
					
					showToast(circleCode.get(i).toString().toLowerCase() + "==="
							+ crcode);
					if (circleCode.get(i).toString().equalsIgnoreCase(crcode)) {

						cir.setSelection(i);
								showToast(crcode);
								break;
							}
					}
			}
		});
}
	@Override
	protected void onRestart() {
		super.onRestart();

	}
	/**
	 * When the screen was opened with an "activity" extra, back opens HomeActivity instead of
	 * closing the screen.
	 */
	@Override
	public void onBackPressed() {
		if (acti.isEmpty()) {
			super.onBackPressed();
		} else {
			startActivity(new Intent(ctx, HomeActivity.class));
		}
	}
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
	}
	@Override
	public void onClick(View view) {
	}

	/**
	 * Removes every non-digit and keeps the last 10 digits, so "+91 98765-43210" becomes
	 * "919876543210" and then "9876543210"; with fewer than 10 digits the substring call throws.
	 */
	private static String deleteAllNonDigit(String s) {
		String temp = s.replaceAll("\\D", "");
		return temp.substring(temp.length() - 10, temp.length());
	}
	/**
	 * Reads the circle JSON array from preferences, where each element has CircleName and
	 * Circlecode; world1 gets the circles without a placeholder, while circle and circleCode start
	 * with one, so the listener subtracts 1 from the spinner position.
	 */
	private void getCircle()
	{
			world1 = new ArrayList<WorldPopulation1>();
			circle.clear();
			circle.add("Select Your Circle");
			circleCode.add("Select Your CircleCode");
			SharedPreferences	settings = getSharedPreferences(getString(R.string.sharedlogin),Context.MODE_PRIVATE);
			String res = settings.getString("circle", "")
					.toString();
			try {JSONArray jsonarray = new JSONArray(res);
		
		        for (int i = 0; i < jsonarray.length(); i++) {
		            jsonObject = jsonarray.getJSONObject(i);
		            String cir_name =jsonObject.getString("CircleName");
		            String cir_code = jsonObject.getString("Circlecode");
		         
		            WorldPopulation1 worldpop= new WorldPopulation1();
		            worldpop.setCircleID(cir_code);
		            System.out.println(cir_code);
		            System.out.println(cir_name);
		            worldpop.setCircleName(cir_name);
		            world1.add(worldpop);
		            circle.add(cir_name);
		            circleCode.add(cir_code);
		           
		        }
		        Log.d("res=", jsonObject.toString());
		    } catch (JSONException e) {
		        // On a parse error the toast appears and the spinner is still bound with whatever
		        // circles were read up to that point.
		        Toast.makeText(ctx, "Error in Facting data-"+e.toString(), Toast.LENGTH_SHORT).show();
		    }
			customSpinnerAdapter1 = new CustemAdepterSpinner(ctx, circle);
			cir.setAdapter(customSpinnerAdapter1);
			customSpinnerAdapter1.notifyDataSetChanged();
			cir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					
					if(position!=0)
					{	
						// Position 3 reads world1 entry 2, because world1 has no placeholder row.
						circlecode = world1.get(position-1).getCircleID();
						circlename = world1.get(position-1).getCircleName();
					}				
					else{
						circlename = "";
						circlecode="";
					}
					showbrowse();
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
	}
	/**
	 * Loads the operator list for the given type from the "data" column of table oppre or oppost,
	 * parses the JSON array stored under "prepaid" or "postpaid", and builds the operator spinner;
	 * world includes the placeholder, so spinner positions index it directly.
	 */
	private void getOPerator(String type)
	{	
		world = new ArrayList<WorldPopulation>();
		worldlist = new ArrayList<String>();
		if(!worldlist.isEmpty())
		{
			worldlist.clear();
		}

		if(type.contains("prepaid"))
		{
			operatorsPri.add("Select Operator");
			
			codePri.add("Select Operator");
			opcPri.add("Select Operator");
			String newOperators = null;
			
			TestAdapter mDbHelper = new TestAdapter(ctx);
			mDbHelper.createDatabase();

			mDbHelper.open();
			String query1 = "SELECT * FROM oppre";
			Cursor c1 = mDbHelper.selectQuery(query1);
			if (c1 != null ) {
			    if (c1.getCount() != 0) {
			            if (c1.moveToFirst()) {
			                do {
			                     // Every row overwrites the value, so only the last row's data is
			                     // used.
			                     newOperators = c1.getString(c1.getColumnIndex("data"));
			                } while(c1.moveToNext());
			            }
			        }
			       }
			
			try {
				JSONObject json = new JSONObject(newOperators);
				JSONArray items = json.optJSONArray("prepaid");
				showToast("--------op-----------op-------" + items);
				for (int i = 0; i < items.length(); i++) {
					showToast(items.get(i) + ("data"));
					// each entry is "code,name,image"
					String[] arr = items.get(i).toString().split(",");
					String op = arr[1];
					String cd = arr[0];
					String opc = arr[2];
					operatorsPri.add(op);
					
					showToast(op);
					codePri.add(cd);
					opcPri.add(opc);
				}
				// Copies all the operators, placeholder included, into world and worldlist so that
				// the spinner position and the world index stay the same.
				for (int i = 0; i < operatorsPri.size(); i++) {
		            String op_name = operatorsPri.get(i);
		            String op_code = codePri.get(i);
		         
		            WorldPopulation worldpop= new WorldPopulation();
		            worldpop.setOperatorCode(op_code);
		            worldpop.setOperatorName(op_name);
		            world.add(worldpop);
		            worldlist.add(op_name);
				}
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
				}
					else if(type.contains("postpaid"))
		{	operatorsPost.add("Select Operator");
		
		codePost.add("Select Operator");
		opcPost.add("Select Operator");
			String newOperators = null;
			
			TestAdapter mDbHelper = new TestAdapter(ctx);
			mDbHelper.createDatabase();

			mDbHelper.open();
			String query1 = "SELECT * FROM oppost";
			Cursor c1 = mDbHelper.selectQuery(query1);
			if (c1 != null ) {
			    if (c1.getCount() != 0) {
			            if (c1.moveToFirst()) {
			                do {
			                     newOperators = c1.getString(c1.getColumnIndex("data"));
			                } while(c1.moveToNext());
			            }
			        }
			       }
			
			try {
				JSONObject json = new JSONObject(newOperators);
				JSONArray items = json.optJSONArray("postpaid");
				showToast("--------op-----------op-------" + items);
				for (int i = 0; i < items.length(); i++) {
					showToast(items.get(i) + ("data"));
					// each entry is "code,name,image"
					String[] arr = items.get(i).toString().split(",");
					String op = arr[1];
					String cd = arr[0];
					String opc = arr[2];
					operatorsPost.add(op);
					codePost.add(cd);
					opcPost.add(opc);
				}
				for (int i = 0; i < operatorsPost.size(); i++) {
		            String op_name = operatorsPost.get(i);
		            String op_code = codePost.get(i);
		         
		            WorldPopulation worldpop= new WorldPopulation();
		            worldpop.setOperatorCode(op_code);
		            worldpop.setOperatorName(op_name);
		            world.add(worldpop);
		            worldlist.add(op_name);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
		}
	
		spinnerValues = new String[worldlist.size()];

		for (int i = 0; i < worldlist.size(); i++) {

			spinnerValues[i] = worldlist.get(i);
		}

		myadpOper = new MyAdapter(ctx, R.layout.customspinnerlayout,
				spinnerValues);
		op.setAdapter(myadpOper);
		myadpOper.notifyDataSetChanged();
		op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if(position!=0)
				{
					// No offset is needed here, unlike with circles, because world[0] is the
					// placeholder.
					operatorcode = world.get(position).getOperatorCode();
					operatorname = world.get(position).getOperatorName();
				}				
				else{
					operatorcode = "";
					operatorname = "";
				}
				showbrowse();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
	
		
	}
	/**
	 * Prepaid shows the plan button only once both an operator and a circle are chosen, and
	 * otherwise makes it INVISIBLE so it keeps its space; postpaid always hides it with GONE.
	 */
	public void showbrowse()
	{
		if (servicetype.compareTo("2") == 0) {
			System.out.println("opname "+operatorname+" circlename "+circlename);
			if(operatorname.compareTo("") != 0 && circlename.compareTo("") != 0 )
			{
				System.out.println("visible");
				browseplan.setVisibility(View.GONE);
			}
			else{
				System.out.println("invisible");
				browseplan.setVisibility(View.GONE);
			}
		} else {
			System.out.println("opname "+operatorname+" circlename "+circlename);
			if(operatorname.compareTo("") != 0 && circlename.compareTo("") != 0 )
			{
				System.out.println("visible");
				browseplan.setVisibility(View.VISIBLE);
			}
			else{
				System.out.println("invisible");
				browseplan.setVisibility(View.INVISIBLE);
			}
		}
	}
	static final int PICK_CONTACT = 1;
	private void getContact()
	{
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, PICK_CONTACT);
	}
	/**
	 * From Android M on, asks for READ_CONTACTS at runtime: if a rationale is due it shows a
	 * dialog whose dismissal sends the request, otherwise it requests at once; once permission is
	 * granted, or below M, it opens the contact picker.
	 */
	public void askForContactPermission() {
	      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

	          if (ContextCompat.checkSelfPermission(this,
	                  Manifest.permission.READ_CONTACTS
	          ) != PackageManager.PERMISSION_GRANTED) {

	              if (ActivityCompat.shouldShowRequestPermissionRationale(this,
	                      Manifest.permission.READ_CONTACTS)) {
	                  final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	                  builder.setTitle("Contacts access needed");
	                  builder.setPositiveButton(android.R.string.ok, null);
	                  builder.setMessage("please confirm Contacts access");
	                  builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

	                      @TargetApi(Build.VERSION_CODES.M)
	                      @Override
	                      public void onDismiss(DialogInterface dialog) {

	                          requestPermissions(
	                                  new String[]
	                                          {Manifest.permission.READ_CONTACTS}
	                                  , PERMISSION_REQUEST_CONTACT);
	                      }
	                  });
	                  builder.show();
	              } else {

	                  ActivityCompat.requestPermissions(this,
	                          new String[]{Manifest.permission.READ_CONTACTS},
	                          PERMISSION_REQUEST_CONTACT);
	              }
	          }
	          else
	          {
	        	  getContact();
	          }
	      }
	      else
	      {
	    	  getContact();
	      }
	  }
	 /**
	  * Must stay equal to the case value in onRequestPermissionsResult; PICK_CONTACT shares the
	  * value 1, but it travels on the separate activity result path.
	  */
	 int PERMISSION_REQUEST_CONTACT=1;
	 @Override
	    public void onRequestPermissionsResult(int requestCode,
	                                           String permissions[], int[] grantResults) {
	        switch (requestCode) {
	            case 1:
	                // If request is cancelled, the result arrays are empty.
	                if (grantResults.length > 0
	                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

	                    getContact();
	                } else {
	                    Toast.makeText(this, "No permission for contacts", Toast.LENGTH_SHORT).show();
	                }
	                return;
	        }
	    }
	 /**
	  * Drives the layout as the length of the number changes: 10 digits show the contents panel
	  * and hide history, and in prepaid mode they also show the plan button and, when isAutoFetch
	  * is set, look up the operator and circle; any other length hides the panels.
	  */
	 private final TextWatcher numberWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				if (servicetype.compareTo("2") == 0) {
					if (enteredMobile.getText().length() == 10) {
						Contants.setVisibility(View.VISIBLE);
						browseplan.setVisibility(View.GONE);
						recLayout.setVisibility(View.GONE);
					}	else {
						if (enteredMobile.getText().length() == 0) {
							recLayout.setVisibility(View.GONE);
							browseplan.setVisibility(View.GONE);
							Contants.setVisibility(View.GONE);

						} else {
							browseplan.setVisibility(View.GONE);
							Contants.setVisibility(View.GONE);
						}
						// Set again so that the next number the user types in full starts a
						// lookup.
						isAutoFetch = true;
					}
				} else {
					if (enteredMobile.getText().length() == 10) {
						Contants.setVisibility(View.VISIBLE);
						browseplan.setVisibility(View.VISIBLE);
						recLayout.setVisibility(View.GONE);
						// look up operator and circle for the entered number
						if (isAutoFetch) {
							dialog.show();
							settings = getSharedPreferences(
									getString(R.string.sharedlogin), Context.MODE_PRIVATE);
							String devip = settings.getString("devip", "")
									.toString();
							String devid = settings.getString("devid", "")
									.toString();
							String mcode = settings.getString("mcode", "")
									.toString();
							final ArrayList<String> key = new ArrayList<String>();
							ArrayList<String> data = new ArrayList<String>();
							String urll = getString(R.string.domain_name);
							data.add(urll);
							data.add("opcdata");
							data.add(mcode);
							data.add(devid);
							data.add(devip);
							// The lookup has one more key than the history call, so the mobile
							// number goes last in both lists.
							data.add(enteredMobile.getText().toString());
							key.add("url");
							key.add("OPERATIONNAME");
							key.add("mcode");
							key.add("deviceid");
							key.add("loginip");
							key.add("mobile");
							
							showToast("key=" + key + "data=" + data);
							new Thread() {
								public void run() {
									GetResponce as = new GetResponce(ctx, key,
											data);
									try {
										String res = as.execute().get()
												.toString();
										showToast(res);

										JSONObject jObj = new JSONObject(res);
										// The first element of the "opcdata" array carries
										// ResponseCode together with operatorcode and circlecode.
										jObj = jObj.getJSONArray("opcdata")
												.getJSONObject(0);

										if (jObj.getString("ResponseCode")
												.contains("1")) {
											String OpCode = jObj
													.getString("operatorcode");
											String crCode = jObj
													.getString("circlecode");
											setCirAndOperator(OpCode,crCode);
											
										} else {
											dialog.dismiss();
											if (jObj.getString(
													"ResponseStatus").contains(
													"Your account not active")) {
												showToast("Toast Other Device Is Logged Please Login Again !!");
												startActivity(new Intent(
														getApplicationContext(),
														Login.class));
											}
										}
									} catch (InterruptedException e) {
										showToast("Toast InterruptedException");
									} catch (ExecutionException e) {
										showToast("Toast ExecutionException");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// The dialog is dismissed after every outcome, including the
									// error branches.
									dialog.dismiss();
								}
							}.start();
						}
					} else {
						if (enteredMobile.getText().length() == 0) {
							recLayout.setVisibility(View.GONE);
							browseplan.setVisibility(View.GONE);
							Contants.setVisibility(View.GONE);

						} else {
							browseplan.setVisibility(View.GONE);
							Contants.setVisibility(View.GONE);
						}
						isAutoFetch = true;
					}
				}
			}					
		};
		/**
		 * Any OK result is treated as a contact pick: the number field is cleared, every phone row
		 * of the picked contact is read by the contact ID taken from the URI's last segment, and
		 * an error stops the reading but keeps the numbers collected so far.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			if (resultCode == RESULT_OK) {
				enteredMobile.setText("");
				Cursor cursor = null;
				String phoneNumber = "";
				List<String> allNumbers = new ArrayList<String>();
		        try {
		            Uri result = data.getData();
		            
		    		 String id = result.getLastPathSegment();
		    		 cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
		    	                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);

		    		int phoneIdx = cursor.getColumnIndex(ContactsContract.Contacts.Data.DATA1);
		    		if (cursor.moveToFirst()) {
		    		    while (!cursor.isAfterLast()) {
		    		    	phoneNumber = cursor.getString(phoneIdx);
		                    allNumbers.add(phoneNumber);
		                    cursor.moveToNext();
		    		    
		    		}
		    		}
		        		
				} catch (Exception e) {
					// continue with the numbers read so far
				} finally {
					
				  if (cursor != null) {
		                cursor.close();
		            }
		            final CharSequence[] items = allNumbers.toArray(new String[allNumbers.size()]);
		            AlertDialog.Builder builder = new AlertDialog.Builder(this);
		            builder.setTitle("Choose a number");
		            builder.setItems(items, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int item) {
		                	// Drops dashes, spaces and "+91", then a leading "+" loses three more
		                	// characters and a leading "0" loses one, so "098765 43210" becomes
		                	// "9876543210"; anything shorter than 10 characters is refused.
		                	String selectedNumber = items[item].toString().replace("-","").replace(" ","").replace("+91","").replace(" ","");
		                	System.out.println("selected number"+selectedNumber);
		                	if(selectedNumber.toString().length() >= 10)
		                  {
		                		  if(selectedNumber.startsWith("+"))
		                          {
		                			  selectedNumber = selectedNumber.substring(3).replace(" ","").replace("-","");
		                			  enteredMobile.setText(selectedNumber);
		                		  }
		                		  if(selectedNumber.startsWith("0"))
		                          {
		                			  selectedNumber = selectedNumber.substring(1).replace(" ","").replace("-","");
		                			  enteredMobile.setText(selectedNumber);
		                		  }
		                		 
		                		  enteredMobile.setText(selectedNumber);
		                	  }
		                	  else
		                	  {
		                		  Toast.makeText(ctx,"Choose Valid mobile number",Toast.LENGTH_SHORT).show();
		                	  }
		                	}

		            });
		            AlertDialog alert = builder.create();
		            // let the user choose when the contact has several numbers
		            if(allNumbers.size() > 1){
		                alert.show();
		            } else {

	                	// This path strips only dashes, spaces and "+91" and keeps a leading "0"
	                	// or any other "+" prefix, unlike the dialog path.
	                	String selectedNumber = phoneNumber.toString();
	                	  selectedNumber = selectedNumber.replace("-","");
	                	  selectedNumber = selectedNumber.replace(" ","");
	                	  selectedNumber = selectedNumber.replace("+91","");
	                	  selectedNumber = selectedNumber.replace(" ","");
	                	  if(selectedNumber.toString().length() >= 10)
	                	  {
	                		  enteredMobile.setText(selectedNumber);
	                	  }
	                	  else
	                	  {
	                		  Toast.makeText(ctx,"Choose Valid mobile number",Toast.LENGTH_SHORT).show();
	                	  }
		            }
					
				    if (phoneNumber.length() == 0) {
					}
				}
			}
	    }
}
