/*
 * Completes an OTP login step and then downloads and caches the operator lists that later screens
 * use. The button handler posts the entered code together with the username, password and device
 * values taken from the intent and preferences. A worker thread waits for the reply, saves the
 * member fields to preferences and appends the returned code to the key/data lists that arrived
 * through the intent. Those lists feed GetData, which posts them again, saves the circle, bank,
 * news and member arrays, groups operators by service type, writes each group to a local table
 * through createDataBase and opens HomeActivity. GetData and LoginVerify both take parallel key
 * and data lists whose first data entry is the target URL.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login state lives in fields shared by the click thread and the AsyncTask callbacks, so values
 * such as mmID, mymcode and bal hold whatever the most recent successful reply set.
 */
public class Otp_Login extends AppCompatActivity  {
    String bal,dmr, responce;
    Context ctx = this;
    JSONObject jObj, old;
    String vali, reslogin, resOperators, resCircle, resFbank, resTbank, memberimage,mycode;
    String mmID, deviceid, mymcode, mymob;
    Button bt;
    EditText otp;
    private Dialog dialog;
    /**
     * key1 and data1 are replaced in onCreate by the lists from the intent extras, and the success
     * path adds mcode to them before handing them to GetData. LoginVerify reads old_otp at index
     * 4.
     */
    ArrayList<String> key1 = new ArrayList<>(), data1 = new ArrayList<>(), old_otp = new ArrayList<>();
    /**
     * LoginVerify clears and refills these two lists; the click handler declares its own local key
     * and data, which shadow them.
     */
    final ArrayList<String> key = new ArrayList<String>();
    final ArrayList<String> data = new ArrayList<String>();
    /**
     * Each operator list receives "code,name,opcname" strings in GetData.onPostExecute and is not
     * cleared anywhere in this class, so a second GetData run appends a second copy of every
     * entry.
     */
    ArrayList<String> prepaid = new ArrayList<>();
    ArrayList<String> postpaid = new ArrayList<>();
    ArrayList<String> data_card = new ArrayList<>();
    ArrayList<String> data_postpaid = new ArrayList<>();
    ArrayList<String> dth = new ArrayList<>();
    ArrayList<String> landline = new ArrayList<>();
    ArrayList<String> electricity = new ArrayList<>();
    ArrayList<String> gas = new ArrayList<>();
    ArrayList<String> insurence = new ArrayList<>();
    ArrayList<String> other = new ArrayList<>();
    ArrayList<String> water = new ArrayList<>();
    ArrayList<String> broadband = new ArrayList<>();
    ArrayList<String> creditcard = new ArrayList<>();
    ArrayList<String> home_emi = new ArrayList<>();
    ArrayList<String> circle = new ArrayList<>();
    ArrayList<String> fbank = new ArrayList<>();
    ArrayList<String> tbank = new ArrayList<>();
    TextView title,wlcm;
    /**
     * Opened in onCreate from the file named by R.string.sharedlogin; the OTP request reads devid
     * and devip from it and falls back to an empty string for each.
     */
    SharedPreferences settings;
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        title=(TextView)findViewById(R.id.titlelogin);
        wlcm=(TextView)findViewById(R.id.welcomenot);
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        otp = (EditText) findViewById(R.id.otp);
        bt = (Button) findViewById(R.id.bt);
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // this line throws. A missing key1 or data1 extra leaves that field null.
        key1 = this.getIntent().getExtras().getStringArrayList("key1");
        data1 = this.getIntent().getExtras().getStringArrayList("data1");

        // One non-cancelable spinner dialog is reused for every request, so the user cannot close
        // it while a request runs; each outcome path dismisses it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);




        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<String> key = new ArrayList<String>();
                final ArrayList<String> data = new ArrayList<String>();

                final String userOtp = otp.getText().toString();
                Log.d("otp-", userOtp);

                // Empty input skips the request and only shows "Wrong Otp"; any non-empty text,
                // letters included, is sent exactly as typed.
                if (userOtp.length() > 0) {

                    // Index 0 holds the URL, and the remaining data entries line up index by index
                    // with the keys added below, so both lists must keep the same order.
                    String urll = ctx.getString(R.string.domain_name);
                    data.add(urll);
                    data.add("loginverify");

                    // The username extra is sent under the key mobile. A missing username or
                    // password extra makes getStringExtra return null, and toString then throws
                    // before the dialog is shown.
                    data.add(getIntent().getStringExtra("username").toString());
                    data.add(getIntent().getStringExtra("password").toString());
                    data.add(settings.getString("devid", "").toString());
                    data.add(settings.getString("devip", "").toString());
                    data.add(ctx.getString(R.string.LongCode));
                    data.add(userOtp);
                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mobile");
                    key.add("password");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("LongCode");
                    key.add("otp");


                    Log.d("new-", key.toString());




                    dialog.show();

                    // execute().get() blocks until the task finishes, so the wait runs on a plain
                    // thread instead of the UI thread; messages from here go through showToast,
                    // which posts them to the UI thread.
                    new Thread() {
                        public void run() {

                            GetResponce responseTask = new GetResponce(ctx, key, data);
                            try {
                                String res = responseTask.execute().get().toString();

                                // Expects {"loginverify":[{...}]} and reads only the first
                                // element; a reply that is not JSON, or lacks that array, lands in
                                // the JSONException branch.
                                JSONObject jObj = new JSONObject(res);
                                JSONArray jsonarray = jObj.getJSONArray("loginverify");
                                jObj = jsonarray.getJSONObject(0);
                                // This is a substring test: "1" passes, and so does any other code
                                // that contains the digit, such as "10".
                                if (jObj.getString("ResponseCode").contains("1")) {
                                    // This local shadows the settings field and writes to the file
                                    // named LoginPrefs, which GetData and LoginVerify also use.
                                    // The whole raw reply is kept under info.
                                    SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings.edit();
                                    responseTask.cancel(true);
                                    mmID = jObj.getString("Memberid");
                                    mymcode = jObj.getString("MyCode");
                                    mymob= jObj.getString("Mobile");
                                    dmr= jObj.getString("DMR");

                                    memberimage = jObj.getString("MemberImage");
                                    editor.putString("memberimage", memberimage);
                                    editor.putString("membertype", mmID);
                                    editor.putString("dmr", dmr);
                                    bal = jObj.getString("Balance");
                                    editor.putString("bal", bal);
                                    editor.putString("logged", "logged");
                                    editor.putString("mob",mymob);
                                    editor.putString("info", res);
                                    editor.putString("mcode", mymcode);
                                    editor.commit();
                                    mycode = jObj.getString("MyCode");
                                    // Adding the member code to the lists from the intent makes
                                    // the follow-up request carry mcode; GetData posts every entry
                                    // of key1/data1 except index 0.
                                    key1.add("mcode");
                                    data1.add(mycode);
                                    new GetData(Otp_Login.this, key1, data1).execute();
                                    Thread.currentThread();
                                } else {

                                    dialog.dismiss();

                                    // The "Toast " prefix makes showToast display the server's
                                    // status text instead of only logging it.
                                    showToast("Toast "+jObj.getString("ResponseStatus"));


                                }
                            } catch (InterruptedException | ExecutionException ie) {

                              // get() throws these when the wait is interrupted or the task itself
                              // failed; both cases show the same generic I/O message.
                              showToast("Toast I/O Error");
                            } catch (JSONException je) {

                                showToast("Toast Fetching Error");


                            } catch (Exception e) {
                                // Any other failure, such as a null result whose toString throws,
                                // is only printed to standard output, and the user sees no
                                // message.
                                System.out.println("Exception...." + e.toString());
                            }
                            // This line runs after every branch above, success included, so the
                            // spinner closes once GetData has been started, not when it finishes.
                            dialog.dismiss();

                        }
                    }.start();

                } else {


                    showToast("Toast Wrong Otp");


                 }

            }
        });

    }


        /**
         * Back is replaced by a confirmation dialog and super.onBackPressed is not called.
         * Choosing no keeps the user on this screen; choosing yes starts Login without finishing
         * this activity.
         */
        public void onBackPressed() {
            //if user presses yes, then he is redirected to login activity
            new AlertDialog.Builder(this)
                    .setTitle("Sure to go to login Page")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(ctx, Login.class));
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //nothing to do
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }


    /**
     * Posts key2/data2 as a form body to the URL in data2.get(0). On the UI thread it turns the
     * reply into stored preferences and operator tables, then opens HomeActivity. key2 and data2
     * point to the caller's lists, not copies.
     */
    public class GetData extends AsyncTask<String,String,String> {

        ArrayList<String> key2 = new ArrayList<String>();
        ArrayList<String> data2 = new ArrayList<String>();
        Context ctx;
        URL url = null;

        HttpURLConnection conn;

        GetData(Context ctx, ArrayList<String> key, ArrayList<String> data) {
            this.ctx = ctx;
            key2 = key;
            data2 = data;
            System.out.println("key2" + key2 + "data2" + data2);

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        /**
         * Returns the body on HTTP 200. Otherwise it returns one of three fixed strings:
         * "exception" when the request cannot be written, "Connection Error" for any other status,
         * and "Network Error Try Again" when reading fails. None of these is JSON, so
         * onPostExecute falls into its JSONException branch for each of them.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                url = new URL(data2.get(0));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder();

                // Starting at 1 skips the URL, and key2 must be at least as long as data2 or
                // get(i) throws. For keys [url, OPERATIONNAME, mcode] and data [u, optrs, X] the
                // body is OPERATIONNAME=optrs&mcode=X.
                for (int i = 1; i < data2.size(); i++) {

                    builder.appendQueryParameter(key2.get(i), data2.get(i));

                }
                // appendQueryParameter percent-encodes each name and value, so an ampersand or
                // space inside a password cannot split the form body.
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }
            try {
                int response_code = conn.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // readLine drops the line breaks, so a multi-line body is joined into one
                    // string; JSON parsing is not affected.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return (result.toString());
                } else {
                    return ("Connection Error");
                }
            } catch (IOException e) {

                e.printStackTrace();
                return "Network Error Try Again";
            } finally {
                // The finally block runs after each return above, so the connection is released on
                // success and on read errors alike.
                conn.disconnect();
            }

        }

        /**
         * Parses the whole reply as one JSON object. Any missing array or key stops the rest
         * through JSONException, which only dismisses the dialog, so neither the operator tables
         * nor HomeActivity are reached.
         */
        protected void onPostExecute(String result) {
            JSONArray jsonarray;
           System.out.print("................."+result);
            try {
                // The jObj field is reused below, first for the root object and then for each
                // operator entry, so after the loop it holds the last operator.
                resOperators = result;

                SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                jObj = new JSONObject(resOperators);

                // Each array is stored as JSON text and committed on its own, so if a later
                // getJSONArray throws, the keys saved before it stay written. The member array is
                // stored under lastseen.
                editor.putString("circle", jObj.getJSONArray("circle").toString());
                editor.commit();
                editor.putString("fbank", jObj.getJSONArray("fbank").toString());
                editor.commit();
                editor.putString("tbank", jObj.getJSONArray("tbank").toString());
                editor.commit();
                editor.putString("news", jObj.getJSONArray("news").toString());
                editor.commit();
                editor.putString("lastseen", jObj.getJSONArray("member").toString());
                editor.commit();



                jsonarray = jObj.getJSONArray("optrs");

                // Each operator becomes one "OperatorCode,OperatorName,opcname" string in the list
                // for its ServiceTypeID. IDs 4 and anything outside 1 to 14 match no branch and
                // are dropped. equals is exact, so "10" goes to other and never to prepaid; for
                // example, ID "5" with code A, name B and opcname c adds "A,B,c" to dth.
                for (int i = 0; i < jsonarray.length(); i++) {

                    jObj = jsonarray.getJSONObject(i);

                    if (jObj.getString("ServiceTypeID").equals("1"))
                        prepaid.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));

                    if (jObj.getString("ServiceTypeID").equals("2"))
                        postpaid.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));

                    if (jObj.getString("ServiceTypeID").equals("3"))
                        data_card.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));



                    if (jObj.getString("ServiceTypeID").equals("5"))
                        dth.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));



                    if (jObj.getString("ServiceTypeID").equals("6"))
                        landline.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));

                    if (jObj.getString("ServiceTypeID").equals("7"))
                        electricity.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));

                    if (jObj.getString("ServiceTypeID").equals("8"))
                        gas.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));

                    if (jObj.getString("ServiceTypeID").equals("9"))
                        insurence.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));

                    if (jObj.getString("ServiceTypeID").equals("10"))
                        other.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));

                    if (jObj.getString("ServiceTypeID").equals("11"))
                        water.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));

                    if (jObj.getString("ServiceTypeID").equals("12"))
                        broadband.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));

                    if (jObj.getString("ServiceTypeID").equals("13"))
                        creditcard.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));

                    if (jObj.getString("ServiceTypeID").equals("14"))
                        home_emi.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));



                }

                // The argument order differs from the field order but matches createDataBase's
                // parameter names, so each list reaches its own table.
                createDataBase(electricity, postpaid, data_card, dth, prepaid, insurence, landline, water, broadband, gas, creditcard, home_emi);

                // The success toast appears only after every table insert has run.
                showToast("Toast Login successful!!!");

                // This activity stays on the back stack, so back from HomeActivity returns here
                // and shows the confirmation.
                Intent intent = new Intent(Otp_Login.this, HomeActivity.class);
                startActivity(intent);
            } catch (JSONException e) {

                dialog.dismiss();

            }

        }
    }

    /**
     * Creates one single-column table per service group if it is absent and inserts one row into
     * each. Nothing here deletes earlier rows, so every call adds another row per table.
     */
    public void createDataBase(ArrayList<String> electricity, ArrayList<String> postpaid, ArrayList<String> data_card, ArrayList<String> dth, ArrayList<String> prepaid, ArrayList<String> insurence, ArrayList<String> landline, ArrayList<String> water, ArrayList<String> broadband, ArrayList<String> gas, ArrayList<String> creditcard, ArrayList<String> home_emi) {
        // The helper is prepared with createDatabase and open before any query runs; the
        // parameters shadow the activity's list fields.
        TestAdapter mDbHelper = new TestAdapter(ctx);
        String sql;
        mDbHelper.createDatabase();
        mDbHelper.open();

        sql = "CREATE TABLE IF NOT EXISTS opele(data VARCHAR);";
        mDbHelper.executeQuery(sql);

        sql = "CREATE TABLE IF NOT EXISTS opdth(data VARCHAR);";
        mDbHelper.executeQuery(sql);

        sql = "CREATE TABLE IF NOT EXISTS opdatacard(data VARCHAR);";
        mDbHelper.executeQuery(sql);

        sql = "CREATE TABLE IF NOT EXISTS oppre(data VARCHAR);";
        mDbHelper.executeQuery(sql);

        sql = "CREATE TABLE IF NOT EXISTS oppost(data VARCHAR);";
        mDbHelper.executeQuery(sql);

        sql = "CREATE TABLE IF NOT EXISTS opland(data VARCHAR);";
        mDbHelper.executeQuery(sql);

        sql = "CREATE TABLE IF NOT EXISTS opinsu(data VARCHAR);";
        mDbHelper.executeQuery(sql);

        sql = "CREATE TABLE IF NOT EXISTS opwater(data VARCHAR);";
        mDbHelper.executeQuery(sql);

        sql = "CREATE TABLE IF NOT EXISTS opbroadband(data VARCHAR);";
        mDbHelper.executeQuery(sql);

        sql = "CREATE TABLE IF NOT EXISTS opgas(data VARCHAR);";
        mDbHelper.executeQuery(sql);

        sql = "CREATE TABLE IF NOT EXISTS opcreditcard(data VARCHAR);";
        mDbHelper.executeQuery(sql);

        sql = "CREATE TABLE IF NOT EXISTS ophomeemi(data VARCHAR);";
        mDbHelper.executeQuery(sql);

        // One JSONObject is reused for every insert, so each row holds all groups added so far:
        // opele gets only electricity, opdth gets electricity and dth, and ophomeemi gets all
        // twelve keys.
        JSONObject json = new JSONObject();
        try {
            // single quotes are doubled so the JSON text stays inside the SQL string literal
            json.put("electricity", new JSONArray(electricity));
            String jsonText = json.toString().replace("'", "''");
            sql = "insert into opele values('" + jsonText + "');";
            mDbHelper.executeQuery(sql);

            json.put("dth", new JSONArray(dth));
            jsonText = json.toString().replace("'", "''");
            sql = "insert into opdth values('" + jsonText + "');";
            mDbHelper.executeQuery(sql);

            json.put("datacard", new JSONArray(data_card));
            jsonText = json.toString().replace("'", "''");
            sql = "insert into opdatacard values('" + jsonText + "');";
            mDbHelper.executeQuery(sql);

            json.put("postpaid", new JSONArray(postpaid));
            jsonText = json.toString().replace("'", "''");
            sql = "insert into oppost values('" + jsonText + "');";
            mDbHelper.executeQuery(sql);

            json.put("prepaid", new JSONArray(prepaid));
            jsonText = json.toString().replace("'", "''");
            sql = "insert into oppre values('" + jsonText + "');";
            mDbHelper.executeQuery(sql);

            json.put("landline", new JSONArray(landline));
            jsonText = json.toString().replace("'", "''");
            sql = "insert into opland values('" + jsonText + "');";
            mDbHelper.executeQuery(sql);

            json.put("insurence", new JSONArray(insurence));
            jsonText = json.toString().replace("'", "''");
            sql = "insert into opinsu values('" + jsonText + "');";
            mDbHelper.executeQuery(sql);

            json.put("water", new JSONArray(water));
            jsonText = json.toString().replace("'", "''");
            sql = "insert into opwater values('" + jsonText + "');";
            mDbHelper.executeQuery(sql);

            json.put("broadband", new JSONArray(broadband));
            jsonText = json.toString().replace("'", "''");
            sql = "insert into opbroadband values('" + jsonText + "');";
            mDbHelper.executeQuery(sql);

            json.put("gas", new JSONArray(gas));
            jsonText = json.toString().replace("'", "''");
            sql = "insert into opgas values('" + jsonText + "');";
            mDbHelper.executeQuery(sql);

            json.put("creditcard", new JSONArray(creditcard));
            jsonText = json.toString().replace("'", "''");
            sql = "insert into opcreditcard values('" + jsonText + "');";
            mDbHelper.executeQuery(sql);


            json.put("homeemi", new JSONArray(home_emi));
            jsonText = json.toString().replace("'", "''");
            sql = "insert into ophomeemi values('" + jsonText + "');";
            mDbHelper.executeQuery(sql);
        } catch (JSONException e) {
            // A JSON failure stops the remaining inserts, but the tables created above and the
            // rows already inserted stay.
            e.printStackTrace();


        }

    }

    /**
     * Posts key1/data1 the same way GetData does and expects a reply shaped {"login":[{...}]}. On
     * success it saves the member fields and chains a GetData request for the optrs operation.
     */
    public class LoginVerify extends AsyncTask<String, String, String> {

        /**
         * These fields shadow the activity's key1 and data1; the constructor points them at the
         * caller's lists.
         */
        ArrayList<String> key1 = new ArrayList<String>();
        ArrayList<String> data1 = new ArrayList<String>();
        Context ctx;
        URL url = null;

        HttpURLConnection conn;

        LoginVerify(Context ctx, ArrayList<String> key, ArrayList<String> data) {
            this.ctx = ctx;
            key1 = key;
            data1 = data;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                url = new URL(data1.get(0));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder();

                for (int i = 1; i < data1.size(); i++) {

                    builder.appendQueryParameter(key1.get(i), data1.get(i));

                }
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }
            try {
                int response_code = conn.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return (result.toString());
                } else {
                    return ("Connection Error");
                }
            } catch (IOException e) {

                e.printStackTrace();
                return "Network Error Try Again";
            } finally {
                conn.disconnect();
            }

        }

        protected void onPostExecute(String result) {
            reslogin = result;

            SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            try {
                jObj = new JSONObject(reslogin);

                JSONArray jsonarray = jObj.getJSONArray("login");
                // old ends up as the same first login entry that jObj holds, so the empty object
                // created first is discarded.
                old = new JSONObject();
                jObj = jsonarray.getJSONObject(0);
                old=jsonarray.getJSONObject(0);

                // Same substring test as the OTP reply: any ResponseCode containing the digit 1
                // counts as success.
                if (jObj.getString("ResponseCode").contains("1")) {
                    mmID = jObj.getString("Memberid");
                    mymcode = jObj.getString("MyCode");
                    mymob= jObj.getString("Mobile");
                    dmr= jObj.getString("DMR");

                    memberimage = jObj.getString("MemberImage");
                    editor.putString("memberimage", memberimage);
                    editor.putString("membertype", mmID);
                    editor.putString("dmr", dmr);
                    editor.commit();
                    bal = jObj.getString("Balance");
                    System.out.println("login memberid" + mmID);

                    // The activity's shared key/data fields are cleared and refilled in aligned
                    // order: url, OPERATIONNAME=optrs, mcode from the mycode extra, deviceid from
                    // the field, and loginip from old_otp. old_otp must hold at least five
                    // entries, or get(4) throws.
                    data.clear();
                    key.clear();

                    String urll = getString(R.string.domain_name);
                    data.add(urll);
                    data.add("optrs");
                    data.add(getIntent().getStringExtra("mycode"));

                    data.add(deviceid);
                    data.add(old_otp.get(4));




                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mcode");
                    key.add("deviceid");

                    key.add("loginip");

                    // GetData receives these same list objects, so a later clear of key or data
                    // would also change what it holds.
                    new GetData(Otp_Login.this, key, data).execute();
                } else {

                    dialog.dismiss();

                    // The first call has no "Toast" prefix, so it is only logged unless the status
                    // itself contains "Toast"; the prefixed second call is the one displayed.
                    showToast(jObj.getString("ResponseStatus")+"");
                    showToast("Toast "+jObj.getString("ResponseStatus"));

                }
            } catch (JSONException je) {
                // The raw reply is passed on to showToast, which logs it under tag result unless
                // it contains "Toast".
                showToast("Toast Error In Getting Data From Server");

                showToast(result);


                dialog.dismiss();
            }


        }


    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message inputMessage) {
            if (inputMessage.equals(1)) {
                dialog.dismiss();
            }

        }
    };


    /**
     * Returns the last standalone six-digit run in message, or an empty string if there is none.
     * "Code 123456, ref 654321" gives 654321, and "1234567" gives nothing because \b needs a
     * boundary on both sides of the six digits.
     */
    private String parseCode(String message) {
        Pattern p = Pattern.compile("\\b\\d{6}\\b");
        Matcher m = p.matcher(message);
        String code = "";
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }

    /**
     * Only text containing "Toast" is displayed, and what shows is everything from the first
     * space, leading space included: "Toast Login successful!!!" shows " Login successful!!!".
     * Other text goes to the log under tag result. runOnUiThread lets both the worker thread and
     * the AsyncTask callbacks call this method.
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast"))
                {

                    String msg = toast.substring(toast.indexOf(' '));
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();

                }
                else{
                    Log.d("result",toast);
                }

            }
        });
    }

}
