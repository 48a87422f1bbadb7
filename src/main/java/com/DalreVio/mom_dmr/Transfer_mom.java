/*
 * Screen for sending an amount to a saved beneficiary. When it opens it fetches the beneficiary's
 * name, account number, IFSC code and mobile from the server and shows them. On the submit button
 * it checks the amount and IPIN, then posts a payment that carries a transaction id drawn once per
 * screen. Each server call builds parallel key and value lists from login values in shared
 * preferences and intent extras, runs GetResponce on a new thread, and reads the first entry of
 * the JSON array named after the operation. The details list filled by the first call is read by
 * index in later requests, and showToast and SetData move results onto the UI thread.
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

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transfer_mom extends AppCompatActivity {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.mob_acc)
    TextView mobAcc;
    @BindView(R.id.mom_ifsc)
    TextView momIfsc;
    @BindView(R.id.ipin)
    EditText ipin;
    @BindView(R.id.reset_pin)
    TextView resetPin;
    @BindView(R.id.verify_acc)
    Button verifyAcc;
    @BindView(R.id.mom_amount)
    EditText momAmount;
    @BindView(R.id.note)
    TextView note;
    String spinnerServiceType;
    Context ctx = this;
    /**
     * Beneficiary details in the order the fetch adds them: 0 name, 1 account number, 2 IFSC code,
     * 3 mobile number. A worker thread fills the list, the payment requests read it by these
     * indexes, and the submit button refuses to go on while it is empty.
     */
    ArrayList<String> details = new ArrayList<>();
    ArrayList<String> type = new ArrayList<>();

    /**
     * One shared, non-cancelable progress dialog. Each request shows it, and it is dismissed on
     * every reply path.
     */
    private Dialog dialog;

    /**
     * Transaction id drawn once in onCreate; the IPIN payment sends this same value as trxnid, and
     * the OTP path passes it on as txnId.
     */
    long number;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_mom);
        // The bind must follow setContentView, because the views it looks up belong to that
        // layout.
        ButterKnife.bind(this);

        // The dialog is built before the fetch below, since that call shows it at once.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        System.out.println("cst name"+getIntent().getStringExtra("cstname"));
        // The fetch runs in the background, so details can still be empty when the user first taps
        // submit.
        getbenificiarydetailscallAPI();

        type.add("By IPIN");

        // random 10-digit transaction id
        number = (long) Math.floor(Math.random() * 1000000000L) + 1000000000L;
        System.out.println("long number " + number);

        resetPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabling the link keeps further taps from sending more reset requests.
                resetPin.setEnabled(false);
                resetPin.setClickable(false);

                // Login values come from the shared login preferences, and a missing entry reads
                // as an empty string rather than null.
                SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                String devip = settings.getString("devip", "").toString();
                String devid = settings.getString("devid", "").toString();
                String mcode = settings.getString("mcode", "").toString();

                // Keys and values are added in the same order, so position i in key names the
                // value at position i in data; any new field must be added to both lists at the
                // same place.
                final ArrayList<String> key = new ArrayList<String>();
                final ArrayList<String> data = new ArrayList<String>();

                String urll = getString(R.string.domain_name);
                data.add(urll);
                data.add("resetcustomeripin");
                data.add(mcode);
                data.add(devid);
                data.add(devip);
                data.add(getIntent().getStringExtra("cust_id"));

                key.add("url");
                key.add("OPERATIONNAME");
                key.add("mcode");
                key.add("deviceid");
                key.add("loginip");
                key.add("custid");

                System.out.print("key=" + key + "\n data=" + data);

                // The request waits on get(), so it runs on its own thread to keep the UI thread
                // free.
                Thread loginthread = new Thread() {
                    public void run() {
                        GetResponce task = new GetResponce(ctx, key, data);
                        try {
                            // The raw reply goes to showToast, which only logs it unless it
                            // contains the word Toast.
                            String res = task.execute().get().toString();
                            showToast(res);
                            // The reply is a JSON object whose array is named after the operation,
                            // and only its first entry is read.
                            JSONArray jsonarray = new JSONObject(res).getJSONArray("resetcustomeripin");

                            System.out.println("moh response" + res);

                            JSONObject jObj = jsonarray.getJSONObject(0);

                            // A ResponseCode counts as success when it contains the character 1.
                            if (jObj.getString("ResponseCode").contains("1")) {

                                if (jObj.getString("ResponseStatus").contains("true")) {
                                    showToast("Toast Reset pin sent Successfully");
                                }
                            } else {
                                dialog.dismiss();
                                // This status text means the login is no longer valid, so the user
                                // is sent back to the Login screen.
                                if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                                    showToast("Toast Other Device Is Logged Please Login Again !!");
                                    startActivity(new Intent(ctx, Login.class));
                                } else {
                                    showToast("Toast " + jObj.getString("ResponseStatus"));
                                }
                            }
                        } catch (InterruptedException ex) {
                            dialog.dismiss();
                            showToast("Toast InterruptedException");
                        } catch (ExecutionException e) {
                            dialog.dismiss();
                            showToast("Toast ExecutionException");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                loginthread.start();
            }
        });
        verifyAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The empty check comes first, so the parse in the next branch never receives an
                // empty string.
                if (momAmount.getText().toString().compareTo("") == 0 & momAmount.getText().toString().length() == 0) {
                    Toast.makeText(Transfer_mom.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                } else if (Integer.parseInt(momAmount.getText().toString()) < 100) {
                    Toast.makeText(Transfer_mom.this, "Minimum amount should be 100 Rs.", Toast.LENGTH_SHORT).show();
                }
                else if (ipin.getText().toString().compareTo("") == 0 & ipin.getText().toString().length() == 0) {
                    Toast.makeText(Transfer_mom.this, "Please Enter IPIN ", Toast.LENGTH_SHORT).show();
                }
                else if (details.isEmpty()) {
                    Toast.makeText(Transfer_mom.this, "Beneficiary Details Not Found", Toast.LENGTH_SHORT).show();
                }
                else {
                    submitPaymentIPINAPI();
                }
            }
        });
    }

    /**
     * Fetches the beneficiary named by the ben_id and cust_id extras. On success it fills details
     * and hands them to SetData, which also closes the dialog that this method shows.
     */
    private void getbenificiarydetailscallAPI() {
        SharedPreferences pref = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = pref.getString("devip", "").toString();
        String devid = pref.getString("devid", "").toString();
        String mcode = pref.getString("mcode", "").toString();

        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("getbeneficiarydetails");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        // The ben_id extra travels under the key bacno.
        data.add(getIntent().getStringExtra("ben_id"));
        data.add(getIntent().getStringExtra("cust_id"));

        System.out.println("Customer Id"+getIntent().getStringExtra("cust_id"));
        System.out.println("BeneFiciary Id"+getIntent().getStringExtra("ben_id"));


        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("bacno");
        key.add("cstid");


        System.out.print("key=" + key + "\n data=" + data);

        // The dialog is shown on the UI thread before the worker starts, and each reply path
        // dismisses it.
        dialog.show();

        Thread loginthread = new Thread() {
            public void run() {
                GetResponce task = new GetResponce(ctx, key, data);
                try {
                    String res = task.execute().get().toString();
                    showToast(res);
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("getbeneficiarydetails");

                    System.out.println("moh response" + res);

                    JSONObject jObj = jsonarray.getJSONObject(0);

                    if (jObj.getString("ResponseCode").contains("1")) {
                        // On success ResponseStatus holds a JSON object encoded as a string, so it
                        // is parsed a second time.
                        String response_status = jObj.getString("ResponseStatus");
                        JSONObject jobj = new JSONObject(response_status);

                        // The order of these adds fixes the indexes that the submit methods and
                        // SetData read.
                        details.add(jobj.getString("BeneficiaryName"));
                        details.add(jobj.getString("AccountNumber"));
                        details.add(jobj.getString("IFSCCode"));
                        details.add(jobj.getString("BeneficiaryMobileNumber"));

                        // SetData posts its work to the UI thread, since views cannot be touched
                        // from this worker.
                        SetData(details);
                    } else {
                        dialog.dismiss();
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException ex) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");

                } catch (JSONException e) {
                    // A malformed reply still closes the dialog, so the screen does not stay
                    // blocked.
                    dialog.dismiss();
                    showToast("Toast JSONException");
                    e.printStackTrace();
                }
            }
        };
        loginthread.start();
    }

    /**
     * Sends the payment through the submitpaymentdetails operation, with no IPIN. On success it
     * opens Mom_otp with the server's SessionID, this screen's transaction id, the amount, the
     * extras and details entries 0 to 3.
     */
    private void submitPaymentAPI() {
        SharedPreferences pref = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = pref.getString("devip", "").toString();
        String devid = pref.getString("devid", "").toString();
        String mcode = pref.getString("mcode", "").toString();

        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("submitpaymentdetails");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        // Here the beneficiary is identified by the bid extra, while the fetch uses ben_id.
        data.add(getIntent().getStringExtra("bid"));
        data.add(getIntent().getStringExtra("cust_id"));
        data.add(momAmount.getText().toString());
        data.add("Test By Sam");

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

        Thread loginthread = new Thread() {
            public void run() {
                GetResponce task = new GetResponce(ctx, key, data);
                try {
                    String res = task.execute().get().toString();
                    showToast(res);
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("submitpaymentdetails");
                    JSONObject jObj = jsonarray.getJSONObject(0);

                    if (jObj.getString("ResponseCode").contains("1")) {
                        String response_status = jObj.getString("ResponseStatus");
                        JSONObject jarr = new JSONObject(response_status);
                        // SessionID is read from the second-level object that is parsed out of
                        // ResponseStatus.
                        String sessionId = jarr.getString("SessionID");
                        startActivity(new Intent(Transfer_mom.this, Mom_otp.class)
                                .putExtra("sessionId", sessionId)
                                .putExtra("txnId", String.valueOf(number))
                                .putExtra("amount", momAmount.getText().toString())
                                .putExtra("bid", getIntent().getStringExtra("bid"))
                                .putExtra("cust_id", getIntent().getStringExtra("cust_id"))
                                .putExtra("ben_id", getIntent().getStringExtra("ben_id"))
                                .putExtra("accountno", details.get(1))
                                .putExtra("ifsc", details.get(2))
                                .putExtra("custname", details.get(0))
                                .putExtra("cstname", getIntent().getStringExtra("cstname"))
                                .putExtra("mob_no", details.get(3)));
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
                } catch (InterruptedException ex) {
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
        };
        loginthread.start();
    }

    /**
     * Sends the payment with the typed IPIN through the submitpaymentipin operation. On success it
     * opens TransactionStatus with the ReceiptID and ResponseMessage from the reply. On a
     * rejection other than an inactive account it returns to the beneficiary list and closes this
     * screen.
     */
    private void submitPaymentIPINAPI() {
        SharedPreferences pref = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = pref.getString("devip", "").toString();
        String devid = pref.getString("devid", "").toString();
        String mcode = pref.getString("mcode", "").toString();

        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("submitpaymentipin");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(getIntent().getStringExtra("bid"));
        data.add(getIntent().getStringExtra("cust_id"));
        data.add(momAmount.getText().toString());
        data.add("Test By Sam");
        // The same transaction id is sent on every submit from this screen instance.
        data.add(String.valueOf(number));
        data.add(ipin.getText().toString());
        // Beneficiary name, account and IFSC come from details entries 0, 1 and 2, which the
        // submit button checks are present.
        data.add(details.get(0));
        data.add(details.get(1));
        data.add(details.get(2));
        // Sender name, mobile and bank name are taken from the intent extras, not from the server.
        data.add(getIntent().getStringExtra("cstname"));
        data.add(getIntent().getStringExtra("mob_no"));
        data.add(getIntent().getStringExtra("bankname"));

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
        key.add("benename");
        key.add("accountno");
        key.add("ifsc");
        key.add("sendername");
        key.add("sendermobile");
        key.add("bankname");

        // data holds the IPIN, so only the keys are logged
        System.out.print("key=" + key);

        dialog.show();

        Thread loginthread = new Thread() {
            public void run() {
                GetResponce task = new GetResponce(ctx, key, data);
                try {
                    String res = task.execute().get().toString();
                    showToast(res);
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("submitpaymentipin");
                    JSONObject jObj = jsonarray.getJSONObject(0);

                    if (jObj.getString("ResponseCode").contains("1")) {
                        String response_status = jObj.getString("ResponseStatus");
                        JSONObject jarr = new JSONObject(response_status);
                        String message = jarr.getString("ResponseMessage");
                        String receiptId = jarr.getString("ReceiptID");

                        // The whole value list goes along under the extra data, together with the
                        // beneficiary fields from details.
                        startActivity(new Intent(Transfer_mom.this, TransactionStatus.class)
                                .putExtra("cust_id", getIntent().getStringExtra("cust_id"))
                                .putExtra("ReceiptId", receiptId)
                                .putExtra("data", data)
                                .putExtra("custname", details.get(0))
                                .putExtra("accountno", details.get(1))
                                .putExtra("ifsc", details.get(2))
                                .putExtra("mob_no", details.get(3))
                                .putExtra("cstname",getIntent().getStringExtra("cstname"))
                                .putExtra("message",message)
                                .putExtra("benname", getIntent().getStringExtra("ben_id")));

                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));

                            // finish() follows, so pressing back from the beneficiary list does
                            // not return to this screen.
                            startActivity(new Intent(Transfer_mom.this, home_beneficiary.class)
                                    .putExtra("mob_no", getIntent().getStringExtra("mob_no"))
                                    .putExtra("cust_id", getIntent().getStringExtra("cust_id")));
                            finish();
                        }
                    }
                } catch (InterruptedException ex) {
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
        };
        loginthread.start();
    }

    /**
     * Callable from any thread, because the work is posted to the UI thread. Text containing the
     * word Toast is shown from its first space onward; any other text is only logged under the tag
     * result. For example "Toast Reset pin sent Successfully" shows " Reset pin sent
     * Successfully".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // The substring starts at the space itself, so the shown message keeps one
                    // leading space.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Shows entries 0 to 2 of the list and closes the dialog left open by the beneficiary fetch;
     * entry 3, the mobile number, is not displayed here.
     */
    public void SetData(final ArrayList<String> data) {

        runOnUiThread(new Runnable() {
            public void run() {
                name.setText("Name                       :        " + data.get(0));
                mobAcc.setText("Account Number    :        " + data.get(1));
                momIfsc.setText("IFSC Code                :        " + data.get(2));
                dialog.dismiss();
            }
        });
    }
}
