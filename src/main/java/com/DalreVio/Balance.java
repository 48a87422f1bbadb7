/*
 * Fetches the member's wallet balance from the server and shows it. refresh builds parallel key
 * and data lists from the login preferences and starts GetBalance, an AsyncTask that POSTs them as
 * a form and returns either the response body or an error string. onPostExecute parses the reply,
 * saves the balance under "bal" in the same preferences and writes it into the mybal view. This
 * needs the constructor's Context to be an Activity that shows that view.
 */
package com.DalreVio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Balance  {
    String membertype,user;
    Context context ;
    public static String s1;
    public Balance(Context ctx) {
        context=ctx;
    }

    public void refresh() {
        SharedPreferences settings=context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip=settings.getString("devip","").toString();
        String devid=settings.getString("devid","").toString();
        String mcode=settings.getString("mcode","").toString();
        final ArrayList<String> key=new ArrayList<String>();
        final ArrayList<String> data=new ArrayList<String>();
        final String urll= context.getString(R.string.domain_name);
        data.add(urll);
        data.add("bal");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        // LongCode comes from a string resource rather than from preferences, so every request
        // sends the same value.
        data.add(context.getString(R.string.LongCode));
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        System.out.print("key="+key.toString());
        System.out.print("data="+data.toString());
        GetBalance as = new GetBalance(context,key,data);
        as.execute();
    }


    /**
     * The data list starts with the URL, and the remaining entries pair by index with the key
     * list. doInBackground always returns a String, either the body or one of three error texts.
     */
    public class GetBalance extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        Dialog pd;
        URL url = null;
        ArrayList<String> key=new ArrayList<String>();
        ArrayList<String> data=new ArrayList<String>();
        Context ctx;
        GetBalance(Context ctx, ArrayList<String> key, ArrayList<String> data) {
            this.ctx=ctx;
            this.key=key;
            this.data=data;

        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                url = new URL(data.get(0));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A bad URL returns before any connection exists, so the finally block below is
                // never reached with a null conn.
                return "exception";
            }
            try {
                // Set up a POST connection
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Build form-encoded parameters, skipping the URL entry
                Uri.Builder builder = new Uri.Builder();
                // Starts at index 1 so the URL is not sent as a form field. The result looks like
                // "OPERATIONNAME=bal&mcode=M1&…", with values encoded by Uri.Builder.
                for(int i=1;i<data.size();i++)
                    builder.appendQueryParameter(key.get(i), data.get(i));
                String query = builder.build().getEncodedQuery();
                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }

            try {
                int response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a reply spread over several lines is joined
                    // without separators. A JSON parse of the joined text still works.
                    while ((line = reader.readLine()) != null)
                    {
                        result.append(line);
                    }
                    // Pass data to onPostExecute method
                    return (result.toString());
                } else {
                    // Any status other than 200 gives this text; the body is not read.
                    return ("Connection Error");
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "Network Error Try Again";
            } finally {
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // "exception", "Connection Error" and "Network Error Try Again" are not JSON, so
                // they throw here and are only printed. The stored balance and the view then keep
                // their old values.
                JSONObject jObj = new JSONObject(result).getJSONArray("bal").getJSONObject(0);
                // As in the fund request, any ResponseCode containing the digit 1 counts as
                // success.
                if(jObj.getString("ResponseCode").contains("1"))
                {
                    SharedPreferences settings=context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("bal",jObj.getString("balance"));
                    editor.commit();
                    // Casts the constructor's Context to Activity and looks up mybal in its
                    // current layout, so refresh must be called with an Activity that shows that
                    // view.
                    TextView txtView =(TextView) ((Activity) context).findViewById(R.id.mybal);
                    txtView.setText(context.getString(R.string.Rs)+"  "+jObj.getString("balance"));

                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }
}
