/*
 * callAsynchronousTask starts a Timer whose task posts getListData to the main thread. getListData
 * builds the dwbal request from session values and starts a worker thread that waits on
 * GetResponce and parses the reply. It hands the rows to setList, which replaces list and sets a
 * new TransAdapter on the UI thread. Messages go through showToast, which either shows a toast or
 * writes a log line. onStop and onDestroy cancel the Timer, and onRestart starts a new one.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the balances of downline members, fetched from the server and refreshed on a timer while
 * the screen is shown.
 */
public class DownlineBal extends MainActivity {

    WalletTransAdapter adapter;
    String membertype, useridrecharge;
    /**
     * list is replaced, never changed in place, by setList on the UI thread; TransAdapter reads it
     * on each call.
     */
    ArrayList<HashMap<String, String>> list;
    ListView listView;
    Context ctx = this;
    private Dialog dialog;
    TextView totalrecord;
    RelativeLayout norecordlayout;
    TextView norecord;
    /**
     * timer is reassigned each time callAsynchronousTask runs, so the cancel calls in onStop and
     * onDestroy act on the latest one.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_wallet_history, null, false);
        drawer.addView(v, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Downline Balance");
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // The user cannot dismiss this dialog; only the code closes it, through dismiss.
        dialog.setCancelable(false);
        norecordlayout = (RelativeLayout) findViewById(R.id.norecord);

        final SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge = settings.getString("userid", "").toString();
        membertype = settings.getString("membertype", "").toString();

        norecord = (TextView) findViewById(R.id.no_record);
        totalrecord = (TextView) findViewById(R.id.totalrecord);
        listView = (ListView) findViewById(R.id.trans_list);
        list = new ArrayList<>();
        // The first fetch runs right away, because the timer is scheduled with no delay.
        callAsynchronousTask();

    }

    private void getListData() {

        // Reads the session from the preferences file named by the sharedlogin string resource;
        // missing values become empty strings.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        ArrayList<String> data = new ArrayList<String>(), key = new ArrayList<String>();


        String urll = getString(R.string.domain_name);

        // data and key are matched by index: url to the domain, OPERATIONNAME to dwbal, then
        // mcode, deviceid and loginip. Both lists must keep the same order.
        data.add(urll);
        data.add("dwbal");
        data.add(mcode);
        data.add(devid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        // The get() call waits for GetResponce to finish, so it runs on this worker thread rather
        // than on the main thread, where the timer's handler runs getListData.
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    // The raw response goes to showToast, which only logs it unless it contains
                    // the word Toast.
                    showToast(res);
                    JSONObject jsonobject = null;
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("dwbal");

                    // The first element carries ResponseCode and ResponseStatus for the whole
                    // reply. A missing dwbal array, or an empty one, throws JSONException, which
                    // is caught below.
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    if (jObj.getString("ResponseCode").contains("1")) {
                        // The rows are built in a new list here; setList hands it to the adapter
                        // on the UI thread, which alone reads list.
                        final ArrayList<HashMap<String, String>> rows = new ArrayList<>();

                        // Every element, the first included, becomes a row, and optString gives ""
                        // for a missing field. For example, {"balance":"250","memberid":"M1"}
                        // yields balance 250, name "" and memberid M1.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            jsonobject = jsonarray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("balance", jsonobject.optString("balance"));
                            map.put("name", jsonobject.optString("firstname"));
                            map.put("memberid", jsonobject.optString("memberid"));
                            rows.add(map);
                        }
                        showToast("List-" + rows.toString());
                        setList(rows);
                    } else {
                        dialog.dismiss();
                        // A status containing "Your account not active" is taken to mean a login
                        // on another device, so the user is sent back to Login. The timer stops
                        // once Login covers this screen.
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {

                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(), Login.class));

                        } else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    // Exception names are prefixed with Toast so that showToast displays them;
                    // "Toast InterruptedException" appears as " InterruptedException".
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {

                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is reached after success and after each caught exception, so the dialog is
                // closed on every path that ends here.
                dialog.dismiss();
            }
        }.start();
    }

    // Messages containing "Toast" are shown to the user (text after the first space), others are logged
    public void showToast(final String toast) {
        // The check and the toast run on the UI thread, so the worker thread can call showToast.
        // The shown text keeps the leading space, so "Toast Request failed" appears as " Request
        // failed".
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
     * Replaces list with the new rows and sets a fresh TransAdapter on the UI thread. When rows is
     * empty, the no-record layout shows and the total-record text keeps its previous value.
     */
    public void setList(final ArrayList<HashMap<String, String>> rows) {
        runOnUiThread(new Runnable() {
            public void run() {

                list = rows;
                listView.setAdapter(new TransAdapter());

                if (list.size() == 0) {

                    norecordlayout.setVisibility(View.VISIBLE);
                } else {
                    norecordlayout.setVisibility(View.GONE);
                    totalrecord.setText("Total Records : " + list.size());
                }
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        callAsynchronousTask();
    }

    @Override
    protected void onStop() {
        // Stops the periodic reload while the screen is hidden. A second cancel on a Timer has no
        // effect, so onDestroy can cancel it again.
        timer.cancel();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    // Reloads the downline balances every 10 seconds
    public void callAsynchronousTask() {
        // The Handler is bound to the thread that calls this method. Since that is onCreate or
        // onRestart, getListData runs on the main thread, and only its network wait moves to a
        // worker thread.
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer runs its task on its own background thread, so this post hands the
                // call over to the handler's thread.
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            getListData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // 10000 ms means one fetch every 10 seconds, until onStop cancels the Timer; onRestart
        // starts a new one.
        timer.schedule(doAsynchronousTask, 0, 10000);
    }


    /**
     * Reads the outer list on every call, so it always reflects the rows set by the latest
     * setList.
     */
    private class TransAdapter extends BaseAdapter {

        HashMap<String, String> map;


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated for each position; convertView is not reused.
            View view = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.downline_bal_list_itm, null);

            TextView amt = (TextView) view.findViewById(R.id.bal);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView memid = (TextView) view.findViewById(R.id.mem_id);

            map = new HashMap<>();
            map = list.get(position);

            // The keys match those written in getListData: balance, name and memberid.
            amt.setText(map.get("balance"));
            name.setText(map.get("name"));
            memid.setText(map.get("memberid"));
            return view;
        }
    }
}
