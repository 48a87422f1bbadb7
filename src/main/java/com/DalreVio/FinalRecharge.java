/*
 * Shows the result of a recharge: the number, amount, type and operator come from the starting
 * intent, and the status line comes from a GET request sent with Volley on open. The URL is built
 * from the stored user id, the history id and the promo extras. The success and error callbacks
 * both call rechargeSuccess, which fills the views and closes the progress dialog. On an error,
 * message stays "" and the status line is blank.
 */
package com.DalreVio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

/**
 * Shows the outcome of a recharge from the extras it receives and the status the server reports
 * for it; OK and Back both return to HomeActivity.
 */
public class FinalRecharge extends Activity {
    Context context = this;
    TextView mobile, amount,type,status,opretor;
    Button ok_btn;
    String userid;
    String history_id;
    String message = "";
    String mobileno;
    String Amount;
    String Ntype;
    private Dialog dialog;
    HashMap<String, String> hashMap;
    String op_name;
    String promotype,promoCode,promoamt;
    String circle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalrrecharge);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        SharedPreferences preferences1 = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // An empty string is used when no user id is stored, and it still goes into the status
        // URL.
        userid = preferences1.getString("userid", "").toString();

        mobile = (TextView) findViewById(R.id.mobile);
        amount = (TextView) findViewById(R.id.amount);
        type = (TextView) findViewById(R.id.type);
        status = (TextView) findViewById(R.id.status);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        opretor = (TextView) findViewById(R.id.opretor);
        System.out.println("finalrecharge ");

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // The amount arrives under "rcamt" here, not under "amount".
        Amount = bundle.getString("rcamt");
        history_id = bundle.getString("history_id");
        mobileno = bundle.getString("number");
        Ntype = bundle.getString("type");
        promoamt = bundle.getString("promoamt");
        op_name = bundle.getString("op_name");
        promoCode = bundle.getString("promoCode");
        promotype = bundle.getString("promotype");
        // Fields are joined with %20, an encoded space. With user id u1, history h9 and every
        // promo extra "0", the message part is 6%20RSTATUS%20u1%20h9%200%200%200%200.
        String getUrl = getString(R.string.domain_name)+ "?from=123" + "&"
                + "message="+"6"+"%20" + "RSTATUS" +"%20"+ userid +"%20"  + history_id
                +"%20"+ 0+"%20"+promotype+"%20"+promoCode+"%20"+promoamt;

        System.out.println("welcome.... ");
        // Shown here; only rechargeSuccess dismisses it, once the status request is answered.
        dialog.show();
        // Volley calls both listeners on the main thread, so rechargeSuccess can set the views
        // directly.
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, getUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        message = response;
                        rechargeSuccess();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        rechargeSuccess();
                    }
                }));

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The new HomeActivity is started before this screen finishes, so it is not left
                // underneath.
                Intent intent = new Intent(FinalRecharge.this,HomeActivity.class);
                startActivity(intent);
                finish();

            }
        });
    }

    /**
     * Views are filled only once the request ends, since the status text is known only then.
     */
    private void rechargeSuccess() {

        mobile.setText(mobileno);
        amount.setText(Amount);
        type.setText(Ntype);
        status.setText(message);
        opretor.setText(op_name);
        dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(FinalRecharge.this,HomeActivity.class);
        startActivity(intent);
        finish();
        // The inherited handling runs after HomeActivity has been started and this screen
        // finished.
        super.onBackPressed();
    }

}
