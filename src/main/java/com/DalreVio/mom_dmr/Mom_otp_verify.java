/*
 * Takes a one-time password for a pending verification and posts it, with the stored login values,
 * txnId and sessionId, to the server's confirmpaymentdetails operation. On success it opens
 * VerifyStatus with the receipt, transaction id and bid. The resend link calls momresendotp for
 * the same session. Both requests pair key names with values by index and run on a new thread
 * behind a spinner dialog. They report through showToast, which posts to the UI thread, and a
 * status containing "Your account not active" sends the user to Login.
 */
package com.DalreVio.mom_dmr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.DalreVio.GetResponce;
import com.DalreVio.Login;
import com.DalreVio.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects txnId and sessionId extras for the requests and a bid extra to pass on once the code is
 * accepted.
 */
public class Mom_otp_verify extends AppCompatActivity {
    @BindView(R.id.titlelogin)
    TextView titlelogin;
    @BindView(R.id.otp)
    EditText otp;
    @BindView(R.id.bt)
    AppCompatButton bt;
    @BindView(R.id.resend)
    TextView resend;
    @BindView(R.id.layototpormob)
    LinearLayout layototpormob;
    /**
     * Lets the anonymous listeners and worker threads use the activity as a Context.
     */
    Context ctx = this;
    /**
     * Spinner shared by both requests, shown before each thread starts and dismissed by the thread
     * on each handled outcome.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mom_otp_verify);
        // Has to run after setContentView, since the bound fields come from the
        // activity_mom_otp_verify layout and the listeners below rely on them.
        ButterKnife.bind(this);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Keeps the spinner up until the worker thread dismisses it.
        dialog.setCancelable(false);
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                momResendotpAPI();
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // True only when the field is empty; whitespace-only input is still sent.
                if ((otp.getText().toString().compareTo("") == 0 && otp.getText().toString().length() == 0)) {
                    Toast.makeText(Mom_otp_verify.this, "Please Enter One Time Password (OTP)", Toast.LENGTH_SHORT).show();
                } else {
                    confirmDetailsAPI();
                }
            }
        });
    }

    /**
     * Sends the typed code for the transaction in the txnId extra; missing preference values
     * become empty strings.
     */
    private void confirmDetailsAPI() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // Parallel lists read by position: keys url, OPERATIONNAME, mcode, deviceid, loginip,
        // txnid, otp, sessionid match the eight values added above in the same order.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("confirmpaymentdetails");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(getIntent().getStringExtra("txnId"));
        data.add(otp.getText().toString());
        data.add(getIntent().getStringExtra("sessionId"));
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("txnid");
        key.add("otp");
        key.add("sessionid");
        System.out.print("key=" + key);
        dialog.show();
        // Runs the request off the UI thread because its result is awaited with get().
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    // Blocks this worker until the reply arrives; an interrupt or execution
                    // failure is caught below and reported as a toast.
                    String res = getResponce.execute().get().toString();
                    showToast(res);
                    JSONObject jsonObject = new JSONObject(res);
                    // Only the first element of the confirmpaymentdetails array is read; a missing
                    // array, an empty one or bad JSON ends in the JSONException handler, which
                    // just closes the dialog.
                    JSONArray jsonArray = jsonObject.getJSONArray("confirmpaymentdetails");
                    JSONObject jObj = jsonArray.getJSONObject(0);
                    // Matches any code containing 1, such as 1 or 10, as success.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        String response_status = jObj.getString("ResponseStatus");
                        // The success status is parsed again as JSON to pull out ReceiptID.
                        JSONObject json = new JSONObject(response_status);
                        String receiptId = json.getString("ReceiptID");
                        dialog.dismiss();
                        // Unlike the payment screen, only the receipt, the txnId extra (renamed
                        // txnid) and bid are forwarded.
                        Intent intent_login = new Intent(Mom_otp_verify.this,VerifyStatus.class);
                        intent_login.putExtra("ReceiptId",receiptId)
                                .putExtra("txnid",getIntent().getStringExtra("txnId"))
                                .putExtra("bid",getIntent().getStringExtra("bid"));
                        startActivity(intent_login);
                    } else {
                        dialog.dismiss();
                        // This status forces a return to Login; other failures are shown as a
                        // toast.
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast " + "Other Device Is Logged Please Login Again !!");
                            Intent intent = new Intent(ctx, Login.class);
                            startActivity(intent);
                        } else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast " + "InterruptedException");

                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast " + "ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Requests a new OTP for the sessionId extra through the momresendotp operation; its key and
     * data lists hold six pairs and no transaction or code.
     */
    private void momResendotpAPI() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("momresendotp");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(getIntent().getStringExtra("sessionId"));
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("sessionid");
        System.out.print("key=" + key);
        dialog.show();
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String res = getResponce.execute().get().toString();
                    showToast(res);
                    JSONObject jsonObject = new JSONObject(res);
                    JSONArray jsonArray = jsonObject.getJSONArray("momresendotp");
                    JSONObject jObj = jsonArray.getJSONObject(0);
                    // Same substring success test; the server's status text is toasted whether the
                    // resend succeeds or fails.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        jObj.getString("ResponseStatus");
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                        dialog.dismiss();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast " + "Other Device Is Logged Please Login Again !!");
                            Intent intent = new Intent(ctx, Login.class);
                            startActivity(intent);
                        } else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast " + "InterruptedException");

                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast " + "ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Messages containing Toast are shown as a toast from the text after the first space, so
     * "Toast Sent" shows " Sent"; other text is logged at debug level under the tag result.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    final String err = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, err, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }
}
