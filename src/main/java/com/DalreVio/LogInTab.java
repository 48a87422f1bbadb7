/*
 * Runs a two-step sign-in from a login form, then stores what the server returns before opening
 * HomeActivity. A click on the login button validates the form and starts LoginVerify, which posts
 * the credentials with device details. On success it posts a second request through GetData, whose
 * result fills the operator lists; startDialog then saves them on a background thread via
 * createDataBase. The key and data lists are shared by both requests and are rebuilt before each
 * one. The spinner dialog is shown on click and dismissed on any failure or by handler message 1
 * once saving ends.
 */
package com.DalreVio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogInTab extends Fragment {
	Button login;
	Context ctx;
	String mymcode;
	String deviceid;
	/**
	 * Every SharedPreferences read and write in this class goes through this one preferences file.
	 */
	public static final String PREFS_NAME = "LoginPrefs";
	String mymob;
	private Dialog dialog;
	private EditText inputid, inputPassword;
	private TextInputLayout inputLayoutid, inputLayoutPassword;
	TextView wlcm;
	TextView title;
	TextView forgetpass;
	String dmr;
	String bal;

	String memberimage;
	String membertype;
	/**
	 * Parallel lists: key.get(i) names the parameter whose value is data.get(i). Index 0 holds the
	 * endpoint URL rather than a form field.
	 */
	final ArrayList<String> key = new ArrayList<String>();
	final ArrayList<String> data = new ArrayList<String>();
	/**
	 * Holds the first object of the login array and is read again when building the operators
	 * request.
	 */
	JSONObject old;
	/**
	 * The lists from prepaid through home_emi are filled by GetData, one list per ServiceTypeID,
	 * and are later written to the database.
	 */
	ArrayList<String> prepaid = new ArrayList<String>();
	ArrayList<String> postpaid = new ArrayList<String>();
	ArrayList<String> data_card = new ArrayList<String>();
	ArrayList<String> data_postpaid = new ArrayList<String>();
	ArrayList<String> dth = new ArrayList<String>();
	ArrayList<String> landline = new ArrayList<String>();
	ArrayList<String> electricity = new ArrayList<String>();
	ArrayList<String> gas = new ArrayList<String>();
	ArrayList<String> insurence = new ArrayList<String>();
	ArrayList<String> other = new ArrayList<String>();
	ArrayList<String> water = new ArrayList<String>();
	ArrayList<String> broadband = new ArrayList<String>();
	ArrayList<String> creditcard = new ArrayList<String>();
	ArrayList<String> home_emi = new ArrayList<String>();
	ArrayList<String> circle = new ArrayList<String>();
	ArrayList<String> fbank = new ArrayList<String>();
	ArrayList<String> tbank = new ArrayList<String>();
	/**
	 * Reused for the whole login response, then its first element, then the operators response,
	 * then each operator in turn.
	 */
	JSONObject jObj = null;
	ProgressDialog pDialog;

	String resTbank;
	String resFbank;

	String resOperators;
	GetResponce responseTask;
	GetResponce responseTask2;
	String resCircle;

	/**
	 * Message 1 is sent from the createDataBase thread once the preferences are written, and
	 * closes the spinner.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				dialog.dismiss();
			}
		};
	};

	/**
	 * wm, devip and deviceid are set on each login click and reused by the operators request and
	 * the saved preferences.
	 */
	WifiManager wm;
	String devip;
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	/**
	 * Member id from a successful login, saved under three preference keys in createDataBase.
	 */
	String mmID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.activity_log_in_tab,
				container, false);

		ctx = getActivity();
		// A non-cancelable spinner dialog shown while the requests run; only code paths in this
		// class close it.
		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		dialog.setCancelable(false);

		inputLayoutid = (TextInputLayout) rootView
				.findViewById(R.id.input_layout_name);
		inputLayoutPassword = (TextInputLayout) rootView
				.findViewById(R.id.input_layout_password);
		inputid = (EditText) rootView.findViewById(R.id.input_name);
		inputPassword = (EditText) rootView.findViewById(R.id.input_password);

		login = (Button) rootView.findViewById(R.id.login_bt);

		// Each field is checked again on every edit, so its error shows or clears while the user
		// types.
		inputid.addTextChangedListener(new MyTextWatcher(inputid));

		inputPassword.addTextChangedListener(new MyTextWatcher(inputPassword));

		Typeface bold = Typeface.createFromAsset(ctx.getAssets(),
				"fonts/fontbold.ttf");
		Typeface custom_font = Typeface.createFromAsset(ctx.getAssets(),
				"fonts/fontregular.ttf");
		forgetpass = (TextView) rootView.findViewById(R.id.tv_forgetpass);
		forgetpass.setTypeface(custom_font);

		forgetpass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ctx, ForgetActivity.class));

			}
		});

		login.setTypeface(bold);

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Nothing is validated or sent unless ConnectionUtils reports a connection.
				if (ConnectionUtils.isConnected(ctx)) {
					// The checks stop at the first failure, so the password error is not shown
					// while the id is still invalid.
					if (!validateName()) {
						return;
					}
					if (!validatePassword()) {
						return;
					}
					String editTextUsername = inputid.getText().toString();
					String editTextPassword = inputPassword.getText()
							.toString();

					wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
					// Turns the integer address from WifiInfo into dotted form; a value of 0
					// formats as 0.0.0.0.
					devip = Formatter
							.formatIpAddress(wm.getConnectionInfo().getIpAddress());

					// Sent as the deviceid parameter and saved later under devid.
					deviceid = Settings.Secure.getString(
							ctx.getContentResolver(),
							Settings.Secure.ANDROID_ID);

					urll = getString(R.string.domain_name);

					// A new click would otherwise add to the pairs from a previous attempt and
					// shift the indexes.
					if (!data.isEmpty()) {

						data.clear();
						key.clear();

					}

					// Index 0 is the URL the task opens; indexes 1 to 6 become form parameters.
					data.add(urll);
					data.add("login");
					data.add(editTextUsername);
					data.add(editTextPassword);
					data.add(deviceid);
					data.add(devip);
					data.add(getString(R.string.LongCode));

					// Placeholder that keeps key aligned with data at index 0; it is never sent.
					key.add("url");

					key.add("OPERATIONNAME");
					key.add("mobile");
					key.add("password");
					key.add("deviceid");
					key.add("loginip");
					key.add("LongCode");
					dialog.show();

					// This string has no "Toast" in it, so showToast only logs it.
					showToast("-----" + key);

					// The task keeps references to the shared key and data lists, not copies.
					new LoginVerify(getActivity(), key, data).execute();

				} else {
					Toast.makeText(ctx, "No Internet Connection Found Try Again.." ,Toast.LENGTH_LONG ).show();
				}
			}
		});

		// Check Google Play Services availability

		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getActivity());
		// Play Services is checked each time the view is created; the result only triggers a
		// warning and does not block login.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {

				Toast.makeText(getActivity(),
						"Google Play Service is not install/enabled in this device!",
						Toast.LENGTH_LONG).show();
				GooglePlayServicesUtil.showErrorNotification(resultCode,
						getActivity());

			} else {

				Toast.makeText(getActivity(),
						"This device does not support for Google Play Service!",
						Toast.LENGTH_LONG).show();
			}
		}
		return rootView;

	}

	/**
	 * The database work in createDataBase runs off the UI thread, and HomeActivity is started from
	 * that thread once it returns. createDataBase catches its own JSON errors, so the activity
	 * starts either way.
	 */
	private void startDialog() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				createDataBase(electricity, postpaid, data_card, dth, prepaid,
						insurence, landline);

				showToast("database created");

				Intent in = new Intent(ctx, HomeActivity.class);
				startActivity(in);

			}
		}).start();

	}

	/**
	 * Shows a Toast only when the text contains "Toast", using everything from the first space on;
	 * otherwise it logs under tag "result". For example "Toast Error In Getting Data From Server"
	 * shows " Error In Getting Data From Server".
	 */
	public void showToast(final String toast) {
		// Lets the background thread in startDialog call this too, since the Toast is always made
		// on the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (toast.contains("Toast")) {
					String msg = toast.substring(toast.indexOf(' '));
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				} else
					Log.d("result", toast);
			}
		});
	}

	/**
	 * Creates one single-column table per category and inserts one JSON row into each; water holds
	 * the operators of ServiceTypeID 11. Other is collected but not stored here.
	 */
	public void createDataBase(ArrayList<String> electricity,
			ArrayList<String> postpaid, ArrayList<String> data_card,
			ArrayList<String> dth, ArrayList<String> prepaid,
			ArrayList<String> insurence, ArrayList<String> landline) {
		// The table creates below use IF NOT EXISTS and nothing here deletes rows, so each run
		// adds one more row to each table.
		TestAdapter mDbHelper = new TestAdapter(ctx);
		mDbHelper.createDatabase();
		mDbHelper.open();
		mDbHelper
				.executeQuery("CREATE TABLE IF NOT EXISTS opele(data VARCHAR);");
		mDbHelper
				.executeQuery("CREATE TABLE IF NOT EXISTS opdth(data VARCHAR);");
		mDbHelper
				.executeQuery("CREATE TABLE IF NOT EXISTS opdatacard(data VARCHAR);");
		mDbHelper
				.executeQuery("CREATE TABLE IF NOT EXISTS oppre(data VARCHAR);");
		mDbHelper
				.executeQuery("CREATE TABLE IF NOT EXISTS oppost(data VARCHAR);");
		mDbHelper
				.executeQuery("CREATE TABLE IF NOT EXISTS opland(data VARCHAR);");
		mDbHelper
				.executeQuery("CREATE TABLE IF NOT EXISTS opinsu(data VARCHAR);");
		mDbHelper
				.executeQuery("CREATE TABLE IF NOT EXISTS opwater(data VARCHAR);");
		mDbHelper
				.executeQuery("CREATE TABLE IF NOT EXISTS opbroadband(data VARCHAR);");
		mDbHelper
				.executeQuery("CREATE TABLE IF NOT EXISTS opgas(data VARCHAR);");
		mDbHelper
				.executeQuery("CREATE TABLE IF NOT EXISTS opcreditcard(data VARCHAR);");
		mDbHelper
				.executeQuery("CREATE TABLE IF NOT EXISTS ophomeemi(data VARCHAR);");
		// The same JSON object accumulates every category; single quotes are
		// doubled so the JSON stays inside the SQL string literal
		JSONObject json = new JSONObject();
		// Because the object keeps growing, opele's row holds only the electricity array, opdth's
		// holds electricity and dth, and ophomeemi's holds all twelve arrays.
		try {

			json.put("electricity", new JSONArray(electricity));
			// This local data hides the field of the same name for the rest of the method.
			String data = json.toString().replace("'", "''");
			mDbHelper.executeQuery("insert into opele values('" + data + "');");

			json.put("dth", new JSONArray(dth));
			data = json.toString().replace("'", "''");
			mDbHelper.executeQuery("insert into opdth values('" + data + "');");

			json.put("datacard", new JSONArray(data_card));
			data = json.toString().replace("'", "''");
			mDbHelper.executeQuery("insert into opdatacard values('" + data
					+ "');");

			json.put("postpaid", new JSONArray(postpaid));
			data = json.toString().replace("'", "''");
			mDbHelper.executeQuery("insert into oppost values('" + data + "');");

			json.put("prepaid", new JSONArray(prepaid));
			data = json.toString().replace("'", "''");
			mDbHelper.executeQuery("insert into oppre values('" + data + "');");

			json.put("landline", new JSONArray(landline));
			data = json.toString().replace("'", "''");
			mDbHelper
					.executeQuery("insert into opland values('" + data + "');");

			json.put("insurence", new JSONArray(insurence));
			data = json.toString().replace("'", "''");
			mDbHelper
					.executeQuery("insert into opinsu values('" + data + "');");

			// From here the JSON is passed as a separate argument for a ? placeholder instead of
			// being quoted into the SQL, so no quote doubling is done.
			json.put("water", new JSONArray(water));
			data = json.toString();
			mDbHelper
					.executeQuery("insert into opwater values(?);", data);

			json.put("broadband", new JSONArray(broadband));
			data = json.toString();
			mDbHelper
					.executeQuery("insert into opbroadband values(?);", data);

			json.put("gas", new JSONArray(gas));
			data = json.toString();
			mDbHelper
					.executeQuery("insert into opgas values(?);", data);

			json.put("creditcard", new JSONArray(creditcard));
			data = json.toString();
			mDbHelper
					.executeQuery("insert into opcreditcard values(?);", data);

			json.put("homeemi", new JSONArray(home_emi));
			data = json.toString();
			mDbHelper
					.executeQuery("insert into ophomeemi values(?);", data);

			// Saved only if every JSON put above succeeded. "info" holds the raw login response,
			// and bal, mcode and mob come from that response.
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("logged", "logged");
			editor.putString("info", reslogin);
			editor.putString("devid", deviceid);
			editor.putString("memberid", mmID);
			editor.putString("Memberid", mmID);
			editor.putString("userid", mmID);
			editor.putString("devip", devip);
			editor.putString("bal", bal);
			editor.putString("mcode", mymcode);
			editor.putString("mob", mymob);
			editor.commit();
			// Sent after the commit, so the spinner stays up until the whole save is done.
			handler.sendEmptyMessage(1);

		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	private boolean validateName() {
		// The id must be at least 10 characters after trimming: "987654321" (9) fails and
		// "9876543210" (10) passes.
		if (inputid.getText().toString().trim().length() <= 9) {
			inputLayoutid.setError("Enter User id");
			requestFocus(inputid);
			return false;
		} else {
			// Disabling the error clears the message shown by a previous failed check.
			inputLayoutid.setErrorEnabled(false);
		}

		return true;
	}

	private boolean validatePassword() {
		if (inputPassword.getText().toString().trim().isEmpty()) {
			inputLayoutPassword.setError("Enter Password");
			requestFocus(inputPassword);
			return false;
		} else {
			inputLayoutPassword.setErrorEnabled(false);
		}

		return true;
	}

	private void requestFocus(View view) {
		// The soft keyboard is forced visible only if the field actually took focus.
		if (view.requestFocus()) {
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * One watcher class serves both fields; the wrapped view's id picks which validator runs after
	 * each edit.
	 */
	private class MyTextWatcher implements TextWatcher {

		private View view;

		private MyTextWatcher(View view) {
			this.view = view;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable editable) {
			switch (view.getId()) {
			case R.id.input_name:
				validateName();
				break;

			case R.id.input_password:
				validatePassword();
				break;

			}
		}
	}

	/**
	 * Raw body of the login response, kept for the "info" preference in createDataBase.
	 */
	String reslogin;
	/**
	 * Endpoint from R.string.domain_name, set on each click and reused for the operators request.
	 */
	String urll;

	/**
	 * Posts the login form and, on success, starts the operators request. Its result is either the
	 * response body or one of "exception", "Connection Error" or "Network Error Try Again". None
	 * of these markers is JSON, so each ends in the JSONException branch of onPostExecute.
	 */
	public class LoginVerify extends AsyncTask<String, String, String> {
		HttpURLConnection conn;
		URL url = null;
		Context ctx;
		ArrayList<String> key1 = new ArrayList<String>();
		ArrayList<String> data1 = new ArrayList<String>();

		LoginVerify(Context ctx, ArrayList<String> key,
				ArrayList<String> data) {
			this.ctx = ctx;
			this.key1 = key;
			this.data1 = data;

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				url = new URL(data1.get(0));
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return "exception";
			}
			try {

				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				Uri.Builder builder = new Uri.Builder();
				// Starting at 1 skips the URL pair. For login this yields
				// OPERATIONNAME=login&mobile=...&password=... and so on through LongCode.
				for (int i = 1; i < data1.size(); i++)
					builder.appendQueryParameter(key1.get(i), data1.get(i));
				String query = builder.build().getEncodedQuery();

				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				// The encoded query is sent as the POST body in UTF-8 rather than in the URL.
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();

				conn.connect();

			} catch (IOException e1) {
				e1.printStackTrace();
				return "exception";
			}

			try {

				int response_code = conn.getResponseCode();
				// Any status other than 200 is reported only as "Connection Error"; the error body
				// is not read.
				if (response_code == HttpURLConnection.HTTP_OK) {
					InputStream input = conn.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(input));
					StringBuilder result = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						// readLine drops line breaks, so a multi-line body is joined into one
						// string before JSON parsing.
						result.append(line);
					}
					return (result.toString());
				} else {
					return ("Connection Error");
				}

			} catch (IOException e) {
				e.printStackTrace();
				return "Network Error Try Again";
			} finally {
				// Runs after the return value is computed, on both the success path and the
				// IOException path.
				conn.disconnect();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Stored before parsing so createDataBase can save the raw response later.
			reslogin = result;

			showToast(result);
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			try {
				jObj = new JSONObject(reslogin);
				// The expected shape is {"login":[{...}]}, and only the first element is read.
				JSONArray jsonarray = jObj.getJSONArray("login");
				old = new JSONObject();
				jObj = jsonarray.getJSONObject(0);
				old = jsonarray.getJSONObject(0);

				// This is a substring test, so any code containing a 1, such as "1" or "10", takes
				// the success branch.
				if (jObj.getString("ResponseCode").contains("1")) {
					// successfully login
					showToast(reslogin);
					mmID = jObj.getString("Memberid");
					mymcode = jObj.getString("MyCode");
					mymob = jObj.getString("Mobile");
					dmr = jObj.getString("DMR");
					memberimage = jObj.getString("MemberImage");
					editor.putString("memberimage", memberimage);
					editor.putString("membertype", mmID);
					editor.putString("dmr", dmr);
					// The image, membertype and dmr values are committed here, before the
					// operators request and apart from the later save in createDataBase.
					editor.commit();

					bal = jObj.getString("Balance");
					System.out.println("login memberid" + mmID);

					// ----------------OPERATORS-----------------

					data.clear();
					// The shared lists are rebuilt for the second request: OPERATIONNAME=optrs,
					// with mcode, deviceid, loginip and LongCode. The URL stays at index 0.
					key.clear();
					data.add(urll);
					data.add("optrs");
					data.add(old.getString("MyCode"));
					data.add(deviceid);
					data.add(devip);
					data.add(getString(R.string.LongCode));

					key.add("url");

					key.add("OPERATIONNAME");
					key.add("mcode");
					key.add("deviceid");
					key.add("loginip");
					key.add("LongCode");
					showToast(key.toString() + data.toString());

					GetData responce = new GetData(getActivity(), key, data);
					responce.execute();

				} else {
					// On failure the spinner closes here, since no second request follows.
					dialog.dismiss();
					showToast("" + jObj.getString("ResponseStatus"));
					// The first call above only logs the status; this "Toast " prefixed call shows
					// it, e.g. "Toast Invalid" shows " Invalid".
					showToast("Toast " + jObj.getString("ResponseStatus"));
				}

			} catch (JSONException e) {
				// A missing key or a non-JSON result such as "exception" lands here. The error is
				// shown and the raw result is logged.
				showToast("Toast Error In Getting Data From Server");
				showToast(result);
				dialog.dismiss();

			}

		}
	}

	/**
	 * Posts the operators request and, in onPostExecute, saves reference arrays to preferences and
	 * sorts operators into the category lists. Its HTTP steps and error markers match LoginVerify.
	 */
	public class GetData extends AsyncTask<String, String, String> {
		HttpURLConnection conn;
		URL url = null;
		Context ctx;
		ArrayList<String> key = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();

		GetData(Context ctx, ArrayList<String> key, ArrayList<String> data) {
			this.ctx = ctx;
			this.key = key;
			this.data = data;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {

			try {
				url = new URL(data.get(0));
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return "exception";
			}
			try {

				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				Uri.Builder builder = new Uri.Builder();
				// Same pairing as in LoginVerify: index 0 is the URL, and the rest are sent as
				// form fields.
				for (int i = 1; i < data.size(); i++)
					builder.appendQueryParameter(key.get(i), data.get(i));
				String query = builder.build().getEncodedQuery();

				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();

				conn.connect();

			} catch (IOException e1) {
				e1.printStackTrace();
				return "exception";
			}

			try {

				int response_code = conn.getResponseCode();
				// As in LoginVerify, non-200 responses and read failures return marker strings
				// that later fail JSON parsing.
				if (response_code == HttpURLConnection.HTTP_OK) {
					InputStream input = conn.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(input));
					StringBuilder result = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						result.append(line);
					}
					return (result.toString());
				} else {
					return ("Connection Error");
				}

			} catch (IOException e) {
				e.printStackTrace();
				return "Network Error Try Again";
			} finally {
				conn.disconnect();
			}

		}

		@Override
		protected void onPostExecute(String results) {

			System.out.print("................." + results);
			showToast("................." + results);

			try {
				// The response must hold the arrays circle, fbank, tbank, news, member and optrs;
				// a missing one throws JSONException and reaches the catch.
				resOperators = results;

				SharedPreferences settings = ctx.getSharedPreferences(
						PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

				jObj = new JSONObject(resOperators);

				editor.putString("circle", jObj.getJSONArray("circle")
						.toString());
				// Each commit writes on its own, so arrays stored before a missing key stay saved
				// even when a later one fails.
				editor.commit();

				editor.putString("fbank", jObj.getJSONArray("fbank").toString());
				editor.commit();

				editor.putString("tbank", jObj.getJSONArray("tbank").toString());
				editor.commit();

				editor.putString("news", jObj.getJSONArray("news").toString());
				editor.commit();

				// The member array is stored under the key "lastseen".
				editor.putString("lastseen", jObj.getJSONArray("member")
						.toString());
				editor.commit();

				JSONArray jsonarray = jObj.getJSONArray("optrs");

				showToast("operatord................." + jsonarray.toString());

				// Each operator becomes "OperatorCode,OperatorName,opcname", e.g. "12,Alpha,A1",
				// in the list for its exact ServiceTypeID string. IDs 1 to 3 and 5 to 14 have
				// lists; 4 and any other value are not kept.
				for (int i = 0; i < jsonarray.length(); i++) {

					// jObj is overwritten with each operator, so after the loop it holds the last
					// one.
					jObj = jsonarray.getJSONObject(i);
					if (jObj.getString("ServiceTypeID").equals("1"))
						prepaid.add(jObj.getString("OperatorCode") + ","
								+ jObj.getString("OperatorName") + ","
								+ jObj.getString("opcname"));
					if (jObj.getString("ServiceTypeID").equals("2"))
						postpaid.add(jObj.getString("OperatorCode") + ","
								+ jObj.getString("OperatorName") + ","
								+ jObj.getString("opcname"));
					if (jObj.getString("ServiceTypeID").equals("3"))
						data_card.add(jObj.getString("OperatorCode") + ","
								+ jObj.getString("OperatorName") + ","
								+ jObj.getString("opcname"));

					if (jObj.getString("ServiceTypeID").equals("5"))
						dth.add(jObj.getString("OperatorCode") + ","
								+ jObj.getString("OperatorName") + ","
								+ jObj.getString("opcname"));

					if (jObj.getString("ServiceTypeID").equals("6"))
						landline.add(jObj.getString("OperatorCode") + ","
								+ jObj.getString("OperatorName") + ","
								+ jObj.getString("opcname"));
					if (jObj.getString("ServiceTypeID").equals("7"))
						electricity.add(jObj.getString("OperatorCode") + ","
								+ jObj.getString("OperatorName") + ","
								+ jObj.getString("opcname"));
					if (jObj.getString("ServiceTypeID").equals("8"))
						gas.add(jObj.getString("OperatorCode") + ","
								+ jObj.getString("OperatorName") + ","
								+ jObj.getString("opcname"));
					if (jObj.getString("ServiceTypeID").equals("9"))
						insurence.add(jObj.getString("OperatorCode") + ","
								+ jObj.getString("OperatorName") + ","
								+ jObj.getString("opcname"));
					// Category 10 goes to other, which createDataBase does not write to any table.
					if (jObj.getString("ServiceTypeID").equals("10"))
						other.add(jObj.getString("OperatorCode") + ","
								+ jObj.getString("OperatorName") + ","
								+ jObj.getString("opcname"));
					if (jObj.getString("ServiceTypeID").equals("11"))
						water.add(jObj.getString("OperatorCode") + ","
								+ jObj.getString("OperatorName") + ","
								+ jObj.getString("opcname"));
					if (jObj.getString("ServiceTypeID").equals("12"))
						broadband.add(jObj.getString("OperatorCode") + ","
								+ jObj.getString("OperatorName") + ","
								+ jObj.getString("opcname"));
					if (jObj.getString("ServiceTypeID").equals("13"))
						creditcard.add(jObj.getString("OperatorCode") + ","
								+ jObj.getString("OperatorName") + ","
								+ jObj.getString("opcname"));
					if (jObj.getString("ServiceTypeID").equals("14"))
						home_emi.add(jObj.getString("OperatorCode") + ","
								+ jObj.getString("OperatorName") + ","
								+ jObj.getString("opcname"));

				}

				// The category lists are never cleared here, so a later successful login in the
				// same fragment adds to the earlier entries.
				startDialog();

			} catch (JSONException e) {

				// The spinner is closed here because startDialog, and so handler message 1, is
				// never reached on this path.
				dialog.dismiss();
				showToast("Toast Error Json Exception" + e.toString());

			}

		}
	}
}
