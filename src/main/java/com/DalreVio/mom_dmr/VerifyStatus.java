/*
 * Shows the result of a transaction-status request. onCreate fills the receipt and transaction
 * fields from the launching Intent's extras, then getVerifyAPI sends the request on a background
 * thread while a modal spinner dialog is up. The reply is parsed as JSON. On success the status
 * TextView is set through runOnUiThread; otherwise an error toast is shown, and an
 * inactive-account reply also opens the Login screen. Both the OK button and the back key go to
 * Dmr_Login and finish this activity.
 */
package com.DalreVio.mom_dmr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class VerifyStatus extends AppCompatActivity {
    Context ctx = this;
    @BindView(R.id.midl)
    LinearLayout midl;
    @BindView(R.id.opmsg)
    TextView opmsg;
    @BindView(R.id.rlstatus)
    TextView rlstatus;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.namecat)
    TextView namecat;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.ok_btn)
    Button okBtn;
    private Dialog dialog;
    String response_status;
    ArrayList<String> old = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_status);
        ButterKnife.bind(this);
        // The dialog is not cancelable, so the user cannot close the spinner while the request
        // runs; it closes only through the dismiss calls in getVerifyAPI.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        // The ReceiptId, txnId and bid extras come from the launching Intent; getVerifyAPI reads
        // them again to build the request body.
        mobile.setText(getIntent().getStringExtra("ReceiptId"));
        opmsg.setText("          "+getIntent().getStringExtra("txnId"));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(VerifyStatus.this,Dmr_Login.class));
                finish();
            }
        });
        // Starts the request only after the views are bound and the dialog is built, because
        // getVerifyAPI shows the dialog and its reply writes to status.
        getVerifyAPI();

    }
    private void getVerifyAPI() {
        dialog.show();
        // Device and login values come from the shared login preferences; a missing entry becomes
        // an empty string.
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = "" + settings.getString("devip", "").toString();
        String devid = "" + settings.getString("devid", "").toString();
        String mcode = "" + settings.getString("mcode", "").toString();
        // key and data are parallel lists: entry i of key names entry i of data, so both must be
        // filled in the same order. For example, "txnid" is ninth in key and the txnId extra is
        // ninth in data.
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);


        data.add(urll);
        data.add("momgettransactionstatusforverifycust");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(getIntent().getStringExtra("ReceiptId"));
        // The value paired with the "amount" key is always the fixed string "1".
        data.add("1");
        data.add(getIntent().getStringExtra("bid"));
        data.add(getIntent().getStringExtra("txnId"));


        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("reciptid");
        key.add("amount");
        key.add("bid");
        key.add("txnid");
        System.out.print("key="+key+"\n data="+data);
        new Thread() {
            public void run() {
                // key and data are captured by this anonymous class, so they must stay effectively
                // final.
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // get() blocks until the request's result is ready, which is why the call runs
                    // on this separate thread rather than the UI thread.
                    String res = as.execute().get().toString();
                    // The raw reply normally lacks the word Toast, so showToast only logs it.
                    showToast(res);
                    // Expects an object holding an array under the operation name, and reads only
                    // its first element. A missing key or an empty array throws JSONException,
                    // which is handled below.
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("momgettransactionstatusforverifycust");
                    JSONObject jObj = jsonarray.getJSONObject(0);

                    // This is a substring test, so a code of "1" or "10" both take the success
                    // branch.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        response_status = jObj.getString("ResponseStatus");
                        setStatus(jObj.getString("ResponseStatus").toString());
                        dialog.dismiss();

                    } else {
                        dialog.dismiss();
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }

                } catch (InterruptedException e) {
                    // Every failure path dismisses the dialog so the spinner does not stay on
                    // screen.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    showToast("Toast JSONException");
                    e.printStackTrace();
                }
            }
        }.start();

    }
    // Messages starting with "Toast" are shown to the user; anything else is only logged.
    public void showToast(final String toast) {
        // Posts the work to the UI thread, so this method can be called from the worker thread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Keeps everything from the first space onward, leading space included. For
                    // example, "Toast JSONException" shows " JSONException".
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else
                    Log.d("result", toast);
            }
        });
    }
    /**
     * Called from the worker thread, so the TextView update is handed to the UI thread.
     */
    private void setStatus(final String statusText) {
        runOnUiThread(new Runnable() {
            public void run() {
                status.setText(statusText);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, the user always lands on Dmr_Login.
        Intent intent = new Intent(this, Dmr_Login.class);
        startActivity(intent);
        finish();
    }
}
