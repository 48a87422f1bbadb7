/*
 * Data-card recharge screen: it loads the operators from the opdatacard table of a local database,
 * shows them in a spinner with icons, and on the recharge button checks the card number, operator
 * and amount before opening OrderPage with the order details as extras. getOPerator fills three
 * parallel lists (names, codes, image names) whose index 0 is a "Select Operator" placeholder, and
 * wraps each name and code into world. The spinner listener reads world by the selected position
 * and stores operatorcode and opname, which the click handler then reads. Card number and amount
 * are read from the text fields only at click time.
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

public class DataCard extends MainActivity   {
    LinearLayout browseplan;
    Spinner op, cir;
    ArrayList<String> imagelist;
    ArrayList<String> worldlist;
    ArrayList<WorldPopulation> world;
    ArrayList<WorldPopulation1> world1;
    String data = "";
    String membertype, useridd;
    private Dialog dialog;
    String mobilenumber, balan, useridrecharge;
    ArrayList<String> circle = new ArrayList<>();
    String[] spinnerValues;
    String promocode, promoamt, promotype, service_name;
    LinearLayout promo_layout;
    /**
     * opcCode, OpNew and OpCodeNew are parallel: for any index i they hold the image name,
     * operator name and operator code of the same entry, and index 0 of each holds the "Select
     * Operator" placeholder.
     */
    ArrayList<String> opcCode = new ArrayList<>();
    EditText entereddatacardno, enteredAmount;
    String amount, servicetype,history_id,profile_code;
    ArrayList<String> OpNew = new ArrayList<>();
    ArrayList<String> OpCodeNew = new ArrayList<>();
    /**
     * opname and operatorcode hold the spinner's current choice. Both are reset to "" when the
     * placeholder row is chosen, which is the state the click handler tests.
     */
    String opname = "", circlecode, circlename = "", operatorcode = "";
    private Context ctx = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_data, null, false);
        // Index 0 puts this screen's view first among the drawer's children, beneath any that come
        // after it.
        drawer.addView(v, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Data Card");

        op = (Spinner) findViewById(R.id.spinner2);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        entereddatacardno = (EditText) findViewById(R.id.datacard_number);
        enteredAmount = (EditText) findViewById(R.id.amount);
        browseplan = (LinearLayout) findViewById(R.id.browse);
        op = (Spinner) findViewById(R.id.spinner2);
        promo_layout = (LinearLayout) findViewById(R.id.promo_layout);
        Button recharge = (Button) findViewById(R.id.datarecharge);
        // Reads the login session from the LoginPrefs preferences; a missing key gives an empty
        // string rather than null.
        final SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge = settings.getString("userid", "").toString();
        membertype = settings.getString("membertype", "").toString();

        // useridd keeps a copy of the user id, so useridrecharge can be put back after the order
        // page is launched.
        useridd = useridrecharge;
        // Promo section is only shown for member type 6
        if (membertype.compareTo("6") != 0) {
            promo_layout.setVisibility(View.GONE);
        }

        // getOPerator appends to the operator lists without clearing them, so it expects to run
        // once for each activity instance.
        getOPerator("datacard");
        servicetype = "3";
        recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The card number must be 7 to 12 characters inclusive. For example, a
                // 10-character number passes, and a 6-character one shows Enter card Number.
                if (entereddatacardno.getText().length() >= 7 && entereddatacardno.getText().length() <= 12) {
                    // operatorcode starts as "" and is assigned by the spinner listener, so an
                    // empty spinner also asks for an operator.
                    if (operatorcode.compareTo("") != 0) {

                        // Only emptiness is checked; the amount text is passed on exactly as
                        // typed.
                        if (enteredAmount.getText().length() != 0 && !enteredAmount.getText().toString().equals("")) {
                            try {

                                mobilenumber = entereddatacardno.getText().toString();
                                amount = enteredAmount.getText().toString();
                                // No promo is applied on this path, so the promo extras are fixed
                                // at 0, papply is N and payamt equals amount. For example, an
                                // amount of 199 sends both amount and payamt as 199.
                                Intent intent = new Intent(ctx, OrderPage.class);
                                intent.putExtra("cat", "datacard");
                                intent.putExtra("datacard", "mob");
                                intent.putExtra("number", mobilenumber);
                                intent.putExtra("papply", "N");
                                intent.putExtra("op_name", opname);
                                intent.putExtra("op_code", operatorcode);
                                intent.putExtra("promoCode", "0");
                                intent.putExtra("promoamt", "0");
                                intent.putExtra("servicetype", servicetype);
                                intent.putExtra("promotype", "0");
                                intent.putExtra("service_name", "Datacard");
                                intent.putExtra("amount", amount);
                                intent.putExtra("promomessage", "");
                                intent.putExtra("payamt", amount);
                                startActivity(intent);
                                useridrecharge = useridd;

                            } catch (Exception e) {
                                Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                            enteredAmount.setFocusable(true);

                        }
                    } else {
                        Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                    }


                } else {

                    Toast.makeText(ctx, "Enter card Number", Toast.LENGTH_SHORT).show();
                    entereddatacardno.setFocusable(true);

                }
            }
        });
    }


    /**
     * Builds the operator spinner. It reads the JSON from the local database, splits it into the
     * parallel lists and wraps each name and code into world. It then sets the adapter and the
     * selection listener.
     */
    private void getOPerator(final String type) {
        world = new ArrayList<WorldPopulation>();
        world = new ArrayList<WorldPopulation>();
        worldlist = new ArrayList<String>();
        world1 = new ArrayList<WorldPopulation1>();
        // The placeholder goes in first, at index 0 of every list, so spinner position p maps to
        // index p in each list and in world.
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");

        // The database is created and opened before the query runs.
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
        String strr = null, op_name, op_code;
        String query1 = "SELECT * FROM opdatacard";
        Cursor c1 = mDbHelper.selectQuery(query1);
        if (c1 != null) {

            if (c1.getCount() != 0) {
                if (c1.moveToFirst()) {

                    do {

                        // Each row overwrites strr, so only the last row's data column is parsed
                        // below.
                        strr = c1.getString(c1.getColumnIndex("data"));

                    } while (c1.moveToNext());
                }
            }
        }

        try {
            // If the table is empty, strr stays null. The JSONObject constructor then throws, and
            // the catch leaves the spinner empty.
            JSONObject json = new JSONObject(strr);
            // optJSONArray returns null when the key is missing, so items.length() would then
            // throw a NullPointerException, which the catch below also handles.
            JSONArray items = json.optJSONArray("datacard");

            // Each entry is "code,name,image"
            for (int i = 0; i < items.length(); i++) {
                // For example, the entry "12,OpName,op_img" gives code 12, name OpName and image
                // op_img.
                String[] arr = items.get(i).toString().split(",");
                String op = arr[1];
                String cd = arr[0];
                String opc = arr[2];
                OpNew.add(op);
                OpCodeNew.add(cd);
                opcCode.add(opc);
            }

            // This loop runs over OpNew including the placeholder, so world also starts with a
            // placeholder entry and stays aligned with the spinner positions.
            for (int i = 0; i < OpNew.size(); i++) {
                op_name = OpNew.get(i);
                op_code = OpCodeNew.get(i);
                WorldPopulation worldpop = new WorldPopulation();

                worldpop.setOperatorCode(op_code);
                worldpop.setOperatorName(op_name);

                world.add(worldpop);
                worldlist.add(op_name);


            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        // ii always equals i, so spinnerValues is a plain copy of worldlist in the same order.
        int ii = 0;
        spinnerValues = new String[worldlist.size()];
        for (int i = 0; i < worldlist.size(); i++) {
            spinnerValues[ii] = worldlist.get(i);
            ii++;
        }
        // MyAdapter draws each row's text and icon from OpNew and opcCode by position rather than
        // from spinnerValues; both hold the same names in the same order.
        op.setAdapter(new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues));

        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the placeholder, so choosing it clears the choice. Any other
                // position takes the code and name from world at that same index.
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
        // Once the spinner is ready, the loading dialog is closed if it is showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }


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
     * The closed spinner and its drop-down list both use getCustomView, so each row looks the same
     * in both places.
     */
    private class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(Context prepaid, int txtViewResourceId, String[] objects) {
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

        /**
         * A fresh view is inflated on every call; convertView is not reused.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.customspinnerlayout, parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);

            main_text.setText(OpNew.get(position));
            // Row 0 is styled as a prompt: bold text, no icon, and a down-arrow drawable on the
            // right.
            if (position == 0) {
                ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                left_icon.setVisibility(View.GONE);
                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);
                main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
            } else {
                String currentImage = opcCode.get(position);
                // An image name of 0 marks an operator without its own icon, which gets the
                // gallery icon instead. Any other name is looked up as a drawable resource of this
                // package with that name.
                if (currentImage.equals("0"))

                {
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageResource(R.drawable.ic_menu_gallery);

                } else {
                    Log.d("Current Image", currentImage);
                    Drawable drawable = getResources().getDrawable(getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName()));
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageDrawable(drawable);
                }
            }

            return mySpinner;
        }
    }
}
