/*
 * Shows the result of a recharge or fund add using Intent extras and returns to HomeActivity on OK
 * or back. The "cat" extra picks the label for the number field, and the other extras are shown as
 * given.
 */
package com.DalreVio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class RechargeStatus extends Activity{
    TextView opmessage,mobile,amount,type,status,opretor,namecat;
    Button ok_btn;
    String cat,Amount,userid,Ntype,opmsg,message="",mobileno,optr,history_id;
    HashMap<String, String>  hashMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalrrecharge);

        mobile=(TextView)findViewById(R.id.mobile);
        amount=(TextView)findViewById(R.id.amount);
        type=(TextView)findViewById(R.id.type);
        status=(TextView)findViewById(R.id.status);
        opretor=(TextView)findViewById(R.id.opretor);
        opmessage=(TextView)findViewById(R.id.opmsg);
        namecat=(TextView)findViewById(R.id.namecat);
        ok_btn=(Button)findViewById(R.id.ok_btn);
        Intent intent = getIntent();
        // cat must be present: without the extra it is null and equals throws. A value that
        // matches none of the six checks leaves namecat's text unchanged.
        cat= intent.getStringExtra("cat");
        if(cat.equals("dth"))
        {
            namecat.setText("DTH Number");
        }
        if(cat.equals("mob"))
        {
            namecat.setText("Mobile Number");
        }
        if(cat.equals("datacard"))
        {
            namecat.setText("DataCard Number");
        }
        if(cat.equals("landline"))
        {
            namecat.setText("Landline Number");
        }
        if(cat.equals("electricity"))
        {
            namecat.setText("A/c Number");
        }
        if(cat.equals("Wallet Fund Add"))
        {
            namecat.setText("Fund Add");
        }
        // A missing extra gives null, and setText shows it as empty text.
        mobile.setText(intent.getStringExtra("number"));
        opretor.setText(intent.getStringExtra("op_name"));
        type.setText(intent.getStringExtra("service_name"));
        amount.setText(intent.getStringExtra("amount"));
        status.setText(intent.getStringExtra("status"));
        opmessage.setText(intent.getStringExtra("opmessage"));
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens HomeActivity and finishes this screen, so it is not left on the back
                // stack.
                Intent intent=new Intent(RechargeStatus.this,HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(this,HomeActivity.class);
        startActivity(intent);
        finish();
        // finish() and super.onBackPressed() both end this screen; HomeActivity has already been
        // started by this point.
        super.onBackPressed();
    }
}
