/*
 * Shows the DTH plans for one operator in four duration tabs. onCreate clears eight static lists,
 * builds the tabs and the drawer toggle, shows a spinner dialog and calls downloadData.
 * downloadData fetches the plan data on a background thread and puts each plan and add-on into the
 * static list for every duration it has a price for. setList then sets a fresh TabsPagerDthAdapter
 * on the UI thread, and each month fragment, such as Sixmonthdth, copies its pair of static lists
 * when its view is created.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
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

public class TabPagerDthActivity extends MainActivity {

	/**
	 * These labels are in the order of TabsPagerDthAdapter positions 0 to 3, which give the one,
	 * three, six and twelve month fragments.
	 */
	private String[] tabs = {" 1 Month  ", " 3 Month   ", " 6 Month   ", " 12 Month   "};
    /**
     * Each of these lists holds maps with the keys Validity, Description and Price. Sixmonthdth
     * reads listsixmonth and listaddonsixmonth directly through the class.
     */
    public static ArrayList<HashMap<String, String>> listonemonth =new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> listthreemonth =new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> listsixmonth =new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> listtwelvemonth =new ArrayList<HashMap<String, String>>();

    /**
     * These add-on lists are filled only when the response has an "Add-On Pack" array. When its
     * list is empty, Sixmonthdth hides its add-on section.
     */
    public static ArrayList<HashMap<String, String>> listaddononemonth =new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> listaddonthreemonth =new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> listaddonsixmonth =new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> listaddontwelvemonth =new ArrayList<HashMap<String, String>>();

	public static ArrayList<HashMap<String, String>> show_list =new ArrayList<HashMap<String, String>>();

	private TabsPagerDthAdapter mAdapter;

	String useridd,membertype,op_name,circle_name,op_code,circle_code;
	TabLayout tabLayout;
	ViewPager viewPager;
	Context ctx = this;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.activity_tab_pager, null, false);
		// The inherited drawer receives the content first. drawer is then read again from the
		// layout, so the toggle is bound to the drawer_layout view.
		drawer.addView(contentView, 0);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("DTH Plans");
		SharedPreferences settings = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		useridd= settings.getString("userid", "").toString();
		membertype= settings.getString("membertype", "").toString();
		// Only an operator code is read here, and no circle is sent with this request.
		op_code = getIntent().getStringExtra("operatorcode");
        // The static lists outlive this activity, so they are emptied before each download.
        // Without this, reopening the screen would append the new plans after the old ones.
        listonemonth.clear();
        listthreemonth.clear();
        listsixmonth.clear();
        listtwelvemonth.clear();
        listaddononemonth.clear();
        listaddonthreemonth.clear();
        listaddonsixmonth.clear();
        listaddontwelvemonth.clear();
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);

		// Adding Tabs
		for (String tab_name : tabs) {
			tabLayout.addTab(tabLayout.newTab().setText(tab_name));
		}

		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setSelectedTabIndicatorColor(Color.BLACK);
		tabLayout.setTabTextColors(Color.DKGRAY, Color.parseColor("#d1611b"));
		// Initializing ViewPager
		viewPager = (ViewPager) findViewById(R.id.pager);

		// Creating TabsPagerAdapter adapter
		mAdapter = new TabsPagerDthAdapter(getSupportFragmentManager() );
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
        // The spinner stays up until the background thread reaches dialog.dismiss at the end of
        // its run.
        dialog.show();
        downloadData();

	}



    private void downloadData() {
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String  mcode=settings.getString("mcode","").toString();

        // key and data are paired by index: url goes with the domain, OPERATIONNAME with
        // dthplandata, then mcode, deviceid, loginip and operatorid. An added parameter must go at
        // the same position in both lists.
        final ArrayList<String> key= new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        String urll =getString(R.string.domain_name);
        data.add(urll);
        data.add("dthplandata");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(op_code);


        key.add("url");

        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("operatorid");


        new Thread()
        {
            public void run()
            {
                GetResponce as = new GetResponce(ctx,key,data);

                try
                {
                    String res = as.execute().get().toString();
                    showToast(res);
                    // The expected shape is a records object holding a Plan array, where each
                    // entry has plan_name, desc and an rs object mapping duration labels to
                    // prices. A missing records or Plan throws JSONException, and then setList is
                    // skipped.
                    JSONObject jobjnew = new JSONObject(res).getJSONObject("records");
					JSONArray planObj = jobjnew.getJSONArray("Plan");
					for (int i = 0; i < planObj.length(); i++)
					{
							JSONObject jsonrs = planObj.getJSONObject(i);
							JSONObject jsonrss = jsonrs.getJSONObject("rs");
							// The four checks are independent, so one plan can appear in several
							// tabs. For example, rs {"1 MONTHS":"250","1 YEAR":"2700"} adds a map
							// with Price 250 to listonemonth and one with Price 2700 to
							// listtwelvemonth, and nothing to the three or six month lists.
							// Validity holds the plan name, not a duration.
							if(jsonrss.has("1 MONTHS")){
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("Validity",jsonrs.optString("plan_name"));
								map.put("Description",jsonrs.optString("desc"));
								map.put("Price",jsonrss.optString("1 MONTHS"));
								listonemonth.add(map);
							}
							if(jsonrss.has("3 MONTHS")){
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("Validity",jsonrs.optString("plan_name"));
								map.put("Description",jsonrs.optString("desc"));
								map.put("Price",jsonrss.optString("3 MONTHS"));
								listthreemonth.add(map);
							}
							if(jsonrss.has("6 MONTHS")){
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("Validity",jsonrs.optString("plan_name"));
								map.put("Description",jsonrs.optString("desc"));
								map.put("Price",jsonrss.optString("6 MONTHS"));
								listsixmonth.add(map);
							}
							// The twelve-month tab is filled from the key "1 YEAR", not "12
							// MONTHS".
							if(jsonrss.has("1 YEAR")){
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("Validity",jsonrs.optString("plan_name"));
								map.put("Description",jsonrs.optString("desc"));
								map.put("Price",jsonrss.optString("1 YEAR"));
								listtwelvemonth.add(map);
							}

						}
					// has() guards this array, so a response without add-ons still reaches
					// setList, with all four add-on lists empty.
					if(jobjnew.has("Add-On Pack")) {
						JSONArray addonobj = jobjnew.getJSONArray("Add-On Pack");
						for (int i = 0; i < addonobj.length(); i++)
						{
							JSONObject jsonaddonrs = addonobj.getJSONObject(i);
							// Each add-on entry needs an rs object. Without one, getJSONObject
							// throws, the loop ends and setList is skipped for the whole download.
							JSONObject jsonaddonrss = jsonaddonrs.getJSONObject("rs");
							if(jsonaddonrss.has("1 MONTHS")){
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("Validity",jsonaddonrs.optString("plan_name"));
								map.put("Description",jsonaddonrs.optString("desc"));
								map.put("Price",jsonaddonrss.optString("1 MONTHS"));
								listaddononemonth.add(map);
							}
							if(jsonaddonrss.has("3 MONTHS")){
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("Validity",jsonaddonrs.optString("plan_name"));
								map.put("Description",jsonaddonrs.optString("desc"));
								map.put("Price",jsonaddonrss.optString("3 MONTHS"));
								listaddonthreemonth.add(map);
							}
							if(jsonaddonrss.has("6 MONTHS")){
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("Validity",jsonaddonrs.optString("plan_name"));
								map.put("Description",jsonaddonrs.optString("desc"));
								map.put("Price",jsonaddonrss.optString("6 MONTHS"));
								listaddonsixmonth.add(map);
							}
							if(jsonaddonrss.has("1 YEAR")){
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("Validity",jsonaddonrs.optString("plan_name"));
								map.put("Description",jsonaddonrs.optString("desc"));
								map.put("Price",jsonaddonrss.optString("1 YEAR"));
								listaddontwelvemonth.add(map);
							}

						}
					}
                    // Reached only after the plan array and any add-on array have been parsed
                    // without a JSONException.
                    setList();
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after success and after each caught exception, so the spinner closes
                // in those cases.
                dialog.dismiss();
            }
        }.start();

    }


    /**
     * Text containing "Toast" is shown from its first space onward, so "Toast
     * InterruptedException" displays " InterruptedException". The raw response passed in
     * downloadData is only logged, unless it contains that word.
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

	/**
	 * Sets a new adapter on the UI thread once the static lists have been filled by the background
	 * thread.
	 */
	public void setList()
	{
		runOnUiThread(new Runnable() {
			public void run()
			{
                mAdapter = new TabsPagerDthAdapter(getSupportFragmentManager());
                viewPager.setAdapter(mAdapter);

		}
		});
	}


	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

}
