/*
 * Lets a signed-in user look up and start paying an electricity bill, inside the drawer layout
 * that MainActivity provides. onCreate inflates the form and reads the stored login values, then
 * calls getData. getData fills two parallel lists (operator names and codes, with a placeholder at
 * index 0) from JSON kept in a local database table, and binds the names to the provider spinner.
 * The spinner listener keeps operatorcode and opname in step with the selection, and the recharge
 * button reads them before it opens OrderPage with the form values. The view-details link sends
 * the consumer number and operator code through GetResponce on a worker thread. It turns the reply
 * into one line per field and posts the result back to the UI thread.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Electricity extends MainActivity{

    /**
     * Kept as a field so the anonymous listeners and runnables below can reach this activity as a
     * Context.
     */
    Context ctx = this;
    /**
     * Progress dialog shown while the bill details are fetched; it can be cancelled by the user.
     */
    private Dialog dialog;
    String useridd,useridrecharge,balan,membertype;
    JSONArray jsonarray,jsonarray1;
    JSONObject jsonobject,jsonobject1;
    Spinner OpElect;
    /**
     * operatorcode and opname are written only by the spinner listener in getData and read by the
     * recharge button; operatorcode starts as "" so recharge refuses until a provider row is
     * chosen.
     */
    String operatorcode = "",opname,amount,date;
    String ca_no_text,unit_number;
    EditText ca_no,amount_edit,unit_no,custnumabre_edit,due_date,billingUnit;
    /**
     * Static, so the last entered customer number stays readable through the class after this
     * screen is gone.
     */
    public static String customer_number;
    TextView viewDetail,details;
    String circlecode;
    private int year;
    private int month;
    private int day;
    TextView tn,te,bt;
    ArrayList<WorldPopulation> world;
    ArrayList<WorldPopulation1> world1;
    /**
     * worldlist holds the names shown by the spinner; getData replaces this initial list once
     * parsing gets that far.
     */
    ArrayList<String> worldlist = new ArrayList<String>(),worldlist1;
    /**
     * OpNew and OpCodeNew are parallel: index i of each holds the name and the code of the
     * operator in spinner row i.
     */
    ArrayList<String> OpNew =  new ArrayList<String>();
    ArrayList<String> OpCodeNew =  new ArrayList<String>();
    ArrayList<String> operators =  new ArrayList<String>();
    static String result;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_electricity, null, false);
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Electricity");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(true);
        // Missing keys read as "", so a user who never logged in gets empty id and member type.
        SharedPreferences settings1 = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge = settings1.getString("userid", "").toString();
        membertype = settings1.getString("membertype", "").toString();

        viewDetail = (TextView) findViewById(R.id.tv_viewdetails);
        details = (TextView) findViewById(R.id.tv_details);
        ca_no = (EditText) findViewById(R.id.ca_no);
        amount_edit = (EditText) findViewById(R.id.amount_edit);
        unit_no = (EditText) findViewById(R.id.unit_no);
        due_date = (EditText) findViewById(R.id.due_date);
        custnumabre_edit = (EditText) findViewById(R.id.custnumabre_edit);
        OpElect = (Spinner) findViewById(R.id.elec_provider);
        billingUnit = (EditText) findViewById(R.id.bellingunit);
        Button recharge = (Button) findViewById(R.id.recharge);

        // Reads the same "userid" entry as above; useridd is what the recharge button later copies
        // into useridrecharge.
        SharedPreferences prefs =ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridd = prefs.getString("userid", "").toString();
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is stored as 0.
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Only prints a request URL built from the member type and user id to standard output;
        // nothing is sent here.
        System.out.println("--"+getString(R.string.domain_name)+"?from=123&message="+membertype+"%20OPTRS%20"+useridd+"%207");

        // Must run before either click listener is used, since both rely on the lists and fields
        // it fills.
        getData();

        viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reads device and login values from the preference file named by
                // R.string.sharedlogin, not from "LoginPrefs"; absent keys become "".
                SharedPreferences settings1 = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);


                // Accepts consumer numbers of 7 to 15 characters inclusive, so a 6-character entry
                // is rejected and a 15-character one passes.
                if ( ca_no.getText().length() >=7 && ca_no.getText().length()<=15)
                {
                    // Position 0 is the "Select Operator" placeholder added first in getData; an
                    // empty spinner gives -1.
                    if( OpElect.getSelectedItemPosition()<=0)
                    {
                            Toast.makeText(ctx, "Select Provider", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        final String devip = settings1.getString("devip", "").toString();
                        final String devid = settings1.getString("devid", "").toString();
                        final String mcode = settings1.getString("mcode", "").toString();

                        // key and data are parallel: the name at index i in key labels the value
                        // at index i in data, starting with the "url" entry.
                        final ArrayList<String> key = new ArrayList<String>();
                        final ArrayList<String> data = new ArrayList<String>();

                        final String urll = getString(R.string.domain_name);
                        data.add(urll);
                        data.add("elec");
                        data.add(mcode);
                        data.add(devid);
                        data.add(devip);
                        data.add(ca_no.getText().toString());
                        // Safe to index OpCodeNew by the spinner position because getData built
                        // both lists and the spinner in the same order.
                        data.add(OpCodeNew.get(OpElect.getSelectedItemPosition()));


                        key.add("url");
                        key.add("OPERATIONNAME");
                        key.add("mcode");
                        key.add("deviceid");
                        key.add("loginip");
                        key.add("canumber");
                        key.add("operatorcode");

                        // Text without "Toast" in it is only logged under the "result" tag by
                        // showToast, not displayed.
                        showToast("Key=" + key + "\n data=" + data);

                        dialog.show();

                        // The request waits for its answer, so it runs off the UI thread; every
                        // screen change from here goes through runOnUiThread in showToast or
                        // setBillDetails.
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                GetResponce as = new GetResponce(ctx, key, data);

                                try {
                                    // get() waits on this worker thread until GetResponce delivers
                                    // its result; an interrupt or a failure inside the task
                                    // surfaces as the two checked exceptions caught below.
                                    String res = as.execute().get().toString();
                                    showToast(res);
                                    // strip the response wrapper, then list each quoted field on its own line
                                    res = (res.substring(11, res.length()-3));
                                    showToast(res);
                                    String billinfo = "";
                                    String[] s = res.split(",");
                                    for (int i = 0; i < s.length; i++) {
                                        // Each comma-separated piece loses its first and last
                                        // character, so a piece "\"abc\"" becomes abc followed by
                                        // a newline.
                                        billinfo = billinfo.concat(s[i].substring(1,s[i].length()-1) + "\n");
                                        showToast(billinfo);
                                    }
                                    // Passes the full multi-line text to the UI thread only after
                                    // all pieces are joined; the showToast calls in the loop only
                                    // log.
                                    setBillDetails(billinfo);
                                    dialog.dismiss();
                                } catch (InterruptedException e) {
                                    showToast("Toast InterruptedException");
                                    dialog.dismiss();
                                } catch (ExecutionException e) {
                                    showToast("Toast ExecutionException");
                                    dialog.dismiss();
                                } catch (StringIndexOutOfBoundsException e) {
                                    // An answer or a piece too short to cut as above.
                                    showToast("Toast Error in Fetching Data");
                                    dialog.dismiss();
                                }
                                // Reached after the normal path and after each caught exception,
                                // so the dialog is closed whichever way the fetch ends.
                                dialog.dismiss();

                            }
                        };
                        thread.start();
                    }
                }
                else{
                    Toast.makeText(ctx, "Enter Valid Consumer Number", Toast.LENGTH_SHORT).show();
                }
            }
        });

        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // operatorcode starts as "", and the spinner listener sets it to "" for the
                // placeholder row. This check compares references, not contents.
                if (operatorcode != "")
                {
                    // Same 7-to-15-character rule as the view-details check.
                    if (ca_no.getText().length() >=7 && ca_no.getText().length()<=15)
                    {
                        if (amount_edit.getText().length()!= 0 && amount_edit.getText().toString() != "") {
                            if (custnumabre_edit.getText().length() != 0 && custnumabre_edit.getText().toString() != "") {

                                try {
                                    // The entered values are copied into fields first, so they are
                                    // the ones placed in the extras below.
                                    ca_no_text = ca_no.getText().toString();
                                    amount = amount_edit.getText().toString();
                                    customer_number = custnumabre_edit.getText().toString();
                                    useridrecharge = useridd;


                                    // OpenPage receives fixed promo values of "0", the same amount
                                    // under both "amount" and "payamt", and the due-date text
                                    // under "cycle".
                                    Intent intent = new Intent(ctx, OrderPage.class);
                                    intent.putExtra("cat", "electricity");
                                    intent.putExtra("number", ca_no_text);
                                    intent.putExtra("papply", "N");
                                    intent.putExtra("op_name", opname);
                                    intent.putExtra("op_code", operatorcode);
                                    intent.putExtra("cycle", due_date.getText().toString());
                                    intent.putExtra("billingUnit", billingUnit.getText().toString());
                                    intent.putExtra("acno", customer_number);
                                    intent.putExtra("promoCode", "0");
                                    intent.putExtra("promoamt", "0");
                                    intent.putExtra("servicetype", "Electricity");
                                    intent.putExtra("promotype", "0");
                                    intent.putExtra("service_name", "Electricity");
                                    intent.putExtra("amount", amount);
                                    intent.putExtra("promomessage", "");
                                    intent.putExtra("payamt", amount);
                                    startActivity(intent);

                                } catch (Exception e) {
                                    Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                                }
                            }
                            else {
                                Toast.makeText(ctx, "Please Enter Customer Number", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(ctx, "Please Consumer Account(CA) No.", Toast.LENGTH_SHORT).show();
                        }
                    }
                 else {
                   Toast.makeText(ctx, "Please Select Provider", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the operator lists from the database and wires the spinner. It is safe on a parse
     * failure, which leaves the spinner with fewer rows than the lists.
     */
    private void getData()
    {
        TestAdapter mDbHelper = new TestAdapter(ctx);
        // The database is created and opened before the query runs; selectQuery is called only
        // after open.
        mDbHelper.createDatabase();
        mDbHelper.open();

                // Added to both lists so that spinner position 0 is the placeholder and operator
                // rows start at 1.
                OpNew.add("Select Operator");
                OpCodeNew.add("Select Operator");

                Cursor c1=null;
                String query1 = "SELECT * FROM opele";
                String newOperators = null;
                c1 =mDbHelper.selectQuery(query1);
                if( c1 != null && c1.getCount() != 0 ) {
                    if( c1.moveToFirst() ) {
                        // Only the last row's data column is kept. If the table is empty,
                        // newOperators stays null and the JSONObject constructor throws a
                        // NullPointerException, which the catch below handles.
                        do {
                            newOperators = c1.getString(c1.getColumnIndex("data"));
                        } while( c1.moveToNext() );
                    }
                }

                JSONObject json = null;
                try {
                    json = new JSONObject(newOperators);
                // optJSONArray gives null when the "electricity" key is absent; calling length()
                // on that throws the NullPointerException caught below.
                JSONArray items = json.optJSONArray("electricity");
                // each item is "code,name"
                for(int i=0; i<items.length();i++)
                {
                    String item=items.get(i).toString();
                    // For "12,Some Board" the code is "12" and the name is "Some Board"; any
                    // pieces after the second are ignored.
                    String[] arr = item.split(",");
                    String op = arr[1];
                    String cd = arr[0];
                    OpNew.add(op);
                    OpCodeNew.add(cd);

                }
                // world pairs each name with its code in spinner order, so the listener can find
                // the code by position.
                world = new ArrayList<>();
                world1 = new ArrayList<>();
                worldlist = new ArrayList<String>();
                worldlist1 = new ArrayList<String>();


                // Runs over OpNew, so the placeholder becomes world entry 0 with "Select Operator"
                // as both code and name.
                for (int i=0;i<OpNew.size();i++)
                {

                    String op_name = OpNew.get(i);
                    String op_code = OpCodeNew.get(i);

                    WorldPopulation worldpop = new WorldPopulation();
                    worldpop.setOperatorCode(op_code);
                    worldpop.setOperatorName(op_name);
                    world.add(worldpop);
                    worldlist.add(worldpop.getOperatorName());
                } } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }

        // After a failed parse, worldlist is still the empty list if the failure came before it
        // was created again.
        CustemAdepterSpinner customSpinnerAdapter1 = new CustemAdepterSpinner(ctx, worldlist);
        OpElect.setAdapter(customSpinnerAdapter1);
        OpElect.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
            {

                // Any row other than the placeholder copies that row's code and name; picking the
                // placeholder resets both to "".
                if(position!=0)
                {
                    operatorcode = world.get(position).getOperatorCode();
                    opname = ( world.get(position).getOperatorName());
                }
                else
                {
                    operatorcode = "";
                    opname = "";

                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Left-pads a number below 10 with one zero: 5 gives "05" and 12 gives "12"; a negative value
     * such as -3 gives "0-3".
     */
    private static String pad(int c)
    {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Callable from any thread because the work is posted to the UI thread. Text containing
     * "Toast" is shown from its first space onward, so "Toast ExecutionException" displays "
     * ExecutionException"; any other text is only logged.
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (toast.contains("Toast")){
                    String msg=toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }else
                    Log.d("result",toast);
            }
        });
    }

    /**
     * Posted to the UI thread so the worker can call it. It replaces the details text, relabels
     * the link "Bill Information" and makes the details view visible.
     */
    public void setBillDetails(final String toast)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                details.setText(toast);
                viewDetail.setText("Bill Information");
                details.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onRestart() {
        // Adds nothing beyond the inherited restart handling.
        super.onRestart();
    }

    @Override
    public void onBackPressed() {






        // Back navigation is left entirely to MainActivity's handling.
        super.onBackPressed();

    }


}
