/*
 * Takes a 10-digit mobile number and opens home_beneficiary with it as both cust_id and mob_no. It
 * then closes itself.
 */
package com.DalreVio.mom_dmr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.DalreVio.R;

public class Dmr_Login extends AppCompatActivity {
    EditText mob_nmbr;
    Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmr_login);
        mob_nmbr = (EditText) findViewById(R.id.mob_nmbr);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mob_no = mob_nmbr.getText().toString().trim();
                // matches() must cover the whole trimmed text, so "9876543210" passes while "98765
                // 43210" and "+919876543210" fail.
                if (!mob_no.matches("[0-9]{10}")) {
                    Toast.makeText(Dmr_Login.this, "Please Enter 10 Digit Mobile Number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // the sender's mobile number is the consumer id; home_beneficiary looks the sender up
                startActivity(new Intent(Dmr_Login.this, home_beneficiary.class).putExtra("cust_id", mob_no).putExtra("mob_no", mob_no));
                // Finished, so Back from the next screen does not return here.
                finish();
            }
        });
    }
}
