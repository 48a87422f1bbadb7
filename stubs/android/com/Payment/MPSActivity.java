// Stand-in for the com.Payment gateway activity: a billing service that answers unpaid and closes.
package com.Payment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class MPSActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "Payment not completed", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
