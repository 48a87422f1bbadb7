/*
 * Spinner adapter that shows a list of strings as plain TextViews. Each call builds a new view and
 * ignores the recycled one passed in. The closed spinner shows the selection bold, in the primary
 * colour, with a down-arrow drawable on the right. The open list shows each entry larger, in the
 * secondary colour.
 */
package com.DalreVio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;

//Customized spinner adapter, the shared form of Activity_fund.CustemAdepterSpinner1
public class CustemAdepterSpinner extends BaseAdapter implements SpinnerAdapter {
    private ArrayList<String> asr;
    Context ctx;

    public CustemAdepterSpinner(Context context, ArrayList<String> asr) {
        // The list is kept by reference, so counts and items follow whatever the caller's list
        // holds when the spinner asks.
        this.asr = asr;
        ctx = context;
    }

    @Override
    public int getCount() {
        return asr.size();
    }

    @Override
    public Object getItem(int i) {
        return asr.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        TextView txt = new TextView(ctx);
        txt.setPadding(16, 16, 16, 16);
        txt.setTextSize(18);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setText(asr.get(position));
        // Colours come from string resources through Color.parseColor, which throws
        // IllegalArgumentException if the string is not a colour.
        txt.setTextColor(Color.parseColor(ctx.getString(R.string.secondarycolor)));
        return txt;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        TextView txt = new TextView(ctx);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setPadding(25, 0, 0, 0);
        txt.setTypeface(null, Typeface.BOLD);
        txt.setTextSize(15);
        txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
        txt.setText(asr.get(i));
        txt.setTextColor(Color.parseColor(ctx.getString(R.string.primarycolor)));
        return txt;
    }
}
