/*
 * Shows a list of plans for one operator, circle and plan id. onAttach reads the ids from the
 * fragment arguments and starts getListData, which posts a "bplan" request through GetResponce on
 * a background thread, parses the reply's "data" array into maps and hands them to setList.
 * dataarray and the spinner dialog are shared between that thread and the UI callbacks, and
 * showToast and setList return early once the fragment has no activity.
 */
package com.DalreVio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobilePlansFragment extends Fragment {
    String opid, circleid, opname, circlename, planid;
    ListView allplan_listview;
    SharedPreferences settings;
    private Dialog dialog;
    Context ctx = getActivity();
    /**
     * Rows for BrowsePlanAdapter, each holding Description, Validity and Price; every successful
     * load clears and refills it.
     */
    ArrayList<HashMap<String, String>> dataarray = new ArrayList<HashMap<String, String>>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_plans, null);
        allplan_listview = (ListView) view.findViewById(R.id.browse_list);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // All five arguments are required: a missing key returns null and its toString() throws.
        // Loading starts here, before onCreateView has created the list view.
        Bundle bundle = this.getArguments();
        planid = bundle.getString("planid").toString();
        opid = bundle.getString("operatorid").toString();
        circleid = bundle.getString("circleid").toString();
        opname = bundle.getString("op_name").toString();
        circlename = bundle.getString("circle_name").toString();
        dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        getListData();
        super.onAttach(context);
    }

    /**
     * key and data are built as parallel lists with the URL first, so their order and length must
     * match.
     */
    private void getListData() {
        dialog.show();
        settings = getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("bplan");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(opid);
        data.add(circleid);
        data.add(planid);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("operatorid");
        key.add("circleid");
        key.add("planid");
        System.out.println("key=" + key + "data=" + data);
        // get() blocks until the task's result is ready, so the call runs on its own thread rather
        // than the UI thread.
        new Thread() {
            public void run() {
                GetResponce task = new GetResponce(ctx, key, data);
                try {
                    String res = task.execute().get().toString();
                    showToast(res);
                    JSONObject jobj = new JSONObject(res);
                    JSONArray jsonarray = null;
                    jsonarray = jobj.getJSONArray("data");
                    // An empty "data" array makes getJSONObject(0) throw JSONException, which is
                    // only printed; the list keeps its previous rows and the dismiss at the end
                    // still runs.
                    if (jsonarray.getJSONObject(0) != null) {
                        dataarray.clear();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            HashMap<String, String> dataset = new HashMap<String, String>();
                            // optString gives an empty string for a missing field, so
                            // {"details":"X","validity":"28 days"} becomes Description=X,
                            // Validity=28 days and an empty Price.
                            dataset.put("Description", jsonobject.optString("details"));
                            dataset.put("Validity", jsonobject.optString("validity"));
                            dataset.put("Price", jsonobject.optString("amount"));
                            dataarray.add(dataset);
                        }
                        showToast("List-" + dataarray.toString());
                        setList();
                    } else {
                        dialog.dismiss();
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success and after each caught exception, so the spinner closes on
                // every path these catches cover.
                dialog.dismiss();
            }
        }.start();
    }

    public void showToast(final String toast) {
        // Null once the fragment is detached, when the user left before the answer came.
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // A marked message needs a space after "Toast", or indexOf returns -1 and
                // substring throws; "Toast InterruptedException" shows " InterruptedException".
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    public void setList() {
        // The list is rebuilt on the UI thread because the adapter reads dataarray, which the
        // worker thread filled. Nothing is left to fill once the fragment is detached.
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                BrowsePlanAdapter adapter = new BrowsePlanAdapter(activity, dataarray);
                allplan_listview.setAdapter(adapter);
            }
        });
    }
}
