/*
 * Shows a help screen inside the drawer layout inherited from MainActivity. It lists either
 * recharge service types or money-transfer problems, chosen by the "val" intent extra. Tapping a
 * row opens a query dialog. On OK, the typed text, the tapped label, the category and the stored
 * login identifiers are sent as a "help" operation on a background thread, while a non-cancelable
 * spinner dialog covers the screen. The JSON reply decides which message is shown, and may send
 * the user to Login. The data list is shared by the adapter and the click handler, and showToast
 * carries messages from the worker thread back to the UI thread.
 */
package com.DalreVio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class Helpsupport extends MainActivity {
    Context ctx = this;
    /**
     * Row labels. The adapter draws them and the click handler reads the tapped one by position,
     * so both rely on the same order.
     */
    ArrayList<String> data = new ArrayList<>();
    ListView lv;
    /**
     * Spinner shown while a request is in flight. Because it is not cancelable, only the code
     * paths below close it.
     */
    private Dialog dialog;
    SharedPreferences settings;
    TextView title;
    /**
     * Category from the "val" extra. It is also sent to the server as the "category" field.
     */
    String cate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_helpsupport, null, false);
        // Adds the inflated help layout as child 0 of the inherited drawer, so it is the first
        // child and is drawn beneath the navigation panel.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer, and syncState() makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Help");
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        lv = (ListView) findViewById(R.id.listsolu);
        title = (TextView) findViewById(R.id.title);

        // The launching intent must carry a "val" string extra; if the intent has no extras at
        // all, this line throws a NullPointerException.
        cate = getIntent().getExtras().getString("val");
        // These are substring tests, not equality. A value containing both words gets both lists
        // appended in this order. A value matching neither leaves the list empty and no adapter
        // set, so nothing is shown.
        if (cate.contains("recharge")) {
            data.add("Prepaid");
            data.add("Postpaid");
            data.add("DataCard");
            data.add("DTH");
            data.add("Landline");
            data.add("Electricity");
            data.add("Gas");
            data.add("Insurence");
            title.setText("Which of these  services did you try ?");

            lv.setAdapter(new MyAdapter());
        }
        if(cate.contains("transfermoney")){
            data.add("Not able to transfer/receive Promo Balance");
            data.add("Facing problem to wallet to bank transfer");
            data.add("My issue is not listed above");
            title.setText("Are you facing one of these problem ?");
            lv.setAdapter(new MyAdapter());
        }

        // Each tap builds a fresh query dialog. The position i is final so the OK handler can
        // still read the tapped label after this method returns.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                final Dialog dialogHelp = new Dialog(Helpsupport.this, R.style.Theme_Dialog2);
                dialogHelp.setContentView(R.layout.customdialoghelp);
                final EditText query = (EditText) dialogHelp.findViewById(R.id.query);
                TextView cat = (TextView) dialogHelp.findViewById(R.id.tv_cat);
                Button dialogButtonok = (Button) dialogHelp.findViewById(R.id.bt_ok);
                Button dialogButtoncancle = (Button) dialogHelp.findViewById(R.id.bt_cancle);
                cat.setText(data.get(i));
                dialogButtonok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String myquery = query.getText().toString();
                        // Only the exact empty string is rejected: the dialog stays open and a
                        // toast asks for text. Whitespace-only input passes and is sent.
                        if (myquery.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                        } else {
                            // Preferences are read again at send time. Missing values become ""
                            // rather than null, so the request is still built.
                            settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                            String devip = settings.getString("devip", "").toString();
                            String devid = settings.getString("devid", "").toString();
                            String mcode = settings.getString("mcode", "").toString();

                            // key and data are parallel lists paired by index. For example, key 5
                            // "category" pairs with cate and key 6 "subcategory" pairs with the
                            // tapped label. This local data hides the field, so the field is
                            // reached as Helpsupport.this.data.
                            ArrayList<String> key = new ArrayList<>();
                            ArrayList<String> data = new ArrayList<>();
                            String urll = getString(R.string.domain_name);

                            data.add(urll);
                            data.add("help");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            data.add(cate);
                            data.add(Helpsupport.this.data.get(i));
                            data.add(myquery);
                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("category");
                            key.add("subcategory");
                            key.add("detail");
                            // The text has no "Toast" marker, so showToast only logs the request
                            // to logcat.
                            showToast("key=" + key + "data=" + data);
                            dialog.show();
                            // The network wait runs off the UI thread. The spinner is already
                            // showing and is dismissed from here on every path.
                            new Thread() {
                                public void run() {
                                    GetResponce as = new GetResponce(ctx, key, data);
                                    try {
                                        // get() blocks this worker thread until the request
                                        // finishes. An interrupt or a failure inside the task
                                        // lands in the matching catch below.
                                        String res = as.execute().get().toString();
                                        showToast(res);
                                        JSONObject jObj = new JSONObject(res);
                                        // Expects a reply shaped like {"help":[{...}]} and reads
                                        // only the first element.
                                        JSONObject json = jObj.getJSONArray("help").getJSONObject(0);
                                        // Any code containing the digit 1 counts as success, e.g.
                                        // "1", "10" or "21".
                                        if (json.getString("ResponseCode").contains("1")) {
                                            // The "Toast " prefix makes showToast display the
                                            // text. The user sees the part from the first space
                                            // on, e.g. " Sent".
                                            showToast("Toast " + json.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                        } else {
                                            dialog.dismiss();
                                            dialogHelp.dismiss();
                                            // This status is treated as the session having ended.
                                            // Login is started, but this activity is not finished,
                                            // so it stays on the back stack.
                                            if (json.getString("ResponseStatus").contains("Your account not active")) {
                                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                                startActivity(new Intent(getApplicationContext(), Login.class));
                                            } else {
                                                showToast("Toast " + json.getString("ResponseStatus"));
                                            }
                                        }
                                    } catch (InterruptedException e) {
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (ExecutionException e) {

                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException e) {

                                        // A malformed reply only prints a stack trace. The spinner
                                        // closes, but the help dialog stays open and no message is
                                        // shown.
                                        e.printStackTrace();
                                        dialog.dismiss();
                                    }
                                }
                            }.start();

                        }

                    }
                });
                // Attaching the cancel listener after show() still takes effect before any tap,
                // since both run in this same UI-thread callback.
                dialogHelp.show();
                dialogButtoncancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calling dismiss on the spinner when it is not showing has no effect, so
                        // cancel just closes the query dialog.
                        dialog.dismiss();
                        dialogHelp.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Draws rows from the outer data list. getItem returns null and getItemId returns 0, so
     * callers must look up rows by position, as the click listener does.
     */
    private class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call and the passed-in view is not reused. The
            // cast works because ctx is this activity.
            View v = ((Activity) ctx).getLayoutInflater().inflate(R.layout.dockslistlayout, null);
            TextView tv = (TextView) v.findViewById(R.id.tvitems);
            tv.setText(data.get(i));

            return v;

        }
    }

    // Messages containing "Toast" are shown to the user (text after the first space); others are only logged.
    public void showToast(final String toast) {
        // Posting through runOnUiThread lets worker threads call this method.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // The substring keeps the space itself, so "Toast Sent" is shown as " Sent".
                    // The marker may appear anywhere in the text, not only at the start.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

}
