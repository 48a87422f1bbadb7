/*
 * Shows the result of a money transfer from values passed in the launching intent, and holds a
 * request that asks the server for that transaction's status. onCreate reads the string list extra
 * "data" plus ReceiptId and message, fills the receipt, transaction, amount and status views, and
 * wires OK to return to Dmr_Login. getStatusAPI sends the receipt, the list fields and other
 * extras on a worker thread, then writes the returned status into the status view through
 * setStatus. Back and OK both end this screen and open Dmr_Login.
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

public class TransactionStatus extends AppCompatActivity {

    @BindView(R.id.ok_btn)
    Button okBtn;
    Context ctx = this;
    private Dialog dialog;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.namecat)
    TextView namecat;
    @BindView(R.id.rlstatus)
    TextView rlstatus;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.opmsg)
    TextView opmsg;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.midl)
    LinearLayout midl;
    @BindView(R.id.ll)
    LinearLayout ll;

    /**
     * Ordered transfer fields from the caller: index 5 is sent as bid, 6 as custid, 7 as amount, 9
     * as txnid and 10 as ipin, so the list needs at least 11 entries for the request and 10 for
     * onCreate.
     */
    ArrayList<String> old = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_status);
        ButterKnife.bind(this);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // The spinner is built so it cannot be cancelled; the request thread dismisses it when a
        // reply or an interruption arrives.
        dialog.setCancelable(false);

        // getExtras() and the data list must both be present, because the texts below index into
        // the list directly.
        old = getIntent().getExtras().getStringArrayList("data");
        mobile.setText(getIntent().getStringExtra("ReceiptId"));

        // Index 9, which the request sends as txnid, is padded with leading spaces for display.
        opmsg.setText("          "+old.get(9));
        // Index 7 is the amount; for example, "500" displays as "500 Rs.".
        amount.setText(old.get(7) + " Rs.");
        status.setText(getIntent().getStringExtra("message"));

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TransactionStatus.this, Dmr_Login.class));
                finish();
            }
        });
    }



    private void getStatusAPI() {
        // Unlike the profile screen, the device IP and id come from the stored devip and devid
        // preferences, which are empty when unset.
        SharedPreferences settings=getSharedPreferences(getString(R.string.sharedlogin),
                Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        ArrayList<String> key=new ArrayList<String>();
        ArrayList<String> data=new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        // The list is read again from the intent, so the request always uses the caller's values.
        old = getIntent().getExtras().getStringArrayList("data");
        Log.d("old-",old.toString());
        // Sixteen values pair with the sixteen names below by position; for example, old.get(7)
        // goes out as amount, the custname extra as bname and the cstname extra as custname.
        data.add(urll);
        data.add("momgettransactionstatus");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(getIntent().getStringExtra("ReceiptId"));
        data.add(old.get(7));
        data.add(old.get(6));
        data.add(old.get(5));
        data.add(getIntent().getStringExtra("custname"));
        data.add(getIntent().getStringExtra("accountno"));
        data.add(getIntent().getStringExtra("ifsc"));
        data.add(old.get(9));
        data.add(getIntent().getStringExtra("cstname"));
        data.add(getIntent().getStringExtra("mob_no"));
        data.add(old.get(10));
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("reciptid");
        key.add("amount");
        key.add("custid");
        key.add("bid");
        key.add("bname");
        key.add("accno");
        key.add("ifsccode");
        key.add("txnid");
        key.add("custname");
        key.add("custmob");
        key.add("ipin");
        System.out.print("key="+key);
        Thread thred=new Thread(){
            public void run(){
                GetResponce as=new GetResponce(ctx,key,data);
                try {
                    String res = as.execute().get().toString();
                    showToast(res);
                    JSONObject jObj = new JSONObject(res);
                    JSONArray array = jObj
                            .getJSONArray("momgettransactionstatus");
                    JSONObject jObj1=array.getJSONObject(0);
                    // Any ResponseCode containing 1 counts as success, and the ResponseStatus text
                    // then replaces the text of the status view.
                    if (jObj1.getString("ResponseCode").contains("1")) {
                        String response_status = jObj1.getString("ResponseStatus");
                        setStatus(jObj1.getString("ResponseStatus").toString());
                        dialog.dismiss();

                    }else{
                        dialog.dismiss();
                        // This status text means another device holds the session; the user is
                        // told so and sent to Login.
                        if(jObj1.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx,Login.class));
                        }else{
                            // Other failures are shown in the status view rather than as a toast.
                            setStatus(jObj1.getString("ResponseStatus").toString());
                        }

                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // A malformed reply is only printed, so the status view keeps the message
                    // extra.
                    e.printStackTrace();
                }
            }
        };
        thred.start();
    }

    /**
     * Text after the first space is toasted for messages containing "Toast"; anything else,
     * including raw replies, is only logged.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")){
                    String msg=toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }else{
                    Log.d("result",toast);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, then Dmr_Login is opened in its place,
        // matching the OK button.
        super.onBackPressed();
        startActivity(new Intent(TransactionStatus.this, Dmr_Login.class));
        finish();
    }

    /**
     * Posts to the UI thread because it is called from the request thread.
     */
    private void setStatus(final String statusText) {
        runOnUiThread(new Runnable() {
            public void run() {
                status.setText(statusText);
            }
        });

    }
}
