/*
 * Shows the result of a wallet update using the same layout as the recharge result screen. The
 * amount, history id, user id, number and type come from the starting intent. A status URL is
 * built from them but only printed. OK opens MainActivity and Back opens HomeActivity, and both
 * finish this screen.
 */
package com.DalreVio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class FinalWalletUpdate extends Activity {
    TextView mobile, amount,type,status;
    Button ok_btn;
    String userid;
    String history_id;
    String message = "";
    String mobileno;
    String Amount;
    String Ntype;
    ProgressDialog pd;
    HashMap<String, String> hashMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalrrecharge);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

        mobile = (TextView) findViewById(R.id.mobile);
        amount = (TextView) findViewById(R.id.amount);
        type = (TextView) findViewById(R.id.type);
        status = (TextView) findViewById(R.id.status);
        ok_btn = (Button) findViewById(R.id.ok_btn);

        System.out.println("finalrecharge ");

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // The extra keys differ from the recharge screen: the amount is "amount" and the number is
        // "mobileno".
        Amount = bundle.getString("amount");
        history_id = bundle.getString("history_id");
        userid = bundle.getString("userid");
        mobileno = bundle.getString("mobileno");
        Ntype = bundle.getString("type");
        // With user id u1 and history h9, the message part is 6%20WSTATUS%20u1%20h9%200, fields
        // separated by encoded spaces.
        String getUrl = getString(R.string.domain_name)
                + "?from="+"123"+"&" + "message="+"6"+"%20"
                + "WSTATUS" +"%20"+ userid +"%20"  + history_id +"%20"+ 0;

        // The URL is written to standard output only; no request is sent from this screen.
        System.out.println(getUrl);


        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(FinalWalletUpdate.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Puts the user id, not the mobile number, in the number view and a fixed "----" in the type
     * view; the status shows message, which starts as "".
     */
    private void rechargeSuccess() {
        mobile.setText(userid);
        amount.setText(Amount);
        type.setText("----");
        status.setText(message);
    }

    /**
     * Finishes after starting HomeActivity without calling the inherited back handling.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(FinalWalletUpdate.this,HomeActivity.class);
        startActivity(intent);
        finish();
    }

}
