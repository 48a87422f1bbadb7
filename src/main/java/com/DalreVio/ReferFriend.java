/*
 * Shows a refer-a-friend form inside the navigation drawer screen inherited from MainActivity and
 * sends the friend's details to the server as a "refer" operation. onCreate inflates the form,
 * wires the drawer toggle, reads stored login values from shared preferences and displays the
 * user's referral link. Pressing invite checks four fields in a fixed order, builds parallel key
 * and value lists, shows a blocking spinner and starts a worker thread for the request. That
 * thread parses the server reply and reports the status through showToast, which moves the display
 * back onto the UI thread.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferFriend extends MainActivity {

    /**
     * Kept as a field so the click listener and the worker thread, both inner classes, can reach
     * the activity.
     */
    Context context = this;
    Button invite_btn;
    EditText f_name, f_number, f_email, my_name;
    private Dialog dialog;
    SharedPreferences settings;
    String userid, membername;
    String mobile;
    TextView link;
    public static String s1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.refer_friend, null, false);
        // drawer comes from MainActivity; inserting at index 0 puts the form before the drawer
        // panel, the position DrawerLayout uses for its main content.
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Looks the DrawerLayout up again from the layout so the toggle below is bound to it and
        // to this toolbar.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Refer Friend");

        // Every stored value on this screen comes from the preference file named by the
        // sharedlogin resource; a missing key reads as an empty string.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        userid = settings.getString("userid", "").toString();
        membername = settings.getString("membername", "").toString();

        invite_btn = (Button) findViewById(R.id.invite_btn);
        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        f_name = (EditText) findViewById(R.id.f_name);
        f_number = (EditText) findViewById(R.id.f_number);
        f_email = (EditText) findViewById(R.id.f_email);
        my_name = (EditText) findViewById(R.id.my_name);
        link = (TextView) findViewById(R.id.link);
        // The stored memberid is appended as the rid parameter; with no stored id the link simply
        // ends in "rid=".
        link.setText("http://referral.example?rid=" + settings.getString("memberid", "").toString());


        invite_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in the order friend name, friend number, friend email, own name; the
                // first one that fails shows its own message and nothing is sent.
                if (f_name.getText().length() != 0 && f_name.getText().toString() != "") {
                    // The friend's number must be exactly 10 characters long, so both 9 and 11
                    // digits show "Please Insert Friend Number".
                    if (f_number.getText().length() == 10 && f_number.getText().toString() != "") {
                        if (f_email.getText().length() != 0 && f_email.getText().toString() != "") {
                            if (my_name.getText().length() != 0 && my_name.getText().toString() != "") {
                                // Device and member values for the request are read from the same
                                // preferences, each defaulting to an empty string.
                                final String devip = settings.getString("devip", "").toString();
                                final String devid = settings.getString("devid", "").toString();
                                final String mcode = settings.getString("mcode", "").toString();

                                // key and data are parallel lists: the name at index i labels the
                                // value at index i, e.g. key 5 "fmobile" pairs with the friend's
                                // number at data 5. Adding or moving an entry in one list means
                                // doing the same at that position in the other.
                                final ArrayList<String> key = new ArrayList<>();
                                final ArrayList<String> data = new ArrayList<>();
                                String urll = getString(R.string.domain_name);
                                data.add(urll);
                                data.add("refer");
                                data.add(mcode);
                                data.add(devid);
                                data.add(devip);
                                data.add(f_number.getText().toString());
                                data.add(my_name.getText().toString());
                                data.add(f_name.getText().toString());
                                data.add(f_email.getText().toString());

                                key.add("url");
                                key.add("OPERATIONNAME");
                                key.add("mcode");
                                key.add("deviceid");
                                key.add("loginip");
                                key.add("fmobile");
                                key.add("myname");
                                key.add("fname");
                                key.add("femail");

                                System.out.print("key=" + key + "\n data=" + data);
                                // The spinner cannot be cancelled by the user, so each outcome
                                // handled in the thread below dismisses it.
                                dialog.show();
                                // The request runs on its own thread so that waiting for the
                                // result of execute().get() does not hold up the UI thread.
                                Thread t = new Thread() {
                                    @Override
                                    public void run() {
                                        String res;
                                        GetResponce as = new GetResponce(context, key, data);
                                        try {
                                            res = as.execute().get().toString();
                                            // A raw reply normally has no "Toast" in it, so
                                            // showToast only logs it under the "result" tag.
                                            showToast(res);
                                            JSONObject object = new JSONObject(res);
                                            // Expects a reply shaped like
                                            // {"refer":[{"ResponseCode":...,"ResponseStatus":...}]};
                                            // only the first array element is read, and any other
                                            // shape lands in the JSONException branch.
                                            JSONObject jObj = object.getJSONArray("refer").getJSONObject(0);
                                            // Success is any ResponseCode string that contains
                                            // "1".
                                            if (jObj.getString("ResponseCode").contains("1")) {
                                                // The "Toast " prefix makes showToast display the
                                                // text after its first space, here a space followed
                                                // by the server status.
                                                showToast("Toast " + jObj.getString("ResponseStatus"));
                                                dialog.dismiss();
                                            }
                                            else {
                                                dialog.dismiss();
                                                // For this status the user is told another device is
                                                // logged in and is sent to Login.
                                                if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                                                    showToast("Toast Other Device Is Logged Please Login Again !!");
                                                    startActivity(new Intent(context, Login.class));
                                                } else {
                                                    showToast("Toast " + jObj.getString("ResponseStatus"));
                                                }
                                            }
                                        } catch (InterruptedException e) {

                                            // Each caught failure closes the spinner and shows
                                            // only the kind of exception.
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
                                t.start();

                            } else {
                                Toast.makeText(context, "Please Insert Your Name", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "Please Insert Friend EmailId", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Please Insert Friend Number", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Please Insert Friend Name", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Returns true only when there is an active network and it reports itself connected; with no
     * active network getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    // Messages containing "Toast" are shown from their first space on; anything else is only logged.
    public void showToast(final String toast) {
        // Posted to the UI thread because the worker thread calls this method and toasts have to
        // be made there.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Cuts at the first space, so "Toast Invalid entry" appears as " Invalid
                    // entry" with the leading space kept.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ReferFriend.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }

            }
        });
    }
}
