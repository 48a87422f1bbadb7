/*
 * Lets a sender sign in or register by mobile number against a remote service, with an OTP step
 * for senders whose account is not yet verified. The Login button checks the number and sends the
 * login request. A "not registered" reply reveals the name, surname and pin code fields so the
 * Register button can send a registration request. Each request runs on a plain worker thread that
 * waits for a GetResponce result, parses a nested JSON reply into the shared fields statuscode,
 * status, isverified and id, and passes UI work to runOnUiThread helpers. A verified login, or a
 * passed OTP check, opens Idmr_main with the sender's mobile number.
 */
package com.DalreVio.Idmr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

/**
 * The screen switches between login mode, where only the Login button shows, and signup mode,
 * which adds the name, surname and pin code fields plus the Register and back buttons.
 */
public class LoginSignup extends AppCompatActivity {
    Context ctx=this;
    @BindView(R.id.mobile_no)
    EditText mobileNo;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.register)
    Button register;
    @BindView(R.id.pin_code)
    EditText pinCode;
    @BindView(R.id.sender_name)
    EditText senderName;
    EditText sirname;

    /**
     * The worker threads fill these from the last entry of the reply's xml and remitter arrays and
     * read them right after parsing. Login, registration and OTP checks all share them.
     */
    String statuscode,status,id;
    /**
     * Starts as an empty string, so the is_verified comparison never runs on null when the first
     * reply has no remitter array.
     */
    String isverified="";
    @BindView(R.id.backlogin)
    Button backlogin;

    /**
     * A spinner that cannot be cancelled, shared by all three requests. It is shown before each
     * request and the worker thread dismisses it when the outcome is known.
     */
    private Dialog dialog;
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup);
        // Binding has to follow setContentView so the @BindView fields resolve against this
        // layout. sirname has no annotation, so it is looked up by hand just below.
        ButterKnife.bind(this);
        // Shows the up arrow, which onOptionsItemSelected turns into finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sirname = (EditText)findViewById(R.id.sender_lastname);


        // Built here, before any listener can fire, because every request method calls
        // dialog.show() on it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A non-zero compareToIgnoreCase against the empty string means the field is not
                // empty. At least 10 characters are then needed, so "98765" (length 5) gets the
                // correction toast and only 10 or more reach Idmr_loginApi. Only the length is
                // checked.
                if(mobileNo.getText().toString().compareToIgnoreCase("")!=0)
                {
                    if(mobileNo.getText().toString().length()<10)
                    {
                        Toast.makeText(LoginSignup.this, "Please Enter Correct Mobile Number", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Idmr_loginApi();

                    }
                }
                else {
                    Toast.makeText(LoginSignup.this, "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Returns to login mode by clearing and hiding the signup fields and buttons, the reverse
        // of showSignupBox. A later registration therefore starts from empty fields.
        backlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                senderName.setText("");
                senderName.setVisibility(View.GONE);
                sirname.setText("");
                sirname.setVisibility(View.GONE);
                pinCode.setText("");
                pinCode.setVisibility(View.GONE);

                loginBtn.setVisibility(View.VISIBLE);
                backlogin.setVisibility(View.GONE);
                register.setVisibility(View.GONE);
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mobileNo.getText().toString().compareToIgnoreCase("")!=0)
                {
                    if(mobileNo.getText().toString().length()<10) {
                        Toast.makeText(LoginSignup.this, "Please Enter Correct Mobile Number", Toast.LENGTH_SHORT).show();
                    }
                    else {

                    // The checks run in order: mobile, first name, surname, pin code. Only the
                    // first one that fails shows a toast. The pin code needs at least 6
                    // characters, so "1234" is rejected and "123456" goes on to Idmr_RegisterApi.
                    if(senderName.getText().toString().compareToIgnoreCase("")!=0)
                    {
                        if(sirname.getText().toString().compareToIgnoreCase("")!=0)
                        {
                            if(pinCode.getText().toString().compareToIgnoreCase("")!=0)
                            {
                                if (pinCode.getText().toString().length() < 6) {
                                    Toast.makeText(LoginSignup.this, "Please Enter Valid Pin code", Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    Idmr_RegisterApi();
                                }
                            }
                            else {
                                Toast.makeText(LoginSignup.this, "Please Enter Pin Code", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            Toast.makeText(LoginSignup.this, "Please Enter Sender SurName/LastName", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(LoginSignup.this, "Please Enter Sender Name", Toast.LENGTH_SHORT).show();
                    }
                }
                }
                else {
                    Toast.makeText(LoginSignup.this, "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }



    // this method is used for login Api
    private void Idmr_loginApi()
    {
        // The spinner goes up on the UI thread before the worker starts. Each outcome branch below
        // dismisses it.
        dialog.show();
        // Device IP, device id and mcode come from the shared login preferences. They fall back to
        // empty strings when absent, so the request is still sent with blank values.
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // key and data are parallel lists: each index of key names the value at the same index of
        // data. For example, index 5 pairs "mobile" with the typed number, so any new parameter
        // must go into both lists at the same position.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);
        // Read on the UI thread and held as final, so the worker thread uses the number as it was
        // when the button was pressed. That same number is passed on to Idmr_main or to the OTP
        // dialog.
        final String mob_nmbr = mobileNo.getText().toString();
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
        // The network wait happens off the UI thread. Toasts, the signup switch and the OTP dialog
        // are routed through runOnUiThread helpers.
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // get() blocks this worker thread until GetResponce yields the reply text.
                    // Interruption and failure surface as the two exceptions caught below.
                    String res = as.execute().get().toString();
                    // Unless the raw reply contains "Toast", showToast only writes it to the debug
                    // log.
                    showToast(res);
                    // The reply object holds an array named after the operation, and only its
                    // first element is read.
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("ipay_remitterlogin");
                    System.out.println("moh response" + res);
                    JSONObject jObj = jsonarray.getJSONObject(0);

                    // The check uses contains, so any ResponseCode with a 1 in it takes this
                    // branch.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        String response_status = jObj.getString("ResponseStatus");

                        // ResponseStatus is itself a JSON string, so it is parsed a second time to
                        // reach the xml and remitter arrays.
                        JSONObject jsonObject = new JSONObject(response_status);

                        JSONArray  jsonarrayxml = jsonObject.getJSONArray("xml");

                        // Each pass overwrites the fields, so when there are several xml entries
                        // only the last statuscode and status survive.
                        for (int i = 0; i < jsonarrayxml.length(); i++) {

                            JSONObject jsonobjectxml = jsonarrayxml.getJSONObject(i);
                            statuscode = jsonobjectxml.getString("statuscode");
                            status=  jsonobjectxml.getString("status");
                        }

                        // If there is no remitter array, isverified and id keep the values an
                        // earlier reply left in them.
                        if(jsonObject.has("remitter"))
                        {
                            JSONArray  jsonarrayremiter = jsonObject.getJSONArray("remitter");

                            for (int i = 0; i < jsonarrayremiter.length(); i++) {

                                JSONObject  jsonobjectxml = jsonarrayremiter.getJSONObject(i);
                                isverified = jsonobjectxml.getString("is_verified");
                                id = jsonobjectxml.getString("id");

                            }

                        }




                        // TXN with is_verified "0" opens the OTP dialog. TXN with any other
                        // is_verified, including empty, counts as logged in and opens Idmr_main.
                        // RNF switches the screen to signup mode. Any other code shows the status
                        // text.
                        if (statuscode.compareToIgnoreCase("TXN")==0) {

                            if (isverified.compareToIgnoreCase("") != 0 && isverified.compareToIgnoreCase("0") == 0)
                            {
                                showOtpDialog( id,mob_nmbr);
                            }
                            else {
                                showToast("Toast Login Succesful");

                                startActivity(new Intent(LoginSignup.this, Idmr_main.class).putExtra("sender_mobile",mob_nmbr));
                            }


                        }

                        else if(statuscode.compareToIgnoreCase("RNF")==0)
                        {
                           showToast("Toast You are not Registered !! Please Register first.");
                           showSignupBox();



                        }
                        else{
                            showToast("Toast "+status);
                        }
                        // Runs after the branch above has started its activity or queued its
                        // toast, for every statuscode.
                        dialog.dismiss();
                    }

                    else {
                        dialog.dismiss();
                        // A failure whose status mentions an inactive account sends the user back
                        // to the Login screen. Any other failure shows its status text.
                        if (jObj.getString("ResponseStatus").contains("Your account not active"))

                        {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                        showToast("Toast "+jObj.getString("ResponseStatus"));

                    }}
                } catch (InterruptedException e) {
                    // Each exception path dismisses the spinner and shows a short toast naming the
                    // exception type. The JSON case also prints the stack trace.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");

                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                }  catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    showToast("Toast JSONException");
                }
            }
        }.start();
    }

    //This method is used for Signup
    private void Idmr_RegisterApi()
    {

        // Follows the same request flow as Idmr_loginApi, with name, zip and surname appended to
        // the parameter lists. The zip value is the pin code field.
        dialog.show();
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);
        final String mob_nmbr= mobileNo.getText().toString();
        data.add(urll);
        data.add("ipay_remitterregistration");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(mob_nmbr);
        // The value order here (name, pin code, surname) must line up with the key order name,
        // zip, surname below.
        data.add(senderName.getText().toString());
        data.add(pinCode.getText().toString());
        data.add(sirname.getText().toString());

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("mobile");
        key.add("name");
        key.add("zip");
        key.add("surname");

        System.out.print("key=" + key + "\n data=" + data);
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    showToast(res);
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("ipay_remitterregistration");

                    System.out.println("moh response"+res);
                    JSONObject jObj = jsonarray.getJSONObject(0);

                    if (jObj.getString("ResponseCode").contains("1")) {


                        String response_status = jObj.getString("ResponseStatus");

                        JSONObject jsonObject = new JSONObject(response_status);

                        JSONArray  jsonarrayxml = jsonObject.getJSONArray("xml");

                        for (int i = 0; i < jsonarrayxml.length(); i++) {

                            JSONObject jsonobjectxml = jsonarrayxml.getJSONObject(i);
                            statuscode = jsonobjectxml.getString("statuscode");
                            status=  jsonobjectxml.getString("status");
                        }

                        if(jsonObject.has("remitter"))
                        {
                            JSONArray  jsonarrayremiter = jsonObject.getJSONArray("remitter");

                            for (int i = 0; i < jsonarrayremiter.length(); i++) {

                                JSONObject  jsonobjectxml = jsonarrayremiter.getJSONObject(i);
                                isverified = jsonobjectxml.getString("is_verified");
                                id = jsonobjectxml.getString("id");

                            }

                        }


                        // Unlike login, there is no RNF branch here. TXN with is_verified "0" goes
                        // to OTP; any other TXN reply only reports success and leaves the user on
                        // this screen to log in.
                        if (statuscode.compareToIgnoreCase("TXN")==0)
                        {

                            if (isverified.compareToIgnoreCase("") != 0 && isverified.compareToIgnoreCase("0") == 0)
                            {
                                showOtpDialog( id,mob_nmbr);                            }

                            else {

                                showToast("Toast Signup Succesful !! You Can Login Now");

                            }


                        }
                        else{
                            showToast("Toast "+status);
                        }
                        dialog.dismiss();
                    }

                    else {
                        dialog.dismiss();
                        // Handles an inactive account the same way as the login reply does.
                        if (jObj.getString("ResponseStatus").contains("Your account not active"))

                        {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast "+jObj.getString("ResponseStatus"));

                        }}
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


    // show otp dialog box to otp verify the sender

    private void showOtpDialog(String id, String mobileno) {
        // Called from worker threads, so the dialog is built on the UI thread. A new dialog is
        // created on every call.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Dialog dialogDispute = new Dialog(ctx, R.style.Theme_Dialog2);
                dialogDispute.setContentView(R.layout.idmr_otpverify);
                dialogDispute.setCancelable(false);
                final EditText otp = (EditText) dialogDispute.findViewById(R.id.otp);
                Button verifybene = (Button) dialogDispute.findViewById(R.id.verify_otp);
                TextView resendotp =(TextView)dialogDispute.findViewById(R.id.resendotp);
                // Resending is not offered in this dialog, so the link is hidden.
                resendotp.setVisibility(View.GONE);
                ImageButton closedialog = (ImageButton) dialogDispute.findViewById(R.id.close_dialog);
                closedialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Closing only drops this dialog. The shared spinner is not touched.
                        dialogDispute.dismiss();

                    }
                });

                verifybene.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only emptiness is checked; the OTP is sent exactly as typed.
                        if(otp.getText().toString().compareToIgnoreCase("")==0) {
                            Toast.makeText(ctx, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                        }

                        else {
                            SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                            String devip = settings.getString("devip", "").toString();
                            String devid = settings.getString("devid", "").toString();
                            String mcode = settings.getString("mcode", "").toString();
                            final ArrayList<String> key = new ArrayList<String>();
                            final ArrayList<String> data = new ArrayList<String>();

                            String urll = getString(R.string.domain_name);
                            data.add(urll);
                            data.add("ipay_remittervalidate");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            // The mobile number and remitter id were captured when this dialog was
                            // opened, from the login or registration reply that triggered it.
                            data.add(mobileno);
                            data.add(id);
                            data.add(otp.getText().toString());
                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("mobile");
                            key.add("remitterid");
                            key.add("otp");
                            // This text has no "Toast" marker, so showToast logs the key list
                            // instead of displaying it.
                            showToast("key=" + key);
                            // Shows the shared spinner on top of the OTP dialog while the
                            // validation request runs.
                            dialog.show();
                            new Thread() {
                                public void run() {
                                    GetResponce as = new GetResponce(ctx, key, data);
                                    try {
                                        String res = as.execute().get().toString();
                                        showToast(res);
                                        JSONObject jObj = new JSONObject(res).getJSONArray("ipay_remittervalidate").getJSONObject(0);

                                        // Uses the same outer check and nested parse as login, but
                                        // only the xml array is read. A TXN statuscode closes both
                                        // dialogs and opens Idmr_main.
                                        if (jObj.getString("ResponseCode").contains("1")) {
                                            String response_status = jObj.getString("ResponseStatus");

                                            JSONObject jsonObject = new JSONObject(response_status);

                                            JSONArray  jsonarrayxml = jsonObject.getJSONArray("xml");

                                            for (int i = 0; i < jsonarrayxml.length(); i++) {

                                                JSONObject jsonobjectxml = jsonarrayxml.getJSONObject(i);
                                                statuscode = jsonobjectxml.getString("statuscode");
                                                status=  jsonobjectxml.getString("status");
                                            }


                                            if (statuscode.compareToIgnoreCase("TXN") == 0) {


                                                showToast("Toast Login Succesful");
                                                dialog.dismiss();
                                                dialogDispute.dismiss();

                                                startActivity(new Intent(LoginSignup.this, Idmr_main.class).putExtra("sender_mobile",mobileno));


                                            }
                                            else {
                                                // On a status other than TXN, only the spinner is
                                                // dismissed, so the OTP dialog stays open for
                                                // another attempt.
                                                dialog.dismiss();
                                                showToast("Toast "+status);
                                            }
                                        }

                                        else {
                                            dialog.dismiss();
                                            showToast("Toast "+jObj.getString("ResponseStatus"));

                                        }

                                    } catch (InterruptedException e) {
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();

                                    } catch (ExecutionException e) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();

                                    } catch (JSONException e) {
                                        // A JSON error prints the trace and dismisses the spinner
                                        // without a toast, and the OTP dialog stays open.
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
    // To finish activity on button clicking
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this screen. Other items get the default
            // handling.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    // Messages containing "Toast" are shown from the first space on; everything else is logged
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                // Example: "Toast Login Succesful" displays " Login Succesful", cut at the first
                // space, so the leading space stays in the message. Text without "Toast" goes to
                // the debug log under the tag "result".
                if(toast.contains("Toast"))
                {
                    String msg  = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Log.d("result",toast);
                }

            }
        });
    }



    // function for show signu up box.
    public void showSignupBox()
    {
        // Switches to signup mode, the reverse of the backlogin listener. It runs through
        // runOnUiThread because the RNF branch calls it from the worker thread.
        runOnUiThread(new Runnable() {
            public void run()
            {
                backlogin.setVisibility(View.VISIBLE);
                loginBtn.setVisibility(View.GONE);
                senderName.setVisibility(View.VISIBLE);
                pinCode.setVisibility(View.VISIBLE);
                sirname.setVisibility(View.VISIBLE);
                register.setVisibility(View.VISIBLE);

            }
        });
    }
}
