/*
 * Fetches the user's commission list from the server and shows it in a list. getListData shows a
 * non-cancelable dialog and sends the mcode, device id and login IP from the login preferences
 * through GetResponce on a background thread. When the first element of the "mycomm" array reports
 * success, each element becomes a map in contents and setList attaches ListViewAdapter on the UI
 * thread. Failures either send the user to Login or show the server status as a toast. showToast
 * and setList post their work with runOnUiThread, because they are called from the background
 * thread.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommission extends MainActivity {

    Context ctx = this;
    /**
     * Filled by the background thread before setList posts the adapter; each map uses the keys
     * opname, mycomm and sertyp.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
    private Dialog dialog;
    ListView lv;
    RelativeLayout norecordlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_my_commission, null, false);
        drawer.addView(v, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Commisiion");
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // The user cannot close the dialog while loading; it is closed by setList or at the end of
        // the background thread.
        dialog.setCancelable(false);
        norecordlayout = (RelativeLayout) findViewById(R.id.norecord);

        lv = (ListView) findViewById(R.id.listfund);
        getListData();
    }

    private void getListData() {
        dialog.show();
        // settings is not declared in this class; missing keys give empty strings, which are still
        // sent in the request.
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // The two lists are filled in matching order (url, OPERATIONNAME, mcode, deviceid,
        // loginip), so key i names data i.
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();


        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("mycomm");
        data.add(mcode);
        data.add(devid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        // The request waits on get() for its result, so it runs on its own thread instead of the
        // main thread.
        Thread thread = new Thread() {

            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                String res = "";
                try {
                    res = as.execute().get().toString();
                    // The raw response goes through showToast and is only logged unless it
                    // contains "Toast".
                    showToast(res);
                    JSONObject jObj = null;
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("mycomm");
                    jObj = jsonarray.getJSONObject(0);
                    // The first element decides the outcome, and contains matches any code with a
                    // 1 in it, so "1" and "10" both count as success.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            jObj = jsonarray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("opname", jObj.getString("OperatorName"));
                            map.put("mycomm", jObj.getString("MyCommission"));
                            map.put("sertyp", jObj.getString("ServiceType"));
                            contents.add(map);
                        }
                        setList();
                    } else {
                        dialog.dismiss();
                        // The inactive-account status sends the user to Login; these messages
                        // start with "Toast " so showToast displays them.
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        } else {

                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }

                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after each caught outcome, so the dialog also closes on the error paths.
                dialog.dismiss();
            }
        };
        thread.start();
    }

    // Messages starting with "Toast" are shown to the user without that prefix; others are only logged.
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // The message keeps everything from the first space on; for example "Toast
                    // Server busy" shows " Server busy", with the leading space.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Also called when the list is empty, in which case it shows the no-record layout instead of
     * the rows.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                lv.setAdapter(new ListViewAdapter());
                if (contents.size() == 0) {
                    norecordlayout.setVisibility(View.VISIBLE);
                } else
                    norecordlayout.setVisibility(View.GONE);
                if (dialog.isShowing())
                    dialog.dismiss();

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * List adapter that reads contents by position; getItem returns null, so rows are reached only
     * through position. Each getView inflates a fresh mycommlist row, copies the map and fills the
     * operator name, commission and service type.
     */
    class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;

            view = inflater.inflate(R.layout.mycommlist, null);
            holder = new ViewHolder();
            holder.opname = (TextView) view.findViewById(R.id.opname);
            holder.mycomm = (TextView) view.findViewById(R.id.mycomm);
            holder.sertype = (TextView) view.findViewById(R.id.sertyp);
            // Each row gets its position as its view id.
            view.setId(position);
            HashMap<String, String> map = new HashMap<String, String>(contents.get(position));
            holder.sertype.setText(map.get("sertyp"));
            holder.mycomm.setText(map.get("mycomm"));
            holder.opname.setText(map.get("opname"));

            return view;
        }

        public class ViewHolder {
            TextView opname;
            TextView mycomm;
            TextView surcharge;
            TextView sertype;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
