/*
 * Shows mobile recharge plans for the operator and circle passed in the Intent, across five tabs.
 * onCreate builds the tabs, shows a spinner dialog and calls downloadData, which sends the request
 * on a background thread and turns each JSON entry into a map in list. downloadData then hands
 * over to setList, which runs on the UI thread, copies matching entries into the static show_list
 * and sets a fresh TabsPagerAdapter. showToast sends status text to a toast or to the log from any
 * thread.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabPagerActivity extends MainActivity {


	/**
	 * These labels are in the same order as the five positions in TabsPagerAdapter.getItem, so tab
	 * i and page i show the same plan type.
	 */
	private String[] tabs = {"ALL PLANS", "Tariff Voucher","2G Pack","3G Pack","SMS Pack"};
	private TabsPagerAdapter mAdapter;
	public static ArrayList<HashMap<String, String>> show_list =new ArrayList<HashMap<String, String>>();
		
	String useridd,membertype,op_name,circle_name,op_code,circle_code;
	TabLayout tabLayout;
	ViewPager viewPager;
	Context ctx = this;
	ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.activity_tab_pager, null, false);
		drawer.addView(contentView, 0);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("All Plans");


		SharedPreferences settings = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		useridd= settings.getString("userid", "").toString();
		membertype= settings.getString("membertype", "").toString();
		op_name = getIntent().getStringExtra("op_name");
		circle_name =  getIntent().getStringExtra("circle_name");
		// The extra keys differ from the field names. "operator" and "circlepic" carry the codes
		// sent to the server, while op_name and circle_name are copied into every plan map.
		op_code = getIntent().getStringExtra("operator");
		circle_code = getIntent().getStringExtra("circlepic");
		System.out.println("bplan codes " + op_code + ",cf" + circle_code);

		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		// Adding Tabs

		for (String tab_name : tabs) {
			tabLayout.addTab(tabLayout.newTab().setText(tab_name));
		}

		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setSelectedTabIndicatorColor(Color.BLACK);
		tabLayout.setTabTextColors(Color.DKGRAY, Color.parseColor("#FFFFFF"));
		// Initializing ViewPager
		viewPager = (ViewPager) findViewById(R.id.pager);

		// Creating TabsPagerAdapter adapter
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager() );
		viewPager.setAdapter(mAdapter);
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}

		});

		dialog = new Dialog(ctx,R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		// The dialog stays up until the background thread in downloadData dismisses it.
		dialog.show();
		downloadData();
	}


	private void downloadData() {
		settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		String devip = settings.getString("devip", "").toString();
		String devid = settings.getString("devid", "").toString();
		String mcode = settings.getString("mcode", "").toString();

		// key and data are paired by index: url goes with the domain, OPERATIONNAME with bplan,
		// then mcode, deviceid, loginip, operatorid and circleid. An added parameter must go at
		// the same position in both lists.
		final ArrayList<String> key = new ArrayList<String>();
		final ArrayList<String> data = new ArrayList<String>();
		String urll = getString(R.string.domain_name);
		data.add(urll);
		data.add("bplan");
		data.add(mcode);
		data.add(devid);
		data.add(devip);
		data.add(op_code);
		data.add(circle_code);


		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		key.add("operatorid");
		key.add("circleid");



		new Thread()
		{
			public void run()
			{
				GetResponce as = new GetResponce(ctx,key,data);

				try
				{
					// get() waits for the result, so the wait happens on this Thread rather than
					// on the UI thread.
					String res = as.execute().get().toString();
					showToast(res);
					JSONObject jObjerror = new JSONObject(res);
					JSONArray jsonarray = jObjerror.getJSONArray("bplan");
					JSONObject jObj = jsonarray.getJSONObject(0);
					// Success is judged from the first array element only, and by substring, so a
					// ResponseCode of "1" or "10" both count.
					if(jObj.getString("ResponseCode").contains("1"))
					{
						System.out.println("json bplan "+jsonarray);
						list.clear();
						for(int i=0;i<jsonarray.length();i++)
						{
							JSONObject jsonobject = jsonarray.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("Price",jsonobject.optString("price"));
							map.put("Validity",jsonobject.optString("validity"));
							map.put("Description",jsonobject.optString("description"));
							map.put("OperatorName",op_name);
							// Operator, circle and service type come from the Intent or a constant
							// rather than the response, so every map in one download shares these
							// three values.
							map.put("ServiceType", "Prepaid");
							map.put("CircleName", circle_name);
							map.put("category", jsonobject.optString("category"));
							list.add(map);
						}
						showToast("List-" + list.toString());
						setList();
					}
					else
					{
						dialog.dismiss();

						// An inactive-account status sends the user back to Login. Any other
						// status is shown through showToast with the "Toast" prefix word stripped.
						if(jObj.getString("ResponseStatus").contains("Your account not active"))
						{
							showToast("Toast Other Device Is Logged Please Login Again !!");
							startActivity(new Intent(getApplicationContext(), Login.class));
						}
						else
						{
							showToast("Toast "+ jObj.getString("ResponseStatus"));
						}
					}
				} catch (InterruptedException e) {
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					showToast("Toast ExecutionException");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after success, after a failure status and after each caught exception,
				// so the spinner closes even when parsing fails.
				dialog.dismiss();
			}
		}.start();

	}


	/**
	 * Text containing "Toast" is shown from its first space onward, so "Toast ExecutionException"
	 * displays " ExecutionException". Other text, such as the raw response, goes only to the log
	 * under the tag result.
	 */
	public void showToast(final String toast)
	{
		runOnUiThread(new Runnable() {

			public void run()
			{
				if(toast.contains("Toast"))
				{
					String res = toast.substring(toast.indexOf(' '));

					Toast.makeText(ctx, res, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Log.d("result",toast);
				}
			}
		});
	}

	public void setList()
	{
		runOnUiThread(new Runnable() {
			public void run()
			{
				show_list.clear();
				for(int i=0;i<list.size();i++)
				{
					// downloadData stored these same op_name and circle_name values in every map,
					// so each entry matches and show_list ends up as a copy of list.
					if(list.get(i).get("OperatorName").compareTo(op_name) == 0 &&  list.get(i).get("CircleName").compareTo(circle_name)==0)
					{
						show_list.add(list.get(i));
					}
				}

				// When nothing matched, the current adapter is kept. Otherwise a new
				// TabsPagerAdapter replaces it after show_list is filled.
				if(show_list.size()!=0)
				{
					mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
					viewPager.setAdapter(mAdapter);
				}
			}
		});
	}


	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

}
