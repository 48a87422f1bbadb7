/*
 * Shows an order summary for a recharge or bill payment chosen on an earlier screen, then sends it
 * for payment. onCreate copies the order details from the launching Intent and from the login
 * preferences into fields. It then calls getSurcharge, whose answer passes through setvalue to fix
 * total_amount and turn on the pay button. A click either pays from the wallet
 * (performWalletPayment, a "recharge" request, then RechargeStatus) or through the gateway
 * (performGatwayPayment and getHistoryId, a "recreq" request, then MPSActivity). Each server call
 * builds parallel key and data lists, runs GetResponce on a worker thread, and hands UI work back
 * through runOnUiThread in showToast, setvalue and ButtonEnable.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.Payment.MPSActivity;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are written on the UI thread in onCreate and read or written later from the worker
 * threads started by the three request methods.
 */
public class OrderPage extends AppCompatActivity {
    /**
     * All views are looked up once in onCreate. surcharge_text and ordertotal_text first get
     * placeholder text, and setvalue overwrites them when the surcharge answer arrives.
     */
    TextView operator_text, service_text, number_text, amount_text, promo_text, surcharge_text,
            ordertotal_text,promo_type_message,walletbal_text;
    /**
     * When the member type does not start with "CT", onCreate ticks this box and locks it, so
     * those members can only pay from the wallet.
     */
    CheckBox chack_wallet;
    Button makepaymant_btn;
    /**
     * Read from the "mob" preference key. It is sent to the gateway screen as "userid".
     */
    String userid;
/**
 * Only its first two characters matter: they decide whether the wallet box is locked and which
 * payment path a click takes.
 */
String membertype;
    /**
     * Copied from Intent extras in onCreate. circode is set only for "mob", and a cat outside the
     * listed categories leaves every one of these null.
     */
    String number, cat, op_name, op_code, circode,
            promoCode, promoamt, promotype, servicetype, service_name, amount,promo_message,payAmt,papply,emailid,profile_code;
    RequestQueue requestQueue;
    ArrayList<String> outpt = new ArrayList<String>();
    Context ctx = this;
    /**
     * Progress dialog shared by the three requests; each worker thread dismisses it when it
     * finishes, whatever the outcome.
     */
    private Dialog dialog;
    String surcharge = "0";
    /**
     * Surcharge plus base amount as a decimal string, for example "102.5". It is the amount the
     * wallet request sends.
     */
    String total_amount;
    String walletbal = "0";
    /**
     * Filled from the "recreq" answer in getHistoryId and passed to MPSActivity as transId and
     * amount.
     */
    String history_id;
    String PaybleAmount;String valWithSurcharge;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_page);
        // Profile values come from the "LoginPrefs" file. The request methods read device data
        // from the file named by R.string.sharedlogin instead.
        SharedPreferences settings=getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);
        userid=settings.getString("mob","").toString();
        System.out.print("userid----------------------------------------------------"+userid);
        membertype=settings.getString("membertype","").toString();

        // Not cancelable, so the user cannot dismiss the spinner while a request is running.
        dialog = new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        operator_text = (TextView) findViewById(R.id.operator_text);
        service_text = (TextView) findViewById(R.id.service_text);
        number_text = (TextView) findViewById(R.id.number_text);
        amount_text = (TextView) findViewById(R.id.amount_text);
        promo_text = (TextView) findViewById(R.id.promo_text);
        ordertotal_text = (TextView) findViewById(R.id.ordertotal_text);
        surcharge_text = (TextView) findViewById(R.id.surcharge_text);
        walletbal_text=(TextView)findViewById(R.id.mybal);
        makepaymant_btn = (Button) findViewById(R.id.makepaymant_btn);
        // Off until the surcharge answer gives the total to pay; getSurcharge turns it on.
        makepaymant_btn.setEnabled(false);
        chack_wallet=(CheckBox)findViewById(R.id.check_wallet);
        requestQueue = Volley.newRequestQueue(this);
        promo_type_message=(TextView)findViewById(R.id.promo_type_message);
        walletbal_text=(TextView)findViewById(R.id.mybal);
        userid=settings.getString("mob","").toString();
        // Shows the stored balance string as it is; nothing on this page refreshes it.
        walletbal_text.setText(settings.getString("bal","").toString());
        emailid=settings.getString("emailid","").toString();
        // The "cat" extra must be present: a null cat makes the equals calls below throw.
        cat = getIntent().getStringExtra("cat");
         // Mobile orders are the only category that carries a circle code, read from the
         // "cir_code" extra.
         if (cat.equals("mob")) {
            number = getIntent().getStringExtra("number");
             papply = getIntent().getStringExtra("papply");
            op_name = getIntent().getStringExtra("op_name");
            op_code = getIntent().getStringExtra("op_code");
            circode = getIntent().getStringExtra("cir_code");
            promoCode = getIntent().getStringExtra("promoCode");
            promoamt = getIntent().getStringExtra("promoamt");
            servicetype = getIntent().getStringExtra("servicetype");
            promotype = getIntent().getStringExtra("promotype");
            service_name = getIntent().getStringExtra("service_name");
            amount = getIntent().getStringExtra("amount");

            promo_message=getIntent().getStringExtra("promomessage");
            payAmt=getIntent().getStringExtra("payamt");
        }
        // Same extras as the mobile branch, without the circle code.
        if (cat.equals("dth")||cat.equals("datacard")) {
            number = getIntent().getStringExtra("number");
             papply = getIntent().getStringExtra("papply");
            op_name = getIntent().getStringExtra("op_name");
            op_code = getIntent().getStringExtra("op_code");
            promoCode = getIntent().getStringExtra("promoCode");
            promoamt = getIntent().getStringExtra("promoamt");
            servicetype = getIntent().getStringExtra("servicetype");
            promotype = getIntent().getStringExtra("promotype");
            service_name = getIntent().getStringExtra("service_name");
            amount = getIntent().getStringExtra("amount");

            promo_message=getIntent().getStringExtra("promomessage");
            payAmt=getIntent().getStringExtra("payamt");
        }

        // These bill categories read the same extras here. performWalletPayment treats them
        // differently, adding account, cycle, unit or custmobile per category.
        if (cat.equals("landline")||cat.equals("gas")||cat.equals("insurence")||cat.equals("water")||cat.equals("broadband")||cat.equals("homeemi") || cat.equals("creditcard")) {
            number = getIntent().getStringExtra("number");
             papply = getIntent().getStringExtra("papply");
            op_name = getIntent().getStringExtra("op_name");
            op_code = getIntent().getStringExtra("op_code");
            promoCode = getIntent().getStringExtra("promoCode");
            promoamt = getIntent().getStringExtra("promoamt");
            servicetype = getIntent().getStringExtra("servicetype");
            promotype = getIntent().getStringExtra("promotype");
            service_name = getIntent().getStringExtra("service_name");
            amount = getIntent().getStringExtra("amount");

            promo_message=getIntent().getStringExtra("promomessage");
            payAmt=getIntent().getStringExtra("payamt");
        }
        // Electricity also reads the same base extras here. Its account, cycle and billingUnit
        // extras are read later, when the request is built.
        if (cat.equals("electricity")) {
            number = getIntent().getStringExtra("number");
             papply = getIntent().getStringExtra("papply");
            op_name = getIntent().getStringExtra("op_name");
            op_code = getIntent().getStringExtra("op_code");

            promoCode = getIntent().getStringExtra("promoCode");
            promoamt = getIntent().getStringExtra("promoamt");
            servicetype = getIntent().getStringExtra("servicetype");
            promotype = getIntent().getStringExtra("promotype");
            service_name = getIntent().getStringExtra("service_name");
            amount = getIntent().getStringExtra("amount");

            promo_message=getIntent().getStringExtra("promomessage");
            payAmt=getIntent().getStringExtra("payamt");
        }
        System.out.println("membertype"+membertype);
        // membertype must have at least two characters, or substring throws. The compare ignores
        // case, so "ct" and "Ct" also count as CT.
        if(membertype.substring(0,2).compareToIgnoreCase("CT") != 0){
            chack_wallet.setChecked(true);
            chack_wallet.setEnabled(false);
        }
        // getSurcharge answers on a worker thread, and setvalue posts its changes to the UI
        // thread. So the texts set below are shown first and then replaced once the surcharge
        // arrives.
        getSurcharge();
        operator_text.setText(op_name);
        service_text.setText(service_name);
        number_text.setText(number);
        amount_text.setText(amount);
        // papply must be non-null. "P" shows the promo amount and message for types C, D and DC
        // alike; any other promotype leaves the promo views untouched.
        if (papply.compareTo("P") == 0) {
            if (promotype.compareTo("C") == 0) {
                promo_text.setText(promoamt);
                promo_type_message.setText(promo_message);
            } else if (promotype.compareTo("D") == 0) {
                promo_text.setText(promoamt);
                promo_type_message.setText(promo_message);
            }
            else if (promotype.compareTo("DC") == 0) {
                promo_text.setText(promoamt);
                promo_type_message.setText(promo_message);
            }
        } else if (papply.compareTo("N") == 0) {
            promo_text.setText("0.00");
            promo_type_message.setText("You have no PromoCode");
        }




        // Placeholder; setvalue later writes the server's surcharge here.
        surcharge_text.setText("0");

        // Shows the caller's payamt until setvalue replaces it with amount plus surcharge.
        ordertotal_text.setText(payAmt);
        makepaymant_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turned off at once so a second tap cannot send a second payment. ButtonEnable
                // turns it back on when a response or error path calls it.
                makepaymant_btn.setEnabled(false);
                makepaymant_btn.setClickable(false);

                // Pays from the wallet when the member is not "CT" or the wallet box is ticked.
                // Otherwise it pays through the gateway.
                if(membertype.substring(0,2).compareToIgnoreCase("CT") != 0||chack_wallet.isChecked()){
                    performWalletPayment(true);
                }
                else performGatwayPayment();
            }

        });
    }


    /**
     * Can be called from any thread, because the work is posted to the UI thread.
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run() {
                // Only strings that contain "Toast" are shown; everything else, including raw
                // server replies, is logged under the tag "result".
                if (toast.contains("Toast")) {
                    // Keeps the text from the first space onward, so "Toast Low balance" shows "
                    // Low balance". Callers put a space after the marker: with no space, indexOf
                    // gives -1 and substring throws.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }else Log.d("result",toast);

            }
        });
    }
    /**
     * Sends the "recharge" request that pays from the wallet, using total_amount. It requires a
     * cat from the branches below; any other cat sends empty lists.
     */
    private void performWalletPayment(Boolean check) {
        SharedPreferences settings=getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip=settings.getString("devip", "").toString();
        String devid= settings.getString("devid", "").toString();
        String mcode= settings.getString("mcode", "").toString();
        String urll;
        // key and data are parallel: entry i of key names entry i of data, so both lists must grow
        // in the same order.
        ArrayList<String> key=new ArrayList<String>();
        ArrayList<String> data=new ArrayList<String>();
        urll=getString(R.string.domain_name);
        // Mobile sends the circle code and leaves account, cycle and unit blank.
        if (cat.equals("mob")) {
            data.add(urll);
            data.add("recharge"); //operation name
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            // total_amount is set only by setvalue after a successful surcharge response; until
            // then the pay button is off.
            data.add(total_amount);
            data.add(op_code);
            data.add(number);
            data.add(circode);
            data.add("");
            data.add("");
            data.add("");

            key.add("url");
            key.add("OPERATIONNAME"); //operation name
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");
            key.add("account");
            key.add("cycle");
            key.add("unit");
        }
        // DTH and data card send a blank circlecode as well.
        if (cat.equals("dth")||(cat.equals("datacard"))) {
            data.add(urll);
            data.add("recharge"); //operation name
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(total_amount);
            data.add(op_code);
            data.add(number);
            data.add("");
            data.add("");
            data.add("");
            data.add("");

            key.add("url");
            key.add("OPERATIONNAME"); //operation name
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");
            key.add("account");
            key.add("cycle");
            key.add("unit");
        }
        // Landline puts the "acno" extra in the account slot.
        if (cat.equals("landline")) {
            data.add(urll);
            data.add("recharge"); //operation name
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(total_amount);
            data.add(op_code);
            data.add(number);
            data.add("");
            data.add(getIntent().getStringExtra("acno"));
            data.add("");
            data.add("");

            key.add("url");
            key.add("OPERATIONNAME"); //operation name
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");
            key.add("account");
            key.add("cycle");
            key.add("unit");
        }
        // Electricity fills account, cycle and unit from the "acno", "cycle" and "billingUnit"
        // extras.
        if(cat.equals("electricity"))
        {
            data.add(urll);
            data.add("recharge"); //operation name
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(total_amount);
            data.add(op_code);
            data.add(number);
            data.add("");
            data.add(getIntent().getStringExtra("acno"));
            data.add(getIntent().getStringExtra("cycle"));
            data.add(getIntent().getStringExtra("billingUnit"));


            key.add("url");
            key.add("OPERATIONNAME"); //operation name
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");
            key.add("account");
            key.add("cycle");
            key.add("unit");
        }
        // These categories add a thirteenth pair, custmobile. Here the "custmobile" extra must
        // exist, since toString on a missing extra throws.
        if (cat.equals("insurence")||cat.equals("water")||cat.equals("broadband")||cat.equals("gas")||cat.equals("homeemi")) {
            data.add(urll);
            data.add("recharge"); //operation name
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(total_amount);
            data.add(op_code);
            data.add(number);
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add(getIntent().getStringExtra("custmobile").toString());

            key.add("url");
            key.add("OPERATIONNAME"); //operation name
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");
            key.add("account");
            key.add("cycle");
            key.add("unit");
            key.add("custmobile");
        }
        // Credit card requires the "cycle", "unit" and "custmobile" extras; each one is converted
        // with toString, so a missing extra throws.
        if (cat.equals("creditcard")) {
            data.add(urll);
            data.add("recharge"); //operation name
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(total_amount);
            data.add(op_code);
            data.add(number);
            data.add("");
            data.add("");
            data.add(getIntent().getStringExtra("cycle").toString());
            data.add(getIntent().getStringExtra("unit").toString());
            data.add(getIntent().getStringExtra("custmobile").toString());

            key.add("url");
            key.add("OPERATIONNAME"); //operation name
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");
            key.add("account");
            key.add("cycle");
            key.add("unit");
            key.add("custmobile");
        }
        // The dump has no "Toast" marker, so showToast only logs it, unless a data value itself
        // contains "Toast".
        showToast("val="+key.toString()+"data="+data.toString());
        dialog.show();
        // The request waits for its result, so it runs off the UI thread, and any UI change goes
        // through runOnUiThread helpers or startActivity.
        Thread thread=  new Thread() {
            @Override
            public void run() {

                try {
                    GetResponce as=new GetResponce(ctx,key,data);
                    // get waits for GetResponce to finish. Interruption and failure inside it
                    // reach the catch blocks below.
                    String res=as.execute().get().toString();
                    showToast(res);
                    JSONObject jObj = new JSONObject(res);
                    // The reply must hold a "Recharge" array; only its first object is read.
                    JSONArray wallet = jObj.getJSONArray("Recharge");
                    JSONObject explrObject = wallet.getJSONObject(0);
                    // contains, not equals, so any ResponseCode with the digit 1 in it counts as
                    // success.
                    if (explrObject.getString("ResponseCode").contains("1")) {
                        ButtonEnable();
                        Intent intent = new Intent(getApplicationContext(), RechargeStatus.class);
                        intent.putExtra("number",number);
                        intent.putExtra("cat",cat);
                        intent.putExtra("op_name",op_name);
                        intent.putExtra("op_code",op_code);
                        intent.putExtra("service_name",service_name);
                        // RechargeStatus gets the base amount as both amount and rcamt, not
                        // total_amount with the surcharge.
                        intent.putExtra("amount",amount);
                        intent.putExtra("rcamt",amount);
                        intent.putExtra("promo",promoCode);
                        intent.putExtra("status",explrObject.getString("Status"));
                        intent.putExtra("opmessage",explrObject.getString("OperatorRef"));
                        intent.putExtra("transactionid",explrObject.getString("TransactionID"));
                        startActivity(intent);
                    }

                    else {
                        // On failure the button comes back so the user can try again.
                        dialog.dismiss();
                        ButtonEnable();
                        // This status text sends the user to Login after a message that another
                        // device is logged in.
                        if (explrObject.getString("ResponseStatus").contains("Your account not active")) {
                            showToast( "Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(),Login.class));
                        }
                        else
                        {
                            showToast( "Toast "+explrObject.getString("ResponseStatus"));
                        }
                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on every path, including success after RechargeStatus has been started.
                dialog.dismiss();
            }
        };thread.start();
    }
    @SuppressWarnings("static-access")
    private void performGatwayPayment() {
        Log.d("data---","Amount="+amount+"opCode"+op_code+"opName-"+op_name+"mobile="+number+"\n userid-"+userid+"\n serv-"+service_name);
        getHistoryId();
    }
    /**
     * Asks the server for the surcharge on the base amount for this operator. This is the only
     * call that fixes total_amount, and so it gates the pay button.
     */
    private void getSurcharge() {
        SharedPreferences settings=getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip=settings.getString("devip", "").toString();
        String devid= settings.getString("devid", "").toString();
        String mcode= settings.getString("mcode", "").toString();
        String urll;
        ArrayList<String> key=new ArrayList<String>();
        ArrayList<String> data=new ArrayList<String>();
        urll=getString(R.string.domain_name);


        data.add(urll);
        data.add("surcharge"); //operation name
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(op_code);
        // The base amount from the Intent; the surcharge is added to it in setvalue.
        data.add(amount);


        key.add("url");
        key.add("OPERATIONNAME"); //operation name
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("operatorcode");
        key.add("amount");

        System.out.print("val="+key.toString()+"data="+data.toString());
        // The dialog is never shown for this request, but the thread still dismisses it at the
        // end.
        Thread thread=  new Thread() {
            @Override
            public void run() {
                try {
                    GetResponce as=new GetResponce(ctx,key,data);
                    String res=as.execute().get().toString();
                    showToast(res);
                    JSONObject jObj = new JSONObject(res);
                    // The reply must hold a "surcharge" array whose first object carries
                    // "Surcharge" as a numeric string.
                    JSONArray wallet = jObj.getJSONArray("surcharge");
                    JSONObject explrObject = wallet.getJSONObject(0);
                    if (explrObject.getString("ResponseCode").contains("1")) {

                        // On a failure response nothing calls setvalue, so total_amount stays null,
                        // the views keep their placeholders and the pay button stays off.
                        setvalue(explrObject.getString("Surcharge").toString());
                        // Runs after setvalue is queued. Both post to the UI thread in this order,
                        // so total_amount is set before the button can be clicked.
                        ButtonEnable();

                    }

                    else {
                        // ButtonEnable is not called here, so the pay button stays off after a
                        // failed surcharge request.
                        dialog.dismiss();
                        if (explrObject.getString("ResponseStatus").contains("Your account not active")) {
                            showToast( "Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(),Login.class));
                        } else {
                            showToast( "Toast "+explrObject.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        };thread.start();
    }


    /**
     * Builds the "recreq" request that registers a gateway order. On success it opens MPSActivity
     * with the server's transaction id and payable amount.
     */
    private void getHistoryId() {
        getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);
        SharedPreferences settings=getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip=settings.getString("devip", "").toString();
        String devid= settings.getString("devid", "").toString();
        String mcode= settings.getString("mcode", "").toString();
        String urll;
        ArrayList<String> key=new ArrayList<String>();
        ArrayList<String> data=new ArrayList<String>();
        urll=getString(R.string.domain_name);
        // Only the known categories build a request here. Other categories send empty lists.
        if (cat.equals("mob")) {
            data.add(urll);
            data.add("recreq"); //operation name
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            // Sends the base amount, not total_amount; the server's Payableamount in the reply is
            // what the gateway charges.
            data.add(amount);
            data.add(op_code);
            data.add(number);
            data.add(circode);
            data.add("");
            data.add("");
            data.add("");

            key.add("url");
            key.add("OPERATIONNAME"); //operation name
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");
            key.add("account");
            key.add("cycle");
            key.add("unit");
        }
        // Every category except mobile sends the fixed value "19" in the circlecode slot, because
        // only mobile has a circle code.
        if (cat.equals("dth")||(cat.equals("datacard"))) {
            data.add(urll);
            data.add("recreq"); //operation name
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(amount);
            data.add(op_code);
            data.add(number);
            data.add("19");
            data.add("");
            data.add("");
            data.add("");

            key.add("url");
            key.add("OPERATIONNAME"); //operation name
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");
            key.add("account");
            key.add("cycle");
            key.add("unit");
        }
        // These bill categories share one request shape here, with no account, cycle, unit or
        // custmobile values, unlike the wallet request.
        if (cat.equals("landline")||cat.equals("gas")||cat.equals("insurence")||cat.equals("water")||cat.equals("broadband")||cat.equals("homeemi")||cat.equals("creditcard")) {
            data.add(urll);
            data.add("recreq"); //operation name
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(amount);
            data.add(op_code);
            data.add(number);
            data.add("19");
            data.add("");
            data.add("");
            data.add("");

            key.add("url");
            key.add("OPERATIONNAME"); //operation name
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");
            key.add("account");
            key.add("cycle");
            key.add("unit");
        }
        // Electricity sends its account, cycle and billing unit extras, the same as the wallet
        // request does.
        if(cat.equals("electricity"))
        {
            data.add(urll);
            data.add("recreq"); //operation name
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(amount);
            data.add(op_code);
            data.add(number);
            data.add("19");
            data.add(getIntent().getStringExtra("acno"));
            data.add(getIntent().getStringExtra("cycle"));
            data.add(getIntent().getStringExtra("billingUnit"));


            key.add("url");
            key.add("OPERATIONNAME"); //operation name
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");
            key.add("account");
            key.add("cycle");
            key.add("unit");
        }



        // Shown on the UI thread before the worker starts; it is dismissed at the end of run on
        // every path.
        dialog.show();
        Thread thread=  new Thread() {
            @Override
            public void run() {
                try {
                    GetResponce as=new GetResponce(ctx,key,data);
                    String res=as.execute().get().toString();
                    showToast(res);
                    JSONObject jObj = new JSONObject(res);
                    // The reply must hold a "recreq" array; the first object carries the result.
                    JSONArray wallet = jObj.getJSONArray("recreq");
                    JSONObject explrObject = wallet.getJSONObject(0);
                    if (explrObject.getString("ResponseCode").contains("1")) {
                        JSONObject jsonobject = wallet.getJSONObject(0);
                        // optString returns an empty string when a key is absent, so a reply
                        // without these keys still opens MPSActivity with empty values.
                        history_id = jsonobject.optString("transactionid");
                        PaybleAmount = jsonobject.optString("Payableamount");
                        // "pggateway" set to "orderpage" tells MPSActivity which screen started
                        // the payment; the other extras carry the order details.
                        Intent intent = new Intent(OrderPage.this,MPSActivity.class);
                        intent.putExtra("userid",userid);
                        intent.putExtra("number",number);
                        intent.putExtra("service_name",service_name);
                        intent.putExtra("op_name",op_name);
                        intent.putExtra("op_code",op_code);
                        intent.putExtra("cir_code",circode);
                        intent.putExtra("amount",PaybleAmount);
                        intent.putExtra("transId",history_id);
                        intent.putExtra("promoamt",promoamt);
                        intent.putExtra("promoCode",promoCode);
                        intent.putExtra("promotype",promotype);
                        intent.putExtra("cat",cat);
                        intent.putExtra("pggateway","orderpage");
                        // Re-enabled so the page is usable when the gateway returns unpaid.
                        ButtonEnable();
                        startActivity(intent);

                    }
                    else {
                        dialog.dismiss();
                        ButtonEnable();
                        if (explrObject.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(),Login.class));
                        } else {
                            showToast( "Toast "+explrObject.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        };thread.start();
    }

    /**
     * Called from the surcharge worker, with the work posted to the UI thread. Both val and amount
     * must parse as numbers, or parseDouble throws there.
     */
    public void setvalue(final String val) {
        runOnUiThread(new Runnable() {
            public void run() {

                surcharge_text.setText(val);
                // Example: val "2.5" and amount "100" give 102.5, so total_amount becomes "102.5"
                // and the button reads "Make Payment " followed by the R.string.rs text and
                // "102.5". A zero surcharge still prints "100.0".
                double sur=Double.parseDouble(val);

                double amt=Double.parseDouble(amount);
                sur=sur+amt;
                total_amount=String.valueOf(sur);
                ordertotal_text.setText(String.valueOf(sur));
                makepaymant_btn.setText("Make Payment"+" "+getResources().getString(R.string.rs)+String.valueOf(sur));

            }
        });

    }
    /**
     * Reverses the disabling done in onClick. Worker threads call it, so it posts to the UI
     * thread.
     */
    public void ButtonEnable() {
        runOnUiThread(new Runnable() {
            public void run() {
                makepaymant_btn.setClickable(true);
                makepaymant_btn.setEnabled(true);
            }
        });
    }

    /**
     * Only defers to the default back handling; no request in progress is cancelled.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
