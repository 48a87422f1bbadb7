/*
 * List adapter for plan rows that show validity, description and a price button. Tapping the price
 * sends the amount through BrowsePrice into the registered amount field and closes the hosting
 * activity. Rows reuse recycled views through a ViewHolder stored in the view's tag.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowsePlanAdapter extends BaseAdapter {

    public ArrayList<HashMap<String, String>> list;
    Context context;
    HashMap<String, String> map;

    Bitmap bitmap;

    public BrowsePlanAdapter(Context context,
                             ArrayList<HashMap<String, String>> list1) {

        this.context = context;
        // The caller's list is held directly, not copied, so later changes to it show up after the
        // adapter is notified.
        list = list1;

    }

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

        // Views are inflated and their children looked up only once; recycled views get their
        // holder back from the tag.
        if (convertView == null) {

            LayoutInflater inflator = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.browseplan_list_item, null);



            final ViewHolder holder = new ViewHolder();

            holder.val = (TextView) convertView.findViewById(R.id.valid);
            holder.price = (Button) convertView.findViewById(R.id.price);
           holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.circle_type = (TextView) convertView.findViewById(R.id.circle_service);


            convertView.setTag(holder);

        }

        final ViewHolder holder1 = (ViewHolder)convertView.getTag();

        map = new HashMap<String, String>();

        map = list.get(position);

        holder1.val.setText(map.get("Validity"));
        holder1.price.setText("Rs " + map.get("Price"));
        holder1.desc.setText(map.get("Description"));

        // Cleared on every bind so a recycled row doesn't keep stale text.
        holder1.circle_type.setText("");



        // The listener is set again on each bind, so a recycled button reads its current text.
        // Stripping three characters turns "Rs 199" into "199". BrowsePrice.setId must have run
        // first, and context must be an Activity for the cast.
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
        TextView circle_type;

    }


}
