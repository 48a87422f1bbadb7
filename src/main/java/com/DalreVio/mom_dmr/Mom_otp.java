/*
 * Takes a one-time password for a pending transfer and sends it, with the stored login values, to
 * the server's confirmpaymentdetails operation. On success it opens TransactionStatusByOTP with
 * the receipt and the transfer extras it was started with, and the resend link calls momresendotp
 * instead. Both calls read mcode, devid and devip from the login preferences and pair them by
 * index with key names. They run on a new thread behind a spinner dialog and report through
 * showToast, which posts to the UI thread. A status containing "Your account not active" sends the
 * user to Login.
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
 * Expects the launching intent to carry txnId and sessionId, which go into the requests, plus the
 * transfer extras forwarded after a confirmed payment.
 */
public class Mom_otp extends AppCompatActivity {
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
     * Held so the anonymous listeners, threads and runnables below can reach the activity as a
     * Context.
     */
    Context ctx = this;
    /**
     * One spinner dialog shared by both requests: shown before each worker thread starts and
     * dismissed by that thread on each handled outcome.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mom_otp);
        // Must follow setContentView, because the @BindView fields are looked up in the layout it
        // inflates; the listeners set just below need resend, bt and otp to be filled.
        ButterKnife.bind(this);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Not cancelable, so the user cannot back out of the spinner while a request is still
        // pending.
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
                // Both tests hold only for an empty field, so any typed text, even a single space,
                // goes on to the server.
                if ((otp.getText().toString().compareTo("") == 0 && otp.getText().toString().length() == 0)) {
                    Toast.makeText(Mom_otp.this, "Please Enter One Time Password (OTP)", Toast.LENGTH_SHORT).show();
                } else {
                    confirmDetailsAPI();
                }
            }
        });
    }

    /**
     * Builds the confirmpaymentdetails request and runs it off the UI thread; preference values
     * are read at call time and fall back to empty strings when absent.
     */
    private void confirmDetailsAPI() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // key and data are parallel lists, so the name at index i labels the value at index i;
        // both must grow in the same order, e.g. index 5 pairs txnid with the txnId extra and
        // index 6 pairs otp with the typed code.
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
        // A separate thread is used because the result is awaited with get() below, which would
        // otherwise hold up the UI thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    // Waits here for the reply; interruption or a failed execution goes to the
                    // matching catch block, which dismisses the dialog and toasts the exception's
                    // name.
                    String res = getResponce.execute().get().toString();
                    // The raw reply has no Toast prefix, so showToast only logs it unless the
                    // reply itself contains that word.
                    showToast(res);
                    JSONObject jsonObject = new JSONObject(res);
                    // Expects a top-level array named after the operation and reads only its first
                    // element; a missing key, an empty array or malformed text raises
                    // JSONException, which closes the dialog with no message.
                    JSONArray jsonArray = jsonObject.getJSONArray("confirmpaymentdetails");
                    JSONObject jObj = jsonArray.getJSONObject(0);
                    // A substring test, so any code containing the digit 1 (1, 10, 21) is treated
                    // as success.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        String response_status = jObj.getString("ResponseStatus");
                        // On success ResponseStatus is itself JSON text holding ReceiptID; a
                        // status of {"ReceiptID":"R7"} gives receiptId R7.
                        JSONObject json = new JSONObject(response_status);
                        String receiptId = json.getString("ReceiptID");
                        dialog.dismiss();
                          Intent intent = new Intent(Mom_otp.this, TransactionStatusByOTP.class);
                        // Forwards the receipt and the details received from the previous screen;
                        // the txnId extra is passed on as txnid, and benname takes the incoming
                        // ben_id value.
                        intent.putExtra("ReceiptId", receiptId)
                                .putExtra("amount", getIntent().getStringExtra("amount"))
                                .putExtra("cust_id", getIntent().getStringExtra("cust_id"))
                                .putExtra("accountno", getIntent().getStringExtra("accountno"))
                                .putExtra("ifsc", getIntent().getStringExtra("ifsc"))
                                .putExtra("txnid", getIntent().getStringExtra("txnId"))
                                .putExtra("custname", getIntent().getStringExtra("custname"))
                                .putExtra("bid", getIntent().getStringExtra("bid"))
                                .putExtra("benname", getIntent().getStringExtra("ben_id"))
                                .putExtra("cstname", getIntent().getStringExtra("cstname"))
                                .putExtra("mob_no", getIntent().getStringExtra("mob_no"));

                        startActivity(intent);

                    } else {
                        dialog.dismiss();
                        // This account-status text is checked before any other failure message and
                        // leads to the Login screen after a toast.
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast " + "Other Device Is Logged Please Login Again !!");
                            Intent intent = new Intent(ctx, Login.class);
                            startActivity(intent);
                        } else {
                            // The Toast prefix makes showToast display the server's status instead
                            // of logging it.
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
     * Asks the server to send the OTP again for the session in the sessionId extra, using the same
     * preference values, parallel lists, spinner and worker thread as confirmDetailsAPI but
     * without txnid or otp.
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
                    // Same substring success test as the confirm call; on success the server's
                    // status text becomes the toast.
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
     * Routes a message to the UI thread: text containing Toast anywhere is shown as a short toast,
     * and anything else goes to the debug log under the tag result. Worker threads can call it
     * because runOnUiThread posts the work.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    // Drops everything before the first space but keeps the space, so "Toast
                    // Invalid OTP" is shown as " Invalid OTP".
                    final String err = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, err, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }
}
