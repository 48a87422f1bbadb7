/*
 * Lets the user add a bank beneficiary for the sender whose ids arrive in the intent extras. On
 * start it fetches a bank list and fills a spinner. The spinner's position also picks the IFSC
 * code shown in a read-only field. An optional lookup fills the beneficiary name from the account,
 * and the add button checks the form before registering. Each server call builds parallel key and
 * value lists, runs a GetResponce request on a new thread, waits for its result and parses the
 * JSON array named after the operation. One shared loading dialog covers the calls, and results
 * reach the views through runOnUiThread helpers.
 */
package com.DalreVio.Idmr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.DalreVio.GetResponce;
import com.DalreVio.Login;
import com.DalreVio.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdmrAddNewBeneficiary extends AppCompatActivity {
    /**
     * The activity itself, kept in a field so that anonymous listeners and worker threads can hand
     * it to toasts, dialogs, intents and GetResponce requests.
     */
    Context ctx=this;
    /**
     * Shared loading dialog, created non-cancelable in onCreate, so the user can't close it while
     * a request runs; each handled outcome of a request dismisses it.
     */
    private Dialog dialog;
    
    /**
     * Copied from the intent in onCreate, but the request builders read the same extras from
     * getIntent() again rather than these fields.
     */
    String sender_id="",sender_mobile="";
    /**
     * Parallel lists indexed by spinner position: index i of bank_name is the label shown, and
     * index i of bank_ifsc is that bank's IFSC. Index 0 holds the placeholders added in onCreate.
     */
    ArrayList<String> bank_name =new ArrayList<>();
    ArrayList<String> bank_ifsc =new ArrayList<>();

    @BindView(R.id.bankspinner)
    Spinner bankspinner;
    @BindView(R.id.account_number)
    EditText accountNumber;
    @BindView(R.id.beneficiary_name)
    EditText beneficiaryName;
    @BindView(R.id.ifsccode)
    EditText ifsccode;
    @BindView(R.id.button_addbene)
    Button buttonAddbene;
    @BindView(R.id.getname)
    LinearLayout getname;

    /**
     * bankname and ifsccodestring are written by the spinner listener. benename and statuscode are
     * overwritten while getNameAPI parses its response.
     */
    String bankname,ifsccodestring,benename="",statuscode="";

    ArrayList<String> beneficiaryid=new ArrayList<>();

    String msg="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idmr_add_new_beneficiary);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Built once here and reused by every request method, so show and dismiss calls from
        // different requests act on the same dialog.
        dialog=new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        // getStringExtra returns null when the extra is missing, and that null would then be sent
        // as remitterid or remittermobile.
        sender_id=getIntent().getStringExtra("sender_id");
        sender_mobile=getIntent().getStringExtra("sender_mobile");

        // The placeholders must go in before getBankListAPI runs, so that server banks are
        // appended from index 1 and each label keeps the same index as its IFSC.
        bank_name.add("Select Bank");
        bank_ifsc.add("0");

        // The IFSC field can't be edited, so its text comes only from the spinner listener;
        // getNameAPI relies on this when it sends ifsccodestring instead of the field's text.
        ifsccode.setEnabled(false);
        ifsccode.setClickable(false);

        // Starts the bank request at once; the spinner gets its adapter later, from setdata, after
        // the response has been parsed on the worker thread.
        getBankListAPI();


        bankspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // bankname takes the selected label even for the placeholder, and the click
                // handlers check it before anything is sent.
                bankname = bankspinner.getSelectedItem().toString();
                // Position 0 is the placeholder, so the field is cleared and the empty-IFSC check
                // then stops submission. For position 2 the field shows bank_ifsc.get(2), the
                // second bank from the server response.
                if(position!=0) {
                    ifsccodestring = bank_ifsc.get(position).toString();
                    ifsccode.setText(ifsccodestring);
                }else {
                    ifsccode.setText("");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        buttonAddbene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first failing one shows a toast. For
                // example, an account number of "12345" passes the empty check but fails the
                // length check, because 5 is below the minimum of 10.
                if(accountNumber.getText().toString().compareToIgnoreCase("")==0)
                {
                    Toast.makeText(ctx,"Please Enter Account Number",Toast.LENGTH_SHORT).show();
                }
                else if(accountNumber.getText().toString().length()<10)
                {
                    Toast.makeText(ctx,"Please Enter Valid Account Number",Toast.LENGTH_SHORT).show();
                }
                else if(bankname=="Select Bank")
                {
                    Toast.makeText(ctx,"Please Select Bank",Toast.LENGTH_SHORT).show();
                }
                else if(ifsccode.getText().toString().compareToIgnoreCase("")==0)
                {
                    Toast.makeText(ctx,"Please Enter Ifsc code",Toast.LENGTH_SHORT).show();
                }
                else if(ifsccode.getText().toString().length()<10)
                {
                    Toast.makeText(ctx,"Please Enter Valid Ifsc code",Toast.LENGTH_SHORT).show();
                }
                else if(beneficiaryName.getText().toString().compareToIgnoreCase("")==0)
                {
                    Toast.makeText(ctx,"Please Enter Bneficiary Name",Toast.LENGTH_SHORT).show();
                }
                else {
                    // Reached only when every earlier check passes, including a non-empty
                    // beneficiary name, which the registration sends as benename.
                    RegisterBeneficiaryAPI();
                }

            }
        });

        // The name lookup uses the same checks as the add button except the name check, because
        // the lookup is what fills the name field.
        getname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(accountNumber.getText().toString().compareToIgnoreCase("")==0)
                {
                    Toast.makeText(ctx,"Please Enter Account Number",Toast.LENGTH_SHORT).show();
                }
                else if(accountNumber.getText().toString().length()<10)
                {
                    Toast.makeText(ctx,"Please Enter Valid Account Number",Toast.LENGTH_SHORT).show();
                }
                else if(bankname=="Select Bank")
                {
                    Toast.makeText(ctx,"Please Select Bank",Toast.LENGTH_SHORT).show();
                }
                else if(ifsccode.getText().toString().compareToIgnoreCase("")==0)
                {
                    Toast.makeText(ctx,"Please Enter Ifsc code",Toast.LENGTH_SHORT).show();
                }
                else if(ifsccode.getText().toString().length()<10)
                {
                    Toast.makeText(ctx,"Please Enter Valid Ifsc code",Toast.LENGTH_SHORT).show();
                }
                else {
                    getNameAPI();
                }
            }
        });
    }

    /**
     * Sends the beneficiary registration built from the form and the intent's sender values. On a
     * success code it opens Idmr_main for the same sender_mobile and closes this screen. Otherwise
     * it shows the server's status text, or opens Login when the status reports an inactive
     * account.
     */
    private void RegisterBeneficiaryAPI() {
        dialog.show();
        // Merchant code, device id and device IP come from the sharedlogin preferences, with empty
        // strings when a value is absent.
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String  mcode = settings.getString("mcode", "").toString();
        // key and data are parallel: the value at each index of data is named by the key at the
        // same index. A new field therefore needs its key and its value added at the same position
        // in both lists.
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        String  urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("ipay_beneficiaryregistration");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(getIntent().getStringExtra("sender_id"));
        data.add(beneficiaryName.getText().toString());
        data.add(getIntent().getStringExtra("sender_mobile"));
        data.add(ifsccode.getText().toString());
        data.add(accountNumber.getText().toString());

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("remitterid");
        key.add("benename");
        key.add("remittermobile");
        key.add("ifsc");
        key.add("account");
        System.out.print("key=" + key + "\n data=" + data);
        dialog.show();
        // The request runs on a new thread because get() waits for the result, and that wait must
        // stay off the UI thread; UI work from here goes through showToast and runOnUiThread.
        Thread t = new Thread() {
            public void run() {
                GetResponce request = new GetResponce(ctx, key, data);
                try {
                    // get() blocks until the request finishes. Its InterruptedException and
                    // ExecutionException are caught below, and each closes the dialog and shows
                    // the exception's name.
                    String res = request.execute().get().toString();
                    // Hands the raw response to showToast, which logs it with Log.d unless the
                    // text contains the word Toast.
                    showToast(res);

                    // The response is expected as an object holding an array under the operation's
                    // name; its first element carries ResponseCode and ResponseStatus. A different
                    // shape throws JSONException, and that catch closes the dialog.
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("ipay_beneficiaryregistration");

                    System.out.println("moh response" + res);
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    // The test checks whether the code contains the character 1 rather than
                    // equalling it, so any ResponseCode with a 1 in it takes the success branch.
                    if (jObj.getString("ResponseCode").contains("1")) {

                        String response_status = jObj.getString("ResponseStatus");
                        // jsonObject is never read, but building it makes a ResponseStatus that is
                        // not valid JSON throw JSONException. That skips the success path, and
                        // that catch closes the loading dialog.
                        JSONObject jsonObject= new JSONObject(response_status);

                        showToast("Toast Beneficiary Added Successfully");
                        // Passes sender_mobile on, so the main screen opens for the same sender;
                        // finish() removes this screen from the back stack.
                        startActivity(new Intent(IdmrAddNewBeneficiary.this,Idmr_main.class)
                        .putExtra("sender_mobile",getIntent().getStringExtra("sender_mobile")));
                        finish();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        // A status text containing "Your account not active" sends the user to
                        // Login instead of showing the text as it is.
                        if(jObj.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx,Login.class));
                        }else {
                            // The "Toast " prefix makes showToast display the status text as a
                            // toast instead of logging it.
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }


                    }

                } catch (InterruptedException e1) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e1) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    dialog.dismiss();
                    showToast("Toast JSONException");
                }
            }
        };

        t.start();
    }

    /**
     * Asks the server to validate the entered account. When the nested status code is TXN, it
     * writes the returned beneficiary name into the name field. It shares the request pattern,
     * failure handling and dialog handling of RegisterBeneficiaryAPI.
     */
    private void getNameAPI() {
        dialog.show();
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String  mcode = settings.getString("mcode", "").toString();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        String  urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("ipay_beneficiaryaccountvalidation");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(getIntent().getStringExtra("sender_id"));
        // sender_name is read only here and not in onCreate; getStringExtra gives null when the
        // extra is missing.
        data.add(getIntent().getStringExtra("sender_name"));
        data.add(getIntent().getStringExtra("sender_mobile"));
        // Sends ifsccodestring, set by the spinner listener, rather than the field's text; the two
        // match because the field can't be edited.
        data.add(ifsccodestring);
        data.add(accountNumber.getText().toString());
        data.add(bankname);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("remitterid");
        key.add("remittername");
        key.add("remittermobile");
        key.add("ifsc");
        key.add("account");
        key.add("bankname");
        System.out.print("key=" + key + "\n data=" + data);

        Thread t = new Thread() {
            public void run() {
                GetResponce request = new GetResponce(ctx, key, data);
                try {
                    String res = request.execute().get().toString();
                    showToast(res);

                    JSONArray jsonarray = new JSONObject(res).getJSONArray("ipay_beneficiaryaccountvalidation");

                    System.out.println("moh response" + res);
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    if (jObj.getString("ResponseCode").contains("1")) {

                        // Here ResponseStatus is itself JSON text, parsed a second time into an
                        // object with "xml" and "data" arrays; text that isn't a JSON object lands
                        // in the JSONException catch.
                        String response_status = jObj.getString("ResponseStatus");
                        JSONObject jsonObject= new JSONObject(response_status);
                        JSONArray jsonarrayxml = jsonObject.getJSONArray("xml");
                        // Each pass overwrites statuscode, so only the last xml entry counts. With
                        // two entries, the second entry's statuscode alone decides whether the
                        // name is read.
                        for (int i = 0; i < jsonarrayxml.length(); i++) {
                            JSONObject jsonobjectxml = jsonarrayxml.getJSONObject(i);
                            statuscode = jsonobjectxml.getString("statuscode");
                        }
                        if(statuscode.compareToIgnoreCase("TXN")==0) {

                            JSONArray jsonarraydata = jsonObject.getJSONArray("data");

                            // Each data entry overwrites benename and posts it to the field, so
                            // the field ends up with the last entry's name.
                            for (int i = 0; i < jsonarraydata.length(); i++) {
                                JSONObject jsonobjectxmldata = jsonarraydata.getJSONObject(i);
                                benename = jsonobjectxmldata.getString("benename");
                                setBeneName(benename);
                            }
                        }
                        else {
                            dialog.dismiss();
                        }


                        // Closes the dialog after the names have been posted. A dismiss that has
                        // already run on the other branch has no visible effect when called again.
                        dialog.dismiss();

                    } else {
                        dialog.dismiss();
                        if(jObj.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx,Login.class));
                        }else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }


                    }

                } catch (InterruptedException e1) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e1) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    dialog.dismiss();
                    showToast("Toast JSONException");
                }
            }
        };

        t.start();
    }

    private void showOTPDialog() {

        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                final Dialog dialogDispute = new Dialog(ctx, R.style.Theme_Dialog2);
                dialogDispute.setContentView(R.layout.idmr_otpverify);
                dialogDispute.setCancelable(false);

                EditText otp= (EditText) dialogDispute.findViewById(R.id.otp);
                Button verifybene= (Button) dialogDispute.findViewById(R.id.verify_otp);
                TextView resendotp=dialogDispute.findViewById(R.id.resendotp);
                ImageButton closedialog=dialogDispute.findViewById(R.id.close_dialog);
                closedialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDispute.dismiss();
                    }
                });
                resendotp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

                        String devip = settings.getString("devip", "").toString();
                        String devid = settings.getString("devid", "").toString();
                        String  mcode = settings.getString("mcode", "").toString();
                        ArrayList<String> key = new ArrayList<>();
                        ArrayList<String> data = new ArrayList<>();
                        String  urll = getString(R.string.domain_name);
                        data.add(urll);
                        data.add("ipay_beneregresendotp");
                        data.add(mcode);
                        data.add(devid);
                        data.add(devip);
                        data.add(beneficiaryid.get(0).toString());
                        data.add(getIntent().getStringExtra("sender_id"));

                        key.add("url");
                        key.add("OPERATIONNAME");
                        key.add("mcode");
                        key.add("deviceid");
                        key.add("loginip");
                        key.add("beneid");
                        key.add("remitterid");
                        showToast("key=" + key + "data=" + data);
                        dialog.show();
                        Thread t = new Thread() {
                            public void run() {
                                GetResponce request = new GetResponce(ctx, key, data);
                                try {
                                    String res = request.execute().get().toString();
                                    showToast(res);

                                    JSONObject jObj = new JSONObject(res).getJSONArray("ipay_beneregresendotp").getJSONObject(0);
                                    if (jObj.getString("ResponseCode").contains("1")) {

                                        showToast("Toast " + jObj.getString("ResponseStatus"));

                                    } else {
                                        showToast("Toast " + jObj.getString("ResponseStatus"));
                                        dialog.dismiss();
                                        dialogDispute.dismiss();

                                    }

                                } catch (InterruptedException e1) {
                                    showToast("Toast InterruptedException");
                                    dialog.dismiss();
                                } catch (ExecutionException e1) {
                                    showToast("Toast ExecutionException");
                                    dialog.dismiss();
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    dialog.dismiss();
                                }
                            }
                        };

                        t.start();
                    }
                });
                verifybene.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(otp.getText().toString().compareToIgnoreCase("")==0)
                        {
                            Toast.makeText(ctx,"Please Enter OTP",Toast.LENGTH_SHORT).show();

                        }else {

                            SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

                            String devip = settings.getString("devip", "").toString();
                            String devid = settings.getString("devid", "").toString();
                            String  mcode = settings.getString("mcode", "").toString();
                            ArrayList<String> key = new ArrayList<>();
                            ArrayList<String> data = new ArrayList<>();
                            String  urll = getString(R.string.domain_name);
                            data.add(urll);
                            data.add("ipay_beneregotpvalidation");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            data.add(getIntent().getStringExtra("sender_id"));
                            data.add(beneficiaryid.get(0).toString());
                            data.add(otp.getText().toString());

                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("remitterid");
                            key.add("beneid");
                            key.add("otp");
                            // the request data holds the OTP, so only the keys are logged
                            showToast("key=" + key);
                            dialog.show();
                            Thread t = new Thread() {
                                public void run() {
                                    GetResponce request = new GetResponce(ctx, key, data);
                                    try {
                                        String res = request.execute().get().toString();
                                        showToast(res);

                                        JSONObject jObj = new JSONObject(res).getJSONArray("ipay_beneregotpvalidation").getJSONObject(0);
                                        if (jObj.getString("ResponseCode").contains("1")) {

                                            String response_status = jObj.getString("ResponseStatus");
                                            JSONObject jsonObject = new JSONObject(response_status);
                                            JSONArray jsonarrayxml = jsonObject.getJSONArray("xml");

                                            for (int i = 0; i < jsonarrayxml.length(); i++) {
                                                JSONObject jsonobjectxml = jsonarrayxml.getJSONObject(i);
                                                msg = jsonobjectxml.getString("status");
                                                statuscode = jsonobjectxml.getString("statuscode");
                                            }
                                            if (statuscode.compareToIgnoreCase("TXN") == 0) {
                                                dialog.dismiss();
                                                dialogDispute.dismiss();
                                                showToast("Toast " + msg);
                                                startActivity(
                                                        new Intent(IdmrAddNewBeneficiary.this,Idmr_main.class)
                                                                .putExtra("sender_mobile",getIntent().getStringExtra("sender_mobile")));
                                                finish();
                                            }
                                            else {
                                                dialog.dismiss();
                                                dialogDispute.dismiss();
                                                showToast("Toast " + msg);
                                            }

                                            dialog.dismiss();
                                            dialogDispute.dismiss();

                                        } else {
                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogDispute.dismiss();

                                        }

                                    } catch (InterruptedException e1) {
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (ExecutionException e1) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        dialog.dismiss();
                                    }
                                }
                            };

                            t.start();
                        }
                    }
                });

                dialogDispute.show();
            }
        });

    }
    /**
     * Loads the banks for the spinner. The response's ResponseStatus is JSON array text whose
     * objects give bank_name and branch_ifsc, which are appended to the parallel lists. setdata
     * then attaches an adapter on the UI thread.
     */
    private void getBankListAPI() {
        dialog.show();
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String  mcode = settings.getString("mcode", "").toString();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        String  urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("ipay_getbanks");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        System.out.print("key=" + key + "\n data=" + data);

        Thread t = new Thread() {
            public void run() {
                GetResponce request = new GetResponce(ctx, key, data);
                try {
                    String res = request.execute().get().toString();
                    showToast(res);

                    JSONArray jsonarray = new JSONObject(res).getJSONArray("ipay_getbanks");

                    System.out.println("moh response" + res);
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    if (jObj.getString("ResponseCode").contains("1")) {

                        String response_status = jObj.getString("ResponseStatus");
                        // Unlike the other calls, ResponseStatus here parses as a JSON array, not
                        // an object.
                        JSONArray jarr=new JSONArray(response_status);
                        // Appends after the placeholders. With a response of two banks, the first
                        // lands at index 1 and the second at index 2 of both lists, which keeps
                        // the lists aligned with spinner positions.
                        for(int i=0;i<jarr.length();i++){
                            JSONObject jpb=jarr.getJSONObject(i);
                            bank_name.add(jpb.getString("bank_name"));
                            bank_ifsc.add(jpb.getString("branch_ifsc"));
                        }

                        // Called after the loop, so the adapter is built over the complete list.
                        // On the failure branch setdata is not called and the spinner gets no
                        // adapter, leaving it empty.
                        setdata();

                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        if(jObj.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx,Login.class));
                        }else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }


                    }

                } catch (InterruptedException e1) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e1) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    dialog.dismiss();
                    showToast("Toast JSONException");
                }
            }
        };

        t.start();
    }

    /**
     * The action bar's up arrow, turned on in onCreate, arrives as android.R.id.home and just
     * finishes this screen. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bb = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                bb = true;
                break;

            default:
                bb = super.onOptionsItemSelected(item);
        }
        return bb;

    }
    /**
     * Can be called from any thread because it posts to the UI thread. A message containing
     * "Toast" is shown as a short toast; any other message, such as a raw server response, is only
     * logged under the tag "result".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast"))
                {
                    // Cuts from the first space and keeps that space. "Toast Beneficiary Added
                    // Successfully" becomes " Beneficiary Added Successfully". Callers put a space
                    // right after the word so that indexOf finds one.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();

                } else {
                    Log.d("result",toast);
                }

            }
        });
    }

    /**
     * Lets the worker thread in getNameAPI set the name field; views have to be changed on the UI
     * thread, so the update is posted there.
     */
    public void setBeneName(final String beneficiarynamedata) {
        runOnUiThread(new Runnable() {
            public void run() {
                beneficiaryName.setText(beneficiarynamedata);
            }
        });
    }
    /**
     * Spinner adapter that draws each label as a plain black TextView. It holds the list reference
     * it is given, which setdata passes as bank_name itself.
     */
    public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter
    {
        private final Context activity;

        private ArrayList<String> items;

        public CustomSpinnerAdapter(Context context, ArrayList<String> items)
        {
            this.items = items;
            activity = context;
        }

        /**
         * The count follows the list's current size, including the placeholder at index 0.
         */
        public int getCount()
        {
            return items.size();
        }

        public Object getItem(int i)
        {
            return items.get(i);
        }

        /**
         * The position itself serves as the row id.
         */
        public long getItemId(int i)
        {
            return i;
        }



        /**
         * Rows in the open dropdown are start-aligned at text size 18. A new TextView is built on
         * each call and convertView is not reused.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            TextView txt = new TextView(IdmrAddNewBeneficiary.this);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(18);
            txt.setGravity(Gravity.START);
            txt.setText(items.get(position));
            txt.setTextColor(Color.parseColor("#000000"));
            return txt;
        }

        /**
         * The closed spinner shows the selected label centred at text size 16, again in a new
         * TextView.
         */
        public View getView(int i, View view, ViewGroup viewgroup) {
            TextView txt = new TextView(IdmrAddNewBeneficiary.this);
            txt.setGravity(Gravity.CENTER);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(16);
            txt.setText(items.get(i));
            txt.setTextColor(Color.parseColor("#000000"));
            return txt;
        }



    }
    /**
     * Called from the bank-list worker thread; attaching the adapter is posted to the UI thread,
     * where the spinner then shows bank_name from the placeholder onward.
     */
    public void setdata() {
        runOnUiThread(new Runnable() {
            public void run() {
                CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(IdmrAddNewBeneficiary.this,bank_name);
                bankspinner.setAdapter(customSpinnerAdapter);
            }
        });
    }

}
