/*
 * Runs the gas bill entry screen: it inflates its layout into the inherited drawer, fills an
 * operator spinner from the locally stored opgas table, and checks the entered details before
 * opening OrderPage. getOPerator is called once from onCreate and builds three parallel lists
 * (names, codes, image names) plus the world list, all with a "Select Operator" placeholder at
 * index 0, so a spinner position indexes every list directly. The spinner listener writes
 * operatorcode and opname, which the recharge button's click handler then reads. MyAdapter draws
 * each spinner row from the name and image lists at the same position.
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

public class Gas extends MainActivity {

    EditText enteredAmount,entereddthnumber;
    ImageView contct;

    String data="";
    String opname="";
    ArrayList<String> imagelist;
    ArrayList<WorldPopulation>world;
    ArrayList<WorldPopulation1>world1;
    ArrayList<String>worldlist;

    String circlename="";

    String[] spinnerValues;
    String operatorcode;

    /**
     * OpNew, OpCodeNew and opcCode are filled in step, so index i in each describes the same
     * operator; index 0 holds the placeholder in all three.
     */
    ArrayList<String>OpNew=new ArrayList<>();
    ArrayList<String>OpCodeNew=new ArrayList<>();
    ArrayList<String>opcCode=new ArrayList<>();
    ArrayList<String>operators=new ArrayList<>();
    ArrayList<String>circle=new ArrayList<>();

    String mobilenumber;
    String amount;
    Spinner op,cir;
    private Dialog dialog;
    Context ctx=this;

    String membertype,useridrecharge;
    EditText custmrmobie;
    String cust_mobilenmber;
    String useridd;
    Button promocode_btn;
    LinearLayout promo_layout,browseplan;
    String promotype,promocode,promoamt;
    String service_name;
    String servicetype;
    String circlecode,history_id,balan,profile_code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_gas, null, false);
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitle("Gas");
        getSupportActionBar().setTitle("Gas");
        op= (Spinner) findViewById(R.id.spinner2);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        entereddthnumber=(EditText)findViewById(R.id.dthnumber);
        enteredAmount=(EditText)findViewById(R.id.amount);
        custmrmobie=(EditText)findViewById(R.id.custnumabre_edit);

        promo_layout=(LinearLayout)findViewById(R.id.promo_layout);
        browseplan=(LinearLayout)findViewById(R.id.browse);
        op= (Spinner) findViewById(R.id.spinner2);
        cir= (Spinner) findViewById(R.id.spinner1);

        contct=(ImageView)findViewById(R.id.contact);
        promocode_btn=(Button)findViewById(R.id.promo_submit);

        Button recharge=(Button)findViewById(R.id.datarecharge);

        // Missing keys fall back to "", so a logged-out user reads membertype "" and the promo
        // layout is hidden.
        SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge=settings.getString("userid", "").toString();
        membertype = settings.getString("membertype", "").toString();
        useridd=useridrecharge;

        // Only member type "6" keeps the promo section; every other value, including the empty
        // fallback, hides it.
        if (membertype.compareTo("6")!=0){
            promo_layout.setVisibility(View.GONE);
        }
        // servicetype is a field set here and forwarded to OrderPage as the "servicetype" extra.
        getOPerator("gas");
        servicetype="8";

        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number must be 7 to 12 characters long, inclusive: 6 characters is rejected
                // and 12 is accepted.
                if (entereddthnumber.getText().length()<7||entereddthnumber.getText().length()>12) {
                    Toast.makeText(ctx, "Enter Gas Number", Toast.LENGTH_SHORT).show();
                }
                else if (operatorcode.compareTo("")==0){
                    Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                }
                else if (enteredAmount.getText().length()==0||enteredAmount.getText().toString().equals("")){
                    Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
            mobilenumber = entereddthnumber.getText().toString();
                        amount = enteredAmount.getText().toString();
                        cust_mobilenmber = custmrmobie.getText().toString();
                        // Promo extras are fixed at "0" or "N" and payamt equals amount, so
                        // OrderPage receives the order with no discount applied.
                        Intent i = new Intent(ctx, OrderPage.class);
                        i.putExtra("cat", "gas");
                        i.putExtra("number", mobilenumber);
                        i.putExtra("papply", "N");
                        i.putExtra("op_name", opname);
                        i.putExtra("op_code", operatorcode);
                        i.putExtra("promoCode", "0");
                        i.putExtra("promoamt", "0");
                        i.putExtra("servicetype", servicetype);
                        i.putExtra("promotype", "0");
                        i.putExtra("service_name", "gas");
                        i.putExtra("amount", amount);
                        i.putExtra("promomessage", "");
                        i.putExtra("payamt", amount);
                        i.putExtra("custmobile", cust_mobilenmber);
                        startActivity(i);
                        useridrecharge = useridd;

                    }catch (Exception e){
                        Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    private void getOPerator(final String spnselect) {
        // world and worldlist are recreated on each call, but OpNew, OpCodeNew and opcCode are
        // fields that only ever grow, each starting with the placeholder added here.
        world=new ArrayList<>();
        worldlist=new ArrayList<>();
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");

        // The helper is created and opened before any query; selectQuery reads the single JSON
        // blob kept in the opgas table.
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
        String query="SELECT * FROM opgas";
        String newOperators = null;
        Cursor c= mDbHelper.selectQuery(query);

        // only the last row's data is used
        if (c != null && c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    newOperators = c.getString(c.getColumnIndex("data"));
                }
                while (c.moveToNext());
            }
        }

        try {
            JSONObject json = new JSONObject(newOperators);
            JSONArray items = json.optJSONArray("gas");
            // each entry is "code,name,image"
            for (int i=0;i<items.length();i++){
                // For example, an entry "G1,Alpha Gas,alphagas" gives code G1, name Alpha Gas and
                // image name alphagas.
                String[] arr = items.get(i).toString().split(",");
                String op = arr[1];
                String cd = arr[0];
                String opc = arr[2];
                OpNew.add(op);
                OpCodeNew.add(cd);
                opcCode.add(opc);
            }

            // Pairs each name with its code, placeholder included, so spinner position i maps to
            // world.get(i).
            for (int i=0;i<OpNew.size();i++){
                String op_name=OpNew.get(i);
                String op_code=OpCodeNew.get(i);
                WorldPopulation worldpop=new WorldPopulation();
                worldpop.setOperatorCode(op_code);
                worldpop.setOperatorName(op_name);
                world.add(worldpop);
                worldlist.add(op_name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Copies the names into an array because MyAdapter's constructor takes a String[].
        spinnerValues = new String[worldlist.size()];
        for (int i = 0; i < worldlist.size(); i++) {
            spinnerValues[i] = worldlist.get(i);
        }
        MyAdapter adapter = new MyAdapter(ctx,R.layout.customspinnerlayout,spinnerValues);
        op.setAdapter(adapter);
        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Position 0 is the placeholder, so choosing it clears the selection and the click
                // handler then asks for an operator.
                if (i != 0) {

                    operatorcode = world.get(i).getOperatorCode();
                    opname = world.get(i).getOperatorName();
                } else {
                    operatorcode= "";
                    opname = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Dismisses the shared loading dialog if it is showing once the spinner is ready.
        if (dialog.isShowing())
            dialog.dismiss();
    }


    /**
     * Draws both the closed spinner and its dropdown rows with the same custom layout; rows read
     * OpNew and opcCode by position rather than the array passed to super.
     */
    private class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter( Context prepaid, int txtViewResourceId, String[] objects ) {
            super( prepaid, txtViewResourceId, objects );
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater=((Activity)ctx).getLayoutInflater();
            // A new row is inflated on every call and convertView is not reused.
            View mySpinner=inflater.inflate(R.layout.customspinnerlayout, parent, false);

            TextView main_text=(TextView) mySpinner .findViewById(R.id.tv_serName);
            main_text.setText(OpNew.get(position));

            // The placeholder row has no icon, uses bold 15-size text and shows a down arrow on
            // its right.
            if (position==0){
                ImageView left_icon=(ImageView)mySpinner.findViewById(R.id.iv_serimg);
                left_icon.setVisibility(View.GONE);
                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);
                main_text.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.down,0);
            }
            else {
                String currentImage=opcCode.get(position);
                // The image name "0" marks an operator with no logo and falls back to the gallery
                // icon.
                if (currentImage.equals("0")){
                    ImageView left_icon=(ImageView)mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageResource(R.drawable.ic_menu_gallery);
                }
                else {
                    Log.d("Current Image",currentImage);
                    // Resolves the image name to a drawable by its resource name, so "alphagas"
                    // loads R.drawable.alphagas from this package.
                    Drawable drawable=getResources().getDrawable(getResources().getIdentifier(currentImage,"drawable",ctx.getPackageName()));
                    ImageView left_icon=(ImageView)mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageDrawable(drawable);
                }
            }
            return mySpinner;
        }

    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }



    public void onBackPressed() {
        super.onBackPressed();

    }
}
