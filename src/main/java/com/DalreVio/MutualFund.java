/*
 * Collects a subscriber number, an amount and an operator, then hands them to OrderPage as intent
 * extras. onCreate reads the user id and member type from LoginPrefs, hides the promo section for
 * most member types, and calls getOPerator to fill the operator spinner from the opdth table in
 * the local database. The spinner listener writes the chosen code and name into operatorcode and
 * opname, and the recharge button reads those fields. Three parallel lists, OpNew, OpCodeNew and
 * opcCode, hold name, code and image name at the same index, and MyAdapter reads them by spinner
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

public class MutualFund extends MainActivity {

    /**
     * The activity itself, used as the Context and cast back to Activity inside MyAdapter to get a
     * layout inflater.
     */
    Context ctx = this;
    EditText entereddthnumber;
    EditText enteredAmount;
    String mobilenumber;
    String amount;
    /**
     * Empty means no operator is chosen; it starts empty and the spinner listener resets it to
     * empty when the placeholder row is picked.
     */
    String operatorcode = "";
    String circlecode;
    String useridrecharge;
    Spinner op;
    Spinner cir;
    String[] spinnerValues;
    private Dialog dialog;

    String data = "";
    ArrayList<WorldPopulation1> world1;
    ArrayList<WorldPopulation> world;
    ArrayList<String> worldlist;
    ArrayList<String> imagelist;
    /**
     * Image resource names, parallel to OpNew and OpCodeNew, with the placeholder at index 0 so
     * spinner position i reads entry i.
     */
    ArrayList<String> opcCode = new ArrayList<>();

    ImageView contct;
    String useridd;
    ArrayList<String> operators = new ArrayList<>();
    ArrayList<String> circle = new ArrayList<>();
    String opname = "";
    String circlename = "";
    String service_name;
    String membertype;
    String profile_code;
    String balan;
    LinearLayout promo_layout;
    ArrayList<String> OpNew = new ArrayList<>();
    ArrayList<String> OpCodeNew = new ArrayList<>();
    String history_id;
    Button promocode_btn;
    String promoamt;
    String promotype;
    String promocode;
    String servicetype;
    LinearLayout browseplan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_mutulfunds, null, false);
        // The screen layout is added as the first child of the drawer inherited from MainActivity.
        drawer.addView(v, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Mutual Fund");
        getSupportActionBar().setTitle("Mutual Fund");

        op = (Spinner) findViewById(R.id.spinner2);
        // The dialog gets its content here but is not shown in this class; getOPerator only
        // dismisses it if it is showing.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        entereddthnumber = (EditText) findViewById(R.id.dthnumber);
        enteredAmount = (EditText) findViewById(R.id.amount);
        promo_layout = (LinearLayout) findViewById(R.id.promo_layout);
        browseplan = (LinearLayout) findViewById(R.id.browse);
        op = (Spinner) findViewById(R.id.spinner2);
        cir = (Spinner) findViewById(R.id.spinner1);
        contct = (ImageView) findViewById(R.id.contact);

        promocode_btn = (Button) findViewById(R.id.promo_submit);
        Button recharge = (Button) findViewById(R.id.datarecharge);
        // Missing keys give empty strings, so a user with no stored member type still has the
        // promo section hidden.
        SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        useridrecharge = settings.getString("userid", "").toString();
        membertype = settings.getString("membertype", "").toString();
        useridd = useridrecharge;
        // The promo section stays visible only when membertype is exactly "6".
        if (membertype.compareTo("6") != 0)
            promo_layout.setVisibility(View.GONE);
        // The spinner and its listener must be set before the button can be used, because the
        // click handler depends on operatorcode.
        getOPerator("dth");
        // Sent unchanged as the servicetype extra of every order started from this screen.
        servicetype = "5";
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The number must be 7 to 12 characters long, inclusive; for example 6 characters
                // is rejected and 12 is accepted.
                if (entereddthnumber.getText().length() < 7 || entereddthnumber.getText().length() > 12) {
                    Toast.makeText(ctx, "Enter DTH Number", Toast.LENGTH_SHORT).show();
                } else if (operatorcode.compareTo("") != 0) {
                    // Only an empty field is rejected; the amount is passed on as typed text, with
                    // no numeric parsing.
                    if (enteredAmount.getText().length() == 0 || enteredAmount.getText().toString().equals("")) {
                        Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            mobilenumber = entereddthnumber.getText().toString();
                            amount = enteredAmount.getText().toString();
                            {
                                // The promo extras are fixed ("N" for papply, "0" for the promo
                                // code, amount and type), and payamt equals the entered amount
                                // because no discount is applied here.
                                Intent intent = new Intent(ctx, OrderPage.class);
                                intent.putExtra("cat", "dth");
                                intent.putExtra("number", mobilenumber);
                                intent.putExtra("papply", "N");
                                intent.putExtra("op_name", opname);
                                intent.putExtra("op_code", operatorcode);
                                intent.putExtra("promoCode", "0");
                                intent.putExtra("promoamt", "0");
                                intent.putExtra("servicetype", servicetype);
                                intent.putExtra("promotype", "0");
                                intent.putExtra("service_name", "DTH");
                                intent.putExtra("amount", amount);
                                intent.putExtra("promomessage", "");
                                intent.putExtra("payamt", amount);
                                startActivity(intent);
                                // Restores useridrecharge to the user id copied in onCreate.
                                useridrecharge = useridd;
                            }
                        } catch (Exception e) {
                            Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }


    // Loads the DTH operator list stored in the local database and fills the operator spinner.
    private void getOPerator(String type) {
        // world and worldlist are rebuilt on each call; the three parallel field lists get the
        // placeholder first so their indices match spinner positions.
        world = new ArrayList<>();
        worldlist = new ArrayList<>();

        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");

        // createDatabase and open must run before selectQuery can read the opdth table.
        final TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();

        mDbHelper.open();
        String query1 = "";

        query1 = "SELECT * FROM opdth";
        Cursor c1 = mDbHelper.selectQuery(query1);
        String newOperators = null;
        // Each row overwrites newOperators, so with several rows only the data column of the last
        // row is parsed.
        if (c1 != null && c1.getCount() != 0) {
            if (c1.moveToFirst()) {
                do {
                    newOperators = c1.getString(c1.getColumnIndex("data"));
                } while (c1.moveToNext());
            }
        }


        try {
            // A null newOperators, from an empty table, makes the JSONObject constructor throw;
            // the catch then leaves the spinner empty.
            JSONObject json = new JSONObject(newOperators);
            // optJSONArray returns null when the "dth" key is absent; items.length() then throws
            // NullPointerException, which the catch below handles.
            JSONArray items = json.optJSONArray("dth");
            int i;
            String op_name;
            String op_code;
            // Each entry is "code,name,image"
            for (i = 0; i < items.length(); i++) {
                // For example, an entry "c1,OpA,img_a" gives code "c1", name "OpA" and image name
                // "img_a".
                String[] arr = items.get(i).toString().split(",");
                op_name = arr[1];
                op_code = arr[0];
                String opc = arr[2];
                OpNew.add(op_name);
                OpCodeNew.add(op_code);
                opcCode.add(opc);
            }

            // Copies every OpNew entry, placeholder included, so world.get(index) matches the
            // spinner position used in the listener.
            for (i = 0; i < OpNew.size(); i++) {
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
        // If parsing failed in the first loop, worldlist is still empty here, so the array and the
        // spinner have no rows.
        spinnerValues = new String[worldlist.size()];
        for (int i = 0; i < worldlist.size(); i++) {
            spinnerValues[i] = worldlist.get(i);
        }
        // The adapter takes its row count from spinnerValues but draws labels from OpNew and icons
        // from opcCode, so these lists must stay aligned.
        op.setAdapter(new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues));

        op.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0,
                                       View arg1, int index, long arg3) {
                // Position 0 is the "Select Operator" placeholder, so choosing it clears both
                // fields and the button asks for an operator again.
                if (index != 0) {
                    operatorcode = world.get(index).getOperatorCode();
                    opname = world.get(index).getOperatorName();
                } else {
                    operatorcode = "";
                    opname = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        if (dialog.isShowing())
            dialog.dismiss();
    }


    @Override
    protected void onRestart() {
        super.onRestart();

    }


    /**
     * Spinner adapter that routes both the closed spinner view and each dropdown row through
     * getCustomView, so both use the same custom row layout. A new row is inflated on each call
     * rather than reusing convertView.
     */
    private class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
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
         * Row 0 is shown as a bold header with no icon and a down arrow on its right. For other
         * rows, an image name of "0" shows the gallery placeholder; any other name is resolved
         * with getIdentifier as a drawable in this package.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.customspinnerlayout, parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);
            main_text.setText(OpNew.get(position));
            if (position == 0) {
                ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                left_icon.setVisibility(View.GONE);
                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);
                main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);

            } else {

                String currentImage = opcCode.get(position);
                if (currentImage.equals("0")) {
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageResource(R.drawable.ic_menu_gallery);
                } else {
                    Log.d("Current Image", currentImage);
                    Drawable drawable = getResources().getDrawable(
                            getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName()));
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageDrawable(drawable);
                }
            }
            return mySpinner;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
