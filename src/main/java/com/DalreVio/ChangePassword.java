/*
 * Lets a signed-in user change their password from a layout placed inside the parent activity's
 * drawer. onCreate reads the stored device address, device id and mcode. The button handler checks
 * the three fields, shows a spinner and starts a worker thread that sends a "cpass" request
 * through GetResponce and waits for the reply. The first entry of the reply's "cpass" array
 * decides what happens: success goes to HomeActivity, an inactive-account status goes to Login,
 * and any other status is shown to the user. Every message goes through showToast, which runs on
 * the UI thread.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends MainActivity {

    Context ctx = this;
    private Dialog dialog;
    Button change;
    EditText oldpass, newpass, repass;
    String oldpassword, newpassword, mcode, devip, devid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.change_password, null, false);
        // drawer comes from MainActivity, and this layout goes in as its first child. This must
        // run before the findViewById calls below, since the fields and the button live in this
        // layout.
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Change Password");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // It is non-cancelable, so back cannot close it while a request runs; only the dismiss
        // calls in the worker close it.
        dialog.setCancelable(false);

        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        devip = settings.getString("devip", "").toString();
        devid = settings.getString("devid", "").toString();
        mcode = settings.getString("mcode", "").toString();

        oldpass = (EditText) findViewById(R.id.old_pass);
        newpass = (EditText) findViewById(R.id.new_pass);
        repass = (EditText) findViewById(R.id.re_pass);

        change = (Button) findViewById(R.id.change);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oldpass.getText().length() == 0 || oldpass.getText().toString() == "") {
                    showToast("Toast Enter Old Password");
                } else if (newpass.getText().length() == 0 || newpass.getText().toString() == "") {
                    showToast("Toast Enter New Password");
                } else if (repass.getText().length() == 0 || repass.getText().toString() == "") {
                    showToast("Toast Please Conform Password");
                } else if (newpass.getText().toString().compareTo(repass.getText().toString()) == 0) {
                    oldpassword = oldpass.getText().toString();
                    newpassword = newpass.getText().toString();

                    dialog.show();
                    // key and data are paired by position, so key 5 "oldpass" goes with data 5,
                    // oldpassword. A new field must be appended to both lists at the same index.
                    final ArrayList<String> key = new ArrayList<String>();
                    final ArrayList<String> data = new ArrayList<String>();

                    String urll = getString(R.string.domain_name);
                    data.add(urll);
                    data.add("cpass");
                    data.add(mcode);
                    data.add(devid);
                    data.add(devip);
                    data.add(oldpassword);
                    data.add(newpassword);
                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mcode");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("oldpass");
                    key.add("newpass");
                    // Waiting for the reply happens on this separate thread, so the UI thread is
                    // not held while the request is pending.
                    Thread tt = new Thread() {
                        @Override
                        public void run() {
                            GetResponce as = new GetResponce(ctx, key, data);
                            try {
                                String res = as.execute().get().toString();
                                // Unless the reply contains the word Toast, showToast only logs it
                                // under the tag result.
                                showToast(res);
                                JSONObject jObj = new JSONObject(res);
                                JSONObject jsonObject = jObj.getJSONArray("cpass").getJSONObject(0);
                                // This is a substring test, so any ResponseCode containing the
                                // digit 1 takes the success branch.
                                if (jsonObject.getString("ResponseCode").contains("1")) {
                                    showToast("Toast " + jsonObject.getString("ResponseStatus"));
                                    startActivity(new Intent(ctx, HomeActivity.class));
                                    // finish removes this screen, so back from HomeActivity does
                                    // not return here; the dismiss below still runs afterwards.
                                    finish();
                                } else {
                                    dialog.dismiss();
                                    if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                                        showToast("Toast Other Device Is Logged Please Login Again !!");
                                        startActivity(new Intent(getApplicationContext(), Login.class));
                                    } else {
                                        showToast("Toast " + jsonObject.getString("ResponseStatus"));
                                    }
                                }
                            } catch (InterruptedException e) {
                                showToast("Toast InterruptedException");
                            } catch (ExecutionException e) {
                                showToast("Toast ExecutionException");
                            } catch (JSONException e) {
                                // A reply that is not JSON, or that lacks the cpass array or its
                                // fields, ends here with a stack trace and no message to the user.
                                e.printStackTrace();
                            }
                            // Reached after success and after each caught exception, so the
                            // spinner closes in either case.
                            dialog.dismiss();
                        }
                    };
                    tt.start();
                } else {
                    showToast("Toast Password Not Match");
                }
            }
        });


    }


    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back opens HomeActivity without finishing this screen.
        startActivity(new Intent(ctx, HomeActivity.class));
    }

    /**
     * Posts to the UI thread so worker threads can call it. Text containing Toast is shown from
     * its first space on: "Toast Password Not Match" shows " Password Not Match", keeping the
     * leading space. Any other text is only logged.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    String result = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ChangePassword.this, result, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

}
