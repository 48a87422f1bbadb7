/*
 * Runs the help screen, where five tappable sections lead to support. Recharge and transfer hand
 * off to Helpsupport with a "val" extra. Add Money, Offers and Others open a query dialog;
 * pressing OK packs the query and the stored device details into parallel key and value lists,
 * shows the loading dialog, and starts a worker thread. That thread waits for GetResponce, reads
 * the first object of the "help" array, and reports back through showToast. showToast posts to the
 * UI thread. The loading dialog field is shared by all three submit paths.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class Help extends MainActivity implements View.OnClickListener {

    LinearLayout recharge,addmoney,offers,other,fundtransfer;

    /**
     * dialog is the loading dialog shown while a query is sent; it cannot be cancelled, so it
     * closes only through the dismiss calls in the worker threads.
     */
    private Dialog dialog;Context ctx=this;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_help, null, false);
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Help");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);


        recharge=(LinearLayout)findViewById(R.id.layhelprecharge);
        addmoney=(LinearLayout)findViewById(R.id.layhelpaddmoney);
        offers=(LinearLayout)findViewById(R.id.layhelpoffers);
        other=(LinearLayout)findViewById(R.id.layhelpother);
        fundtransfer=(LinearLayout)findViewById(R.id.layhelptransfermoney);

        // The same preferences file is read again inside each OK handler, just before a request is
        // built.
        settings =getSharedPreferences(getString(R.string.sharedlogin),Context.MODE_PRIVATE);

        recharge.setOnClickListener(this);
        addmoney.setOnClickListener(this);
        offers.setOnClickListener(this);
        other.setOnClickListener(this);
        fundtransfer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A new help dialog is built on every tap, though the recharge and transfer cases never
        // show it.
        final Dialog dialogHelp = new Dialog(this, R.style.Theme_Dialog2);
        dialogHelp.setContentView(R.layout.customdialoghelp);
        final EditText query = (EditText) dialogHelp.findViewById(R.id.query);
        TextView cat = (TextView) dialogHelp.findViewById(R.id.tv_cat);
        Button dialogButtonok = (Button) dialogHelp.findViewById(R.id.bt_ok);
        Button dialogButtoncancle = (Button) dialogHelp.findViewById(R.id.bt_cancle);
        // Each case attaches its own OK listener to this tap's fresh dialog, so listeners do not
        // carry over from one tap to the next.
        switch (view.getId()) {
            case R.id.layhelprecharge:
                // Helpsupport is told which topic to show through the "val" extra ("recharge"
                // here, "transfermoney" below).
                startActivity(new Intent(getApplicationContext(), Helpsupport.class).putExtra("val", "recharge"));
                break;
            case R.id.layhelpaddmoney:
                cat.setText("Add Money");
                dialogButtonok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String myquery = query.getText().toString();
                        // Only an exactly empty query is refused; a query of only spaces is sent.
                        if (myquery.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                        } else {
                            settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                            final String devip = settings.getString("devip", "").toString();
                            final String devid = settings.getString("devid", "").toString();
                            final String mcode = settings.getString("mcode", "").toString();
                            // key and data are parallel lists: the i-th key names the i-th value,
                            // so "category" pairs with "Add Money" and "subcategory" with an empty
                            // string.
                            final ArrayList<String> key = new ArrayList<>();
                            final ArrayList<String> data = new ArrayList<>();

                            String urll = getString(R.string.domain_name);
                            data.add(urll);
                            data.add("help");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            data.add("Add Money");
                            data.add("");
                            data.add(myquery);
                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("category");
                            key.add("subcategory");
                            key.add("detail");
                            // The text does not start with "Toast", so showToast sends it to the
                            // log rather than the screen, unless the word appears among the
                            // values.
                            showToast("key=" + key + "data=" + data);
                            dialog.show();
                            // The request runs on a separate thread because get() blocks until
                            // GetResponce returns its result.
                            new Thread() {
                                @Override
                                public void run() {
                                    GetResponce as = new GetResponce(ctx, key, data);

                                    try {
                                        final String res = as.execute().get().toString();
                                        showToast(res);

                                        // Expects a reply shaped like
                                        // {"help":[{"ResponseCode":..,"ResponseStatus":..}]}; any
                                        // missing key throws JSONException and goes to the JSON
                                        // catch.
                                        JSONObject jObj = new JSONObject(res).getJSONArray("help").getJSONObject(0);

                                        // Any ResponseCode containing the digit 1, such as "1" or
                                        // "11", counts as success here.
                                        if (jObj.getString("ResponseCode").contains("1")) {

                                            // The "Toast " prefix makes showToast display the
                                            // rest, so "Toast Query saved" shows " Query saved".
                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                        } else {
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                            // Of the three categories, only Add Money checks the
                                            // status for an inactive account; it then sends the
                                            // user to Login.
                                            if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                                startActivity(new Intent(getApplicationContext(), Login.class));
                                            } else {
                                                showToast("Toast " + jObj.getString("ResponseStatus"));
                                            }
                                        }


                                    } catch (InterruptedException e) {
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (ExecutionException e) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        dialog.dismiss();
                                    }
                                }
                            }.start();
                        }
                    }
                });
                // The dialog is shown before the cancel listener is attached; both run on the UI
                // thread, so the listener is in place before any tap.
                dialogHelp.show();
                dialogButtoncancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelp.dismiss();
                    }
                });
                break;
            case R.id.layhelpoffers:
                cat.setText("Offers");
                dialogButtonok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String myquery = query.getText().toString();
                        if (myquery.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                        } else {
                            settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                            final String devip = settings.getString("devip", "").toString();
                            final String devid = settings.getString("devid", "").toString();
                            final String mcode = settings.getString("mcode", "").toString();
                            final ArrayList<String> key = new ArrayList<>();
                            final ArrayList<String> data = new ArrayList<>();

                            String urll = getString(R.string.domain_name);
                            data.add(urll);
                            data.add("help");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            data.add("Offers");
                            data.add("");
                            data.add(myquery);
                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("category");
                            key.add("subcategory");
                            key.add("detail");

                            showToast("key=" + key + "data=" + data);
                            dialog.show();
                            new Thread() {
                                @Override
                                public void run() {
                                    GetResponce as = new GetResponce(ctx, key, data);

                                    try {
                                        final String res = as.execute().get().toString();
                                        showToast(res);

                                        JSONObject jObj = new JSONObject(res).getJSONArray("help").getJSONObject(0);

                                        // For Offers, success and failure both show the server's
                                        // status and close both dialogs; only the toast text
                                        // differs.
                                        if (jObj.getString("ResponseCode").contains("1")) {

                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                        } else {
                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                        }


                                    } catch (InterruptedException e) {
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (ExecutionException e) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        dialog.dismiss();
                                    }
                                }
                            }.start();
                        }
                    }
                });
                dialogHelp.show();
                dialogButtoncancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelp.dismiss();
                    }
                });
                break;
            case R.id.layhelptransfermoney:
                startActivity(new Intent(getApplicationContext(), Helpsupport.class).putExtra("val", "transfermoney"));
                break;
            case R.id.layhelpother:
                cat.setText("Others");
                dialogButtonok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String myquery = query.getText().toString();
                        if (myquery.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                        } else {
                            settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                            final String devip = settings.getString("devip", "").toString();
                            final String devid = settings.getString("devid", "").toString();
                            final String mcode = settings.getString("mcode", "").toString();
                            final ArrayList<String> key = new ArrayList<>();
                            final ArrayList<String> data = new ArrayList<>();

                            String urll = getString(R.string.domain_name);
                            data.add(urll);
                            data.add("help");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            // The category sent to the server is "Other Issue", while the dialog
                            // title reads "Others".
                            data.add("Other Issue");
                            data.add("");
                            data.add(myquery);
                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("category");
                            key.add("subcategory");
                            key.add("detail");

                            showToast("key=" + key + "data=" + data);
                            dialog.show();
                            new Thread() {
                                @Override
                                public void run() {
                                    GetResponce as = new GetResponce(ctx, key, data);

                                    try {
                                        final String res = as.execute().get().toString();
                                        showToast(res);

                                        JSONObject jObj = new JSONObject(res).getJSONArray("help").getJSONObject(0);

                                        // Same contains("1") rule as the other categories; there
                                        // is no inactive-account branch here either.
                                        if (jObj.getString("ResponseCode").contains("1")) {
                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                        } else {
                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                        }


                                    } catch (InterruptedException e) {
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (ExecutionException e) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        dialog.dismiss();
                                    }
                                }
                            }.start();
                        }
                    }
                });
                dialogHelp.show();
                dialogButtoncancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelp.dismiss();
                    }
                });
                break;
        }
    }

    // messages containing "Toast" are shown from the first space on; everything else is logged
    public void showToast(final String toast)

    {
        // Posted to the UI thread because the request threads call showToast, and toasts must be
        // made on the main thread.
        runOnUiThread(new Runnable() {
            public void run()
            {

                if (toast.contains("Toast")) {
                    // The shown text starts at the first space, leading space included; every
                    // "Toast" message built in this class puts a space right after the word.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
                else {
                    Log.d("result", toast);
                }
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
