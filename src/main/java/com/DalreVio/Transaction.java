/*
 * Shows the user's recent recharge transactions and lets them raise a dispute on one. onCreate
 * shows a spinner dialog and calls fetchData, which sends the "last" request on a worker thread
 * and fills seven parallel string lists from the JSON array. fetchData then calls setList, which
 * on the UI thread zips those lists into RechargeData rows, binds them to ListViewAdapter and
 * closes the spinner. The search box narrows the rows by mobile-number prefix through the
 * adapter's filter, and each row's button opens a dialog that sends a "dispute" request for that
 * transaction.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transaction extends MainActivity {

    /**
     * The activity itself, used as the Context for dialogs, toasts, adapters and the network
     * helper, including from worker threads.
     */
    Context ctx = this;
    ListView list;
    ListViewAdapter adapter;
    EditText editsearch;
    private Dialog dialog;
    RelativeLayout norecord;

    /**
     * Seven parallel lists in which index i of each describes the same transaction. fetchData
     * fills them together and setList reads them by shared index, so they must keep equal lengths.
     */
    ArrayList<String> mobile = new ArrayList<>();
    ArrayList<String> transactionid = new ArrayList<>();
    ArrayList<String> datentime = new ArrayList<>();
    ArrayList<String> status = new ArrayList<>();
    ArrayList<String> amount = new ArrayList<>();
    ArrayList<String> opName = new ArrayList<>();
    ArrayList<String> opref = new ArrayList<>();
    /**
     * Rows built by setList. The adapter filters this same list object, so after a search it holds
     * only the matching rows rather than every fetched row.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, then inserted into the inherited drawer at index 0 so the
        // transaction screen becomes its first child.
        View actView = inflater.inflate(R.layout.activity_transaction, null, false);
        drawer.addView(actView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Transactions");
        list = (ListView) findViewById(R.id.list_search);

        // Shared loading dialog. It is non-cancelable, so the back key cannot close it; only
        // setList or an error branch of a request dismisses it. The dispute request reuses it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        dialog.show();

        norecord = (RelativeLayout) findViewById(R.id.norecord);

        // setList later uses norecord and dialog, both assigned above, so this call must stay
        // after them.
        fetchData();
        editsearch = (EditText) findViewById(R.id.serch_et);
        editsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                // adapter stays null until setList has run, so text typed while data is loading
                // filters nothing and is not reapplied once the list appears.
                if (adapter != null) {
                    adapter.filter(text);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void fetchData() {
        // Builds the "last" request from login values saved in shared preferences; missing entries
        // are sent as empty strings.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        // key and data are parallel lists: key i names data i, so "url" pairs with domain_name and
        // "OPERATIONNAME" with "last". A new field must be added to both at the same position.
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("last");
        data.add(mcode);
        data.add(devid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        // The request runs on a separate thread because get() below waits for the result, and
        // waiting on the UI thread would freeze the screen.
        new Thread() {
            @Override
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    // Unless the response text contains "Toast", showToast only logs it.
                    showToast(res);
                    JSONObject obj = new JSONObject(res);
                    JSONArray jsonarray = obj.getJSONArray("last");
                    // Only the first element's ResponseCode is checked. contains("1") is a
                    // substring test, so any code holding a 1, such as "10", takes the success
                    // branch.
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    if (jObj.getString("ResponseCode").contains("1")) {
                        // Every element, the first included, is read as a transaction and must
                        // carry all seven fields; otherwise getString throws JSONException and the
                        // catch below closes the spinner.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            mobile.add(jsonobject.getString("Mobile"));
                            transactionid.add(jsonobject.getString("TransId"));
                            status.add(jsonobject.getString("status"));
                            datentime.add(jsonobject.getString("Date"));
                            amount.add(jsonobject.getString("amount"));
                            opName.add(jsonobject.getString("Operatorname"));
                            opref.add(jsonobject.getString("operatorref"));
                        }
                        // Called only after all seven lists are filled, since setList pairs them
                        // by index.
                        setList();
                    } else {
                        dialog.dismiss();
                        // The message shown for this status says another device is logged in, and
                        // the user is sent to the Login screen.
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        } else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    // Each failure path closes the spinner so the non-cancelable dialog does not
                    // stay on screen. setList is not called, so the list stays empty and norecord
                    // keeps its layout state.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    showToast("Toast JSONException");
                }
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Messages starting with "Toast" are shown to the user (prefix stripped), others only logged
    public void showToast(final String toast) {
        // Posted to the UI thread so that worker threads can call this method, because toasts and
        // logs are issued from the request threads.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Shows the text from the first space onward, space included, so "Toast Hello"
                    // displays " Hello".
                    String text = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    public void setList() {
        // Posted to the UI thread because fetchData calls this method from its worker and the body
        // touches views.
        runOnUiThread(new Runnable() {
            public void run() {
                for (int i = 0; i < mobile.size(); i++) {
                    // Arguments follow the RechargeData constructor order, which takes opref
                    // before opName.
                    RechargeData wp = new RechargeData(mobile.get(i), transactionid.get(i), datentime.get(i), status.get(i), amount.get(i), opref.get(i), opName.get(i));
                    arraylist.add(wp);
                }
                // The empty-state layout is shown only when no rows were built.
                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
                // The adapter receives arraylist itself as its live list and keeps a separate copy
                // of every row for filtering.
                adapter = new ListViewAdapter(ctx, arraylist);
                list.setAdapter(adapter);
                dialog.dismiss();
            }
        });
    }

    /**
     * One transaction row held as strings; its getters supply both the row text and the details
     * copied into the dispute dialog.
     */
    public class RechargeData {
        private String mob;
        private String opName;
        private String datentime;
        private String status;
        private String tran;
        private String amount;
        private String opref;

        /**
         * Parameter order differs from field order: amt is fifth, then opref, then opname, and
         * callers must pass values in this order.
         */
        public RechargeData(String mob, String transaction, String date, String status, String amt, String opref, String opname) {
            this.status = status;
            this.datentime =date;
            this.mob =mob;
            tran =transaction;
            this.amount = amt;
            this.opref=opref;
            this.opName=opname;
        }
        public String getMob()
        {
            return this.mob;
        }
        public String getAmt()
        {
            return this.amount;
        }
        public String getTran()
        {
            return this.tran;
        }
        public String getDate()
        {
            return this.datentime;
        }
        public String getStatus()
        {
            return this.status;
        }
        public String getOpref(){
            return this.opref;
        }
        public String getOpName(){
            return this.opName;
        }
    }

    /**
     * Displays datalist, the list currently shown, and keeps arraylist, a full copy taken at
     * construction, as the source that filter rebuilds datalist from. Its arraylist field hides
     * the activity's field of the same name.
     */
    class ListViewAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater inflater;
        private List<RechargeData> datalist = null;
        private ArrayList<RechargeData> arraylist;


        /**
         * Copies the given list before any filter runs, so later clearing of datalist never loses
         * rows.
         */
        public ListViewAdapter(Context context, List<RechargeData> worldpopulationlist) {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<>();
            this.arraylist.addAll(worldpopulationlist);
        }

        public class ViewHolder {
            TextView mob;
            TextView amount;
            Button add;
            TextView trans;
            TextView dt;
            TextView stat;
            TextView op_ref,opref_tv,op_name;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public RechargeData getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so a row's id changes when filtering moves it.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            holder = new ViewHolder();
            // A new row view is inflated on every call instead of reusing the recycled view passed
            // in; the holder is stored as the tag but never read back here.
            view = inflater.inflate(R.layout.searchlistitem, null);
            holder.mob = (TextView) view.findViewById(R.id.mob);
            holder.amount = (TextView) view.findViewById(R.id.amt);
            holder.add = (Button) view.findViewById(R.id.add_bt);
            holder.trans = (TextView) view.findViewById(R.id.transaction);
            holder.dt = (TextView) view.findViewById(R.id.date);
            holder.stat = (TextView) view.findViewById(R.id.status);
            holder.op_ref = (TextView) view.findViewById(R.id.op_ref);
            holder.opref_tv=(TextView) view.findViewById(R.id.opref_tv);
            holder.op_name = (TextView) view.findViewById(R.id.op_name);
            view.setTag(holder);
            holder.mob.setText(datalist.get(position).getMob());
            holder.trans.setText(datalist.get(position).getTran());
            holder.dt.setText(datalist.get(position).getDate());
            holder.amount.setText(datalist.get(position).getAmt());
            holder.op_ref.setText(datalist.get(position).getOpref());
            holder.op_name.setText(datalist.get(position).getOpName());
            holder.stat.setText(datalist.get(position).getStatus());

            // Failed transactions hide the dispute button and the operator reference with its
            // label; rows with any other status keep them.
            if (datalist.get(position).getStatus().contains("Failed"))
            {
                holder.add.setVisibility(View.GONE);
                holder.op_ref.setVisibility(View.GONE);
                holder.opref_tv.setVisibility(View.GONE);
            }

            // Colour is chosen by substring: "Success" gives green, otherwise "Failed" gives red,
            // and any other status text gives blue.
            if (datalist.get(position).getStatus().contains("Success")) {
                holder.stat.setTextColor(getResources().getColor(R.color.green));
            } else if (datalist.get(position).getStatus().contains("Failed")) {
                holder.stat.setTextColor(Color.RED);
            }else {
                holder.stat.setTextColor(Color.BLUE);
            }

            // The handler reads the row at this position from datalist when the button is clicked.
            holder.add.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                    final String tempmob = datalist.get(position).getMob();
                    final String temptrans = datalist.get(position).getTran();
                    final String tempst = datalist.get(position).getStatus();
                    final String tempdt = datalist.get(position).getDate();

                    // Each click builds a new dispute dialog showing the row's mobile, transaction
                    // id, date and status.
                    final Dialog dialogDispute = new Dialog(ctx,R.style.Theme_Dialog2);
                    dialogDispute.setContentView(R.layout.customdialog);
                    final EditText query = (EditText) dialogDispute.findViewById(R.id.query);
                    TextView mob = (TextView) dialogDispute.findViewById(R.id.mob);
                    TextView trans = (TextView) dialogDispute.findViewById(R.id.transaction);
                    TextView status = (TextView) dialogDispute.findViewById(R.id.status);
                    TextView dat = (TextView) dialogDispute.findViewById(R.id.date);
                    mob.setText("mobile : " + tempmob);
                    trans.setText("transaction id : " + temptrans);
                    dat.setText("date : " + tempdt);
                    status.setText("status : " + tempst);
                    Button dialogButtonok = (Button) dialogDispute.findViewById(R.id.bt_ok);
                    // if button is clicked, send the dispute query
                    dialogButtonok.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            String myquery = query.getText().toString();
                            // Only the empty string is rejected; a query made only of spaces is
                            // sent as it is.
                            if (myquery.equals(""))
                            {
                                Toast.makeText(ctx,"Please Enter Your Query",Toast.LENGTH_SHORT).show();
                            }
                            else
                                {
                                settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                                String devip = settings.getString("devip", "").toString();
                                String devid = settings.getString("devid", "").toString();
                                String mcode = settings.getString("mcode", "").toString();

                                // Same parallel layout as fetchData, plus two more pairs: transid
                                // carries this row's transaction id and details carries the typed
                                // query.
                                final ArrayList<String> key = new ArrayList<>();
                                ArrayList<String> data = new ArrayList<>();
                                String urll = getString(R.string.domain_name);
                                data.add(urll);
                                data.add("dispute");
                                data.add(mcode);
                                data.add(devid);
                                data.add(devip);
                                data.add(temptrans);
                                data.add(myquery);

                                key.add("url");
                                key.add("OPERATIONNAME");
                                key.add("mcode");
                                key.add("deviceid");
                                key.add("loginip");
                                key.add("transid");
                                key.add("details");
                                // Reuses the activity's loading dialog over the dispute dialog
                                // while the request runs.
                                dialog.show();

                                new Thread() {
                                    @Override
                                    public void run() {
                                        GetResponce as = new GetResponce(ctx, key, data);
                                        try {
                                            String res = as.execute().get().toString();
                                            showToast(res);
                                            JSONObject obj = new JSONObject(res);
                                            JSONArray jsonarray = obj.getJSONArray("dispute");
                                            JSONObject jObj = jsonarray.getJSONObject(0);
                                            // Both branches show ResponseMessage and close both
                                            // dialogs, so the code only relays whichever message
                                            // the server sent.
                                            if (jObj.getString("ResponseCode").contains("1")) {
                                                showToast("Toast " + jObj.getString("ResponseMessage"));
                                                dialog.dismiss();
                                                dialogDispute.dismiss();
                                            } else {
                                                showToast("Toast " + jObj.getString("ResponseMessage"));
                                                dialog.dismiss();
                                                dialogDispute.dismiss();
                                            }
                                        } catch (InterruptedException e) {
                                            // On these failures only the loading dialog closes,
                                            // leaving the dispute dialog open with the typed
                                            // query.
                                            showToast("Toast InterruptedException");
                                            dialog.dismiss();
                                        } catch (ExecutionException e) {
                                            showToast("Toast ExecutionException");
                                            dialog.dismiss();
                                        } catch (JSONException e) {
                                            // A malformed response is only printed; no toast is
                                            // shown and the dispute dialog stays open.
                                            e.printStackTrace();
                                            dialog.dismiss();
                                        }
                                    }
                                }.start();
                            }
                        }
                    });
                    Button dialogButtoncancle = (Button) dialogDispute.findViewById(R.id.bt_cancle);
                    // if button is clicked, close the custom dialog
                    dialogButtoncancle.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {

                            // Closes only the dispute dialog; nothing is sent.
                            dialogDispute.dismiss();
                        }
                    });
                    dialogDispute.show();
                }
            });

            return view;
        }

        /**
         * Rebuilds datalist from the full copy. Empty text restores every row; otherwise it keeps
         * only rows whose mobile number starts with the text, compared in lower case, so "98"
         * keeps "9812345678" but not "8998765432". notifyDataSetChanged then redraws the list.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            datalist.clear();
            if (charText.length() == 0) {
                // With no search text, the empty-state layout depends only on whether any rows
                // exist at all.
                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
                datalist.addAll(arraylist);
            } else {
                for (RechargeData wp : arraylist) {
                    if (wp.getMob().toLowerCase(Locale.getDefault())
                            .startsWith(charText)) {
                        datalist.add(wp);
                    }
                }
                // With search text, the empty-state layout appears when no row matches the prefix.
                if (datalist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
            }
            notifyDataSetChanged();
        }
    }
}
