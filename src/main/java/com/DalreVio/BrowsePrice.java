/*
 * Static link between plan lists and an amount field: setId registers a TextView and setPrice
 * writes into it, so setId must come first.
 */
package com.DalreVio;

import android.widget.TextView;

public class BrowsePrice {

    static TextView amount_field;

    String price;

    public static void setId(TextView id){
        amount_field = id;
    }

    public static void setPrice(String price){
        amount_field.setText(price);
    }
}
