/*
 * Screen for paying a broadband bill. onCreate adds the layout to the inherited drawer, reads the
 * user id and member type from LoginPrefs, and fills the operator spinner from JSON stored in a
 * local database table. Selecting an operator sets operatorcode and opname, with position 0 acting
 * as a "Select Operator" heading. The recharge button checks the number, operator and amount, then
 * hands everything to OrderPage through Intent extras with the promo fields fixed at no-promo
 * values. OpNew, OpCodeNew, opcCode and world are parallel by index, and that index is the spinner
 * position.
 */
package com.DalreVio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadBand extends MainActivity {

    private Dialog dialog;
    EditText enteredAmount;
    String amount;
    String servicetype ;
    Spinner op;
    /**
     * An empty string means no operator is chosen; the spinner listener sets it and the recharge
     * click checks it.
     */
    String operatorcode = "";
    String opname = "";
    String[] spinnerValues;
    ArrayList<WorldPopulation> world;
    ArrayList<String> worldlist;
    /**
     * Image names, kept at the same index as the operator names in OpNew.
     */
    ArrayList<String> opcCode = new ArrayList<String>() ;

    String membertype,service_name,promotype;
    String promoamt;
    LinearLayout promo_layout;
    Button promocode_btn;
    String promocode;
    LinearLayout browseplan;

    String mobilenumber;
    String cust_mobilenmber;
    String useridrecharge;
    String useridd;

    Spinner cir;
    ArrayList<WorldPopulation1> world1;
    ArrayList<String> imagelist;
    String circlecode;

    ImageView contct;
    EditText entereddthnumber;
    EditText custmrmobie;
    ArrayList<String> operators = new ArrayList<String>();
    ArrayList<String> circle = new ArrayList<String>();
    String data = "";
    Context ctx = this;
    String  profile_code ,balan,history_id;

    String circlename = "";
    /**
     * Operator names and codes by spinner position; index 0 is the "Select Operator" placeholder.
     */
    ArrayList<String> OpNew = new ArrayList<String>();
    ArrayList<String> OpCodeNew = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_broadband, null, false);
        // The content goes in at index 0 of the drawer inherited from MainActivity.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("BroadBand");
        getSupportActionBar().setTitle("BroadBand");
        op = (Spinner) findViewById(R.id.spinner2);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        entereddthnumber = (EditText) findViewById(R.id.dthnumber);
        enteredAmount = (EditText) findViewById(R.id.amount);
        custmrmobie = (EditText) findViewById(R.id.custnumabre_edit);
        promo_layout = (LinearLayout) findViewById(R.id.promo_layout);
        browseplan = (LinearLayout) findViewById(R.id.browse);
        op = (Spinner) findViewById(R.id.spinner2);
        cir = (Spinner) findViewById(R.id.spinner1);
        contct = (ImageView) findViewById(R.id.contact);
        promocode_btn = (Button) findViewById(R.id.promo_submit);

        Button recharge = (Button) findViewById(R.id.datarecharge);

        // A missing key reads as an empty string.
        SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge = settings.getString("userid", "").toString();
        membertype = settings.getString("membertype", "").toString();
        useridd = useridrecharge;

        // The promo section shows only for member type "6"; a missing key reads as "", which hides
        // it.
        if (membertype.compareTo("6") != 0) {
            promo_layout.setVisibility(View.GONE);

        }

        // Fills the spinner synchronously from the local database before the click listener is
        // attached.
        getOPerator("broadband");

        // Read when the button is clicked, so setting it after getOPerator still reaches the
        // intent.
        servicetype = "12";

        recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Accepts 7 to 12 characters inclusive: a 6-character number is rejected, a
                // 12-character one passes.
                if (entereddthnumber.getText().length() < 7 || entereddthnumber.getText().length() > 12) {

                    Toast.makeText(ctx, "Enter BroadBand Number", Toast.LENGTH_SHORT).show();

                } else if (operatorcode.compareTo("") == 0) {
                    // Position 0 of the spinner leaves operatorcode empty, so this branch catches
                    // a missing choice.
                    Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                } else if (enteredAmount.getText().length() == 0 || enteredAmount.getText().toString().equals("")) {

                    Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();

                } else {
                    // OrderPage gets the values for a plain recharge: papply is N, the promo
                    // fields are "0", and payamt equals amount because no discount applies. The
                    // customer mobile field is not validated and may be empty.
                    try {

                        mobilenumber = entereddthnumber.getText().toString();
                        amount = enteredAmount.getText().toString();
                        cust_mobilenmber = custmrmobie.getText().toString();
                        Intent intent = new Intent(ctx, OrderPage.class);
                        intent.putExtra("cat", "broadband");
                        intent.putExtra("number", mobilenumber);
                        intent.putExtra("papply", "N");
                        intent.putExtra("op_name", opname);
                        intent.putExtra("op_code", operatorcode);
                        intent.putExtra("promoCode", "0");
                        intent.putExtra("promoamt", "0");
                        intent.putExtra("servicetype", servicetype);
                        intent.putExtra("promotype", "0");
                        intent.putExtra("service_name", "broadband");
                        intent.putExtra("amount", amount);
                        intent.putExtra("promomessage", "");

                        intent.putExtra("payamt", amount);
                        intent.putExtra("custmobile", cust_mobilenmber);

                        startActivity(intent);
                        useridrecharge = useridd;

                    } catch (Exception e) {
                        Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

    }

    /**
     * Builds the operator lists for cat from the data column of table opbroadband, then binds the
     * spinner and its selection listener.
     */
    private void getOPerator(String cat) {
        world = new ArrayList<WorldPopulation>();
        worldlist = new ArrayList<String>();

        // The placeholder is added to all three lists so their indexes stay aligned with the
        // spinner positions.
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
        String sql = "SELECT * FROM opbroadband";


        Cursor c1 = mDbHelper.selectQuery(sql);

        JSONObject json;

        JSONArray items;
        String newOperators = null;
        if (c1 != null) {
            if (c1.getCount() != 0) {
                if (c1.moveToFirst()) {
                    // Each row overwrites newOperators, so only the last row's data is used.
                    do {

                        newOperators = c1.getString(c1.getColumnIndex("data"));
                    } while (c1.moveToNext());
                }
            }
        }
        c1.close();
        mDbHelper.close();


        try {
            // With no rows, newOperators stays null; when cat has no array, items is null. Either
            // way the catch below leaves only the placeholder.
            json = new JSONObject(newOperators);
            items = json.optJSONArray(cat);
            // each entry is "code,name,image"
            for (int i = 0; i < items.length(); i++) {

                // Each entry needs at least three comma-separated parts; fewer throws
                // ArrayIndexOutOfBoundsException, which this catch does not handle.
                String[] arr = items.get(i).toString().split(",");

                String op = arr[1];
                String cd = arr[0];
                String opc = arr[2];

                OpNew.add(op);
                OpCodeNew.add(cd);
                opcCode.add(opc);
            }

            // world is built from the same lists, so world.get(position) matches the spinner row
            // at that position.
            for (int i = 0; i < OpNew.size(); i++) {
                String  op_name = OpNew.get(i);
                String  op_code = OpCodeNew.get(i);

                WorldPopulation worldpop = new WorldPopulation();
                worldpop.setOperatorCode(op_code);
                worldpop.setOperatorName(op_name);
                world.add(worldpop);

                worldlist.add(op_name);
            }

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }


        // The spinner items are a copy of worldlist, which has the same order as OpNew.
        spinnerValues = new String[worldlist.size()];

        for (int i = 0; i < worldlist.size(); i++) {
            spinnerValues[i] = worldlist.get(i);
        }

        op.setAdapter(new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues));

        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // Choosing the placeholder clears both values, so the recharge check again asks
                // for an operator.
                if (position != 0) {
                    operatorcode = world.get(position).getOperatorCode();
                    opname = world.get(position).getOperatorName();
                } else {
                    operatorcode = "";
                    opname = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Dismisses the loading dialog only when it is showing.
        if (dialog.isShowing()) dialog.dismiss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The closed spinner and its dropdown both use getCustomView, so they look the same.
     */
    private class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(Context prepaid, int txtViewResourceId,
                         String[] objects) {
            super(prepaid, txtViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {

            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();

            View mySpinner = inflater.inflate(R.layout.customspinnerlayout,
                    parent, false);
            TextView main_text = (TextView) mySpinner
                    .findViewById(R.id.tv_serName);
            // The text comes from OpNew, which has the same order as the array passed to the
            // constructor.
            main_text.setText(OpNew.get(position));


            // Row 0 is styled as a heading: no icon, bold text and a down arrow on the right.
            if (position == 0) {

                ImageView left_icon = (ImageView) mySpinner
                        .findViewById(R.id.iv_serimg);
                left_icon.setVisibility(View.GONE);

                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);
                main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.down, 0);

            } else {

                String currentImage = opcCode.get(position);

                // "0" means the operator has no image and gets the gallery icon; any other value
                // is looked up by name as a drawable in the app's package.
                if (currentImage.equals("0")) {
                    ImageView left_icon = (ImageView) mySpinner
                            .findViewById(R.id.iv_serimg);
                    left_icon.setImageResource(R.drawable.ic_menu_gallery);
                } else {

                    Log.d("Current Image", currentImage);

                    Drawable drawable = getResources().getDrawable(
                            getResources().getIdentifier(currentImage,
                                    "drawable", ctx.getPackageName()));
                    ImageView left_icon = (ImageView) mySpinner
                            .findViewById(R.id.iv_serimg);
                    left_icon.setImageDrawable(drawable);

                }
            }

            return mySpinner;
        }
    }

}
