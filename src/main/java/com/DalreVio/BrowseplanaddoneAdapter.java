/*
 * Adapter for add-on plan rows using the DTH row layout. A row whose Price is empty keeps its
 * layout space but hides the price button. A visible button passes its amount to BrowsePrice and
 * closes the activity. Rows reuse recycled views through a ViewHolder kept in the view's tag.
 */
package com.DalreVio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowseplanaddoneAdapter extends BaseAdapter {

    public ArrayList<HashMap<String, String>> list;
    Context context;
    HashMap<String, String> map;

    public BrowseplanaddoneAdapter(Context context,
                                   ArrayList<HashMap<String, String>> list1) {

        this.context = context;
        // The list is held by reference, so the caller's later changes show up once the adapter is
        // notified.
        list = list1;

    }

    Bitmap bitmap;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only new rows are inflated and looked up; recycled rows take their holder from the tag.
        if (convertView == null) {

            LayoutInflater inflator = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.browseplandth_list_item, null);

            final ViewHolder holder = new ViewHolder();




            holder.val = (TextView) convertView.findViewById(R.id.valid);
            holder.price = (Button) convertView.findViewById(R.id.price);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.lin1 = (LinearLayout) convertView.findViewById(R.id.lin1);
            holder.circle_type = (TextView) convertView.findViewById(R.id.circle_service);

            convertView.setTag(holder);

        }

        final ViewHolder holder1 = (ViewHolder)convertView.getTag();

        map = new HashMap<String, String>();

        map = list.get(position);

        // hide the price button when the plan has no price
        if (map.get("Price").compareToIgnoreCase("") == 0){

            // INVISIBLE keeps the button's space, so rows with and without a price line up the
            // same way.
            holder1.price.setVisibility(View.INVISIBLE);

            holder1.val.setText(map.get("Validity"));
            holder1.price.setText("Rs " + map.get("Price"));
            holder1.desc.setText(map.get("Description"));




        }else{

            // Setting VISIBLE again is needed because a recycled row may still be hidden from an
            // earlier row with an empty price.
            holder1.price.setVisibility(View.VISIBLE);

            holder1.val.setText(map.get("Validity"));
            holder1.price.setText("Rs " + map.get("Price"));
            holder1.desc.setText(map.get("Description"));
        }


        // Rebound on each call so the recycled button reads its own text. "Rs 99" becomes "99".
        // BrowsePrice.setId must have run, and context must be an Activity.
        holder1.price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // strip the "Rs " prefix
                BrowsePrice.setPrice(holder1.price.getText().toString().substring(3));

                ((Activity)context).finish();

            }
        });


        return convertView;
    }


    class ViewHolder {
        TextView val;
        Button price;
        TextView desc;
        LinearLayout lin1;
        TextView circle_type;
    }


}
