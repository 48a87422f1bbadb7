/*
 * Shows the logged-in member's wallet transactions in a list. onCreate inflates the layout into
 * the inherited drawer, prepares a non-cancelable spinner dialog and calls getListData.
 * getListData sends the "ewtran" operation through GetResponce on a worker thread and turns each
 * element of the returned "ewtran" array into a map in the shared list. It then calls setList,
 * which attaches TransAdapter on the UI thread only after the worker has finished filling the
 * list. showToast either shows a toast or writes a log line, depending on whether its text
 * contains "Toast".
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletHistory extends MainActivity {
	Context ctx = this;

	String useridrecharge, membertype;

	TextView norecord, totalrecord;
	RelativeLayout norecordlayout;

	ListView listView;
	ArrayList<HashMap<String, String>> list;
	WalletTransAdapter adapter;
	
	
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(R.layout.activity_wallet_history, null, false);
		// Index 0 places the content view before any children the inherited drawer already holds.
		drawer.addView(contentView, 0);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Wallet Transaction Report");
		
		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		dialog.setCancelable(false);
		
		norecordlayout = (RelativeLayout) findViewById(R.id.norecord);

		// Reads from the "LoginPrefs" file, which is separate from the file named by
		// R.string.sharedlogin that getListData reads.
		SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs",
				Context.MODE_PRIVATE);
		useridrecharge = settings.getString("userid", "").toString();

		membertype = settings.getString("membertype", "").toString();

		norecord = (TextView) findViewById(R.id.no_record);
		totalrecord = (TextView) findViewById(R.id.totalrecord);

		listView = (ListView) findViewById(R.id.trans_list);
		// Starts empty; getListData fills it on a worker thread, and TransAdapter reads it by
		// position.
		list = new ArrayList<HashMap<String, String>>();

		getListData();
	}

	/**
	 * Builds the request here, then does the network wait and JSON parsing off the UI thread;
	 * anything that touches views goes back through showToast or setList, which post to the UI
	 * thread.
	 */
	private void getListData() {
		// Assigns the inherited settings field; a missing devip, devid or mcode becomes an empty
		// string.
		settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip=settings.getString("devip", "").toString();
        String devid=settings.getString("devid", "").toString();
        String mcode=settings.getString("mcode", "").toString();
        
        // key and data are parallel lists: each value in data belongs to the key at the same
        // index, so both add sequences must keep the same order.
        ArrayList<String> key = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		String urll = getString(R.string.domain_name);
		data.add(urll);
		data.add("ewtran");
		data.add(mcode);
		data.add(devid);
		data.add(devip);
		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		
		new Thread() {

			@Override
			public void run() {
				GetResponce responder = new GetResponce(ctx, key, data);
				try {
					
					// Waits here for GetResponce's result; because this runs on the worker thread,
					// the wait does not block the UI thread.
					String res = responder.execute().get().toString();
					// The raw response is logged under "result", unless it happens to contain
					// "Toast", in which case it is shown as a toast.
					showToast(res);
					
					JSONObject jo = new JSONObject(res);
				
					JSONArray jsonarray = jo.getJSONArray("ewtran");
				
					// Only the first element's ResponseCode decides success; an empty array throws
					// JSONException here, and that exception is only printed.
					JSONObject jObj = jsonarray.getJSONObject(0);
					
					// Uses contains, not equals, so "1", "10" or "-1" all count as success.
					if (jObj.getString("ResponseCode").contains("1")) {
						// Clears the list before refilling, so a repeated call does not add
						// duplicate rows.
						if (!list.isEmpty()) {
							list.clear();
						}

						for (int i = 0; i < jsonarray.length(); i++) {

							JSONObject jsonobject = jsonarray.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							// sn is 1-based: the element at index 0 gets "1".
							map.put("sn", (i + 1) + "");
							// optString returns "" for a missing key, so every map holds all six
							// keys with non-null values; getView's factor comparison relies on
							// this.
							map.put("amount", jsonobject.optString("amount"));
							map.put("balance",jsonobject.optString("Balance"));
							map.put("factor", jsonobject.optString("Factor"));
							
							map.put("date",jsonobject.optString("Date"));
							map.put("narration",
									jsonobject.optString("narration"));
							list.add(map);
						}
						showToast("List-" + list.toString());
						setList();
					} else {
						dialog.dismiss();
						// A status containing "Your account not active" sends the user to Login
						// with a fixed message; any other status is toasted as received.
						if (jObj.getString("ResponseStatus").contains( "Your account not active")) {
							showToast("Toast Other Device Is Logged Please Login Again !!");
							startActivity(new Intent(getApplicationContext(),Login.class));
						}else{
							// The "Toast " prefix only marks the text for showToast, which shows
							// the status with a single leading space.
							showToast("Toast " + jObj.getString("ResponseStatus"));
						}
					}
				} catch (InterruptedException e) {
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					showToast("Toast ExecutionException");
				} catch (JSONException e) {
					// A parse failure only prints the stack trace, so no message reaches the user
					// and the list stays as it was.
					e.printStackTrace();
				}
				// Also reached after each caught exception, so the spinner is dismissed whether or
				// not the request succeeded.
				dialog.dismiss();
			}

		}.start();
	
	
	}
	
	/**
	 * Posts to the UI thread so that the worker can call it. Text containing "Toast" anywhere is
	 * cut at its first space and shown, e.g. "Toast Error" displays " Error" with the leading
	 * space kept. Such text must contain a space, because substring(-1) would throw. Any other
	 * text goes to the debug log under the tag "result".
	 */
	public void showToast(final String toast) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (toast.contains("Toast")) {
					String msg = toast.substring(toast.indexOf(' '));
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				} else {
					Log.d("result", toast);
				}
			}
		});
	}

	/**
	 * Attaches a new TransAdapter over the shared list on each call. From getListData the list
	 * always has at least one row, because element 0 was read before filling. The empty case shows
	 * norecordlayout and leaves totalrecord unchanged.
	 */
	public void setList() {
		runOnUiThread(new Runnable() {
			public void run() {
				listView.setAdapter(new TransAdapter());
				if (list.size() == 0) {
					norecordlayout.setVisibility(View.VISIBLE);

				} else {
					norecordlayout.setVisibility(View.GONE);
					totalrecord.setText("Total Records : " + list.size());
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
	}

	/**
	 * Adapter over the outer list field. Positions map directly to list indexes, and each row is
	 * inflated fresh, ignoring convertView.
	 */
	private class TransAdapter extends BaseAdapter {

		HashMap<String, String> map;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wallettrans_list_item,null);

			TextView tvamount = (TextView) v.findViewById(R.id.amount);
			TextView tvcrdr = (TextView) v.findViewById(R.id.crdr);
			TextView tvdate = (TextView) v.findViewById(R.id.date);
			TextView tvmsg = (TextView) v.findViewById(R.id.narration);
			TextView tvbalance = (TextView) v.findViewById(R.id.balance);

			map = new HashMap<String, String>();
			map = list.get(position);

			// Only an exact "Cr" gives the blue Cr label; anything else, including the "" stored
			// for a missing Factor, is shown as a red Dr.
			if (map.get("factor").compareTo("Cr") == 0) {
				tvamount.setText(map.get("amount"));
				tvcrdr.setText("Cr");
				tvcrdr.setTextColor(Color.BLUE);
				tvdate.setText(map.get("date"));
				System.out.print("date="+map.get("date"));
				tvmsg.setText(map.get("narration"));
				tvbalance.setText(map.get("balance"));
				System.out.print("narr="+map.get("narration"));
			} else {
				tvamount.setText(map.get("amount"));
				tvcrdr.setText("Dr");
				tvcrdr.setTextColor(Color.RED);
				tvdate.setText(map.get("date"));
				 // In this branch the date and narration go through showToast, so they are logged
				 // under "result" instead of being printed to standard output.
				 showToast("date="+map.get("date"));
				tvmsg.setText(map.get("narration"));
				tvbalance.setText(map.get("balance"));
				showToast("narr="+map.get("narration"));
			}
			return v;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}

	

}
