/*
 * Loads the company's bank account list from a remote request and shows it in a ListView. onCreate
 * shows a non-cancelable loading dialog and calls setData, which runs the request on a new worker
 * thread, parses the JSON into the shared contents list and then posts the adapter to the UI
 * thread through setList. TransAdapter reads contents directly. Messages from the worker thread go
 * through showToast, which either shows a toast or writes to the debug log.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankDetails extends AppCompatActivity {

    Context ctx;
    /**
     * Filled on the worker thread in setData and read by TransAdapter; each map holds the keys
     * name, actype, branch, acno, mail and ifsc.
     */
    ArrayList<HashMap<String, String>> contents;
    private Dialog dialog;
    SharedPreferences settings;
    ListView lv;

    /**
     * Runs before onCreate; ctx is the activity itself, later used for the dialog, the request and
     * the row inflater.
     */
    public BankDetails() {
        ctx= this;
        contents = new ArrayList<>();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);

        // The dialog can't be cancelled, so it stays up until one of the branches in setData
        // dismisses it; every outcome of the request has to call dismiss.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        dialog.show();

        lv = (ListView) findViewById(R.id.lv);

        setData();
    }

    private void setData() {

        // key and data are parallel lists: entry i of key names entry i of data, so the two must
        // be added in the same order.
        ArrayList<String> key= new ArrayList<String>();
        ArrayList<String> data= new ArrayList<String>();

        String urll = "" + getString(R.string.domain_name);
        data.add(urll);
        data.add("companybank");
        data.add(getString(R.string.LongCode));

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("LongCode");

        // The blocking wait runs off the UI thread; all UI work from here goes through showToast
        // and setList, which post to the UI thread.
        new Thread(){
            @Override
            public void run() {

                GetResponce request = new GetResponce(ctx, key, data);
                try {
                    // get() blocks this worker thread until the request completes; the raw
                    // response goes to showToast, which logs it unless it contains the word Toast.
                    String res = request.execute().get().toString();
                    showToast(res);
                    JSONObject jsonobject = new JSONObject(res);
                    JSONArray jsonarray = jsonobject.getJSONArray("companybank");

                    // Only the first element's ResponseCode decides the outcome, and contains("1")
                    // accepts any code with that digit, e.g. "1" or "10". An empty array makes
                    // getJSONObject(0) throw, which ends in the JSONException branch.
                    jsonobject = jsonarray.getJSONObject(0);
                    if (jsonobject.getString("ResponseCode").contains("1")){

                        for (int i = 0; i < jsonarray.length(); i++) {

                            jsonobject = jsonarray.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<String, String>();

                            map.put("name", jsonobject.getString("MemberName"));
                            map.put("actype", jsonobject.getString("AccountType"));
                            map.put("branch", jsonobject.getString("BankBranch"));
                            map.put("acno", jsonobject.getString("AccountNumber"));
                            map.put("mail", jsonobject.getString("Email"));
                            map.put("ifsc", jsonobject.getString("IFSCCode"));


                            // contents is appended to and never cleared, so rows from a second
                            // call would follow the first.
                            contents.add(map);

                        }
                        dialog.dismiss();
                        showToast("List-"+ contents.toString());
                        // Called after every row is added, so the adapter sees the complete list.
                        setList();
                    }else {
                        dialog.dismiss();
                        // On failure the message is the first element's ResponseStatus.
                        showToast("Toast "+ jsonobject.getString("ResponseStatus"));
                    }

                } catch (InterruptedException e) {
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
        }.start();

    }

    /**
     * Strings containing Toast are shown from their first space onward, e.g. "Toast JSONException"
     * shows " JSONException" with its leading space; any other string goes to the debug log under
     * the tag result. runOnUiThread lets the worker thread call this.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }else{
                    Log.d("result", toast);
                }
            }
        });
    }

    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {

                // Runs on the UI thread, after the worker thread has finished filling contents.
                lv.setAdapter(new TransAdapter());

            }
        });
    }

    /**
     * Count and items come straight from the shared contents list, with the position used as the
     * id.
     */
    private class TransAdapter extends BaseAdapter {

        HashMap<String, String> map;

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public Object getItem(int position) {
            return contents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflator = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; convertView is not reused.
            convertView = inflator.inflate(R.layout.companybanklist, null);
            TextView nm = (TextView) convertView.findViewById(R.id.tv_name);
            TextView brnch = (TextView) convertView.findViewById(R.id.tv_branch);
            TextView actype = (TextView) convertView.findViewById(R.id.tv_actype);
            TextView acno = (TextView) convertView.findViewById(R.id.tv_acno);
            TextView ifsc = (TextView) convertView.findViewById(R.id.tv_ifsc);

            map = new HashMap<String, String>();
            map = contents.get(position);
            nm.setText(map.get("name"));
            brnch.setText(map.get("branch"));
            actype.setText(map.get("actype"));
            acno.setText(map.get("acno"));
            ifsc.setText(map.get("ifsc"));

            return convertView;
        }
    }
}
