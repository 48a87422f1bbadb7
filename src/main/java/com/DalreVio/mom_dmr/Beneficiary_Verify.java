/*
 * Shows one beneficiary's details from the server and, when the beneficiary is not yet verified,
 * lets the user verify it with an IPIN or ask for the IPIN to be reset. onCreate binds the views,
 * builds a progress dialog and a random transaction number, wires the reset and submit controls,
 * and then starts the details request. Each request reads login values from shared preferences,
 * builds matching key and value lists headed by an operation name, and waits for GetResponce on a
 * separate thread. Results reach the screen through showToast and SetData, which move their work
 * onto the UI thread.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.DalreVio.GetResponce;
import com.DalreVio.Login;
import com.DalreVio.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Beneficiary_Verify extends AppCompatActivity {


    @BindView(R.id.mobile_ben)
    TextView mobileBen;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.mob_acc)
    TextView mobAcc;
    @BindView(R.id.mom_ifsc)
    TextView momIfsc;
    @BindView(R.id.isVerified)
    TextView isVerified;
    @BindView(R.id.ipin)
    EditText ipin;
    @BindView(R.id.reset_pin)
    TextView resetPin;
    @BindView(R.id.submit)
    Button submit;
    /**
     * The activity itself used as a Context, so the background threads can create GetResponce,
     * show toasts and start activities through it.
     */
    Context ctx = this;
    /**
     * Filled by the details request in the exact order SetData reads by index: mobile number,
     * name, account number, IFSC code, verified flag.
     */
    ArrayList<String> details = new ArrayList<String>();
    /**
     * A single progress dialog shared by all requests. Each request shows it before starting and
     * dismisses it on its success or error path.
     */
    private Dialog dialog;

    ArrayList<String> type = new ArrayList<String>();
    String spinnerServiceType;
    /**
     * Set once in onCreate, so every IPIN submission from this activity instance sends the same
     * transaction number and passes it on as txnId.
     */
    long number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficiary__verify);
        ButterKnife.bind(this);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // A non-cancelable dialog cannot be closed by the user, so it blocks the screen until the
        // code dismisses it.
        dialog.setCancelable(false);
        type.add("By IPIN");
        // random transaction id sent with the IPIN payment
        number = new SecureRandom().nextInt(1000000000) + 1000000000L;
        resetPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the control right away stops repeated reset requests. Nothing in this
                // class enables it again.
                resetPin.setEnabled(false);
                resetPin.setClickable(false);
                // Reads the values stored at login. A missing entry becomes an empty string rather
                // than null.
                SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                String devip = settings.getString("devip", "").toString();
                String devid = settings.getString("devid", "").toString();
                String mcode = settings.getString("mcode", "").toString();
                final ArrayList<String> key = new ArrayList<String>();
                final ArrayList<String> data = new ArrayList<String>();
                String urll = getString(R.string.domain_name);
                // Each value is added at the same position as its name in key, so the two lists
                // must be kept in step when an entry is added or removed.
                data.add(urll);
                data.add("resetcustomeripin");
                data.add(mcode);
                data.add(devid);
                data.add(devip);
                // The customer id comes from the intent extra cust_id and is sent under the name
                // custid.
                data.add(getIntent().getStringExtra("cust_id"));
                key.add("url");
                key.add("OPERATIONNAME");
                key.add("mcode");
                key.add("deviceid");
                key.add("loginip");
                key.add("custid");
                System.out.print("key=" + key + "\n data=" + data);
                // The request runs on its own thread because get() below waits for the result, and
                // waiting on the UI thread would freeze the screen.
                new Thread() {
                    public void run() {
                        GetResponce as = new GetResponce(ctx, key, data);

                        try
                        {
                            // get() waits for GetResponce to finish. It can throw
                            // InterruptedException or ExecutionException, and both are caught
                            // below.
                            String res = as.execute().get().toString();
                            // The raw response has no "Toast" marker, so showToast only logs it
                            // and the user sees nothing.
                            showToast(res);
                            // Expects a top-level object holding an array under the operation's
                            // name, whose first element carries ResponseCode and ResponseStatus.
                            JSONArray jsonarray = new JSONObject(res).getJSONArray("resetcustomeripin");
                            System.out.println("moh response" + res);

                            JSONObject jObj = jsonarray.getJSONObject(0);

                            // contains is used, not equality, so "1", "10" or "21" all count as
                            // success.
                            if (jObj.getString("ResponseCode").contains("1"))
                            {
                                // The user sees a message only when the status also contains
                                // "true". A success code with any other status shows nothing.
                                if (jObj.getString("ResponseStatus").contains("true"))
                                {
                                    showToast("Toast Reset pin sent Successfully");
                                }
                            }
                            else
                            {
                                dialog.dismiss();

                                // An inactive-account status sends the user back to the Login
                                // activity. Any other status text is shown as a toast.
                                if (jObj.getString("ResponseStatus").contains("Your account not active"))
                                {
                                    showToast("Toast Other Device Is Logged Please Login Again !!");
                                    startActivity(new Intent(ctx,Login.class));
                                }
                                else
                                {
                                    showToast("Toast " + jObj.getString("ResponseStatus"));
                                }
                            }
                        }
                        catch (InterruptedException e)
                        {
                            dialog.dismiss();
                            showToast("Toast InterruptedException");
                        }
                        catch (ExecutionException e)
                        {
                            dialog.dismiss();
                            showToast("Toast ExecutionException");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }.start();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ipin.getText().toString().compareTo("") == 0 && ipin.getText().toString().length() == 0) {
                    Toast.makeText(Beneficiary_Verify.this, "Please Enter IPIN ", Toast.LENGTH_SHORT).show();
                } else {
                    submitPaymentIPINAPI();
                }
            }
        });
        // The details request starts after both listeners are set, so the controls already respond
        // once SetData makes them visible.
        getbenificiarydetailscallAPI();
    }

    /**
     * Fetches the beneficiary named by the ben_id extra for the customer in cust_id and hands the
     * five parsed fields to SetData.
     */
    private void getbenificiarydetailscallAPI() {

        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("getbeneficiarydetails");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        // The ben_id extra is sent under the name bacno and cust_id under cstid, in the same order
        // as the keys below.
        data.add(getIntent().getStringExtra("ben_id"));
        data.add(getIntent().getStringExtra("cust_id"));
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("bacno");
        key.add("cstid");
        System.out.print("key=" + key + "\n data=" + data);
        // The dialog is shown here on the calling thread before the background work starts. It is
        // closed either by SetData or by one of the error branches.
        dialog.show();
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);

                try
                {
                    String res = as.execute().get().toString();
                    showToast(res);
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("getbeneficiarydetails");
                    System.out.println("moh response" + res);

                    JSONObject jObj = jsonarray.getJSONObject(0);

                    if (jObj.getString("ResponseCode").contains("1"))
                    {
                        // On success, ResponseStatus is itself JSON text, so it is parsed a second
                        // time to read the beneficiary fields.
                        String response_status = jObj.getString("ResponseStatus");
                        JSONObject jobj = new JSONObject(response_status);
                        // Appended in the order SetData reads by index, from 0 to 4. Reordering
                        // these lines would put values under the wrong labels.
                        details.add(jobj.getString("BeneficiaryMobileNumber"));
                        details.add(jobj.getString("BeneficiaryName"));
                        details.add(jobj.getString("AccountNumber"));
                        details.add(jobj.getString("IFSCCode"));
                        details.add(jobj.getString("IsBeneficiaryVerified"));

                        // The details are not drawn here; SetData posts that work to the UI thread
                        // and also dismisses the dialog.
                        SetData(details);

                    }
                    else
                    {
                        dialog.dismiss();
                        if (jObj.getString("ResponseStatus").contains("Your account not active"))
                        {
                            showToast("Toast Other Device Is Logged Please Login Again !!");

                            startActivity(new Intent(ctx, Login.class));
                        }
                        else
                        {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }
                }
                catch (InterruptedException e)
                {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                }
                catch (ExecutionException e)
                {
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

    /**
     * Submits the IPIN typed by the user for the beneficiary in the bid extra. On success it opens
     * VerifyStatus with the receipt id.
     */
    private void submitPaymentIPINAPI() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("submitpaymentipin");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        // bid and cust_id come from intent extras and are paired with the keys bid and cstid.
        data.add(getIntent().getStringExtra("bid"));
        data.add(getIntent().getStringExtra("cust_id"));
        // The amount is fixed at "1" and the remarks are a fixed text, not user input.
        data.add("1");
        data.add("Test By Rowan");
        // Sends the ten-digit number chosen in onCreate as trxnid, so resubmitting from this
        // screen reuses it.
        data.add(String.valueOf(number));
        data.add(ipin.getText().toString());
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("bid");
        key.add("cstid");
        key.add("amount");
        key.add("remarks");
        key.add("trxnid");
        key.add("ipin");
        System.out.print("key=" + key);
        dialog.show();
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);

                try
                {
                    String res = as.execute().get().toString();
                    showToast(res);
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("submitpaymentipin");


                    JSONObject jObj = jsonarray.getJSONObject(0);

                    if (jObj.getString("ResponseCode").contains("1"))
                    {
                        String response_status = jObj.getString("ResponseStatus");
                        JSONObject jObject = new JSONObject(response_status);
                        // ReceiptID is read from the nested status object and passed on as the
                        // ReceiptId extra.
                        String receiptId = jObject.getString("ReceiptID");
                        // Passes cust_id, the receipt id, the transaction number and bid to
                        // VerifyStatus. The benname extra carries the value of the ben_id extra.
                        startActivity(new Intent(Beneficiary_Verify.this, VerifyStatus.class).putExtra("cust_id", getIntent().getStringExtra("cust_id"))
                                .putExtra("ReceiptId", receiptId).putExtra("txnId", String.valueOf(number)).putExtra("bid", getIntent().getStringExtra("bid"))
                                .putExtra("benname",getIntent().getStringExtra("ben_id")));
                        dialog.dismiss();

                    }
                    else
                    {
                        dialog.dismiss();
                        if (jObj.getString("ResponseStatus").contains("Your account not active"))
                        {
                            showToast("Toast Other Device Is Logged Please Login Again !!");

                            startActivity(new Intent(ctx, Login.class));
                        }
                        else
                        {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }
                }
                catch (InterruptedException e)
                {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                }
                catch (ExecutionException e)
                {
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

    /**
     * Sends a payment-details request without an IPIN. On success it opens Mom_otp_verify with the
     * returned session id and the same transaction number.
     */
    private void submitPaymentAPI() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("submitpaymentdetails");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(getIntent().getStringExtra("bid"));
        data.add(getIntent().getStringExtra("cust_id"));
        data.add("1");
        data.add("Test By Rowan");
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("bid");
        key.add("cstid");
        key.add("amount");
        key.add("remarks");
        System.out.print("key=" + key + "\n data=" + data);
        dialog.show();
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);

                try
                {
                    String res = as.execute().get().toString();

                    showToast(res);
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("submitpaymentdetails");


                    JSONObject jObj = jsonarray.getJSONObject(0);

                    if (jObj.getString("ResponseCode").contains("1"))
                    {
                        String response_status = jObj.getString("ResponseStatus");
                        JSONObject jObject = new JSONObject(response_status);
                        // SessionID from the nested status object is forwarded as the sessionId
                        // extra, together with txnId, bid, cust_id and ben_id.
                        String sessionId = jObject.getString("SessionID");
                        startActivity(new Intent(Beneficiary_Verify.this, Mom_otp_verify.class).putExtra("sessionId", sessionId)
                                .putExtra("txnId", String.valueOf(number)).putExtra("bid", getIntent().getStringExtra("bid"))
                                .putExtra("cust_id",getIntent().getStringExtra("cust_id")).putExtra("ben_id",getIntent().getStringExtra("ben_id")));
                        dialog.dismiss();

                    }
                    else
                    {
                        dialog.dismiss();
                        if (jObj.getString("ResponseStatus").contains("Your account not active"))
                        {
                            showToast("Toast Other Device Is Logged Please Login Again !!");

                            startActivity(new Intent(ctx, Login.class));
                        }
                        else
                        {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }
                }
                catch (InterruptedException e)
                {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                }
                catch (ExecutionException e)
                {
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

    //Show toast
    public void showToast(final String toast) {
        // Can be called from any thread, since it posts its work to the UI thread. Text containing
        // "Toast" becomes a short toast; any other text is only logged under the tag "result".
        runOnUiThread(new Runnable() {
            public void run() {
                if(toast.contains("Toast")) {
                    // Everything from the first space onward is shown, so "Toast Reset pin sent
                    // Successfully" displays " Reset pin sent Successfully" with its leading
                    // space. Callers put a space right after the marker.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
                else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Writes the five detail values to the labels on the UI thread, shows or hides the
     * verification controls, and dismisses the dialog. It expects data1 to hold at least five
     * entries in the order built by the details request.
     */
    public void SetData(final ArrayList<String> data1) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The spaces inside each label line up the colons when the labels are shown one
                // under another.
                mobileBen.setText("Mobile Number      :  " + data1.get(0));
                name.setText("Name                       :  " + data1.get(1));
                mobAcc.setText("Account Number    :  " + data1.get(2));
                momIfsc.setText("IFSC Code                :  " + data1.get(3));

                // contains("true") treats any flag text holding "true" as verified. A verified
                // beneficiary gets no IPIN entry, reset or submit control.
                if (data1.get(4).contains("true")) {
                    isVerified.setText("Is Verified                 :  Verified");
                    // INVISIBLE hides the views but keeps their space in the layout, so the screen
                    // does not shift between the two states.
                    ipin.setVisibility(View.INVISIBLE);
                    resetPin.setVisibility(View.INVISIBLE);
                    submit.setVisibility(View.INVISIBLE);
                }
                else {
                    isVerified.setText("Is Verified                 :  Not Verified");
                    ipin.setVisibility(View.VISIBLE);
                    resetPin.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.VISIBLE);
                }

                // Closes the dialog that the details request opened before it started.
                dialog.dismiss();
            }
        });
    }


}
