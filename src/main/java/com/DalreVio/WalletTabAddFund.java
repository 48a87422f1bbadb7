/*
 * Lets a member enter an amount and start a wallet top-up. The button handler reads device details
 * from the sharedlogin preferences and sends the amount with the stored mobile number on a worker
 * thread. On success it switches to the UI thread and hands the returned id to
 * WalletPaymentClass.SendAtom. Failures become toasts through showToast, which posts to the UI
 * thread. Balance is refreshed each time the view is created, apart from any button press.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab for requesting a wallet fund. It sends the "wrequest" operation, keeps the returned
 * transaction id in history_id and goes on to the payment page through WalletPaymentClass.
 */
public class WalletTabAddFund extends Fragment {
	String memberid, userid, useridd, amt, membertype;
	EditText amount;
	TextView user;
	Button wallet_btn, requestcash_btn;
	/**
	 * Static, so context is shared by every instance and holds whichever activity last created a
	 * view.
	 */
	static String result, walletHistory_id;
	static Context context;
	private Dialog dialog;
	String history_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.tab1, container, false);
		user = (TextView) rootView.findViewById(R.id.user);
		amount = (EditText) rootView.findViewById(R.id.amount);
		wallet_btn = (Button) rootView.findViewById(R.id.wallet_btn);
		
		context = getActivity();
		dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
	
		SharedPreferences settings = context.getSharedPreferences("LoginPrefs",
				Context.MODE_PRIVATE);
		// The mobile number is what this class calls userid; it is sent as tonumber.
		userid = settings.getString("mob", "").toString();
		memberid = settings.getString("Memberid", "").toString();
		
		wallet_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only an empty field is rejected; text such as "0" or spaces is sent as the
				// amount.
				if (amount.getText().length() == 0 || amount.getText().toString() == "") {
					Toast.makeText(context, "Enter Amount", Toast.LENGTH_LONG)
							.show();

				} else {
					amt = amount.getText().toString();

					SharedPreferences settings = getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
			        String devip=settings.getString("devip", "").toString();
			        String devid=settings.getString("devid", "").toString();
			        String mcode=settings.getString("mcode", "").toString();
			        
			        // Parallel lists: each data value belongs to the key at the same index, so
			        // both add sequences must keep the same order.
			        ArrayList<String> key = new ArrayList<String>();
					ArrayList<String> data = new ArrayList<String>();
					String urll = getString(R.string.domain_name);
					data.add(urll);
					data.add("wrequest");
					data.add(mcode);
					data.add(devid);
					data.add(devip);
					data.add(userid);
					data.add(amt);
					
					key.add("url");
					key.add("OPERATIONNAME");
					key.add("mcode");
					key.add("deviceid");
					key.add("loginip");
					key.add("tonumber");
					key.add("amount");
					
					new Thread() {

						@Override
						public void run() {
							GetResponce responder = new GetResponce(getActivity(), key, data);
							try {
								
								// Waits here on the worker thread for GetResponce's result; the
								// response text is then logged, or toasted if it contains "Toast".
								String res = responder.execute().get().toString();
								 showToast(res);
								JSONObject jo = new JSONObject(res);
							
								JSONArray jsonarray = jo.getJSONArray("wrequest");
								
								JSONObject jObj = jsonarray.getJSONObject(0);
								// contains("1") counts any code holding a 1, such as "1" or "10",
								// as success; only element 0 is checked.
								if (jObj.getString("ResponseCode").contains("1")) {
									JSONObject jsonobject = jsonarray.getJSONObject(0);
									// history_id is written by the worker and read by the UI
									// runnable below, which is posted only after this assignment.
									history_id = jObj.getString("transactionid");
									// on to the payment page for this request
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											// SendAtom shows a dialog and starts an activity, so
											// it runs on the UI thread. The userid passed here is
											// the mobile number, but SendAtom replaces it with the
											// userid from LoginPrefs.
											new WalletPaymentClass(getActivity(), userid, amt, history_id).SendAtom();
										}
									});
								} else {
									dialog.dismiss();
									showToast("Toast Error in Fetching Data");
									
								}
							} catch (InterruptedException e) {
								showToast("Toast InterruptedException");
							} catch (ExecutionException e) {
								showToast("Toast ExecutionException");
							} catch (JSONException e) {
								// A parse failure only prints the stack trace, and the user sees
								// no message.
								e.printStackTrace();
							}
							// Reached after success and after each caught exception, so the
							// spinner is dismissed in every handled outcome.
							dialog.dismiss();
						}

					}.start();
				
				}

			}
		});

		// Runs on every view creation, not only after a request.
		Balance b = new Balance(getActivity());
		b.refresh();

		return rootView;
	}
	
	/**
	 * Text containing "Toast" is cut at its first space and shown, e.g. "Toast Error in Fetching
	 * Data" shows " Error in Fetching Data"; other text is logged under "result". getActivity()
	 * must be non-null when this is called.
	 */
	public void showToast(final String toast) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (toast.contains("Toast")) {
					String msg = toast.substring(toast.indexOf(' '));
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				} else {
					Log.d("result", toast);
				}
			}
		});
	}
	
	
	

}
