/*
 * Acts as the entry screen. When the login preferences already mark the user as logged in, it
 * posts an "optrs" request to the configured domain through the inner GetData task; otherwise it
 * shows a pager of login fragments under a single hidden tab. GetData's result is either stored in
 * preferences and split by service type into the operator lists held as fields, or treated as a
 * lost session that clears the saved login and recreates the screen. On success startDialog hands
 * the lists to createDataBase on a worker thread, which writes them into SQLite tables, signals
 * the handler to close the spinner and then starts HomeActivity. The spinner dialog is shared
 * state: CheckDetails shows it, and the handler or the failure paths in GetData dismiss it.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookSdk;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    Context ctx = this;
    /**
     * Both are filled in onCreate from the login preferences file; memberid falls back to the
     * default when no member id was saved, and it is handed on to the pager.
     */
    SharedPreferences settings;
    String memberid;

    /**
     * Operator lists filled by GetData.onPostExecute, one per service type, each entry shaped
     * "OperatorCode,OperatorName,opcname". The shown code only appends to them and never clears
     * them.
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

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_login);
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        memberid = settings.getString("Memberid", "").toString();
        // The spinner is built once here and reused; because it is not cancelable, the back key
        // cannot close it, so every path that follows a shown dialog has to dismiss it in code.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        // A saved session skips the login UI and goes straight to refreshing operator data; any
        // other value of "logged", or a missing key, shows the login pager instead.
        if (settings.getString("logged", "").toString().equals("logged")) {

            CheckDetails();
        } else {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            // The tab strip holds one tab and stays hidden, but it still supplies the tab count to
            // Pager and is kept in step with the pager by the listeners below.
            tabLayout.setVisibility(View.GONE);
            Typeface mFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
            tabLayout.addTab(tabLayout.newTab().setText("ONLINE"));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getString(R.string.primarycolor)));
            tabLayout.setTabTextColors(Color.DKGRAY, Color.parseColor(getString(R.string.primarycolor)));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            String activity = "login";
            final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
            // The "login" tag and memberid are passed to Pager together with the tab count, which
            // is 1 here because only one tab was added above.
            final Pager adapter = new Pager(getSupportFragmentManager(), tabLayout.getTabCount(), activity, memberid);
            viewPager.setAdapter(adapter);
            // Page swipes move the tab selection and tab taps move the page, so the two stay in
            // step in both directions.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

            });
        }

    }

    /**
     * Builds two parallel lists for GetData: index 0 of data is the endpoint URL and is never
     * sent, and each later index pairs key.get(i) with data.get(i) as one form field. Keys and
     * values must therefore be added in the same order and number. The device values come from
     * preferences and fall back to the default when a key is absent.
     */
    private void CheckDetails() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("optrs");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(getString(R.string.LongCode));
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        // Carries no "Toast" marker, unless some value happens to contain that word, so showToast
        // only writes the two lists to the debug log.
        showToast(key.toString() + data.toString());
        // The dialog goes up before the task starts; the success path closes it through the
        // handler, and both failure paths in onPostExecute dismiss it directly.
        dialog.show();
        GetData task = new GetData(ctx, key, data);
        task.execute();
    }

    /**
     * Routes a message either to a short Toast or to the debug log, always on the UI thread, so
     * worker threads may call it. A message containing "Toast" is shown from its first space
     * onward: "Toast Error In Getting Data From Server" displays " Error In Getting Data From
     * Server" with the leading space. Such a message needs a space, because indexOf returns -1
     * otherwise and substring(-1) throws.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("", toast);
                }
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch the dialog. createDataBase sends what=1 from its worker thread after its
     * inserts finish, and any other code is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                dialog.dismiss();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menulogin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean handled = false;
        // Bank details and sign-up open as new screens on top of this one; other items fall back
        // to the default handling, whose result is returned.
        if (item.getItemId() == R.id.bnk) {

            startActivity(new Intent(getApplicationContext(), BankDetails.class));
            handled = true;
        } else if (item.getItemId() == R.id.signup) {
            startActivity(new Intent(getApplicationContext(), Signup_Activity.class));
            handled = true;
        } else
            handled = super.onOptionsItemSelected(item);
        return handled;
    }


    /**
     * Posts the form built from key and data to data.get(0) and hands the response text to
     * onPostExecute on the UI thread. The constructor keeps references to the caller's lists
     * rather than copies, so the caller must not change them while the task runs.
     */
    public class GetData extends AsyncTask<String, String, String> {
        URL url = null;
        HttpURLConnection conn;
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        Context ctx;

        GetData(Context ctx, ArrayList<String> res_key, ArrayList<String> res_data) {
            this.ctx = ctx;
            this.key = res_key;
            this.data = res_data;
        }

        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Returns the body on HTTP 200, "exception" when sending fails, "Connection Error" for any
         * other status, and "Network Error Try Again" when reading fails.
         */
        @Override
        protected String doInBackground(String... params) {

            try {

                // A malformed URL throws MalformedURLException, a subclass of IOException, so it
                // also ends in "exception".
                url = new URL(data.get(0));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder();

                // Starts at 1 to skip the URL pair. Uri.Builder percent-encodes each value, so for
                // the login request the body reads
                // OPERATIONNAME=optrs&mcode=...&deviceid=...&loginip=...&LongCode=....
                for (int i = 1; i < data.size(); i++) {
                    builder.appendQueryParameter(key.get(i), data.get(i));
                }
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is written and the stream closed before getResponseCode, which waits
                // for the server's answer; connect() on an already connected HttpURLConnection
                // does nothing.
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (
                    IOException e1
                    )

            {
                e1.printStackTrace();
                // Every non-JSON return value, this one included, makes new JSONObject fail in
                // onPostExecute and so leads to the logout branch there.
                return "exception";
            }


            try {

                int response_code = conn.getResponseCode();
                // Only a 200 reads the body; other codes yield "Connection Error" without reading
                // the error stream.
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));

                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine drops line breaks, so a multi-line body is joined into one string;
                    // JSON parsing is unaffected because JSON needs no raw newlines.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    return (result.toString());

                } else {

                    return ("Connection Error");
                }

            } catch (
                    IOException e
                    )

            {
                e.printStackTrace();
            } finally

            {
                // Runs whether a result was returned or an IOException was caught, so the
                // connection is released on every path that reached this block.
                conn.disconnect();
            }

            // Reached only when reading the response threw IOException.
            return "Network Error Try Again";
        }


        /**
         * Runs on the UI thread. The response must be a JSON object whose "circle" array starts
         * with an object holding ResponseCode; contains("1") accepts "1" but also values such as
         * "10" or "21". On success the circle, fbank, tbank, news and member arrays are stored as
         * JSON text, member under "lastseen", each committed in turn, so a missing array throws
         * after the earlier ones are already saved.
         */
        @Override
        protected void onPostExecute(String result) {
            try {

                showToast(result);
                settings.edit();
                // This local settings is opened by the literal name "LoginPrefs" and shadows the
                // field for the rest of the method.
                SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();


                JSONObject jObj = new JSONObject(result);
                JSONArray jsonarray = jObj.getJSONArray("circle");
                if (jsonarray.getJSONObject(0).getString("ResponseCode").contains("1")) {
                    editor.putString("circle", jsonarray.toString());
                    editor.commit();
                    editor.putString("fbank", jObj.getJSONArray("fbank").toString());
                    editor.commit();
                    editor.putString("tbank", jObj.getJSONArray("tbank").toString());
                    editor.commit();
                    editor.putString("news", jObj.getJSONArray("news").toString());
                    editor.commit();
                    editor.putString("lastseen", jObj.getJSONArray("member").toString());
                    editor.commit();
                    // jObj is reused as the loop variable below, so the top-level response object
                    // cannot be read after this point.
                    jsonarray = jObj.getJSONArray("optrs");
                    // Each operator is flattened to "OperatorCode,OperatorName,opcname" (11 is
                    // water); ServiceTypeID 4 and unlisted IDs are dropped, and a missing field
                    // throws and ends in logout.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        jObj = jsonarray.getJSONObject(i);

                        // Matching uses exact string equality, so an ID such as "01" or " 1"
                        // matches no list.
                        if (jObj.getString("ServiceTypeID").equals("1")) {
                            prepaid.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + ',' + jObj.getString("opcname"));

                        }
                        if (jObj.getString("ServiceTypeID").equals("2")) {
                            postpaid.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + ',' + jObj.getString("opcname"));

                        }
                        if (jObj.getString("ServiceTypeID").equals("3")) {
                            data_card.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + ',' + jObj.getString("opcname"));

                        }
                        if (jObj.getString("ServiceTypeID").equals("5")) {
                            dth.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + ',' + jObj.getString("opcname"));

                        }
                        if (jObj.getString("ServiceTypeID").equals("6")) {
                            landline.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + ',' + jObj.getString("opcname"));

                        }
                        if (jObj.getString("ServiceTypeID").equals("7")) {
                            electricity.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + ',' + jObj.getString("opcname"));

                        }
                        if (jObj.getString("ServiceTypeID").equals("8")) {
                            gas.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + ',' + jObj.getString("opcname"));

                        }
                        if (jObj.getString("ServiceTypeID").equals("9")) {
                            insurence.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + ',' + jObj.getString("opcname"));

                        }
                        if (jObj.getString("ServiceTypeID").equals("10")) {
                            other.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + ',' + jObj.getString("opcname"));

                        }
                        if (jObj.getString("ServiceTypeID").equals("11")) {
                            water.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + ',' + jObj.getString("opcname"));

                        }
                        if (jObj.getString("ServiceTypeID").equals("12")) {
                            broadband.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + ',' + jObj.getString("opcname"));
                        }
                        if (jObj.getString("ServiceTypeID").equals("13")) {
                            creditcard.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + ',' + jObj.getString("opcname"));
                        }
                        if (jObj.getString("ServiceTypeID").equals("14")) {
                            home_emi.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + ',' + jObj.getString("opcname"));
                        }
                    }
                    // Only the success path reaches startDialog; the spinner stays up until
                    // createDataBase signals the handler.
                    startDialog();
                } else {
                    // A response code without "1" removes the saved login keys from "LoginPrefs",
                    // commits them, and recreate() reruns onCreate to pick the screen again.
                    dialog.dismiss();
                    showToast("Toast Mobile IP Changed Please Log In Again...");
                    editor = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit();
                    editor.remove("logged");
                    editor.remove("userid");
                    editor.remove("info");
                    editor.remove("devid");
                    editor.remove("devip");
                    editor.remove("bal");
                    editor.remove("mcode");
                    editor.remove("mob");

                    editor.commit();
                    recreate();
                }
            } catch (
                    JSONException e
                    )

            {
                // Any malformed or non-JSON result, including the task's own error strings, lands
                // here and clears the same keys as a rejected response before the screen is
                // recreated.
                dialog.dismiss();
                SharedPreferences.Editor editor = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit();
                editor.remove("logged");
                editor.remove("userid");
                editor.remove("info");
                editor.remove("devid");
                editor.remove("devip");
                editor.remove("bal");
                editor.remove("mcode");
                editor.remove("mob");

                editor.commit();
                recreate();
                showToast("Toast Error In Getting Data From Server");
            }
        }
    }

    /**
     * The SQLite work runs on a new thread to keep it off the UI thread; that thread then calls
     * showToast, which only logs here, and starts HomeActivity, while the spinner is closed
     * separately through the handler.
     */
    private void startDialog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                createDataBase(electricity, postpaid, data_card, dth, prepaid, insurence, landline);
                showToast("database created");
                startActivity(new Intent(ctx, HomeActivity.class));

            }
        }).start();

    }

    /**
     * Creates twelve operator tables if absent and inserts one row of JSON text into each. The
     * same JSONObject is reused and one key is added before each insert, so every row holds all
     * categories written so far: opele gets {"electricity":[...]}, opdth gets electricity plus
     * dth, and ophomeemi ends with all twelve. Only seven lists arrive as parameters; water,
     * broadband, gas, creditcard and home_emi are read from the fields.
     */
    public void createDataBase(ArrayList<String> electricity, ArrayList<String> postpaid, ArrayList<String> data_card, ArrayList<String> dth, ArrayList<String> prepaid, ArrayList<String> insurence, ArrayList<String> landline) {

        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opele(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opdth(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opdatacard(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS oppre(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS oppost(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opland(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opinsu(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opwater(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opbroadband(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opgas(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opcreditcard(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS ophomeemi(data VARCHAR);");
        JSONObject json = new JSONObject();
        try {
            // Quotes are doubled so server text cannot break out of the SQL literal
            json.put("electricity", new JSONArray(electricity));
            String jsonText = json.toString();
            mDbHelper.executeQuery("insert into opele values('" + jsonText.replace("'", "''") + "');");
            json.put("dth", new JSONArray(dth));
            jsonText = json.toString();
            mDbHelper.executeQuery("insert into opdth values('" + jsonText.replace("'", "''") + "');");
            json.put("datacard", new JSONArray(data_card));
            jsonText = json.toString();
            mDbHelper.executeQuery("insert into opdatacard values('" + jsonText.replace("'", "''") + "');");
            json.put("postpaid", new JSONArray(postpaid));
            jsonText = json.toString();
            mDbHelper.executeQuery("insert into oppost values('" + jsonText.replace("'", "''") + "');");
            json.put("prepaid", new JSONArray(prepaid));
            jsonText = json.toString();
            mDbHelper.executeQuery("insert into oppre values('" + jsonText.replace("'", "''") + "');");
            json.put("landline", new JSONArray(landline));
            jsonText = json.toString();
            mDbHelper.executeQuery("insert into opland values('" + jsonText.replace("'", "''") + "');");
            json.put("insurence", new JSONArray(insurence));
            jsonText = json.toString();
            mDbHelper.executeQuery("insert into opinsu values('" + jsonText.replace("'", "''") + "');");
            json.put("water", new JSONArray(water));
            jsonText = json.toString();
            // From here on the JSON text goes to executeQuery as a separate argument for the ?
            // placeholder instead of being spliced into the SQL, so no quote doubling is applied.
            mDbHelper.executeQuery("insert into opwater values(?);", jsonText);
            json.put("broadband", new JSONArray(broadband));
            jsonText = json.toString();
            mDbHelper.executeQuery("insert into opbroadband values(?);", jsonText);
            json.put("gas", new JSONArray(gas));
            jsonText = json.toString();
            mDbHelper.executeQuery("insert into opgas values(?);", jsonText);
            json.put("creditcard", new JSONArray(creditcard));
            jsonText = json.toString();
            mDbHelper.executeQuery("insert into opcreditcard values(?);", jsonText);
            json.put("homeemi", new JSONArray(home_emi));
            jsonText = json.toString();
            mDbHelper.executeQuery("insert into ophomeemi values(?);", jsonText);
            // Sent only after every insert call has returned; the handler then dismisses the
            // spinner on the main thread.
            handler.sendEmptyMessage(1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Want to Quit Your Application")
                .setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // finishAffinity, available from API 16, also finishes the activities
                        // below this one in the task that share its affinity; older releases can
                        // only finish this screen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            finishAffinity();
                        else
                            finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
