/*
 * Lists the beneficiaries of the customer in the "cust_id" extra. It sends
 * "getbeneficiarylistbyconsumerid" on a worker thread and keeps each returned object in rows. It
 * then sets an adapter on the UI thread, and each row's buttons start the verify or transfer
 * screens with that row's ids. The add button opens Add_Benificiary and passes on every extra of
 * this screen.
 */
package com.DalreVio.mom_dmr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DalreVio.GetResponce;
import com.DalreVio.Login;
import com.DalreVio.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Benificiary_list extends AppCompatActivity {
    ListView list;
    Button add;
    Context ctx = this;
    private Dialog dialog;
    /**
     * One JSON object per beneficiary, appended by the worker and used directly as the adapter's
     * data. The fetch runs only from onCreate, so each instance fills the list once.
     */
    ArrayList<JSONObject> rows = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benificiary_list);
        list = (ListView) findViewById(R.id.beneficiary_list);
        add = (Button) findViewById(R.id.add_beneficiary);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes all of this screen's extras on, so Add_Benificiary receives cust_id and
                // mob_no.
                startActivity(new Intent(ctx, Add_Benificiary.class).putExtras(getIntent()));
            }
        });
        getBeneficiaryListAPI();
    }

    private void getBeneficiaryListAPI() {
        // Shown before the request is built and dismissed by the worker.
        dialog.show();
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // Six keys pair by position with six values. "cstid" carries the cust_id extra.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name));
        data.add("getbeneficiarylistbyconsumerid");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(getIntent().getStringExtra("cust_id"));
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("cstid");
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // Blocks this worker thread until the reply arrives.
                    String res = as.execute().get().toString();
                    showToast(res);
                    // Reads only the first object of the array named after the operation.
                    JSONObject jObj = new JSONObject(res).getJSONArray("getbeneficiarylistbyconsumerid").getJSONObject(0);
                    // Dismissed before the code is checked, so every branch after a parsed reply
                    // runs with the dialog closed.
                    dialog.dismiss();
                    // A substring test: any code containing the digit 1 counts as success.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        // ResponseStatus is a JSON array encoded as a string, one object per beneficiary
                        JSONArray jarr = new JSONArray(jObj.getString("ResponseStatus"));
                        for (int i = 0; i < jarr.length(); i++) {
                            rows.add(jarr.getJSONObject(i));
                        }
                        // An empty array still reaches setList(), so the list gets an empty
                        // adapter along with the message.
                        if (rows.isEmpty()) {
                            showToast("Toast No Beneficiary Found");
                        }
                        setList();
                    } else if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                        showToast("Toast Other Device Is Logged Please Login Again !!");
                        startActivity(new Intent(ctx, Login.class));
                    } else {
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    // The catches close the dialog. A JSONException is only printed and shows no
                    // message.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The adapter holds rows itself, so the list shows whatever rows contains at that
                // moment.
                list.setAdapter(new ArrayAdapter<JSONObject>(ctx, R.layout.benificiary_list_item, rows) {
                    @Override
                    public View getView(int position, View view, ViewGroup parent) {
                        // Inflates a new row only when no recycled view is given.
                        if (view == null) {
                            view = LayoutInflater.from(ctx).inflate(R.layout.benificiary_list_item, parent, false);
                        }
                        final JSONObject row = getItem(position);
                        // optString gives "" for a missing key, so a row with missing fields shows
                        // blanks instead of throwing. The "(Verified)" suffix is added only when
                        // IsBeneficiaryVerified equals "true" in any case, such as "TRUE".
                        final String acc = row.optString("AccountNumber");
                        final String bid = row.optString("BeneficiaryId");
                        ((TextView) view.findViewById(R.id.ben_id)).setText(row.optString("BeneficiaryName"));
                        ((TextView) view.findViewById(R.id.accnt_alise)).setText("A/C : " + acc + "  " + row.optString("BankName")
                                + "\nIFSC : " + row.optString("IFSCCode") + ("true".equalsIgnoreCase(row.optString("IsBeneficiaryVerified")) ? "  (Verified)" : ""));
                        // Listeners are set again on each getView call, so a recycled view
                        // captures the acc and bid of its current row. The "ben_id" extra carries
                        // the account number and "bid" the beneficiary id.
                        view.findViewById(R.id.view_verify).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(ctx, Beneficiary_Verify.class).putExtra("cust_id", getIntent().getStringExtra("cust_id"))
                                        .putExtra("ben_id", acc).putExtra("bid", bid));
                            }
                        });
                        // The transfer screen also receives the sender's mob_no and cstname from
                        // this screen's extras, plus this row's bank name.
                        view.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(ctx, Transfer_mom.class).putExtra("cust_id", getIntent().getStringExtra("cust_id"))
                                        .putExtra("ben_id", acc).putExtra("bid", bid).putExtra("mob_no", getIntent().getStringExtra("mob_no"))
                                        .putExtra("cstname", getIntent().getStringExtra("cstname")).putExtra("bankname", row.optString("BankName")));
                            }
                        });
                        return view;
                    }
                });
            }
        });
    }

    // Messages starting with "Toast" are shown to the user; anything else is only logged.
    public void showToast(final String toast) {
        // Posted to the UI thread, because the worker thread calls it.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // "Toast No Beneficiary Found" shows " No Beneficiary Found", cut at the first
                    // space.
                    Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }
}
