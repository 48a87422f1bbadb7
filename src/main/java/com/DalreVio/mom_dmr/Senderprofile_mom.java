/*
 * Shows a sender's profile by making two chained server requests off the UI thread and writing the
 * results into bound text views. onCreate shows a spinner that cannot be cancelled, then starts a
 * thread that runs setData. If its consumer details request succeeds, it stores the customer name,
 * posts the name and mobile number to the views, and calls availableBalanceApi for the limit
 * request. The spinner is dismissed only when the balance is shown or when either request fails.
 * The back button forwards the incoming cust_id and mob_no extras, plus any fetched name, to
 * home_beneficiary.
 */
package com.DalreVio.mom_dmr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.DalreVio.GetResponce;
import com.DalreVio.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Senderprofile_mom extends AppCompatActivity {

    @BindView(R.id.p_name)
    TextView pName;
    @BindView(R.id.p_mobile)
    TextView pMobile;
    @BindView(R.id.r_limit)
    TextView rLimit;
    @BindView(R.id.r_availlimit)
    TextView rAvaillimit;
    @BindView(R.id.back)
    Button back;
    /**
     * The activity itself serves as the Context for the dialog, system services, requests and
     * toasts.
     */
    Context ctx = this;
    SharedPreferences settings;
    /**
     * The customer name from the consumer details reply is appended here; index 0 is the only
     * entry read, by SetData and the back handler.
     */
    ArrayList<String> contents = new ArrayList<>();
    private Dialog dialog;
    /**
     * Holds available limit strings from the balance reply; SetBalData shows only index 0, so a
     * later append would not change the view.
     */
    ArrayList<String> bal = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senderprofile_mom);
        ButterKnife.bind(this);

        // The spinner is shown right away and stays up across both requests; it is closed from
        // SetBalData or from an error branch.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        dialog.show();

        // The back handler passes on contents.get(0), which exists only after the consumer details
        // call has succeeded and added the name; until then it passes no name.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Senderprofile_mom.this, home_beneficiary.class)
                        .putExtra("cust_id", getIntent().getStringExtra("cust_id")).putExtra("mob_no", getIntent().getStringExtra("mob_no"))
                        .putExtra("cstname", contents.isEmpty() ? null : contents.get(0)));
            }

        });

        settings = getSharedPreferences(getString(R.string.sharedlogin),
                Context.MODE_PRIVATE);

        // Network work starts only after the views are bound and the back listener is set, because
        // the result handlers write into those views.
        startDialog();
    }

    /**
     * Runs setData on a new thread, so onCreate returns without waiting for any of the request
     * setup.
     */
    private void startDialog() {
        Thread myThread = new Thread(new Runnable() {
            public void run() {
                setData();
            }
        });
        myThread.start();
    }


    private void setData() {
        settings = getSharedPreferences(getString(R.string.sharedlogin),
                Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // The Wi-Fi IPv4 address as dotted text, sent as loginip; an address value of 0 formats as
        // 0.0.0.0.
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The value stored under mcode, or an empty string if it was never saved.
        String mcode = settings.getString("mcode", "").toString();
        // key and data are parallel lists: the name at index i labels the value at index i, so
        // both must be appended in the same order; here url pairs with the domain, OPERATIONNAME
        // with getconsumerdetailsbyconsumerid, then mcode, deviceid, loginip and cstid.
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("getconsumerdetailsbyconsumerid");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getIntent().getStringExtra("cust_id"));
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("cstid");

        Thread thred = new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // get() makes this worker thread wait for the request result; the raw reply
                    // goes to showToast, which only logs it unless it contains "Toast".
                    String res = as.execute().get().toString();
                    showToast(res);
                    JSONObject jObj = new JSONObject(res);
                    // The reply is expected as an object whose array, named after the operation,
                    // holds the status entry at index 0.
                    JSONArray array = jObj
                            .getJSONArray("getconsumerdetailsbyconsumerid");
                    JSONObject jObj1 = array.getJSONObject(0);
                    // The success test is a substring check, so any code containing the digit 1,
                    // such as "1" or "10", takes this branch.
                    if (jObj1.getString("ResponseCode").contains("1")) {
                        String response_status = jObj1.getString("ResponseStatus");
                        // ResponseStatus carries a JSON object encoded as a string, so it is
                        // parsed a second time to reach CustomerName.
                        JSONObject jarr = new JSONObject(response_status);
                        contents.add(jarr.getString("CustomerName"));
                        SetData(contents);
                        // The balance request starts only after the name request has succeeded;
                        // the spinner stays up until the balance request finishes.
                        availableBalanceApi();

                    } else {
                        // On the failure path the spinner is closed and the server's status text
                        // is shown as a toast, with the "Toast" marker stripped by showToast.
                        dialog.dismiss();
                        showToast("Toast " + jObj1.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // A missing key or a malformed reply ends here, which closes the spinner and
                    // shows a short error.
                    dialog.dismiss();
                    showToast("Toast JSONException");
                    e.printStackTrace();
                }
            }
        };
        thred.start();
    }

    /**
     * Uses the same request layout as setData but with the operation getkycstatusandlimit; it runs
     * on its own thread and dismisses the spinner on every outcome.
     */
    private void availableBalanceApi() {
        settings = getSharedPreferences(getString(R.string.sharedlogin),
                Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String mcode = settings.getString("mcode", "").toString();
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("getkycstatusandlimit");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getIntent().getStringExtra("cust_id"));
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("cstid");

        Thread thred = new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    showToast(res);
                    JSONObject jObj = new JSONObject(res);
                    JSONArray array = jObj
                            .getJSONArray("getkycstatusandlimit");
                    JSONObject jObj1 = array.getJSONObject(0);
                    // Applies the same digit-1 success test; on success AvailableLimit is read
                    // from the inner ResponseStatus object.
                    if (jObj1.getString("ResponseCode").contains("1")) {
                        String response_status = jObj1.getString("ResponseStatus");
                        JSONObject jarr = new JSONObject(response_status);
                        bal.add(jarr.getString("AvailableLimit"));
                        // On the successful path, SetBalData is where the spinner is dismissed, on
                        // the UI thread.
                        SetBalData(bal);
                    } else {
                        dialog.dismiss();
                        showToast("Toast " + jObj1.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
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
        thred.start();
    }

    // Messages containing "Toast" are shown from the first space on; anything else is only logged
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Called from the worker thread, so it posts to the UI thread before touching views; it shows
     * index 0 as the name and the mob_no extra as the mobile number.
     */
    public void SetData(final ArrayList<String> data) {
        runOnUiThread(new Runnable() {
            public void run() {
                pName.setText("Profile Name                  :  " + data.get(0));
                pMobile.setText("Mobile Number               : " + getIntent().getStringExtra("mob_no"));
            }
        });


    }

    public void SetBalData(final ArrayList<String> data) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Dismissing inside the same UI runnable closes the spinner only after the balance
                // text has been set.
                rAvaillimit.setText("Available Balance            :" + data.get(0));
                dialog.dismiss();
            }
        });


    }
}
