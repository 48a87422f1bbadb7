/*
 * Shows a payment page in a WebView and, once the loaded URL contains the payment host, forwards
 * the request details to FinalRecharge. The details arrive as a HashMap under the "map" extra; its
 * "url" entry is loaded and its other entries are copied into the next intent. A Timer ticks every
 * second and posts to a Handler, so the URL check runs on the main thread; the timer is cancelled
 * when the jump happens and in onDestroy. A progress dialog covers the page while it loads.
 */
package com.DalreVio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Webview extends Activity {
	WebView webView;
	Timer timer;
	String url,history_id;
	String userid;
	private Dialog dialog;
	final Handler handler = new Handler();
	HashMap<String, String> hashMap;
	Activity activity=this;
	String string="";
	/**
	 * Tick counter for the polling task; it goes back to 0 each time it reaches 10.
	 */
	int i=0;
	Context context=this;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);

		hashMap = (HashMap<String, String>) getIntent().getSerializableExtra(
				"map");
		url = hashMap.get("url");
		 history_id = hashMap.get("history_id");
		SharedPreferences settings = getSharedPreferences(
                "LoginPrefs",Context.MODE_PRIVATE);
        userid = settings.getString("userid", "").toString();
		webView = (WebView) this.findViewById(R.id.webView);
		timer = new Timer();
		gotoPage();
		dialog.show();
		// Every second, leave for FinalRecharge once the page shows the payment host; the URL is
		// null until the first page starts loading.
		timer.schedule(new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						System.out.println("i "+i);

						i++;
						string = webView.getUrl();
						System.out.println("string : "+string);

						// This is a substring test on the whole URL, so the host text appearing
						// anywhere, even in a query string, triggers the jump.
						if (string != null && string.contains("payhost.example")) {
							System.out.println("Helo appliocation");
							jumpApplication();
							timer.cancel();
						} else if(i==10){
							String geturls = getString(R.string.domain_name) +"?from="+"123"+"&message=6%20CHKPAY%20"+userid+"%20"+history_id;
							System.out.println("welcome.... ");
							i=0;
						}
					}
				});
			}
		}, 1000, 1000);
	}


	/**
	 * Copies the payment fields from the incoming map, sending payamt under the name amount. It
	 * then finishes this activity, so Back does not return to the payment page.
	 */
	private void jumpApplication(){
		if(dialog.isShowing())
			dialog.cancel();
		Intent intent = new Intent(Webview.this, FinalRecharge.class);
		intent.putExtra("userid", hashMap.get("userid"));
		intent.putExtra("number",  hashMap.get("number"));
		intent.putExtra("type",  hashMap.get("type"));
		intent.putExtra("amount",  hashMap.get("payamt"));
		intent.putExtra("history_id",  hashMap.get("history_id"));
		intent.putExtra("promoamt",  hashMap.get("promoamt"));
		intent.putExtra("op_name",  hashMap.get("op_name"));
		intent.putExtra("promoCode",  hashMap.get("promoCode"));
		intent.putExtra("promotype",  hashMap.get("promotype"));
		intent.putExtra("rcamt",  hashMap.get("rcamt"));
		startActivity(intent);
		finish();
	}


	@SuppressLint("SetJavaScriptEnabled")
	private void gotoPage() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);

		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				try {
					// The dialog is shown again on every progress event and cancelled in the same
					// call once progress reaches 90.
					if (!dialog.isShowing())
						dialog.show();
					activity.setTitle("Wait...");
					activity.setTitleColor(Color.parseColor("#047bf9"));

					// Activity progress runs 0 to 10000, so WebView progress from 0 to 100 is
					// scaled by 100; e.g. 45 becomes 4500.
					activity.setProgress(progress * 100);

					if (progress >= 90) {
						if (dialog.isShowing()) {
							dialog.cancel();

						}
						activity.setTitle("");
					}
				} catch (Exception e) {
				}
			}
		});
		webView.setWebViewClient(new Callback());


		webView.loadUrl(url);
	}


	@Override


	public void onBackPressed() {


		// Any promo code other than "0" leads to RechargeCancel before the normal back handling.
		if(hashMap.get("promoCode").compareTo("0")!=0)	         
			RechargeCancel();        
		super.onBackPressed();

	}

	@Override
	protected void onDestroy() {
		// Stops the polling task so it does not read the WebView after this activity is gone.
		timer.cancel();
		super.onDestroy();
	}

	private void RechargeCancel() 

	{
		System.out.println(getString(R.string.domain_name)+"?from=555000111&message=6%20CLEARPROMO%20"+hashMap.get("userid")+"%20"+hashMap.get("promotype")+"%20"+hashMap.get("promoCode"));
		String geturls = getString(R.string.domain_name) +"?from=555000111&message=6%20CLEARPROMO%20"+hashMap.get("userid")+"%20"+hashMap.get("promotype")+"%20"+hashMap.get("promoCode");
		System.out.println("welcome.... ");


	}


	private class Callback extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every link itself rather than handing it to
			// another app, so the URL the timer reads stays inside this view.
			return false;
		}
	}
	
}
