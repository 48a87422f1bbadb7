/*
 * Shows a wallet payment page in a WebView and watches where it navigates. The page URL and
 * transaction values arrive as a HashMap in the "map" intent extra. A timer checks the loaded URL
 * once a second on the UI thread. When the URL contains the gateway domain, jumpApplication passes
 * the amount, history id and user id to FinalWalletUpdate and closes this screen. A spinner covers
 * page loading until progress reaches 90, and back or destroy cancels the timer.
 */
package com.DalreVio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class WalletWebview extends Activity {
	String  userid;
	WebView webView;	
	Timer timer ;
	HashMap<String, String> hashMap;
	String url,history_id;
	private Dialog dialog;
	final Handler handler = new Handler();
	Context ctx=this;
	Activity activity=this;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		dialog = new Dialog(ctx,R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		// The extra must be a HashMap holding "url" and "history_id"; jumpApplication also reads
		// "amount" and "userid". A missing extra throws here.
		hashMap=(HashMap<String, String>) getIntent().getSerializableExtra("map");
		url = hashMap.get("url");
		history_id=hashMap.get("history_id");
		SharedPreferences settings = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		userid=settings.getString("userid", "").toString();
		webView=(WebView)findViewById(R.id.webView);
		timer = new Timer();
		gotoPage();
		// Every second, leave for the update screen once the page shows the gateway's site
		timer.schedule(new TimerTask() {
			public void run() {
				// The TimerTask runs on the timer's own thread. Posting to handler, which was
				// created with this activity, moves the WebView access onto the UI thread, where
				// WebView calls must be made.
				handler.post(new Runnable() {
					public void run() {
						try {
							System.out.println("i " + i);
							i++;
							// getUrl() can be null before the first load; contains() then throws,
							// and the empty catch just skips that tick.
							string = webView.getUrl();
							System.out.println("string : " + string);
							if (string.contains("upayrc.com")) {
								System.out.println("Helo appliocation");
								jumpApplication();
								timer.cancel();
							} else if (i == 10) {
								String s = getString(R.string.domain_name) + "?from=123&message=6%20CHKPAY%20" + userid + "%20"
										+ history_id;
								i = 0;
							}
						} catch (Exception e) {
						}
					}
				});
			}
		}, 1000, 1000);
	}
	/**
	 * Shared between ticks. Every tick runs on the UI thread through handler, so they never run at
	 * the same time.
	 */
	String string="";
	int i=0;
	private void jumpApplication() 
	{
		Intent intent = new Intent(WalletWebview.this, FinalWalletUpdate.class);
		System.out.println("intent ");
		intent.putExtra("amount", hashMap.get("amount"));
		intent.putExtra("history_id", hashMap.get("history_id"));
		intent.putExtra("userid", hashMap.get("userid"));
		// Both the userid and mobileno extras take the map's "userid" value.
		intent.putExtra("mobileno", hashMap.get("userid"));
		intent.putExtra("type", "Wallet");
		startActivity(intent);
		// The spinner is closed before finish() so it is not left attached to a finished activity.
		if(dialog.isShowing()) dialog.cancel();
		finish();
	}
	
	
	 @SuppressLint("SetJavaScriptEnabled")
	private void gotoPage() 
	   {		
		 WebSettings webSettings=webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient()
		{
			public void onProgressChanged(WebView view, int progress) 
		    {			
		    	try {
		    		if(!dialog.isShowing()) dialog.show();		    		
				activity.setTitle("Wait...");
				activity.setTitleColor(ContextCompat.getColor(ctx,R.color.primary_material_dark));		
				// Activity.setProgress uses a 0 to 10000 scale, so the WebView's 0 to 100 progress
				// is multiplied by 100; 45% becomes 4500.
				activity.setProgress(progress * 100);
				// At 90% or more the page counts as loaded. Any later progress event shows the
				// spinner again.
				if (progress >= 90 ) 								
					{
					if(dialog.isShowing()) dialog.cancel();		    				    		
					activity.setTitle("");				
				}		    	
		    	}
		    	catch (Exception e) 
		    	{	
				}		
		    }
		});		
		webView.setWebViewClient(new Callback());  	 
		webView.loadUrl(url);
	    }
	    private class Callback extends WebViewClient
	    { 	      		 	  
			/**
			 * Returning false keeps every link loading inside this WebView rather than handing it
			 * to another app.
			 */
			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {return (false);}			
			}    
	    
   	    /**
   	     * Lines are joined without separators, so "a\nb" becomes "ab".
   	     */
   	    private static String convertInputStreamToString(InputStream inputStream) throws IOException 
	    {	              	   
		    BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		    String line = "";
		    String result = "";
		    while ((line = bufferedReader.readLine()) != null)
		        result += line;                    		    
		    inputStream.close();	    
		    return result;    	  
	    }
    
	 @Override
     public void onBackPressed()
     {
		 // Stops the URL polling before the screen closes; onDestroy cancels the timer again, and
		 // a second cancel has no further effect.
		 timer.cancel();
		Toast.makeText(WalletWebview.this, "Request Failed..", Toast.LENGTH_LONG).show() ;
		finish();			
         super.onBackPressed();
     }

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
}
