/*
 * Adds a money-transfer beneficiary by checking the typed fields and sending an "addbeneficiary"
 * request on a worker thread. Tapping the IFSC help text fetches a bank list once and adds a
 * spinner that fills the IFSC field. Both calls go through request(), which pairs the key list
 * from keys() with the value list from values() by position. The first five pairs are the same for
 * every call. A successful add opens Benificiary_list with this screen's extras and finishes this
 * screen.
 */
package com.DalreVio.mom_dmr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.DalreVio.GetResponce;
import com.DalreVio.Login;
import com.DalreVio.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Benificiary extends AppCompatActivity {
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.mob_nmbr)
    EditText mobNmbr;
    @BindView(R.id.accnt_nmbr)
    EditText accntNmbr;
    @BindView(R.id.re_enter_accnt)
    EditText reEnterAccnt;
    @BindView(R.id.ifsc)
    EditText ifsc;
    @BindView(R.id.idont_ifsc)
    TextView idontIfsc;
    @BindView(R.id.ll_dynamic)
    LinearLayout llDynamic;
    @BindView(R.id.submit)
    Button submit;
    /**
     * The activity itself as a Context, so listeners, worker threads and the spinner can reach it
     * without Add_Benificiary.this.
     */
    Context ctx = this;
    /**
     * A progress dialog that cannot be cancelled: request() shows it and the worker dismisses it
     * once a response or a caught exception ends the call.
     */
    private Dialog dialog;
    /**
     * bank_name and bank_ifsc are parallel lists: entry i of one belongs with entry i of the
     * other, and index 0 holds the "Select Bank" placeholder with an empty IFSC. The worker fills
     * them and the spinner reads them.
     */
    ArrayList<String> bank_name = new ArrayList<String>();
    ArrayList<String> bank_ifsc = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_benificiary);
        ButterKnife.bind(this);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        idontIfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches banks only while llDynamic has no child, so a tap after the spinner has
                // been added does not add a second spinner.
                if (llDynamic.getChildCount() == 0) {
                    getBankListAPI();
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first failing check sets the message and the later checks are skipped. For
                // example, an empty name and an empty mobile number show only the name message.
                String msg = null;
                if (name.getText().toString().trim().length() == 0) {
                    msg = "Please Enter Beneficiary Name";
                } else if (mobNmbr.getText().toString().trim().length() == 0) {
                    msg = "Please Enter Mobile Number";
                } else if (accntNmbr.getText().toString().trim().length() == 0) {
                    msg = "Please Enter Account Number";
                } else if (!accntNmbr.getText().toString().trim().equals(reEnterAccnt.getText().toString().trim())) {
                    msg = "Account Number Does Not Match";
                } else if (ifsc.getText().toString().trim().length() == 0) {
                    msg = "Please Enter IFSC Code";
                }
                if (msg != null) {
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    addBeneficiaryAPI();
                }
            }
        });
    }

    /**
     * The fixed key names come first and the caller's names follow in order. Key i pairs with
     * value i from values(), so both lists must grow in the same order.
     */
    private ArrayList<String> keys(String... k) {
        ArrayList<String> key = new ArrayList<String>();
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        for (String s : k) key.add(s);
        return key;
    }

    /**
     * Entry 0 is the domain URL and entry 1 the operation name, which request() reads back as
     * data.get(1). Then come mcode, devid and devip from the login preferences, each "" when it
     * was never saved, followed by the caller's values.
     */
    private ArrayList<String> values(String op, String... v) {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name));
        data.add(op);
        data.add(settings.getString("mcode", ""));
        data.add(settings.getString("devid", ""));
        data.add(settings.getString("devip", ""));
        for (String s : v) data.add(s);
        return data;
    }

    private void addBeneficiaryAPI() {
        // Five extra keys match five extra values. The customer id comes from the "cust_id" extra,
        // and the IFSC is upper-cased, so "abcd0123456" is sent as "ABCD0123456".
        request(keys("cstid", "benename", "benemobile", "accountno", "ifsc"),
                values("addbeneficiary", getIntent().getStringExtra("cust_id"), name.getText().toString().trim(),
                        mobNmbr.getText().toString().trim(), accntNmbr.getText().toString().trim(), ifsc.getText().toString().trim().toUpperCase()));
    }

    private void getBankListAPI() {
        // Sends only the five common pairs.
        request(keys(), values("ipay_getbanks"));
    }

    // Sends one request; on success addbeneficiary returns to the list, ipay_getbanks fills the bank chooser.
    private void request(final ArrayList<String> key, final ArrayList<String> data) {
        // Shown on the calling UI thread before the worker starts.
        dialog.show();
        // The operation name is also the name of the JSON array in the reply, and it chooses the
        // branch at the bank-list check.
        final String op = data.get(1);
        // A separate thread, because execute().get() blocks until the result arrives.
        new Thread() {
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    // The raw reply is only logged unless it contains the word "Toast".
                    showToast(res);
                    // Expects {op: [{ResponseCode, ResponseStatus}, ...]} and reads only the first
                    // element.
                    JSONObject jObj = new JSONObject(res).getJSONArray(op).getJSONObject(0);
                    // A substring test, so a code of "1" passes, and so does any code that
                    // contains the digit 1.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        String response_status = jObj.getString("ResponseStatus");
                        if (op.equals("ipay_getbanks")) {
                            // For the bank list, ResponseStatus is a string that holds a JSON
                            // array of objects with bank_name and branch_ifsc.
                            JSONArray jarr = new JSONArray(response_status);
                            // Both lists are cleared before the placeholder is added. A reply with
                            // two banks leaves three entries in each list.
                            bank_name.clear();
                            bank_ifsc.clear();
                            bank_name.add("Select Bank");
                            bank_ifsc.add("");
                            for (int i = 0; i < jarr.length(); i++) {
                                bank_name.add(jarr.getJSONObject(i).getString("bank_name"));
                                bank_ifsc.add(jarr.getJSONObject(i).getString("branch_ifsc"));
                            }
                            // setBanks() moves the spinner work to the UI thread.
                            setBanks();
                        } else {
                            showToast("Toast " + response_status);
                            // Copies every extra of this intent. CLEAR_TOP closes the screens
                            // above an existing Benificiary_list in the task.
                            Intent intent = new Intent(ctx, Benificiary_list.class).putExtras(getIntent()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // mob_no is added only when the incoming extras lack it.
                            if (!intent.hasExtra("mob_no")) {
                                // the sender's mobile number is the consumer id
                                intent.putExtra("mob_no", getIntent().getStringExtra("cust_id"));
                            }
                            startActivity(intent);
                            // Ends this screen so Back from the list does not return to the filled
                            // form.
                            finish();
                        }
                        // Dismissed after the result has been handled, on both success branches.
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        // This status is treated as another device holding the session: the Login
                        // screen opens, and this screen stays in the back stack.
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            // The "Toast " prefix makes showToast() display the server's status
                            // text.
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    // In both catch branches the user sees only the exception type name.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // A malformed reply only closes the dialog and prints the stack trace; no
                    // message reaches the user.
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Creates a new Spinner on the UI thread, backed directly by bank_name, and appends it to
     * llDynamic, which makes the child-count guard true from then on.
     */
    private void setBanks() {
        runOnUiThread(new Runnable() {
            public void run() {
                Spinner spinner = new Spinner(ctx);
                spinner.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, bank_name));
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is the placeholder, so selecting it leaves the IFSC field as
                        // typed. This includes the selection that fires when the spinner first
                        // appears. Selecting position 2 writes bank_ifsc.get(2).
                        if (position > 0) {
                            ifsc.setText(bank_ifsc.get(position));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                llDynamic.addView(spinner);
            }
        });
    }

    // Messages starting with "Toast" are shown to the user; anything else is only logged.
    public void showToast(final String toast) {
        // Posted to the UI thread, so worker threads may call it.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Cuts the text at its first space, so "Toast Bank added" shows " Bank added"
                    // with a leading space. The test matches "Toast" anywhere in the text, not
                    // only at the start.
                    Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }
}
