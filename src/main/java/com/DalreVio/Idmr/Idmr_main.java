/*
 * Shows a money-remittance sender's profile and beneficiary list, and lets the user transfer money
 * to a beneficiary or delete one. On create, getFullDetailsAPI sends a login request for the
 * sender mobile passed in the intent and parses the reply on a worker thread. It fills the sender
 * fields, and beneficiaryListApi and setList then turn the reply into RechargeData rows shown by
 * ListViewAdapter. Each request builds parallel key and data lists, runs GetResponce on a new
 * Thread and hands UI work back through runOnUiThread. The shared progress dialog is shown before
 * each request and dismissed when it is handled. A transfer with a TXN result, or a delete
 * confirmed by OTP, clears the six parallel lists and arraylist and reloads everything through the
 * same login request.
 */
package com.DalreVio.Idmr;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.DalreVio.GetResponce;
import com.DalreVio.Login;
import com.DalreVio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose views are bound by ButterKnife in onCreate; the bound fields are null until
 * ButterKnife.bind has run.
 */
public class Idmr_main extends AppCompatActivity {
    @BindView(R.id.profile_name)
    TextView profileName;
    @BindView(R.id.profile_mobno)
    TextView profileMobno;
    @BindView(R.id.add_beneficiary)
    Button addBeneficiary;
    @BindView(R.id.list_beneficiary)
    ListView listBeneficiary;
    @BindView(R.id.remain_limit)
    TextView remainLimit;
    @BindView(R.id.total_limit)
    TextView totalLimit;
    @BindView(R.id.idmr_transhistory)
    Button idmrTranshistory;
    @BindView(R.id.fund_transfer)
    Button fundTransfer;
    @BindView(R.id.logout_idmr)
    Button logoutIdmr;



    /**
     * Rebuilt by setList on every reload; setNotify removes rows through its datalist, so setList
     * must have run before a delete is confirmed.
     */
    ListViewAdapter adapter;
    /**
     * Transfer mode picked in the transfer dialog's spinner; its selection listener writes it and
     * it is sent as the mode value of the transaction request.
     */
    String impsyaneft;
    /**
     * Non-cancelable progress dialog shared by every request on this screen; each path shows it
     * before its request and dismisses it once the reply or an error is handled.
     */
    private Dialog dialog;
    /**
     * Placeholder that setList makes visible when no beneficiary row was built and hides
     * otherwise.
     */
    RelativeLayout norecord;

    Context ctx = this;
    /**
     * Sender values filled from the login reply in getFullDetailsAPI and reused in the add,
     * transfer and delete requests; they stay empty strings until that reply has been parsed.
     */
    String senderid = "", sendermobile = "", sendername = "", remainlimit = "", totallimit = "";
    /**
     * Parsed status object of the latest successful login reply; beneficiaryListApi reads its item
     * array, so this must be set before that call.
     */
    JSONObject jsonObject;

    /**
     * Six parallel lists hold one value per beneficiary at the same index. beneficiaryListApi
     * fills them and setList zips them into RechargeData. They are cleared together before every
     * reload so that rows are not appended twice.
     */
    ArrayList<String> Accountno = new ArrayList<>();
    ArrayList<String> BeneName = new ArrayList<>();
    ArrayList<String> BankName = new ArrayList<>();
    ArrayList<String> Ifsccode = new ArrayList<>();
    ArrayList<String> Succcessdate = new ArrayList<>();
    ArrayList<String> BenId = new ArrayList<>();

    /**
     * Rows shown by the list; ListViewAdapter keeps this same list object as its datalist, so a
     * removal through one is seen by the other.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<>();

    /**
     * Last status code and message parsed from the delete, OTP and transfer replies; each is
     * written on a worker thread and read right after on that same thread.
     */
    String Beneficiarydeletestatus = "";
    String Benedeletestatusmsg = "";
    String msg = "";
    String statuscode = "";
    String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idmr_main);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Built once here and reused by every request; setCancelable(false) keeps the user from
        // closing it while a request runs.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        norecord = (RelativeLayout) findViewById(R.id.norecord);

        // A new activity starts with empty lists; clearing them keeps the same start state as the
        // reload paths in setNotify and updateUI.
        Accountno.clear();
        BeneName.clear();
        BankName.clear();
        Ifsccode.clear();
        Succcessdate.clear();
        BenId.clear();
        arraylist.clear();

        // Starts the background load; the listeners below are set before the reply arrives, so a
        // click can come while the sender fields are still empty.
        getFullDetailsAPI();

        logoutIdmr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out opens LoginSignup and finishes this screen, so pressing back does
                // not return here.
                startActivity(new Intent(Idmr_main.this, LoginSignup.class));
                finish();
            }
        });

        addBeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the sender values from the login reply; before that reply is parsed
                // they are empty strings.
                startActivity(new Intent(Idmr_main.this, IdmrAddNewBeneficiary.class).putExtra("sender_mobile", sendermobile).putExtra("sender_id", senderid).putExtra("sender_name", sendername));
            }
        });

        fundTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only guides the user; an actual transfer starts from a row's
                // transfer button in ListViewAdapter.getView.
                if (arraylist.size() != 0) {
                    Toast.makeText(Idmr_main.this, "Select from Below List To Transfer", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Idmr_main.this, "Please Add Beneficiary First To Transfer", Toast.LENGTH_SHORT).show();
                }
            }
        });

        idmrTranshistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Idmr_main.this, Idmr_transreport.class));
            }
        });

        // The total limit text is fixed at 50000; only the remaining limit comes from the server.
        totalLimit.setText(getString(R.string.rs) + " 50000");
    }

    /**
     * Reads the device values from the login preferences, using an empty string for a missing key.
     * It builds the request on the calling thread, then sends it and parses the reply on a worker
     * thread. It is called from onCreate and, through setNotify and updateUI, from the UI thread,
     * where dialog.show has to run.
     */
    private void getFullDetailsAPI() {
        dialog.show();
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        final String devip = settings.getString("devip", "").toString();
        final String devid = settings.getString("devid", "").toString();
        final String mcode = settings.getString("mcode", "").toString();

        // key and data are parallel: entry i of key names entry i of data, so both must gain
        // entries in the same order, e.g. url pairs with the domain string and mobile with the
        // sender mobile.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        String urll = getString(R.string.domain_name);
        // The sender mobile comes from the starting intent's sender_mobile extra; if that extra is
        // absent, getStringExtra returns null and null is added as the mobile value.
        final String mob_nmbr = getIntent().getStringExtra("sender_mobile");
        data.add(urll);
        data.add("ipay_remitterlogin");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(mob_nmbr);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("mobile");

        System.out.print("key=" + key + "\n data=" + data);

        // Runs on its own thread so that the get() call on GetResponce below stays off the UI
        // thread; all view work from here goes through the runOnUiThread helpers.
        new Thread() {
            @Override
            public void run() {
                // A new GetResponce is built for each request from the key and data lists prepared
                // above.
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // The raw reply is passed to showToast, which only logs it under the result
                    // tag unless its text contains the word Toast.
                    String res = as.execute().get().toString();
                    showToast(res);

                    // The reply holds an array named after the operation, and only its first
                    // element is read.
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("ipay_remitterlogin");
                    System.out.println("moh response" + res);

                    JSONObject jObj = jsonarray.getJSONObject(0);
                    // contains is a substring test, so a ResponseCode of "1" passes and so does
                    // any code with a 1 in it, such as "11"; every other code goes to the error
                    // branch.
                    if (jObj.getString("ResponseCode").contains("1")) {

                        // ResponseStatus is itself a JSON string, so it is parsed a second time
                        // into jsonObject, which beneficiaryListApi reads later.
                        String response_status = jObj.getString("ResponseStatus");
                        jsonObject = new JSONObject(response_status);
                        JSONArray jsonarrayxml = jsonObject.getJSONArray("remitter");
                        // Each remitter entry overwrites the sender fields, so if the array holds
                        // several entries, the last one's values are kept.
                        for (int i = 0; i < jsonarrayxml.length(); i++) {
                            JSONObject jsonobjectxml = jsonarrayxml.getJSONObject(i);
                            senderid = jsonobjectxml.getString("id");
                            sendermobile = jsonobjectxml.getString("mobile");
                            sendername = jsonobjectxml.getString("name");
                            remainlimit = jsonobjectxml.getString("remaininglimit");

                        }
                        // Posts the profile texts to the UI thread; the beneficiary rows are
                        // posted separately by setList.
                        setSenderProfileData();
                        // Without a beneficiary entry no rows are built here, so the dialog is
                        // dismissed at once; otherwise setList dismisses it after it has built the
                        // rows.
                        if (jsonObject.has("beneficiary")) {
                            beneficiaryListApi();
                        } else {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                        // A status containing this text sends the user to Login with a notice;
                        // this activity is not finished and stays open underneath.
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }

                } catch (InterruptedException e) {
                    // Each failure dismisses the dialog and shows only the exception's class name;
                    // the shown rows and sender values are left as they were.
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

    /**
     * Can be called from any thread because it posts to the UI thread. Text containing Toast is
     * shown from its first space on, e.g. "Toast Please Enter Amount" shows " Please Enter Amount"
     * with a leading space. Any other text, such as a raw server reply, is only written to the log
     * under the result tag.
     */
    public void showToast(final String toast) {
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
     * Posts the sender name, the mobile with a +91 prefix and the remaining limit to the views; it
     * is called from the worker thread once the login fields are set.
     */
    public void setSenderProfileData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                profileName.setText(sendername);
                profileMobno.setText("+91" + sendermobile);
                remainLimit.setText(getString(R.string.rs) + " " + remainlimit);
            }
        });
    }

    /**
     * The up arrow is consumed and returns true but does no navigation; any other item falls back
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    /**
     * Runs on the login worker thread. It appends each item entry's fields to the six parallel
     * lists in the same index order, then asks setList to build the rows. A missing field throws
     * JSONException, which dismisses the dialog and skips setList, leaving any values already
     * appended until the next reload clears them.
     */
    private void beneficiaryListApi() {
        try {
            JSONArray jsonlistdata = jsonObject.getJSONArray("item");
            for (int i = 0; i < jsonlistdata.length(); i++) {
                JSONObject jsonobjectdataxml = jsonlistdata.getJSONObject(i);
                Accountno.add(jsonobjectdataxml.getString("account"));
                BeneName.add(jsonobjectdataxml.getString("name"));
                BankName.add(jsonobjectdataxml.getString("bank"));
                Ifsccode.add(jsonobjectdataxml.getString("ifsc"));
                Succcessdate.add(jsonobjectdataxml.getString("last_success_date"));
                BenId.add(jsonobjectdataxml.getString("id"));
            }
            setList();
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
            showToast("Toast JSONException");
        }
    }

    /**
     * Called on a worker thread after the first delete request returns TXN, so the dialog is built
     * inside runOnUiThread. It asks for the OTP and sends the validation request with the
     * beneficiary id, sender id and OTP. A TXN code removes the row at position and reloads
     * through setNotify; any other reply only shows its message.
     */
    private void showOTPDialog(final String Beneficiaryidnew, final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialogDispute = new Dialog(ctx, R.style.Theme_Dialog2);
                dialogDispute.setContentView(R.layout.idmr_otpverify);
                dialogDispute.setCancelable(false);

                final EditText otp = (EditText) dialogDispute.findViewById(R.id.otp);
                Button verifybene = (Button) dialogDispute.findViewById(R.id.verify_otp);
                TextView resendotp = (TextView) dialogDispute.findViewById(R.id.resendotp);
                // Resend is hidden, so the user can only enter the OTP or close the dialog.
                resendotp.setVisibility(View.INVISIBLE);
                ImageButton closedialog = (ImageButton) dialogDispute.findViewById(R.id.close_dialog);
                closedialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDispute.dismiss();
                    }
                });

                verifybene.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty OTP is rejected locally without a request; any other text is
                        // sent as typed.
                        if (otp.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(ctx, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                        } else {
                            SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                            final String devip = settings.getString("devip", "").toString();
                            final String devid = settings.getString("devid", "").toString();
                            final String mcode = settings.getString("mcode", "").toString();

                            final ArrayList<String> key = new ArrayList<>();
                            final ArrayList<String> data = new ArrayList<>();

                            // Same parallel key and data layout as the other requests, with
                            // beneid, remitterid and otp appended in matching order at the end.
                            String urll = getString(R.string.domain_name);
                            data.add(urll);
                            data.add("ipay_beneficiarydeleteotpvalidation");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            data.add(Beneficiaryidnew);
                            data.add(senderid);
                            data.add(otp.getText().toString());

                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("beneid");
                            key.add("remitterid");
                            key.add("otp");

                            dialog.show();
                            new Thread() {
                                @Override
                                public void run() {
                                    GetResponce as = new GetResponce(ctx, key, data);
                                    try {
                                        String res = as.execute().get().toString();
                                        showToast(res);

                                        // The reply array is named after the validation operation;
                                        // only its first element is read.
                                        JSONArray jsonarray = new JSONObject(res).getJSONArray("ipay_beneficiarydeleteotpvalidation");
                                        JSONObject jObj = jsonarray.getJSONObject(0);
                                        if (jObj.getString("ResponseCode").contains("1")) {
                                            String response_status = jObj.getString("ResponseStatus");
                                            JSONObject jsonObject = new JSONObject(response_status);
                                            // The validation result sits in an xml array inside
                                            // the parsed status; the last entry's status and
                                            // statuscode are kept.
                                            JSONArray jsonarrayxml = jsonObject.getJSONArray("xml");
                                            for (int i = 0; i < jsonarrayxml.length(); i++) {
                                                JSONObject jsonobjectxml = jsonarrayxml.getJSONObject(i);
                                                msg = jsonobjectxml.getString("status");
                                                Beneficiarydeletestatus = jsonobjectxml.getString("statuscode");
                                            }

                                            // Only the TXN code counts as a completed delete; both
                                            // branches show the server message.
                                            if (Beneficiarydeletestatus.compareToIgnoreCase("TXN") == 0) {
                                                showToast("Toast " + msg);
                                                setNotify(position);
                                            } else {
                                                showToast("Toast " + msg);
                                            }
                                            dialog.dismiss();
                                            dialogDispute.dismiss();
                                        } else {
                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogDispute.dismiss();
                                        }
                                    } catch (InterruptedException e) {
                                        // On failure only the progress dialog is dismissed; the
                                        // OTP dialog stays open so the user can try again or close
                                        // it.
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
                dialogDispute.show();
            }
        });
    }

    /**
     * Removes the row at pos from the adapter's list, which is also arraylist, and redraws it. It
     * then clears all the lists and reloads from the server, so the shown rows end up matching the
     * new login reply. It runs on the UI thread because getFullDetailsAPI shows the dialog.
     */
    public void setNotify(final int pos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // pos is the position captured when the row was drawn and is used unchanged after
                // the OTP round trip.
                adapter.datalist.remove(pos);
                adapter.notifyDataSetChanged();

                Accountno.clear();
                BeneName.clear();
                BankName.clear();
                Ifsccode.clear();
                Succcessdate.clear();
                BenId.clear();
                arraylist.clear();

                getFullDetailsAPI();
            }
        });
    }

    /**
     * Zips the parallel lists by index into RechargeData, e.g. entry 0 of every list becomes row
     * 0. It then toggles the no-record view, installs a new adapter over arraylist and dismisses
     * the spinner. It is called from the worker thread, so the work is posted to the UI thread.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loops up to Accountno's size and relies on the other five lists holding the same
                // count, which holds because beneficiaryListApi adds to all six for each item.
                for (int i = 0; i < Accountno.size(); i++) {
                    RechargeData wp = new RechargeData(Accountno.get(i), BeneName.get(i), BankName.get(i), Ifsccode.get(i), Succcessdate.get(i), BenId.get(i));
                    arraylist.add(wp);
                }

                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }

                // A fresh adapter is created on each reload; its datalist is arraylist itself,
                // which setNotify depends on.
                adapter = new ListViewAdapter(Idmr_main.this, arraylist);
                listBeneficiary.setAdapter(adapter);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. Yes logs out the same way as the logout button, and No
        // only closes the dialog and keeps this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you really want to Logout??")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(Idmr_main.this, LoginSignup.class));
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Confirm Logout ?");
        alert.show();
    }

    /**
     * Called from the transfer worker thread after a TXN result; posts the clear and reload to the
     * UI thread so the remaining limit and the rows are fetched again.
     */
    public void updateUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Accountno.clear();
                BeneName.clear();
                BankName.clear();
                Ifsccode.clear();
                Succcessdate.clear();
                BenId.clear();
                arraylist.clear();
                getFullDetailsAPI();
            }
        });
    }

    /**
     * One beneficiary row built by setList; its fields are set only by the constructor and read by
     * ListViewAdapter.
     */
    public class RechargeData {
        private String accountno;
        private String benename;
        private String bankname;
        private String ifsccode;
        private String successdate;
        private String benid;

        public RechargeData(String accountno, String benename, String bankname, String ifsccode, String successdate, String benid) {
            this.accountno = accountno;
            this.benename = benename;
            this.bankname = bankname;
            this.ifsccode = ifsccode;
            this.successdate = successdate;
            this.benid = benid;
        }

        public String getAccountno() {
            return accountno;
        }

        public String getName() {
            return benename;
        }

        public String getBankname() {
            return bankname;
        }

        public String getIfsccode() {
            return ifsccode;
        }

        public String getSuccessdate() {
            return successdate;
        }

        public String getBenid() {
            return benid;
        }
    }

    /**
     * Adapter over the activity's row list: datalist is that same list object, while arraylist is
     * a separate copy taken at construction. getView and its click handlers read rows from
     * datalist by position.
     */
    class ListViewAdapter extends BaseAdapter {
        private List<RechargeData> datalist = null;
        Context mContext;
        LayoutInflater inflater;
        private ArrayList<RechargeData> arraylist;

        /**
         * worldpopulationlist becomes datalist without copying, so removing through datalist in
         * setNotify also changes the activity's arraylist.
         */
        public ListViewAdapter(Context context, List<RechargeData> worldpopulationlist) {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<RechargeData>();
            this.arraylist.addAll(worldpopulationlist);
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
            // The position serves as the row id.
            return position;
        }

        public class ViewHolder {
            CardView cardView;
            TextView row_accno;
            TextView row_name;
            TextView row_bankname;
            TextView row_ifsc;
            TextView last_success;
            TextView row_Transfer;
            ImageView row_delete;
        }

        /**
         * Inflates a fresh row on every call instead of reusing view, so each row gets new
         * listeners tied to its own position. The transfer button opens the transfer dialog. The
         * delete button starts the two-step delete, whose OTP step is showOTPDialog.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.idmr_beneficiaryitem, null);

            holder.cardView = (CardView) view.findViewById(R.id.cardview);
            holder.row_accno = (TextView) view.findViewById(R.id.row_acc);
            holder.row_name = (TextView) view.findViewById(R.id.row_name);
            holder.row_ifsc = (TextView) view.findViewById(R.id.row_ifsc);
            holder.last_success = (TextView) view.findViewById(R.id.success_on);
            holder.row_Transfer = (TextView) view.findViewById(R.id.row_transfer);
            holder.row_delete = (ImageView) view.findViewById(R.id.row_delete);

            // An account equal to the text null, in any letter case, hides the card and its parts;
            // the texts below are still set on the hidden views.
            if (datalist.get(position).getAccountno().compareToIgnoreCase("null") == 0) {
                holder.cardView.setVisibility(View.GONE);
                holder.row_accno.setVisibility(View.GONE);
                holder.row_name.setVisibility(View.GONE);
                holder.last_success.setVisibility(View.GONE);
                holder.row_delete.setVisibility(View.GONE);
                holder.row_ifsc.setVisibility(View.GONE);
                holder.row_Transfer.setVisibility(View.GONE);
            }

            // Set the results into TextViews
            holder.row_accno.setText("A/C : " + datalist.get(position).getAccountno());
            holder.row_name.setText(datalist.get(position).getName());
            holder.last_success.setText("Success on :" + datalist.get(position).getSuccessdate());
            holder.row_ifsc.setText("IFSC : " + datalist.get(position).getIfsccode());

            holder.row_Transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row values are read again from datalist when the button is clicked, at the
                    // position captured when this row was drawn.
                    final String Bankname = datalist.get(position).getBankname();
                    final String Accountno = datalist.get(position).getAccountno();
                    final String ifsccode = datalist.get(position).getIfsccode();
                    final String benename = datalist.get(position).getName();

                    // A new transfer dialog is built for every click; the close button or a
                    // handled reply dismisses it.
                    final Dialog dialogDispute = new Dialog(ctx, R.style.Theme_Dialog2);
                    dialogDispute.setContentView(R.layout.idmr_transferdialog);

                    ArrayList<String> ImpsOrNeft = new ArrayList<>();

                    TextView Benename = (TextView) dialogDispute.findViewById(R.id.title);
                    TextView AccNo = (TextView) dialogDispute.findViewById(R.id.accdialog);
                    TextView banknameandifsc = (TextView) dialogDispute.findViewById(R.id.banknameandifsc);
                    TextView totallimit = (TextView) dialogDispute.findViewById(R.id.total_amount);
                    TextView remainamount = (TextView) dialogDispute.findViewById(R.id.remain_amount);
                    final Spinner impsneft = (Spinner) dialogDispute.findViewById(R.id.impsorneft);
                    final EditText amount = (EditText) dialogDispute.findViewById(R.id.amount);
                    Button sendmoney = (Button) dialogDispute.findViewById(R.id.transfer);
                    ImageButton closedialog = (ImageButton) dialogDispute.findViewById(R.id.close_dialog);

                    // IMPS is the only mode in the spinner; the listener below copies the
                    // selection into impsyaneft.
                    ImpsOrNeft.add("IMPS");

                    ArrayAdapter arrayAdapterimps = new ArrayAdapter(Idmr_main.this, android.R.layout.simple_spinner_dropdown_item, ImpsOrNeft);
                    impsneft.setAdapter(arrayAdapterimps);

                    Benename.setText("Transfer to " + benename);
                    AccNo.setText("A/C : " + Accountno);
                    banknameandifsc.setText("Bank : " + Bankname + " (" + ifsccode + ")");
                    // The total shown is the same fixed 50000 as the main screen; the remaining
                    // amount is the value from the last login reply.
                    totallimit.setText("Total Amount : " + getString(R.string.rs) + "50000");
                    remainamount.setText("Remain Amount : " + getString(R.string.rs) + remainlimit);

                    impsneft.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Stores the chosen mode in the activity field that is read when the
                            // transaction request is built.
                            impsyaneft = impsneft.getSelectedItem().toString();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    closedialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogDispute.dismiss();
                        }
                    });

                    sendmoney.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The amount is checked in order: empty text, then the literal 0, then
                            // a numeric minimum. For example, 50 fails with the minimum message,
                            // while 100 passes to the confirmation dialog.
                            if (amount.getText().toString().compareToIgnoreCase("") == 0) {
                                showToast("Toast Please Enter Amount");
                            } else if (amount.getText().toString().compareToIgnoreCase("0") == 0) {
                                showToast("Toast Please Enter Valid Amount");
                            } else if (Integer.parseInt(amount.getText().toString()) < 100) {
                                showToast("Toast Minimum Amount Should be 100 Rs.");
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Idmr_main.this);
                                // The confirmation text repeats the typed amount and this row's
                                // account so the user can check both before sending.
                                builder.setMessage("Are you sure to Transfer Rs. " + amount.getText().toString() + " \nto A/C No. : " + datalist.get(position).getAccountno() + "  ?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialognew, int id) {

                                                // Once confirmed, the request is built with the same
                                                // parallel layout of 13 pairs. It holds the sender
                                                // values, this row's beneficiary id, account and
                                                // bank, the typed amount and the mode from
                                                // impsyaneft.
                                                dialog.show();

                                                SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                                                final String devip = settings.getString("devip", "").toString();
                                                final String devid = settings.getString("devid", "").toString();
                                                final String mcode = settings.getString("mcode", "").toString();

                                                final ArrayList<String> key = new ArrayList<>();
                                                final ArrayList<String> data = new ArrayList<>();

                                                String urll = getString(R.string.domain_name);
                                                data.add(urll);
                                                data.add("ipay_createtransaction");
                                                data.add(mcode);
                                                data.add(devid);
                                                data.add(devip);
                                                data.add(senderid);
                                                data.add(sendername);
                                                data.add(sendermobile);
                                                data.add(datalist.get(position).getBenid());
                                                data.add(amount.getText().toString());
                                                data.add(impsyaneft);
                                                data.add(datalist.get(position).getAccountno());
                                                data.add(datalist.get(position).getBankname());

                                                key.add("url");
                                                key.add("OPERATIONNAME");
                                                key.add("mcode");
                                                key.add("deviceid");
                                                key.add("loginip");
                                                key.add("remitterid");
                                                key.add("remittername");
                                                key.add("remittermobile");
                                                key.add("beneid");
                                                key.add("amount");
                                                key.add("mode");
                                                key.add("account");
                                                key.add("bankname");

                                                System.out.print("key=" + key + "data=" + data);
                                                Log.d("key=", key.toString() + data.toString());

                                                // Worker thread for the transaction request, so the
                                                // get() call does not block the UI thread.
                                                new Thread() {
                                                    @Override
                                                    public void run() {
                                                        GetResponce as = new GetResponce(ctx, key, data);
                                                        try {
                                                            String res = as.execute().get().toString();
                                                            showToast(res);

                                                            // The reply array is named after the transaction
                                                            // operation; only its first element is read.
                                                            JSONArray jsonarray = new JSONObject(res).getJSONArray("ipay_createtransaction");
                                                            JSONObject jObj = jsonarray.getJSONObject(0);
                                                            if (jObj.getString("ResponseCode").contains("1")) {

                                                                String response_status = jObj.getString("ResponseStatus");
                                                                JSONObject jsonObject = new JSONObject(response_status);
                                                                // The transaction result is in the xml array of the
                                                                // parsed status; the last entry's statuscode and
                                                                // status are kept in the activity fields.
                                                                JSONArray jsonarrayxml = jsonObject.getJSONArray("xml");
                                                                for (int i = 0; i < jsonarrayxml.length(); i++) {
                                                                    JSONObject jsonobjectxml = jsonarrayxml.getJSONObject(i);
                                                                    statuscode = jsonobjectxml.getString("statuscode");
                                                                    status = jsonobjectxml.getString("status");
                                                                }

                                                                // Only TXN triggers updateUI, which reloads the
                                                                // remaining limit and the rows; any other code only
                                                                // shows the status.
                                                                if (statuscode.compareToIgnoreCase("TXN") == 0) {
                                                                    showToast("Toast " + status);
                                                                    updateUI();
                                                                } else {
                                                                    showToast("Toast " + status);
                                                                }
                                                                dialognew.dismiss();
                                                                dialog.dismiss();
                                                                dialogDispute.dismiss();
                                                            } else {
                                                                showToast("Toast " + jObj.getString("ResponseStatus"));
                                                                dialognew.dismiss();
                                                                dialog.dismiss();
                                                                dialogDispute.dismiss();
                                                            }
                                                        } catch (InterruptedException e) {
                                                            // On failure only the progress dialog is dismissed;
                                                            // the transfer dialog stays open with the typed
                                                            // amount.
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
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialognew, int id) {
                                                dialognew.cancel();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.setTitle("Transfer Confirmation");
                                alert.setIcon(android.R.drawable.ic_dialog_alert);
                                alert.show();
                            }
                        }
                    });
                    dialogDispute.show();
                }
            });

            // First delete step: sends the beneficiary and sender ids. A TXN reply opens the OTP
            // dialog, where the delete is confirmed; any other reply shows its message.
            holder.row_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //submit Delete button api
                    dialog.show();
                    SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    final String devip = settings.getString("devip", "").toString();
                    final String devid = settings.getString("devid", "").toString();
                    final String mcode = settings.getString("mcode", "").toString();

                    final ArrayList<String> key = new ArrayList<>();
                    final ArrayList<String> data = new ArrayList<>();

                    String urll = getString(R.string.domain_name);
                    data.add(urll);
                    data.add("ipay_beneficiarydelete");
                    data.add(mcode);
                    data.add(devid);
                    data.add(devip);
                    data.add(datalist.get(position).getBenid());
                    data.add(senderid);

                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mcode");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("beneid");
                    key.add("remitterid");

                    System.out.print("key=" + key + "\n data=" + data);

                    dialog.show();
                    new Thread() {
                        @Override
                        public void run() {
                            GetResponce as = new GetResponce(ctx, key, data);
                            try {
                                String res = as.execute().get().toString();
                                showToast(res);

                                // The reply array is named after the delete operation; only its
                                // first element is read.
                                JSONArray jsonarray = new JSONObject(res).getJSONArray("ipay_beneficiarydelete");
                                System.out.println("moh response" + res);

                                JSONObject jObj = jsonarray.getJSONObject(0);
                                if (jObj.getString("ResponseCode").contains("1")) {

                                    String response_status = jObj.getString("ResponseStatus");
                                    JSONObject jsonObject = new JSONObject(response_status);
                                    JSONArray jsonarrayxml = jsonObject.getJSONArray("xml");
                                    for (int i = 0; i < jsonarrayxml.length(); i++) {
                                        JSONObject jsonobjectxml = jsonarrayxml.getJSONObject(i);
                                        Beneficiarydeletestatus = jsonobjectxml.getString("statuscode");
                                        Benedeletestatusmsg = jsonobjectxml.getString("status");
                                    }

                                    if (Beneficiarydeletestatus.compareToIgnoreCase("TXN") == 0) {
                                        // The position is passed on so that a delete confirmed by
                                        // OTP removes this same row through setNotify.
                                        showOTPDialog(datalist.get(position).getBenid(), position);
                                    } else {
                                        showToast("Toast " + Benedeletestatusmsg);
                                        dialog.dismiss();
                                    }
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                    // As in the login request, a status containing this text sends
                                    // the user to Login and leaves this activity open.
                                    if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                                        showToast("Toast Other Device Is Logged Please Login Again !!");
                                        startActivity(new Intent(ctx, Login.class));
                                    } else {
                                        showToast("Toast " + jObj.getString("ResponseStatus"));
                                    }
                                }

                            } catch (InterruptedException e) {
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
            });
            return view;
        }
    }
}
