/*
 * Lets the user pick a home EMI operator, enter a number and an amount, and hands these to
 * OrderPage. onCreate builds the screen inside MainActivity's drawer, reads the login preferences,
 * and calls getOPerator. getOPerator parses a JSON operator list stored in a local database table
 * and fills three parallel lists whose index 0 is a placeholder row. The spinner listener copies
 * the chosen operator's code and name into fields, and the button handler checks those fields and
 * the inputs before starting OrderPage with fixed promo values. MyAdapter draws each row from the
 * same parallel lists, so their order must match spinner positions.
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

public class HomeEmi extends MainActivity
{

    String data = "";
    /**
     * Refers to the activity itself; MyAdapter casts it to Activity to reach the layout inflater.
     */
    Context ctx = this;
    Spinner cir;
    Spinner op;

    /**
     * Code of the chosen operator; empty means nothing is chosen, and the click handler then
     * refuses to continue.
     */
    String operatorcode = "";
    EditText entereddthnumber, enteredAmount;
    LinearLayout browseplan, promo_layout;
    /**
     * Image name for each spinner row, parallel to OpNew and OpCodeNew; the value "0" selects the
     * gallery icon.
     */
    ArrayList<String> opcCode = new ArrayList<String>();

    ArrayList<String> operators = new ArrayList<String>();
    ArrayList<String> circle = new ArrayList<String>();
    String mobilenumber;
    String amount, cust_mobilenmber;
    String promocode;
    String opname = "", circlename = "", service_name, profile_code, servicetype, history_id, promotype, promoamt;
    /**
     * Operator names by spinner position, placeholder at index 0; MyAdapter takes row text from
     * here.
     */
    ArrayList<String> OpNew = new ArrayList<String>();
    /**
     * Operator codes, kept in step with OpNew index for index.
     */
    ArrayList<String> OpCodeNew = new ArrayList<String>();
    private Dialog dialog;
    ArrayList<String> imagelist;
    ImageView contct;
    EditText custmrmobie;
    String useridd, membertype, useridrecharge, circlecode, balan;
    Button promocode_btn;
    /**
     * Name and code pairs in spinner order; the selection listener reads the chosen entry by
     * position.
     */
    ArrayList<WorldPopulation> world;

    ArrayList<WorldPopulation1> world1;
    ArrayList<String> worldlist;
    /**
     * Names passed to the adapter; its length decides how many rows the spinner has.
     */
    String[] spinnerValues;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_homeemi, null, false);
        // drawer belongs to MainActivity; inserting the layout at index 0 puts its views in the
        // hierarchy so the findViewById calls below can find them.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Home EMI");
        getSupportActionBar().setTitle("Home EMI");

        op = (Spinner) findViewById(R.id.spinner2);
        // The dialog is themed and given content here; getOPerator dismisses it only if it is
        // showing.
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

        SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge = settings.getString("userid", "").toString();
        membertype = settings.getString("membertype", "").toString();
        useridd = useridrecharge;
        // Only membertype "6" keeps the promo layout visible; a missing key reads as "" and hides
        // it.
        if (membertype.compareTo("6") != 0)
        {
            promo_layout.setVisibility(View.GONE);
        }

        // Attaches the adapter whose selection callback sets operatorcode, so it must run before a
        // click can get past the operator check.
        getOPerator("homeemi");

        // Assigned before any click can happen, so every order from this screen carries service
        // type "14".
        servicetype = "14";

        recharge.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Number length must be 7 to 12 characters inclusive: 10 characters passes, while
                // 6 or 13 falls to the number prompt.
                if (entereddthnumber.getText().length() >= 7 && entereddthnumber.getText().length() <= 12)
                {
                    // operatorcode starts as "" and is set by the spinner listener, which the
                    // platform calls once the adapter is attached, so it holds "" while the
                    // placeholder row is chosen or the spinner is empty.
                    if (operatorcode.compareTo("") != 0)
                    {

                        String promomsg = "";
                        // Only emptiness is checked; whatever text is in the field is passed on
                        // unchanged as the amount.
                        if (enteredAmount.getText().length() != 0 && !enteredAmount.getText().toString().equals(""))
                        {
                            try
                            {

                                mobilenumber = entereddthnumber.getText().toString();
                                amount = enteredAmount.getText().toString();
                                cust_mobilenmber = custmrmobie.getText().toString();

                                    // No promo applies here: promo fields are "0" and papply is
                                    // "N", so payamt repeats amount, e.g. "500" goes out as both
                                    // amount and payamt.
                                    Intent intent = new Intent(ctx, OrderPage.class);
                                    intent.putExtra("cat", "homeemi");
                                    intent.putExtra("number", mobilenumber);
                                    intent.putExtra("papply", "N");
                                    intent.putExtra("op_name", opname);
                                    intent.putExtra("op_code", operatorcode);
                                    intent.putExtra("promoCode", "0");
                                    intent.putExtra("promoamt", "0");
                                    intent.putExtra("servicetype", servicetype);
                                    intent.putExtra("promotype", "0");
                                    intent.putExtra("service_name", "homeemi");
                                    intent.putExtra("amount", amount);
                                    intent.putExtra("promomessage", promomsg);
                                    intent.putExtra("payamt", amount);
                                    intent.putExtra("custmobile", cust_mobilenmber);
                                    startActivity(intent);
                                // Sets useridrecharge back to the user id read from preferences in
                                // onCreate.
                                useridrecharge = useridd;

                            } catch (Exception e)
                            {
                                Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                            }
                        } else
                        {

                            Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                        }
                    } else
                    {
                        Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                    }
                } else
                {
                    Toast.makeText(ctx, "Enter homeemi Number", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Loads the operator list from the local database and fills the operator spinner

    private void getOPerator(String type)
    {
        // These two lists are recreated, but OpNew, OpCodeNew and opcCode are only appended to, so
        // a second call would add another placeholder row and shift the name lists out of step.
        world = new ArrayList<WorldPopulation>();
        worldlist = new ArrayList<String>();

        // The placeholder at index 0 in all three lists keeps each later index equal to its
        // spinner position.
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");



        // The database is created if needed and opened before the query runs.
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();

        String query1 = "SELECT * FROM ophomeemi";
        // Stays null when the table is empty; the JSONObject constructor then throws, and the
        // spinner is left empty.
        String newOperators=null;
        Cursor c1 = mDbHelper.selectQuery(query1);

        // With several rows, each one overwrites newOperators, so only the last row's data column
        // is parsed.
        if (c1 != null && c1.getCount() != 0)
        {
            if (c1.moveToFirst())
            {
                do
                {
                    newOperators = c1.getString(c1.getColumnIndex(("data")));


                } while (c1.moveToNext());
            }
        }
        try{
            JSONObject json = new JSONObject(newOperators);
            // optJSONArray returns null when the key is missing, so the length call below would
            // throw a NullPointerException, which the catch below also handles.
            JSONArray items = json.optJSONArray(type);
            for (int i = 0; i < items.length(); i++)
            {
                // Each item becomes text split on commas as code, name and image name, e.g.
                // "12,Some Op,someop" adds "Some Op" to OpNew, "12" to OpCodeNew and "someop" to
                // opcCode; items need at least three fields.
                String opDetail[] = items.get(i).toString().split(",");
                String op = opDetail[1];
                String cd = opDetail[0];
                String opc = opDetail[2];

                                OpNew.add(op);
                                OpCodeNew.add(cd);
                                opcCode.add(opc);

            }

            // Reached only when parsing succeeds, so world and worldlist hold either every row
            // including the placeholder, or nothing when an exception skipped this loop.
            for (int i = 0; i < OpNew.size(); i++)
            {

                String op_name = OpNew.get(i);
                String op_code = OpCodeNew.get(i);
                WorldPopulation worldpop = new WorldPopulation();
                worldpop.setOperatorCode(op_code);
                worldpop.setOperatorName(op_name);
                world.add(worldpop);
                worldlist.add(op_name);
            }
        }catch (JSONException | NullPointerException e){
            e.printStackTrace();
        }
        // When parsing failed, worldlist is empty and the spinner gets no rows, even though OpNew
        // still holds its placeholder.
        spinnerValues = new String[worldlist.size()];
        for (int i = 0; i < worldlist.size(); i++)
        {
            spinnerValues[i] = worldlist.get(i);
        }
        op.setAdapter(new HomeEmi.MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues));


        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
            {

                // Position 0 is the placeholder and clears the choice; other positions index
                // world, which shares the spinner's order.
                if (position != 0)
                {
                    operatorcode = world.get(position).getOperatorCode();
                    opname = world.get(position).getOperatorName();

                } else
                {
                    operatorcode = "";
                    opname = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }

        });
        // The check makes this do nothing unless the dialog is on screen.
        if (dialog.isShowing()) dialog.dismiss();
    }

    //spinner adapter

    private class MyAdapter extends ArrayAdapter<String>
    {
        /**
         * ArrayAdapter keeps the array for its row count; the rows themselves come from
         * getCustomView.
         */
        public MyAdapter(Context prepaid, int txtViewResourceId, String[] objects)
        {
            super(prepaid, txtViewResourceId, objects);
        }

        /**
         * The closed spinner and its drop-down list both use the same row view.
         */
        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt)
        {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt)
        {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent)
        {
            // A new row view is inflated on every call; convertView is not reused.
            View mySpinner = ((Activity) ctx).getLayoutInflater().inflate(R.layout.customspinnerlayout, parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);
            // Text is read from OpNew rather than the adapter's array; both list the same names in
            // the same order when loading succeeded.
            main_text.setText(OpNew.get(position));

            // Placeholder row: icon hidden, bold text at size 15, and a down-arrow drawable on the
            // right.
            if (position == 0)
            {
                ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                left_icon.setVisibility(View.GONE);
                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);
                main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
            } else
            {

                String currentImage = opcCode.get(position);
                // "0" marks an operator without its own image, which gets the gallery icon
                // instead.
                if (currentImage.equals("0"))
                {
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageResource(R.drawable.ic_menu_gallery);
                } else
                {
                    Log.d("Current Image",currentImage);
                    // Finds a drawable by name in the app's package; a name with no match gives id
                    // 0, for which getDrawable throws Resources.NotFoundException.
                    Drawable drawable = getResources().getDrawable(getResources().getIdentifier(currentImage, "drawable", ctx.getPackageName()));
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageDrawable(drawable);
                }
            }
            return mySpinner;
        }
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    /**
     * Defers entirely to MainActivity's back handling.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }


}
