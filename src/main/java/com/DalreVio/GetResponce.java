package com.DalreVio;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Posts key/data pairs 1..n as a URL-encoded form to the URL in data[0] and returns the body, each
 * line followed by "\n", or one of the fixed strings "exception", "Connection Error" or
 * "Network Error Try Again"; never null. It touches no UI, so callers may run execute().get() on a
 * plain thread.
 */
public class GetResponce extends AsyncTask<String, String, String> {
    Context ctx;
    ArrayList<String> key;
    ArrayList<String> data;

    public GetResponce(Context ctx, ArrayList<String> key, ArrayList<String> data) {
        this.ctx = ctx;
        this.key = key;
        this.data = data;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection conn;
        try {
            // data[0] is the URL, not a form field, so key[0] is never sent.
            conn = (HttpURLConnection) new URL(data.get(0)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            Uri.Builder builder = new Uri.Builder();
            // Reads key.get(i) for every data index, so key must be at least as long as data;
            // Uri.Builder URL-encodes each pair.
            for (int i = 1; i < data.size(); i++) {
                builder.appendQueryParameter(key.get(i), data.get(i));
            }
            String query = builder.build().getEncodedQuery();
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // With no pairs getEncodedQuery() is null, and an empty body is sent instead.
            writer.write(query == null ? "" : query);
            writer.flush();
            writer.close();
            os.close();
            conn.connect();
        } catch (IOException e) {
            e.printStackTrace();
            return "exception";
        }
        try {
            // Any status but 200, even another 2xx, gives "Connection Error" and the body is
            // dropped.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line ends; each line gets "\n" back, so a non-empty result
                    // always ends with one.
                    result.append(line).append("\n");
                }
                return result.toString();
            }
            return "Connection Error";
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit from the second try, including both returns.
            conn.disconnect();
        }
        // Reached only when reading the response throws.
        return "Network Error Try Again";
    }
}
