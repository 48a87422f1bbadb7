/*
 * Home dashboard placed inside the drawer layout inherited from MainActivity. It parses the stored
 * login profile from shared preferences, shows the member's name and picture on the page and in
 * the navigation header, and sends every service tile through one click handler. A Balance refresh
 * is started in onCreate, in SetData and in onResume. The aeps tile asks the server for a login
 * token on a background thread and hands it to an external app found by package name; if that app
 * is missing, it opens that app's store listing. Pressing back asks for confirmation before the
 * app closes.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.DalreVio.Idmr.LoginSignup;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends MainActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    ImageView dp;
    TextView lastamt, lasttm, mybal, profileName, lastLogin, memberid, fundtransfer, lastdt;
    ViewFlipper vf;
    private SamplePagerAdapter mAdapter;
    /**
     * myName and myDp are filled by SetData from the stored "info" JSON. They stay null if parsing
     * fails.
     */
    String msrNo, myId, myBal, myCon, myEmail, myName;
    LinearLayout laypripaid, laypostpaid, layele, laythistory, laymonytransfer, laydata, laydth, layland, layoutgas, fund_request, add_fund, aeps;
    TextView tv_news;
    String newsName, newsDesc, myLastLogin;
    /**
     * dmr is read once in onCreate. Only the exact value "1" enables the money-transfer tile.
     */
    String membertype, myDp, dmr, mcode;
    LinearLayout ndrawer;
    ArrayList<String> serviceNames = new ArrayList<>();
    Context ctx = this;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Reused by SetData: it first holds the whole stored reply and then its first "login" entry.
     */
    JSONObject jsonObject = null;
    private Dialog dialog;
    SharedPreferences settings;
    JSONArray jsonarray;
    Typeface fontbold, fontregular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.new_activity_homepage, null, false);
        // Adds the home layout as child 0 of the inherited drawer, so the drawer panel is drawn
        // above it.
        drawer.addView(contentView, 0);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ndrawer = (LinearLayout) findViewById(R.id.new_nav_drawer);

        // The custom menu button opens the drawer from the END edge, the right side in
        // left-to-right layouts.
        ndrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.END);
            }
        });


        // Starts a balance refresh as soon as the screen is created, before the profile is read.
        Balance bl = new Balance(ctx);
        bl.refresh();

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        membertype = settings.getString("membertype", "").toString();
        dmr = settings.getString("dmr", "").toString();
        fontbold = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        fontregular = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");
        profileName = (TextView) findViewById(R.id.name_profile);
        fundtransfer = (TextView) findViewById(R.id.mnytransfertitle);
        dp = (ImageView) findViewById(R.id.dp);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);


        // Must run before myName and myDp are used below. Its runOnUiThread body runs immediately
        // here because onCreate is already on the UI thread, so the fields are set by the time
        // setText runs.
        SetData();

        laypripaid = (LinearLayout) findViewById(R.id.laypripaid);
        laypostpaid = (LinearLayout) findViewById(R.id.laypostpaid);
        layele = (LinearLayout) findViewById(R.id.layele);
        laythistory = (LinearLayout) findViewById(R.id.layhistory);
        laymonytransfer = (LinearLayout) findViewById(R.id.laymanytransfer);
        laydata = (LinearLayout) findViewById(R.id.laydatacard);
        laydth = (LinearLayout) findViewById(R.id.laydthrecharge);
        layland = (LinearLayout) findViewById(R.id.laylandlinerecharge);
        fund_request = (LinearLayout) findViewById(R.id.fund_request);
        add_fund = (LinearLayout) findViewById(R.id.add_fund);
        aeps = (LinearLayout) findViewById(R.id.aeps);
        layele.setOnClickListener(this);
        laydata.setOnClickListener(this);
        laydth.setOnClickListener(this);
        layland.setOnClickListener(this);
        laypostpaid.setOnClickListener(this);
        laypripaid.setOnClickListener(this);
        laythistory.setOnClickListener(this);
        laymonytransfer.setOnClickListener(this);
        fund_request.setOnClickListener(this);
        add_fund.setOnClickListener(this);
        aeps.setOnClickListener(this);
        profileName.setText(myName);
        profileName.setTypeface(fontbold);

        // Loads the profile picture from myDp. The same value is loaded into the drawer header
        // image below.
        Picasso.with(ctx).load(myDp).into(dp);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Header 0 is the navigation view's first header. The name and picture are repeated there.
        View v = navigationView.getHeaderView(0);
        TextView profileNamedrower = (TextView) v.findViewById(R.id.name_profiledrower);
        TextView view = (TextView) v.findViewById(R.id.email_profiledrower);
        ImageView dpDrower = (ImageView) v.findViewById(R.id.dpdrower);
        profileNamedrower.setText(myName);
        profileNamedrower.setTypeface(fontbold);

        Picasso.with(ctx).load(myDp).into(dpDrower);


    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.laypripaid: {
                // The choice is stored under "prepost" in "LoginPrefs" before Mobile is started.
                // commit() writes it synchronously, so it is saved before the next screen opens.
                // The postpaid tile does the same with "postpaid".
                SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                android.content.SharedPreferences.Editor editor = settings.edit();
                editor.putString("prepost", "prepaid");
                editor.commit();
                startActivity(new Intent(ctx, Mobile.class));

                break;
            }
            case R.id.layele: {
                startActivity(new Intent(ctx, Electricity.class));
                break;
            }
            case R.id.laydatacard: {
                startActivity(new Intent(ctx, DataCard.class));
                break;
            }
            case R.id.laydthrecharge: {
                startActivity(new Intent(ctx, DTH.class));
                break;
            }
            case R.id.laypostpaid: {

                SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                android.content.SharedPreferences.Editor editor = settings.edit();
                editor.putString("prepost", "postpaid");
                editor.commit();
                startActivity(new Intent(ctx, Mobile.class));
                break;
            }
            case R.id.laylandlinerecharge: {
                startActivity(new Intent(ctx, LandLine.class));
                break;
            }
            case R.id.laymanytransfer: {
                // compareTo returns 0 only for exactly "1". The empty default, or any other value,
                // shows the inactive toast instead.
                if (dmr.compareTo("1") == 0) {
                    startActivity(new Intent(ctx, LoginSignup.class));
                } else {
                    Toast.makeText(ctx, "Dmr Not Active...", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.layhistory: {
                startActivity(new Intent(ctx, Transaction.class));
                break;
            }

            case R.id.fund_request: {
                startActivity(new Intent(ctx, Activity_fund.class));
                break;
            }
            case R.id.add_fund: {
                startActivity(new Intent(ctx, Wallet.class));
                break;
            }

            case R.id.aeps: {
                // The request runs on a background thread, so this click returns at once while the
                // spinner covers the screen.
                checkAepsStatus();
                break;
            }
        }
    }

    /**
     * Reads the stored "info" JSON, expected as {"login":[{...}]}, and copies fields from the
     * first entry into the activity. Any exception is swallowed, leaving those fields unchanged or
     * null.
     */
    public void SetData() {
        runOnUiThread(new Runnable() {
            public void run() {
                SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                // The values read for "news" and "lastseen" are discarded, so these two reads have
                // no effect.
                settings.getString("news", null);
                settings.getString("lastseen", null);
                String res = settings.getString("info", "").toString();
                myBal = settings.getString("bal", "").toString();
                myCon = settings.getString("mob", "").toString();


                try {

                    // If "info" is missing, the "" default fails to parse, and the catch below
                    // leaves the profile fields null.
                    jsonObject = new JSONObject(res);
                    JSONArray jsonarray = jsonObject.getJSONArray("login");
                    jsonObject = jsonarray.getJSONObject(0);

                    myEmail = jsonObject.getString("Email").toString();
                    myId = jsonObject.getString("Memberid").toString();
                    myName = jsonObject.getString("MemberName").toString();
                    myDp = jsonObject.getString("MemberImage").toString();
                    msrNo = jsonObject.getString("Msrno").toString();
                    // A second balance refresh, reached only when the profile parsed without
                    // error.
                    Balance bl = new Balance(ctx);
                    bl.refresh();

                } catch (Exception e) {

                }


            }
        });
    }


    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Want to Quit Your Application")
                .setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // On API 16 and higher, finishAffinity closes this activity and the ones
                        // below it in the task. Older versions only finish this one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity();
                        } else {
                            finish();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Repeats a balance refresh on a timer. The timer thread only posts work, and the refresh
     * itself runs on the thread that owns the handler.
     */
    public void callAsynchronousTask() {
        // The Handler binds to the calling thread's looper, so this method must be called from a
        // thread with a looper, such as the UI thread.
        final Handler handler = new Handler();
        Timer timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            Balance bl = new Balance(ctx);
                            bl.refresh();
                        } catch (Exception e) {
                            System.out.println("asynctask response" + e.toString());
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // Delay 0 and period 10000 ms: the first refresh is immediate, then one follows every ten
        // seconds until the timer is cancelled.
        timer.schedule(doAsynchronousTask, 0, 10000);
    }

    protected void onResume() {
        super.onResume();
        // Refreshes the balance each time the screen returns to the foreground.
        Balance bl = new Balance(ctx);
        bl.refresh();
    }

    /**
     * Shows the spinner, then sends an "aepslogin" request with the stored identifiers. The reply
     * is handled off the UI thread, and the spinner is dismissed on every path below.
     */
    private void checkAepsStatus() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // Parallel lists paired by index: five keys from "url" to "loginip", matched to the
        // domain, the operation name and three stored values.
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        String urll = getString(R.string.domain_name);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        data.add(urll);
        data.add("aepslogin");
        data.add(mcode);
        data.add(devid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    // get() blocks this worker thread until the reply arrives. The reply is passed
                    // to showToast without the marker, so it is only logged.
                    String res = as.execute().get().toString();
                    showToast(res);
                    JSONObject jObj = new JSONObject(res);
                    // Success is any code containing "100", e.g. "100" or "1001". Other replies
                    // show RESP_MSG to the user.
                    if(jObj.getString("RESP_CODE").contains("100")) {
                        // The message is read but not used on this path. If the key is absent, the
                        // read throws and the JSONException branch runs instead.
                        jObj.getString("RESP_MSG");
                        // DATA holds a JSON string, not an object, so it is parsed a second time
                        // to reach the four launch values.
                        String data = jObj.getString("DATA");

                        JSONObject dataobject = new JSONObject(data);

                        String token = dataobject.getString("token");
                        String contactNo = dataobject.getString("contactNo");
                        String agentCode = dataobject.getString("agentCode");
                        String ts = dataobject.getString("ts");

                        // getLaunchIntentForPackage returns null when the package is not installed
                        // or has no launcher activity. That case takes the download path.
                        Intent launchintent = getPackageManager().getLaunchIntentForPackage("aepsapp.paisanikal.com.aepsandroid");
                        if (launchintent != null) {
                            try {
                                // The launch intent is turned into a text/plain SEND carrying
                                // token, contactNo, agentCode and ts as string extras.
                                launchintent.setAction(Intent.ACTION_SEND);
                                launchintent.putExtra("token", token);
                                launchintent.putExtra("contactNo", contactNo);
                                launchintent.putExtra("agentCode", agentCode);
                                launchintent.putExtra("ts", ts);
                                launchintent.setType("text/plain");
                                startActivity(launchintent);
                            } catch (Exception e) {
                                showToast("Toast Something went wrong");
                                e.printStackTrace();
                            }
                        } else {
                            DownloadApplication();
                        }

                        // The spinner is closed after either the launch or the download path. A
                        // failed launch has already shown its own toast.
                        dialog.dismiss();

                    }else{
                        dialog.dismiss();
                        showToast("Toast "+jObj.getString("RESP_MSG"));
                    }

                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // Each catch dismisses the spinner first, because it cannot be cancelled and
                    // would otherwise block the screen.
                    dialog.dismiss();
                    showToast("Toast JSONException");
                    e.printStackTrace();
                }
            }
        }.start();
    }
    // Messages containing "Toast" are shown to the user (text after the first space); others are only logged.
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Keeps the space after the marker, so "Toast JSONException" is shown as "
                    // JSONException".
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Opens this app's store listing for the external package, posted to the UI thread because it
     * is called from the worker thread.
     */
    private void DownloadApplication() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Toast.makeText(HomeActivity.this,"Please download Paisa Nikal App From Play Store...",Toast.LENGTH_SHORT).show();
                    // The market: scheme needs an app that can handle it. If none is installed,
                    // startActivity throws ActivityNotFoundException and the web store page is
                    // opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=aepsapp.paisanikal.com.aepsandroid")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=aepsapp.paisanikal.com.aepsandroid")));
                } catch (Exception e) {
                    // Any other failure is only printed; the toast has already been shown.
                    e.printStackTrace();
                }
            }
        });
    }
}
