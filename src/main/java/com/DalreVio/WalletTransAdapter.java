/*
 * Adapts a list of wallet transactions for a list view. Each entry is a map with "amount",
 * "factor", "date" and "narration" keys. getView inflates a fresh row for every position, fills it
 * from that map, and labels the amount "Cr" or "Dr" from the "factor" value. Count, item and id
 * all come straight from the list, with the position used as the id.
 */
package com.DalreVio;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class WalletTransAdapter extends BaseAdapter
{
    public ArrayList<HashMap<String, String>> list;
    Context context;
    HashMap<String, String> map;
    Bitmap bitmap;

    public WalletTransAdapter(Context context, ArrayList<HashMap<String, String>> arraylist)
    {
        this.context = context;
        // The caller's list is held by reference, so later changes to it show after the list view
        // refreshes.
        list = arraylist;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup arg2)
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and convertView is not reused.
        View itemView = inflater.inflate(R.layout.wallettrans_list_item, null);
        ViewHolder holder = new ViewHolder();

        holder.amt = (TextView) itemView.findViewById(R.id.amount);
        holder.crdr = (TextView) itemView.findViewById(R.id.crdr);
        holder.date = (TextView) itemView.findViewById(R.id.date);
        holder.narr = (TextView) itemView.findViewById(R.id.narration);

        itemView.setTag(holder);
        // The map field is overwritten on each getView call and only holds the row most recently
        // drawn.
        map = new HashMap<String, String>();
        map = list.get(position);
        // Any factor other than exactly "Cr" is shown as "Dr". A row missing "factor" throws a
        // NullPointerException here.
        if(map.get("factor").compareTo("Cr")==0) {
            holder.amt.setText(map.get("amount"));
            holder.crdr.setText("Cr");
        } else {
            holder.amt.setText(map.get("amount"));
            holder.crdr.setText("Dr");
        }
        holder.date.setText(map.get("date"));
        holder.narr.setText(map.get("narration"));
        return itemView;
    }
    class ViewHolder {
        TextView sn, amt,crdr,narr,date,dr_amt;

    }
}
