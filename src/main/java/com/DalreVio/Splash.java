/*
 * Shows the splash layout, then steps barstatus 0, 20, 40, 60, 80, 100 on a Handler with 500 ms
 * delays between steps and opens Login once it passes 99, about 2.5 seconds after onCreate.
 */
package com.DalreVio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

public class Splash extends AppCompatActivity {

	Handler hndlr;
	Context ctx=this;
	int barstatus=0;

    Runnable run=new Runnable() {

		public void run() {
			if(barstatus<99) {
				barstatus=barstatus+20;
				hndlr.postDelayed(this,500);
		}
			else {
					Intent i=new Intent(getApplicationContext(),Login.class);
					startActivity(i);

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		hndlr=new Handler();
		hndlr.postDelayed(run, 0);
	}

	/**
	 * Runs on the UI thread. Text containing "Toast" is shown from its first space onward, and
	 * anything else is only logged.
	 */
	public void showToast(final String toast)
	{
		runOnUiThread(new Runnable() {

			public void run()
			{
				if(toast.contains("Toast"))
				{
					String res = toast.substring(toast.indexOf(' '));

					Toast.makeText(ctx, res, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Log.d("result",toast);
				}
			}
		});
	}

}
