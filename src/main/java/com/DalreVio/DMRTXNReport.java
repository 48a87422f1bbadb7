/*
 * Fetches the logged-in member's money-transfer transaction list and shows it in a list, with a
 * date picker that writes into the search field. onCreateView binds the views, builds a
 * non-cancelable dialog and calls fetchData. fetchData sends five paired key/value strings through
 * GetResponce on a worker thread, then parses the JSON reply on the UI thread. The reply fills six
 * parallel string lists, one per field. setList turns those lists into RechargeData records for
 * ListViewAdapter. showToast sends each message either to a toast or to the log, depending on its
 * text.
 */
package com.DalreVio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMRTXNReport  extends Fragment{
    TextView editsearch;
    DatePicker picker;
    LinearLayout searchlayout;
    /**
     * nm, transid, amt, imps, charge and dt are parallel lists: index i in each holds one field of
     * transaction i. They must stay the same length, because setList reads all six by the size of
     * nm.
     */
    ArrayList<String> nm = new ArrayList<String>();
    ArrayList<String> transid = new ArrayList<String>();
    ArrayList<String> amt = new ArrayList<String>();
    ArrayList<String> imps = new ArrayList<String>();
    ArrayList<String> charge = new ArrayList<String>();
    ArrayList<String> dt = new ArrayList<String>();
    ListView list;
    /**
     * Holds the records built by setList; the adapter reads this same list object as its data
     * list.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();
    SharedPreferences settings;
    String userid;
    ListViewAdapter adapter;
    private Dialog dialog;
    ArrayList<String> data;
RelativeLayout  norecord;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(
                R.layout.dmrtxnreport, container, false);

        userid = getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE).getString("userid", "").toString();

        list = (ListView) rootView.findViewById(R.id.list_search);
        // Because the dialog is not cancelable, back presses do not close it. It is closed only by
        // setList or by the fetch's failure branch.
        dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        searchlayout = (LinearLayout) rootView.findViewById(R.id.lll);
        editsearch = (TextView) rootView.findViewById(R.id.serch_et);
        // DatePickerFragment extends the framework DialogFragment, not the support one, so it must
        // be shown through the activity's framework FragmentManager.
        searchlayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getActivity().getFragmentManager(), "datePicker");
            }
        });


        norecord=(RelativeLayout)rootView.findViewById(R.id.norecord);


        // Sends the request from a worker thread, so the UI thread does not wait for the reply.
        fetchData();


        return rootView;


    }


    /**
     * The key and data lists are paired by index, so key i names value i; for example
     * "OPERATIONNAME" goes with "dmrmytranlist". Each device value falls back to an empty string
     * when it is not in the login preferences.
     */
    private void fetchData() {

        settings = getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        ArrayList<String> key = new ArrayList<String>();

        ArrayList<String> data = new ArrayList<String>();


        String urll =getString(R.string.domain_name);

        data.add(urll);
        data.add("dmrmytranlist");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        // Declared final so that the anonymous worker thread below can use it.
        final GetResponce as = new GetResponce(getActivity(), key, data);
        // get() blocks until the background task completes, so it waits on a worker thread; the
        // reply is then handled on the UI thread.
        new Thread() {
            public void run() {
                try {
                    final String res = as.execute().get().toString();
                    // Posting through the list view moves all parsing and view updates onto the UI
                    // thread.
                    list.post(new Runnable() {
                        public void run() {
                            try {
                                // The raw reply has no "Toast" marker unless the server sends one,
                                // so it normally goes to the log only.
                                showToast(res);

                                // The reply must be an object whose "dmrmytranlist" array holds
                                // the records. A missing key throws JSONException, which the catch
                                // below only prints, and nothing on screen changes.
                                JSONArray jsonarray = new JSONObject(res).getJSONArray("dmrmytranlist");

                                // The first element carries the status fields; an empty array
                                // makes getJSONObject(0) throw JSONException.
                                JSONObject jObj = jsonarray.getJSONObject(0);

                                // This is a substring test, so any code that contains the digit 1,
                                // such as "1" or "10", counts as success.
                                if(jObj.getString("ResponseCode").contains("1")){
                                    norecord.setVisibility(View.GONE);

                                    // Starts at 0, so the first element must also be a full transaction
                                    // record. A missing field in any element throws and stops the loop,
                                    // leaving earlier rows added but no list shown. The lists are
                                    // cleared first, as a recreated view fetches again.
                                    nm.clear();
                                    amt.clear();
                                    charge.clear();
                                    transid.clear();
                                    imps.clear();
                                    dt.clear();
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        JSONObject jsonobject = jsonarray.getJSONObject(i);


                                        nm.add(jsonobject.getString("name"));
                                        amt.add(jsonobject.getString("amount"));
                                        charge.add(jsonobject.getString("Charges"));
                                        transid.add(jsonobject.getString("TxnId"));
                                        imps.add(jsonobject.getString("IMPSref"));
                                        dt.add(jsonobject.getString("Createdate"));

                                    }
                                    setList();
                                }
                                else {
                                    // setList is not reached on this branch, so the dialog has to
                                    // be dismissed here.
                                    dialog.dismiss();
                                    // An inactive account shows " Other Device Is Logged Please
                                    // Login Again !!" and starts the Login screen.
                                    if ((jObj.getString("ResponseStatus").contains("Your account not active"))) {
                                        showToast("Toast Other Device Is Logged Please Login Again !!");
                                        startActivity(new Intent(getActivity(), Login.class));
                                    } else if (jObj.getString("ResponseStatus").equals("No Record Found")) {
                                        norecord.setVisibility(View.VISIBLE);
                                    } else {
                                        norecord.setVisibility(View.GONE);
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    // Both handlers run on the worker thread; showToast posts to the UI thread, so
                    // calling it from here works.
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }
            }
        }.start();
    }



    /**
     * Strings containing "Toast" are shown with everything before the first space dropped. For
     * example, "Toast ExecutionException" displays " ExecutionException" with its leading space.
     * Other strings are only logged. A "Toast" string with no space makes indexOf return -1, and
     * substring then throws. May be called from any thread: it runs on the UI thread.
     */
    public void showToast(final String toast) {
        list.post(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
                else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Copies the parallel lists into record objects, replacing the ones a former fetch made.
     */
    public void setList() {

        // Clearing first keeps a later fetch from adding its rows after the old ones.
        arraylist.clear();

        // The loop count comes from nm alone; each other list is read at the same index.
        for (int i = 0; i < nm.size(); i++) {
            RechargeData wp = new RechargeData(nm.get(i),transid.get(i),amt.get(i),imps.get(i),
                    dt.get(i),charge.get(i));


            arraylist.add(wp);
        }
        if(arraylist.size() == 0){
            norecord.setVisibility(View.VISIBLE);
        }
        else
        {norecord.setVisibility(View.GONE);}
        // Each call builds a fresh adapter around arraylist instead of notifying the old one.
        adapter = new ListViewAdapter(getActivity(), arraylist);
        list.setAdapter(adapter);



        dialog.dismiss();


    }


    /**
     * Holds one transaction's six fields as strings. The constructor takes them in the order name,
     * transaction id, amount, IMPS reference, date, charge, which is the order setList passes
     * them.
     */
    public class RechargeData {

        private String impsno;
        private String name;
        private String txnid;
        private String amt;
        private String date;
        private String charge;


        public RechargeData(String nm,String transaction,String amt,String imps,String dt,String chrg) {
            this.name = nm;
            this.date = dt;
            this.charge = chrg;
            this.txnid = transaction;
            this.amt = amt;
            this.impsno = imps;

        }
        public String getName() {
            return name;
        }
        public String getAmt() {
            return amt;
        }
        public String getTran() {
            return txnid;
        }
        public String getDate() {
            return date;
        }
        public String getImps() {
            return impsno;
        }

        public String getcharge() {
            return charge;
        }


    }


    /**
     * Row count and row items come from datalist, which is the same list object the caller passed
     * in.
     */
    class ListViewAdapter extends BaseAdapter {


        // Declare Variables
        Context mContext;
        LayoutInflater inflater;
        private List<RechargeData> datalist = null;
        private ArrayList<RechargeData> arraylist;

        public ListViewAdapter(Context context,
                               List<RechargeData> worldpopulationlist) {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<RechargeData>();
            this.arraylist.addAll(worldpopulationlist);
        }

        public class ViewHolder {
            TextView trans;
            TextView amount;
            TextView dt;
            TextView imps;
            TextView charg;
            TextView nm;
        }

        public int getCount() {
            return datalist.size();
        }

        public RechargeData getItem(int position) {
            return datalist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * The convertView argument is always replaced, so a recycled row is never reused. Each
         * row's six text views are filled from the record at position.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder = new ViewHolder();

            // A new row view is inflated every time
            view = inflater.inflate(R.layout.txnreportlayout, null);
            // Locate the TextViews in the row layout


            holder.nm = (TextView) view.findViewById(R.id.to);
            holder.amount = (TextView) view.findViewById(R.id.acno);
            holder.charg = (TextView) view.findViewById(R.id.chrg);
            holder.trans = (TextView) view.findViewById(R.id.transid);
            holder.dt = (TextView) view.findViewById(R.id.date);
            holder.imps = (TextView) view.findViewById(R.id.impsno);

            view.setTag(holder);

            // Capture position and set results to the TextViews

            holder.nm.setText(datalist.get(position).getName());

            holder.trans.setText(datalist.get(position).getTran());
            holder.dt.setText(datalist.get(position).getDate());
            holder.amount.setText(datalist.get(position).getAmt());
            holder.charg.setText(datalist.get(position).getcharge());
            holder.imps.setText(datalist.get(position).getImps());



            return view;
        }

    }

    /**
     * A static dialog fragment, so the system can recreate it; it sets the date in the screen's
     * serch_et.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens on today's date, taken from the device's default calendar and time
            // zone.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);


            // Passing this fragment as the listener routes the chosen date to onDateSet.
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * The date is written as day/month/year with no zero padding, so day 5 with month index 2
         * gives "5/3/" followed by the year.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // The picker's month is zero-based
            ((TextView) getActivity().findViewById(R.id.serch_et)).setText(String.valueOf(day) + "/" + String.valueOf(month + 1)+"/" + String.valueOf(year));
        }
    }

}
