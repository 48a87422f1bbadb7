/*
 * Collects a DTH subscriber number, an operator and an amount inside MainActivity's drawer, then
 * hands them to OrderPage. onCreate binds the views, hides the promo area unless the stored member
 * type is "6", and calls getOPerator. getOPerator fills the operator spinner from JSON stored in
 * the local "opdth" table. The spinner listener keeps operatorcode and opname in step with the
 * chosen row, and both buttons check operatorcode before starting another screen. MyAdapter draws
 * each spinner row from the parallel lists, showing a name and an icon looked up by drawable name.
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

public class DTH extends MainActivity {

    private Dialog dialog;
    Button promocode_btn;
    Spinner op, cir;
    EditText entereddthnumber, enteredAmount;
    String mobilenumber,useridrecharge,useridd, service_name, amount,membertype, history_id;
    LinearLayout browseplan;
    ImageView contct;
    String balan, operatorcode = "",circlecode, servicetype,promocode,promotype, profile_code;
    ArrayList<String> worldlist , opcCode= new ArrayList<String>();
    String[] spinnerValues;
    String data = "";
    ArrayList<WorldPopulation> world;
    ArrayList<WorldPopulation1> world1;
    Context ctx = this;
    ArrayList<String> imagelist, operators= new ArrayList<String>(), circle= new ArrayList<String>();
    LinearLayout promo_layout;
    String promoamt,opname="",circlename="";

    /**
     * OpNew, OpCodeNew and opcCode are parallel lists indexed by spinner position: name, code and
     * icon name. Index 0 of each holds the "Select Operator" placeholder.
     */
    ArrayList<String> OpNew= new ArrayList<String>(), OpCodeNew= new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
// Inserting the DTH content view into the common drawer
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_dth, null, false);
        // drawer comes from MainActivity; adding at index 0 makes this screen the drawer's first
        // child.
        drawer.addView(contentView, 0);
//****************************

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
// Text Messange for Action Bar
        toolbar.setTitle("DTH");
        getSupportActionBar().setTitle("DTH");

// Binding Object to their Id's
        op = (Spinner) findViewById(R.id.spinner2);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);


        entereddthnumber = (EditText) findViewById(R.id.dthnumber);
        enteredAmount = (EditText) findViewById(R.id.amount);
        promo_layout=(LinearLayout)findViewById(R.id.promo_layout);
        browseplan = (LinearLayout) findViewById(R.id.browse);
        op = (Spinner) findViewById(R.id.spinner2);
        cir = (Spinner) findViewById(R.id.spinner1);
        contct = (ImageView) findViewById(R.id.contact);
        promocode_btn=(Button)findViewById(R.id.promo_submit);
        Button recharge = (Button) findViewById(R.id.datarecharge);

// Fetching Data from Shared Prefrence
        SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge = settings.getString("userid", "").toString();
        membertype = settings.getString("membertype", "").toString();
        useridd=useridrecharge;

        // Only member type "6" keeps the promo area visible; every other value, including an empty
        // one, hides it.
        if(membertype.compareTo("6")!=0){promo_layout.setVisibility(View.GONE);}

// Calling Functon for Operator=============
        getOPerator("dth");
        // servicetype "5" is forwarded to OrderPage as an extra.
        servicetype = "5";

// Calling Functon when Rechargeing Button Clicked
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The number must be 7 to 12 characters inclusive; for example, 6 or 13 characters
                // are rejected.
                if(entereddthnumber.getText().length()<7 || entereddthnumber.getText().length()>12){
                    Toast.makeText(ctx, "Enter DTH Number", Toast.LENGTH_SHORT).show();
                }
                else if(operatorcode.compareTo("")==0){
                    Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                }
                else if( enteredAmount.getText().length()==0 || enteredAmount.getText().toString().equals("")){
                    Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();

                }
                else {
                    try
                    {
                        mobilenumber = entereddthnumber.getText().toString();
                        amount = enteredAmount.getText().toString();
                        // No promo is applied on this path: papply is "N", the promo code, amount
                        // and type are "0", and payamt equals amount.
                        Intent intent = new Intent(ctx, OrderPage.class);

                        intent.putExtra("cat", "dth");
                        intent.putExtra("number", mobilenumber);
                        intent.putExtra("papply", "N");
                        intent.putExtra("op_name", opname);
                        intent.putExtra("op_code", operatorcode);
                        intent.putExtra("promoCode", "0");
                        intent.putExtra("promoamt","0");
                        intent.putExtra("servicetype", servicetype);
                        intent.putExtra("promotype", "0");
                        intent.putExtra("service_name", "DTH");
                        intent.putExtra("amount", amount);
                        intent.putExtra("promomessage", "");
                        intent.putExtra("payamt", amount);
                        startActivity(intent);

                        useridrecharge =useridd;

                    } catch (Exception e) {
                        Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

// Calling Functon when BroweseDth Button Clicked
        browseplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(operatorcode.compareToIgnoreCase("")==0){
                    Toast.makeText(ctx, "Please Select Dth Operator", Toast.LENGTH_SHORT).show();
                }
                else{
                    // BrowsePrice is given the amount field before the plan screen opens, and the
                    // plan screen is told which operator was chosen.
                    BrowsePrice.setId(enteredAmount);
                    Intent browseplandth=new Intent(ctx,TabPagerDthActivity.class);
                    browseplandth.putExtra("operatorcode",operatorcode);
                    startActivity(browseplandth);
                }
            }
        });


    }

// Loads the stored operator list into the operator spinner
    private void getOPerator(String Service) {
        // Builds world and worldlist from the three parallel lists, then attaches the adapter and
        // the selection listener to the operator spinner.
        world= new ArrayList<WorldPopulation>();
        worldlist = new ArrayList<String>();
        operators = new ArrayList<String>();
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");
        TestAdapter mDbHelper;
        Cursor cc;
        mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
        String query1 = "SELECT * FROM opdth";
        cc = mDbHelper.selectQuery(query1);
        String newOperators = null;
        // Only the last row's "data" column is kept. If the table has no rows, newOperators stays
        // null, and the catch below covers both JSONException and NullPointerException.
        if (cc != null && cc.getCount() != 0) {
            if (cc.moveToFirst()) {
                do {

                    newOperators = cc.getString(cc.getColumnIndex("data"));
                } while (cc.moveToNext());
            }

        }
        cc.close();
        mDbHelper.close();
        try {

            // Parsing the stored operator list (code,name,image per entry)
            JSONObject json = new JSONObject(newOperators);
            // optJSONArray returns null when the service key is absent, so items.length() throws
            // NullPointerException. The second loop is then skipped, and worldlist and the spinner
            // stay empty.
            JSONArray items = json.optJSONArray(Service);
            for (int i = 0; i < items.length(); i++) {
                // Each entry is split on commas as code, name, icon name; "12,Name,icon" gives
                // code "12", name "Name" and icon "icon". A comma inside the name would shift the
                // fields.
                String[] arr = items.get(i).toString().split(",");
                String op = arr[1];
                String cd = arr[0];
                String opc = arr[2];
                OpNew.add(op);
                OpCodeNew.add(cd);
                opcCode.add(opc);
            }


            // world and worldlist include the placeholder at index 0, so spinner positions line up
            // with world indices.
            for (int i = 0; i < OpNew.size(); i++) {
                String op_name = OpNew.get(i);
                String op_code = OpCodeNew.get(i);
                WorldPopulation worldpop = new WorldPopulation();
                worldpop.setOperatorCode(op_code);
                worldpop.setOperatorName(op_name);
                world.add(worldpop);
                worldlist.add(op_name);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        // ArrayAdapter needs an array, so the names are copied into spinnerValues, whose length
        // sets the spinner's row count.
        spinnerValues = new String[worldlist.size()];
        for (int i = 0; i < worldlist.size(); i++) {
            spinnerValues[i] = worldlist.get(i);
        }

        op.setAdapter(new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues));
        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {


                // Selecting the placeholder clears operatorcode and opname, so both buttons reject
                // the next tap until an operator is chosen.
                if (position != 0) {

                    operatorcode = world.get(position).getOperatorCode();
                    opname = world.get(position).getOperatorName();

                }
                else
                {
                    operatorcode = "";
                    opname ="";}


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });



        if(dialog.isShowing())
        {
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

// Custom Class for settig data into spinner
    private class MyAdapter extends ArrayAdapter<String>{

        public MyAdapter(Context prepaid,
                         int txtViewResourceId, String[] objects) {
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
         * Inflates a new row on every call and takes the text from OpNew rather than from the
         * adapter's array. Row 0 is drawn as a bold placeholder with a down arrow and no icon.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.customspinnerlayout, parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);
            main_text.setText(OpNew.get(position));
            if (position== 0) {

                ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);

                left_icon.setVisibility(View.GONE);
                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);

                main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
            }
            else {
                String currentImage = opcCode.get(position);

                // An icon name of "0" shows the gallery placeholder. Any other name is looked up
                // with getIdentifier as a drawable in this package, so it must match an existing
                // drawable resource.
                if (currentImage.equals("0")) {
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
