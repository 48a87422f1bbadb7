/*
 * Lets a user enter an amount and send it as a wallet fund request. On create, it reads the user's
 * number and member id from shared preferences, wires the button, and calls refresh on a new
 * Balance. A click builds two parallel lists of parameter names and values and hands them to
 * GetResponce on a worker thread. That thread waits for the reply, parses the first entry of the
 * "wrequest" array, and keeps the transaction id or reports an error. All user-facing messages go
 * back to the UI thread through showToast.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_AddFund extends AppCompatActivity {
    TextView user;
    String memberid, membertype;
    String useridd;
    String userid;
    Button wallet_btn, requestcash_btn;
    static String result;
    static Context context;
    String amt;
    EditText amount;
    String history_id;
    private Dialog dialog;
    static String walletHistory_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab1);

        user = (TextView) findViewById(R.id.user);
        amount = (EditText) findViewById(R.id.amount);
        wallet_btn = (Button) findViewById(R.id.wallet_btn);
        // Kept static so the anonymous worker thread and the Toast in the click handler can reach
        // this activity.
        context = this;
        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // These values come from the "LoginPrefs" file, while the click handler reads device
        // values from the file named by R.string.sharedlogin; the stored "mob" value is later sent
        // as "tonumber".
        SharedPreferences settings = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        userid = settings.getString("mob", "").toString();
        memberid = settings.getString("Memberid", "").toString();

        wallet_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An empty field skips the request and shows "Enter Amount" instead.
                if (amount.getText().length() != 0 && amount.getText().toString() != "") {
                    amt = amount.getText().toString();
                    SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    String devip = settings.getString("devip", "").toString();
                    String devid = settings.getString("devid", "").toString();
                    String mcode = settings.getString("mcode", "").toString();
                    // The key list and data list are paired by index, so both must be filled in
                    // the same order; for example, index 1 pairs "OPERATIONNAME" with "wrequest",
                    // and index 6 pairs "amount" with the typed amount.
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


                    // Send the wallet request off the UI thread and wait for the reply
                    new Thread() {
                        public void run() {
                            GetResponce as = new GetResponce(context, key, data);
                            try {
                                // The get() call blocks until the task finishes, which is why this
                                // runs on a separate thread rather than the UI thread.
                                String res = as.execute().get().toString();
                                // The raw reply has no "Toast" prefix unless the reply text
                                // contains it, so it is normally only logged.
                                showToast(res);
                                JSONObject jsnobject = new JSONObject(res);
                                JSONArray jsonarray = jsnobject.getJSONArray("wrequest");

                                JSONObject jObj = jsonarray.getJSONObject(0);
                                // A ResponseCode containing "1" is treated as success, and the
                                // returned transactionid is stored in history_id.
                                if (jObj.getString("ResponseCode").contains("1")) {
                                    jsonarray.getJSONObject(0);
                                    history_id = jObj.getString("transactionid");
                                } else {
                                    dialog.dismiss();
                                    showToast("Toast Error in Fetching Data");
                                }
                            } catch (InterruptedException e) {
                                showToast("Toast InterruptedException");
                            } catch (ExecutionException e) {
                                showToast("Toast ExecutionException");
                            } catch (JSONException e) {
                                // Malformed JSON is only printed to the stack trace, with no
                                // message to the user.
                                e.printStackTrace();
                            }
                            // Reached after success and after every caught failure, so the dialog
                            // is closed either way.
                            dialog.dismiss();
                        }

                    }.start();


                } else {
                    Toast.makeText(context, "Enter Amount", Toast.LENGTH_LONG).show();
                }
            }

        });

        Balance mdb = new Balance(this);
        mdb.refresh();


    }

    // Messages starting with "Toast" are shown to the user (without the prefix); anything else is only logged
    public void showToast(final String toast) {
        // Wraps the work in runOnUiThread because the worker thread calls this method, and Toasts
        // must be shown on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {

                if (toast.contains("Toast")) {
                    // Cuts from the first space onward, so "Toast Error in Fetching Data" displays
                    // " Error in Fetching Data", keeping the leading space.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(Activity_AddFund.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }
}
