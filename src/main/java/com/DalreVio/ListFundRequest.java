/*
 * Loads the member's wallet fund requests from the server and shows them as a list. onCreate
 * inflates the layout into the inherited drawer and calls getListData. getListData shows a
 * progress dialog, builds a request from saved login values and waits for the reply on a
 * background thread. The rows parsed into contents are then bound by setList on the UI thread
 * through ListViewAdapter, which reads the same contents list. Error replies show a toast or send
 * the user back to Login.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListFundRequest extends MainActivity {
	Context ctx = this;
	/**
	 * One map per fund request, using the keys written in getListData and read back in getView; it
	 * is filled on the background thread before setList attaches the adapter.
	 */
	ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
	ListView lv;
	private Dialog dialog;
	private GoogleApiClient client;
	RelativeLayout norecordlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.activity_list_fund_request, null,
				false);
		/* Add your View in nev Drawer Layout */
		drawer.addView(contentView, 0);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setTitle("Wallet Transaction Report");

		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);

		norecordlayout = (RelativeLayout) findViewById(R.id.norecord);

		lv = (ListView) findViewById(R.id.listfund);

		getListData();
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	private void getListData() {
		// The dialog is dismissed by setList, by the error branch, or by the final dismiss at the
		// end of the thread.
		dialog.show();
		// settings is an inherited field and is reassigned here to the preferences file named by
		// R.string.sharedlogin.
		settings = getSharedPreferences(this
				.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		String devip = settings.getString("devip", "").toString();
		String devid = settings.getString("devid", "").toString();
		String mcode = settings.getString("mcode", "").toString();
		// key and data are parallel lists: the name at each index in key labels the value at the
		// same index in data, for example "OPERATIONNAME" with "listfundrequest".
		ArrayList<String> key = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		String urll = this.getString(R.string.domain_name);
		data.add(urll);
		data.add("listfundrequest");
		data.add(mcode);
		data.add(devid);
		data.add(devip);
		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		// get() blocks until the request finishes, so the call runs on its own thread, and all UI
		// updates go through runOnUiThread.
		new Thread() {
			public void run() {
				GetResponce as = new GetResponce(ctx, key, data);

				try {
					String res = as.execute().get().toString();

					// The raw reply is only logged unless it happens to contain the word "Toast".
					showToast(res);

					JSONObject jobj = new JSONObject(res);
					JSONArray jsonarray = jobj.getJSONArray("listfundrequest");
					JSONObject jObj = jsonarray.getJSONObject(0);
					// Only the first element's ResponseCode decides success, by substring, so "1"
					// and "10" both pass; on success every element is read as a data row.
					if (jObj.getString("ResponseCode").contains("1")) {
						for (int i = 0; i < jsonarray.length(); i++) {
							jObj = jsonarray.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							// The key "mamberid" must match what getView reads, spelling included.
							map.put("mamberid", jObj.getString("MemberID"));
							map.put("amount", jObj.getString("Amount"));
							map.put("bankname", jObj.getString("BankName"));
							map.put("paymode", jObj.getString("PaymentMode"));
							map.put("chequeorddno",
									jObj.getString("ChequeOrDDNumber"));
							map.put("recbank",
									jObj.getString("ReceiverBank"));
							map.put("reqstatus",
									jObj.getString("RequestStatus"));
							map.put("reqdate",
									jObj.getString("RequestDate"));
							contents.add(map);
						}

						setList();
					} else {
						dialog.dismiss();
						// An inactive-account status sends the user to Login; any other status
						// text is shown as a toast.
						if (jObj.getString("ResponseStatus").contains(
								"Your account not active")) {
							showToast("Toast Other Device Is Logged Please Login Again !!");
							Intent intent = new Intent(
									getApplicationContext(), Login.class);
							startActivity(intent);
						} else {
							showToast("Toast "
									+ jObj.getString("ResponseStatus"));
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

	public void setList() {
		runOnUiThread(new Runnable() {
			public void run() {
				lv.setAdapter(new ListViewAdapter());
				// With no rows, the "no record" layout is shown in place of the list.
				if (contents.size() == 0) {
					norecordlayout.setVisibility(View.VISIBLE);
				} else {
					norecordlayout.setVisibility(View.GONE);
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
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
	class ListViewAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public ListViewAdapter() {
		}

		@Override
		public int getCount() {
			return contents.size();
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed, so row data has to be read from contents by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new holder and a new row view are created on every call; convertView is not reused
			// and the holder is not stored on the view.
			ViewHolder holder = new ViewHolder();
			View view1 = inflater.inflate(R.layout.listfundrequestlayoutitems,
					null);

			holder.memberid = (TextView) view1.findViewById(R.id.mmbrid);
			holder.amt = (TextView) view1.findViewById(R.id.amount);
			holder.date = (TextView) view1.findViewById(R.id.reqdt);
			holder.revbank = (TextView) view1.findViewById(R.id.revBank);
			holder.bnkname=(TextView)view1.findViewById(R.id.bankname);
			holder.reqstatus=(TextView)view1.findViewById(R.id.reqstatus);
			holder.chequedd=(TextView)view1.findViewById(R.id.ddnum);
			
			

			// Each row view takes its list position as its id.
			view1.setId(position);

			HashMap<String, String> map = new HashMap<String, String>();
			map.clear();
			map = contents.get(position);

			holder.memberid.setText(map
					.get("mamberid"));
			// The amount is prefixed with the R.string.rs text and one space.
			holder.amt.setText(ListFundRequest.this.getString(R.string.rs)+" " + map
					.get("amount"));
			holder.bnkname.setText(map.get("bankname"));
			holder.chequedd.setText(map.get("chequeorddno"));
			holder.revbank.setText(map.get("recbank"));
			holder.reqstatus.setText(map.get("reqstatus"));
			holder.date.setText(map.get("reqdate"));
			
			return view1;
		}

		public class ViewHolder {
			TextView memberid, amt, date,revbank,bnkname,chequedd, paymode,reqstatus;
		}

	}
	

}
