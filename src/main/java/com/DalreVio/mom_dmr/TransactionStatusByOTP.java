/*
 * Shows an OTP-confirmed transfer and at once asks the server for its status. onCreate fills the
 * receipt, transaction id and amount views from individual intent extras, wires OK to return to
 * Dmr_Login, then calls getStatusAPI. That method sends the extras to momgettransactionstatus on a
 * worker thread. On success, setStatus writes the returned text into the status view from the UI
 * thread; on failure, the text is shown as a toast.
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

public class TransactionStatusByOTP extends AppCompatActivity {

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

    ArrayList<String> old = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_status_by_otp);
        ButterKnife.bind(this);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        // Unlike TransactionStatus, every value comes from a separate extra, so no list index has
        // to exist; a missing extra reads as null.
        mobile.setText(getIntent().getStringExtra("ReceiptId"));

        opmsg.setText("          "+ getIntent().getStringExtra("txnid"));
        // The amount is shown exactly as passed, with no currency suffix.
        amount.setText(getIntent().getStringExtra("amount"));

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TransactionStatusByOTP.this, Dmr_Login.class));
                finish();
            }
        });
        // The status request starts only after the views and the OK listener are set up, since its
        // result writes to the status view.
        getStatusAPI();
    }



    private void getStatusAPI() {
        SharedPreferences settings=getSharedPreferences(getString(R.string.sharedlogin),
                Context.MODE_PRIVATE);
        // The device IP and id come from the stored devip and devid preferences, which are empty
        // strings when unset.
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        ArrayList<String> key=new ArrayList<String>();
        ArrayList<String> data=new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        // Sixteen values pair with the sixteen names below by position; the custname extra goes
        // out as bname, cstname as custname and bid as bid.
        data.add(urll);
        data.add("momgettransactionstatus");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(getIntent().getStringExtra("ReceiptId"));
        data.add(getIntent().getStringExtra("amount"));
        data.add(getIntent().getStringExtra("cust_id"));
        data.add(getIntent().getStringExtra("bid"));
        data.add(getIntent().getStringExtra("custname"));
        data.add(getIntent().getStringExtra("accountno"));
        data.add(getIntent().getStringExtra("ifsc"));
        data.add(getIntent().getStringExtra("txnid"));
        data.add(getIntent().getStringExtra("cstname"));
        data.add(getIntent().getStringExtra("mob_no"));
        // A fixed text is sent in the ipin slot, because this flow is confirmed by OTP rather than
        // by a pin.
        data.add("No pin By OTP");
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
        // Prints both lists to standard output before the request starts.
        System.out.print("key="+key+"\n data="+data);
        Thread thred=new Thread(){
            public void run(){
                GetResponce as=new GetResponce(ctx,key,data);
                try {
                    // This worker thread waits for the reply; the raw text passes through
                    // showToast and is only logged.
                    String res = as.execute().get().toString();
                    showToast(res);
                    JSONObject jObj = new JSONObject(res);
                    JSONArray array = jObj
                            .getJSONArray("momgettransactionstatus");
                    JSONObject jObj1=array.getJSONObject(0);
                    // This is a substring test, so codes such as "1" or "10" are both treated as
                    // success.
                    if (jObj1.getString("ResponseCode").contains("1")) {
                        String response_status = jObj1.getString("ResponseStatus");
                        setStatus(jObj1.getString("ResponseStatus").toString());
                        dialog.dismiss();

                    }else{
                        dialog.dismiss();
                        // A reply saying the account is not active means another device holds the
                        // session; the user is sent to Login.
                        if(jObj1.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx,Login.class));
                        }else{
                            // Other failures become a toast with the server's status text, and the
                            // status view is left unchanged.
                            showToast("Toast "+jObj1.getString("ResponseStatus"));
                        }

                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // A malformed reply is only printed, so no message reaches the user.
                    e.printStackTrace();
                }
            }
        };
        thred.start();
    }



    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")){
                    // For example, "Toast Other Device Is Logged..." shows " Other Device Is
                    // Logged...", keeping the leading space.
                    String msg=toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }else{
                    Log.d("result",toast);
                }
            }
        });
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
