/*
 * Runs the sign-up screen as a standalone activity and sends a "signup" request carrying the
 * mobile number, email, referral id, device details and a LongCode resource value. A click first
 * requires the terms radio button, then a non-empty mobile, then an email whose part after the
 * last "@" contains a dot. The request runs on a worker thread behind a spinner; a success code
 * opens Otp with the sent values, while any other code shows the server's status text.
 */
package com.DalreVio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.facebook.login.widget.LoginButton;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.android.gms.common.SignInButton;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class Signup_Activity extends Activity {
    /**
     * Kept as a field so the click listener and the worker thread, both inner classes, can reach
     * the activity.
     */
    Context ctx = this;
    private Dialog dialog;
    EditText et_pass, et_mail, et_mob, et_cnfpass, et_ref;
    String en_mob, en_mail, en_pass, en_cnfpass, en_ref;
    Button expend, signup;
    SignInButton loginwithgmail;

    Intent datagmail;

    ExpandableRelativeLayout expandableLayout1;
    private static final int RC_SIGN_IN = 9001;
    LoginButton loginfacebook;
    String res;

    Button offlineLogin;
    EditText offlineMob;
    RadioButton radioButton;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_activity);


        et_mob = (EditText) findViewById(R.id.mobile);
        et_mail = (EditText) findViewById(R.id.email);
        et_ref = (EditText) findViewById(R.id.referalid);



        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // The spinner cannot be cancelled by the user; the worker thread closes it once the
        // request ends.
        dialog.setCancelable(false);
        signup = (Button) findViewById(R.id.signup);
        radioButton = (RadioButton) findViewById(R.id.terms_redo);


        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                en_mob = et_mob.getText().toString();
                en_mail = et_mail.getText().toString();

                en_ref = et_ref.getText().toString();

                // The terms radio button is checked first, so with it unchecked none of the fields
                // are validated.
                if (radioButton.isChecked()) {

                    if (en_mob.length() == 0) {
                        showToast("Toast Enter Mobile Number");
                    } else if (en_mail.length() == 0) {
                        showToast("Toast Enter Email");
                    } else if (en_mail.contains("@")) {

                        String domainName = en_mail.substring(en_mail.lastIndexOf('@') + 1);
                        if (domainName.contains(".")) {
                            WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
                            String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                            // Uses the system ANDROID_ID as the device identifier for the request.
                            String deviceid = Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID);
                            final ArrayList<String> key = new ArrayList<String>();
                            final ArrayList<String> data = new ArrayList<String>();
                            String urll = getString(R.string.domain_name);
                            // data and key are parallel lists, so each value is sent under the
                            // name at the same index; the LongCode resource value at index 8 pairs
                            // with the "LongCode" key.
                            data.add(urll);
                            data.add("signup");
                            data.add(en_mob);
                            data.add(en_mail);
                            data.add(en_ref);
                            data.add("");
                            data.add(deviceid);
                            data.add(devip);
                            data.add(getString(R.string.LongCode));

                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mobile");
                            key.add("email");
                            key.add("refid");
                            key.add("memberimage");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("LongCode");

                            dialog.show();

                            Thread t = new Thread() {
                                @Override
                                public void run() {


                                    GetResponce as = new GetResponce(ctx, key, data);
                                    try {
                                        // Waiting for the result of execute().get() happens on
                                        // this worker thread, not the UI thread.
                                        String res = as.execute().get().toString();
                                        Signup_Activity.this.res = res;
                                        JSONObject object = new JSONObject(res);
                                        // Only the first element of the "signup" array is read;
                                        // any other reply shape ends in the JSONException branch.
                                        JSONObject jObj = object.getJSONArray("signup").getJSONObject(0);

                                        // Any ResponseCode containing "1" counts as success, and
                                        // Otp receives the full value list including LongCode.
                                        if (jObj.getString("ResponseCode").contains("1")) {
                                            startActivity(new Intent(ctx, Otp.class)
                                                    .putStringArrayListExtra("data", data));


                                        } else {
                                            dialog.dismiss();
                                            // The "Toast " prefix makes showToast display the
                                            // server's status from the first space on.
                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                        }
                                    } catch (InterruptedException e) {
                                        Log.d("Exception", e.toString());
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        Log.d("Json Exception", e.toString());
                                    }

                                    // Runs after the try whichever branch or caught exception ran,
                                    // so the spinner is closed in each of those cases.
                                    dialog.dismiss();
                                }
                            };
                            t.start();


                        } else {
                            showToast("Toast Enter Email");
                        }
                    } else {
                        showToast("Toast Enter Valid Email");
                    }
                } else {
                    Toast.makeText(ctx, "Accept Terms & Conditions", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


    // Messages containing "Toast" are shown from their first space on; anything else is only logged.
    public void showToast(final String toast) {
        // Posted to the UI thread because the worker thread calls this method and toasts have to
        // be made there.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Cuts at the first space, so "Toast Enter Valid Email" appears as " Enter
                    // Valid Email".
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }

            }
        });
    }
}
