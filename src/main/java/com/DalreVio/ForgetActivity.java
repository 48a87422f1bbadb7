/*
 * Sends a forgotten-password request for a 10-character mobile number, along with the device's
 * Wi-Fi IP address, its ANDROID_ID and the LongCode string. The request runs through GetResponce
 * on a worker thread. The reply is read as JSON: the first object in the "forgotpassword" array
 * gives a ResponseCode and a ResponseStatus. A code containing "1" shows the status and opens
 * Login; otherwise only the status is shown. All messages go through showToast, which hops to the
 * UI thread.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends AppCompatActivity {

    EditText mob, mail;
    Button bt;
    Context ctx = this;
    TextView wlcm, title;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);

        getSupportActionBar().setTitle("Forgot Password");

        Typeface bold = Typeface.createFromAsset(ctx.getAssets(),"fonts/fontbold.ttf");
        Typeface regular = Typeface.createFromAsset(ctx.getAssets(),"fonts/fontregular.ttf");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Not cancelable, so the user cannot close it while the request is pending; the worker
        // thread dismisses it.
        dialog.setCancelable(false);
        mob = (EditText) findViewById(R.id.mob);
        mail = (EditText) findViewById(R.id.mail);
        bt = (Button) findViewById(R.id.bt);

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {


                String con = mob.getText().toString();
                // Only the length is checked: any 10 characters pass, and 9 or 11 show the hint
                // message.
                if (con.length() == 10)
                {
                    dialog.show();
                    WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
                    // formatIpAddress turns the Wi-Fi integer address into dotted form.
                    String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                    String devid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    // Reads ANDROID_ID again; this value, not devid, is the one sent as
                    // "deviceid".
                    String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

                // key and data are parallel lists: key[i] names data[i], with the endpoint first
                // under "url".
                final ArrayList<String> key = new ArrayList<String>();
                final ArrayList<String> data = new ArrayList<String>();

                final String urll = getString(R.string.domain_name);
                data.add(urll);
                data.add("forgotpassword");
                data.add(con);
                data.add(id);
                data.add(devip);
                    data.add(getString(R.string.LongCode));

                key.add("url");
                key.add("OPERATIONNAME");
                key.add("mobile");
                key.add("deviceid");
                key.add("loginip");
                    key.add("LongCode");




                Log.d("new-", data.toString());
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        GetResponce as = new GetResponce(ctx, key, data);
                        try {
                            // get() blocks this worker thread until the task's result is ready;
                            // interruption or failure inside the task arrives as the checked
                            // exceptions caught below.
                            String res = as.execute().get().toString();
                            JSONObject jObjt = new JSONObject(res);
                            // Expects an object whose "forgotpassword" array holds the result as
                            // its first element; a missing key or empty array raises the
                            // JSONException handled below.
                            JSONObject jObj = jObjt.getJSONArray("forgotpassword").getJSONObject(0);
                            // A substring test, so codes such as "1", "10" and "21" all count as
                            // success.
                            if (jObj.getString("ResponseCode").contains("1")) {
                                showToast("Toast " + jObj.getString("ResponseStatus"));
                                // Login is opened on top of this screen; this activity is not
                                // finished.
                                Intent i = new Intent(ctx, Login.class);
                                startActivity(i);
                            } else {
                                dialog.dismiss();
                                showToast("Toast " + jObj.getString("ResponseStatus"));
                            }

                        } catch (InterruptedException e) {
                            showToast("Toast InterruptedException");
                        } catch (ExecutionException e) {
                            showToast("Toast ExecutionException");
                        } catch (JSONException e) {
                            showToast("Toast JSONException");
                        }
                        // Runs on every caught path as well, so the dialog closes however the
                        // request ends.
                        dialog.dismiss();
                    }
                };

                thread.start();
                 } else {
                    showToast("Toast Enter 10 Digit Mobile Number..");
                    }
            }
        });
    }
    /**
     * Posts to the UI thread so the worker can call it. For "Toast Enter 10 Digit Mobile Number.."
     * the text from the first space on, " Enter 10 Digit Mobile Number..", is shown; text without
     * "Toast" is only logged under "result".
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (toast.contains("Toast")){
                    String msg=toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }else
                    Log.d("result",toast);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Only the inherited back handling runs.
        super.onBackPressed();
    }



}
