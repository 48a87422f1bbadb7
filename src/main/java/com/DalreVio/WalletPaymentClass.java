/*
 * Starts the wallet top-up payment page. The four-argument constructor stores the context, user
 * id, amount and history id and prepares a spinner dialog; SendAtom needs that constructor because
 * it uses the context and dialog set there. SendAtom stamps the current time, builds the return
 * URL from history_id, reads userid and emailid from "LoginPrefs" and assembles the gateway query.
 * It then passes that query, with the request details, in a map to WalletWebview.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Builds the URL for a wallet top-up request in vVenderURL; SendAtom opens it in WalletWebview.
 */
public class WalletPaymentClass {
	String Amount,returnUrl,vVenderURL,userid,emailid,xmlURL = "",xmlttype = "",xmltempTxnId = "",xmltoken = "",xmltxnStage = "",history_id,date;
	Context context;
	private Dialog dialog;
	public WalletPaymentClass() {
	}

	public WalletPaymentClass( Context ctx, String vuserid,String amt,String hid) {
	
		context=ctx;
		userid=vuserid;
		Amount=amt;
		history_id=hid;
		dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
	}
	
	private String getReturnUrl(){
		String myurl = "";
		// history_id goes in as the id parameter of the return URL, which is later embedded as the
		// ru value.
		myurl = "http://payreturn.example/APISMS/pgreturn.aspx?id="+history_id;
		return myurl;
	}
	
	private String getDate(){
		Calendar cal = Calendar.getInstance();
		// Formatted as dd/MM/yyyy HH:mm:ss using the device's default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String strDate = sdf.format(cal.getTime());
		return strDate;
	}

	public void SendAtom(){
		dialog.show();
		
		date = getDate();
		returnUrl = getReturnUrl();
		
		SharedPreferences settings = context.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		// Overwrites the userid given to the constructor, so udf3 and the map carry the value
		// stored in LoginPrefs.
		userid = settings.getString("userid", "").toString();
		emailid=settings.getString("emailid", "").toString();
		 vVenderURL = "https://payment.atomtech.in/paynetz/epi/fts?login=YOUR_LOGIN&pass=YOUR_PASSWORD&ttype=NBFundTransfer&prodid=YOUR_PRODUCT_ID&amt="
	        		+ Amount + "&txncurr=INR&txnscamt=0&clientcode=007&txnid="+ history_id + "&date=" + date + "&udf2=" + emailid+ "&udf3=" + userid + "&custacc=1234567890&ru=" +  returnUrl;
	       
	        // Only spaces are encoded; the one space in date, between the day part and the time
	        // part, becomes %20.
	        vVenderURL = vVenderURL.replaceAll(" ", "%20");
		HashMap<String,String> map = new HashMap<>();
		map.put("url", vVenderURL);
		map.put("history_id", history_id);
		map.put("amount", Amount);
		map.put("userid", userid);
		Intent intent = new Intent(context, WalletWebview.class);
		// HashMap is Serializable, so the whole map travels as one extra under the key "map".
		intent.putExtra("map", map);
		context.startActivity(intent);
		dialog.dismiss();
	}

}
