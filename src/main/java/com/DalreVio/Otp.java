/*
 * Collects a one-time code for sign-up verification, sends it with details handed over from the
 * previous screen, and opens Login when the server reports success. The button handler builds two
 * parallel lists, one of keys and one of values, shows a spinner that cannot be cancelled, and
 * passes both lists to GetResponce on a worker thread. That thread waits for the reply and parses
 * it as JSON. All feedback from the worker goes through showToast, which posts to the UI thread
 * and either shows a toast or writes to the log. The back key asks for confirmation before opening
 * Login.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Otp extends AppCompatActivity {
    Context ctx = this;
    TextView title;
    TextView wlcm;
    EditText otp;
    Button bt;
    /**
     * Sign-up details from the launching Intent's "data" string list; it is read again on each
     * submit, and indexes 2, 3, 4, 6 and 7 must exist or get throws.
     */
    ArrayList<String> old = new ArrayList<>();
    private Dialog dialog;
    String responce;
    String vali;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        title = (TextView)findViewById(R.id.titlelogin);
        wlcm= (TextView)findViewById(R.id.welcomenot);
        otp = (EditText)findViewById(R.id.otp);
        bt = (Button)findViewById(R.id.bt);
        // The spinner is shared by the UI thread and the worker; setCancelable(false) keeps the
        // user from closing it while a request is running.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // key and data are paired by position, so the nth key names the nth value: nine of
                // each, appended in the same order. Both are final so the worker thread below can
                // read them.
                final ArrayList<String> key = new ArrayList<>();
                final ArrayList<String> data = new ArrayList<>();
                String userOtp = otp.getText().toString();
                // An empty code sends nothing and only shows a toast.
                if(userOtp.length() > 0){
                    String urll = ctx.getString(R.string.domain_name);
                    old  = getIntent().getExtras().getStringArrayList("data");
                    Log.d("old-",old.toString());
                    data.add(urll);
                    data.add("signupverify");
                    data.add(old.get(2));
                    data.add(old.get(3));
                    data.add(old.get(4));
                    data.add(old.get(6));
                    data.add(old.get(7));
                    // Empty value for memberimage, the eighth key below.
                    data.add("");
                    data.add(userOtp);
                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mobile");
                    key.add("email");
                    key.add("refid");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("memberimage");
                    key.add("otp");
                    Log.d("new-",key.toString());
                    dialog.show();
                    // as.execute().get() waits until GetResponce returns its result, so the call
                    // runs on a plain Thread rather than the UI thread.
                    new Thread() {
                        public void run() {
                            GetResponce as = new GetResponce(ctx, key, data);
                            try {
                                String res = as.execute().get().toString();
                                // Strings containing "Toast" are shown to the user and all others
                                // are only logged; see showToast.
                                showToast("Toast "+res);
                                JSONObject object = new JSONObject(res);
                                JSONArray jsonarray = object.getJSONArray("signupverify");
                                showToast(jsonarray.toString());
                                // Only the first element of the signupverify array is read; an
                                // empty array or a missing key throws JSONException, which is
                                // handled below.
                                JSONObject jObj = jsonarray.getJSONObject(0);
                                // Success is any ResponseCode that contains the character 1, for
                                // example "1". Anything else shows the server's ResponseStatus and
                                // leaves the user on this screen to try again.
                                if (jObj.getString("ResponseCode").contains("1")) {
                                    showToast("Toast Registration Success");
                                    startActivity(new Intent(ctx,Login.class));
                                    Thread.currentThread();
                                    finish();
                                } else {
                                    dialog.dismiss();
                                    showToast("Toast "+jObj.getString("ResponseStatus"));
                                }
                            } catch (InterruptedException e) {
                                showToast("Toast I/O Error");
                                showToast(e.toString());
                            } catch (ExecutionException e) {
                                showToast("Toast I/O Error");
                                showToast(e.toString());
                            } catch (JSONException e) {
                                showToast("Toast Fetching Error");
                                showToast(e.toString());
                            }
                            // Runs after every branch, so the spinner is hidden whether the call
                            // succeeded, returned a failure code or threw one of the three caught
                            // exceptions.
                            dialog.dismiss();
                        }
                    }.start();
                }else{
                    Otp.this.showToast("Toast Wrong Otp");
                }

            }
        });

    }
    @Override
    public void onBackPressed() {
        // Yes opens Login and No does nothing. super.onBackPressed() is never called, so the back
        // key alone does not close this screen.
        new AlertDialog.Builder(this)
                .setTitle("Sure to go to login Page")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(ctx,Login.class));
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Posts to the UI thread so the worker can call it. A message containing "Toast" is shown from
     * its first space onward, so "Toast Wrong Otp" shows " Wrong Otp" with the leading space kept.
     * Other messages go to the log under the tag "result".
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast")){
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }else{
                    Log.d("result",toast);

                }
            }
        });
    }
}
