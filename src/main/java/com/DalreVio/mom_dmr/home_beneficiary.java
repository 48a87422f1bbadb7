/*
 * Serves as the sender's menu. It reads cust_id and mob_no from the launching Intent, fetches the
 * customer's name in callNameApi on a background thread, and wires five buttons that open other
 * screens with those values as extras. The fetched name goes into cstname. The beneficiary-list
 * and transfer buttons refuse to continue until cstname holds an entry, and they forward its first
 * element. A failed lookup shows the server message and returns to Dmr_Login, as do the logout
 * button and a confirmed back press.
 */
package com.DalreVio.mom_dmr;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.DalreVio.GetResponce;
import com.DalreVio.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class home_beneficiary extends AppCompatActivity {
    /**
     * The button held in home is bound to the beneficiary view id and opens the beneficiary list.
     */
    Button home,profile,new_beneficiary,transfer_amount,logout;
    /**
     * Filled by the worker thread in callNameApi. It stays empty until the lookup succeeds, and
     * only index 0 is ever read.
     */
    ArrayList<String> cstname = new ArrayList<>();
    Context ctx = this;
    private Dialog dialog;
    String cust_id = "";
    String ben_id = "";
    String mob_no = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_beneficiary);
        home = (Button) findViewById(R.id.beneficiary);
        profile = (Button) findViewById(R.id.profile);
        new_beneficiary = (Button) findViewById(R.id.add_beneficiary);
        transfer_amount = (Button) findViewById(R.id.transfer);
        logout = (Button) findViewById(R.id.logout_eko);

        // These extras are forwarded unchanged to the screens opened below; if the launcher
        // omitted one, it is null.
        cust_id = getIntent().getStringExtra("cust_id");
        mob_no = getIntent().getStringExtra("mob_no");
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        // The lookup starts before the listeners exist, and a user can tap a button before the
        // reply arrives; the isEmpty guards below cover that window.
        callNameApi();
          home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a name, cstname.get(0) would throw, so the user gets a toast instead of
                // a crash.
                if (cstname.isEmpty()) {
                    showToast("Toast Sender Details Not Found");
                    return;
                }
                startActivity(new Intent(home_beneficiary.this, Benificiary_list.class).putExtra("cust_id", cust_id).putExtra("cstname", cstname.get(0)).putExtra("mob_no", mob_no));
            }
        });
        new_beneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only cust_id is passed to the add screen; the name is not needed there.
                startActivity(new Intent(home_beneficiary.this, Add_Benificiary.class).putExtra("cust_id", cust_id));
            }
        });
        transfer_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cstname.isEmpty()) {
                    showToast("Toast Sender Details Not Found");
                    return;
                }
                // Transfer_mom receives cust_id, ben_id, mob_no and the fetched name as extras.
                startActivity(new Intent(home_beneficiary.this, Transfer_mom.class).putExtra("cust_id", cust_id).putExtra("ben_id", ben_id).putExtra("mob_no", mob_no).putExtra("cstname", cstname.get(0)));
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(home_beneficiary.this,Dmr_Login.class));
                finish();
            }
        });
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             // The profile screen opens whether or not the name lookup has finished.
             startActivity(new Intent(home_beneficiary.this, Senderprofile_mom.class).putExtra("cust_id", cust_id).putExtra("mob_no", mob_no));
            }
        });
    }
    private void callNameApi() {
        dialog.show();
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = "" + settings.getString("devip", "").toString();
        String devid = "" + settings.getString("devid", "").toString();
        String mcode = "" + settings.getString("mcode", "").toString();
        // These are parallel lists of six pairs each: key i names data i. The customer id from the
        // Intent is paired with "cstid", last in both lists.
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("getconsumerdetailsbyconsumerid");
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
                    // get() blocks this worker thread until the request's result arrives.
                    String res = as.execute().get().toString();
                    // The raw reply is logged unless it contains the word Toast.
                    showToast(res);
                    // Expects an array under the operation name and reads only element 0. A
                    // missing key or an empty array lands in the JSONException handler.
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("getconsumerdetailsbyconsumerid");
                    JSONObject jObj = jsonarray.getJSONObject(0);

                    // This substring test treats any ResponseCode containing the digit 1 as
                    // success.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        String response_status = jObj.getString("ResponseStatus");
                        // ResponseStatus carries the customer details as a nested JSON string
                        JSONObject jarr = new JSONObject(response_status);
                        // Adds to the list rather than replacing it, so the buttons see a
                        // non-empty cstname once this runs.
                        cstname.add(jarr.getString("CustomerName"));
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                        // On a refused lookup the user is sent back to Dmr_Login and this menu is
                        // closed.
                        startActivity(new Intent(home_beneficiary.this, Dmr_Login.class));
                        finish();
                    }
                } catch (InterruptedException e) {
                    // Each failure path closes the spinner but keeps the user on this screen, with
                    // cstname still empty.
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
        // Runs on the UI thread, so both the worker thread and the click handlers can call it.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Shows the text from the first space onward. For example, "Toast Sender
                    // Details Not Found" becomes " Sender Details Not Found".
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back does not leave directly; it asks for confirmation, and because the prompt is not
        // cancelable the user must choose Yes or No.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you really want to Logout??")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                           // Yes acts like the logout button: it opens Dmr_Login and finishes this
                           // screen.
                           startActivity(new Intent(home_beneficiary.this, Dmr_Login.class));
                           finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // No only closes the prompt, leaving the user on the menu.
                        dialog.cancel();
                    }
                });


        AlertDialog alert = builder.create();
        alert.setTitle("Confirm Logout ?");
        alert.show();
    }
}
