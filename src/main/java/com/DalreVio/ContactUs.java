/*
 * Shows company contact details next to a map. onCreate puts up a non-cancelable spinner, requests
 * the map asynchronously and calls startDialog. Its thread calls setData, which builds a "contact"
 * request and runs it on a second thread through GetResponce. A successful reply fills contents in
 * a fixed order, and SetData then writes it to the text views on the UI thread and closes the
 * spinner. Meanwhile onMapReady marks fixed coordinates and reverse-geocodes them into place. The
 * name line joins contents and place and is written by whichever of SetData or onMapReady runs
 * second.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUs extends FragmentActivity implements OnMapReadyCallback {

    Context ctx = this;
    SharedPreferences settings;
    private Dialog dialog;
    TextView nm, ph, mail, site;
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    ImageView back;
    /**
     * The worker fills this with CompanyName, Phone, Mobile, Email and Website at indexes 0 to 4,
     * and SetData and onMapReady read it by those indexes.
     */
    ArrayList<String> contents = new ArrayList<String>();
    /**
     * onMapReady sets this from the geocoder result. It stays null until then, and SetData checks
     * for that before writing the name line.
     */
    String place;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.equals(1)) {
                dialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        // The non-cancellable spinner stays up until the fetch ends.
        dialog.show();

        nm = (TextView) findViewById(R.id.tv_address);
        ph = (TextView) findViewById(R.id.tv_mob);
        mail = (TextView) findViewById(R.id.tv_mail);
        site = (TextView) findViewById(R.id.tv_site);

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady on this activity, independently of the contact
        // fetch.
        mapFragment.getMapAsync(this);
        back = (ImageView) findViewById(R.id.backbt);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        startDialog();
    }

    private void startDialog() {
        // Runs setData off the UI thread; setData then starts its own thread, which waits for the
        // reply.
        Thread tt = new Thread(new Runnable() {
            @Override
            public void run() {
                setData();
            }
        });
        tt.start();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        double lat = 23.5681002;
        double lng = 87.196484;

        LatLng myloc = new LatLng(lat, lng);

        mMap.addMarker(new MarkerOptions().position(myloc));

        mMap.moveCamera(CameraUpdateFactory.newLatLng(myloc));
        // Zooms to level 12 on the same point the marker marks.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 12.0f));
        mMap.getUiSettings().setZoomControlsEnabled(false);

        try {
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            // Asks for at most one address. getFromLocation can throw IOException when no
            // geocoding service answers, and the catch below only prints it.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            // An empty result leaves place null, so SetData will not overwrite this placeholder.
            if (addresses.isEmpty()) {
                nm.setText("Waiting for Location");
            } else {
                if (addresses.size() > 0) {
                    // The map is usually ready before the contact response: SetData then writes
                    // the line. contents is read here only once SetData has filled ph.
                    place = addresses.get(0).getFeatureName() + ", "
                            + addresses.get(0).getLocality() + ", "
                            + addresses.get(0).getAdminArea() + ", "
                            + addresses.get(0).getCountryName();
                    if (ph.length() > 0) nm.setText(contents.get(0) + " , " + place);
                } else {
                    nm.setText(contents.get(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setData() {
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        // getIpAddress gives the Wi-Fi address as an int, formatted here as dotted text. Without a
        // Wi-Fi connection it is 0, which is sent as 0.0.0.0.
        String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        String mcode = settings.getString("mcode", "").toString();
        // key and data pair by position, so key 5 "LongCode" goes with data 5, the LongCode string
        // resource. Both lists must grow in the same order.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("contact");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getString(R.string.LongCode));
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        Thread tt = new Thread() {
            @Override
            public void run() {
                GetResponce as = new GetResponce(ctx, key, data);
                try {
                    String res = as.execute().get().toString();
                    // The raw reply is only logged unless it contains the word Toast.
                    showToast(res);
                    JSONObject jObj = new JSONObject(res);
                    JSONObject jsonObject = jObj.getJSONArray("contact").getJSONObject(0);
                    // This is a substring test, so any ResponseCode containing the digit 1 counts
                    // as success.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        contents.add(jsonObject.getString("CompanyName"));
                        contents.add(jsonObject.getString("Phone"));
                        contents.add(jsonObject.getString("Mobile"));
                        contents.add(jsonObject.getString("Email"));
                        contents.add(jsonObject.getString("Website"));
                        // SetData reads contents by index, so the five adds above must stay in
                        // this order.
                        SetData(contents);
                    } else {
                        // Each failure path closes the spinner itself; on success SetData closes
                        // it after filling the views.
                        dialog.dismiss();
                        showToast("Toast " + jsonObject.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    showToast("Toast JSONException");
                    e.printStackTrace();
                }
            }
        };
        tt.start();
    }

    /**
     * Posts to the UI thread so worker threads can call it. Text containing Toast is shown from
     * its first space on: "Toast JSONException" shows " JSONException". Any other text is logged
     * under the tag result.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    String result = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ContactUs.this, result, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Expects at least five entries in contents order. ph gets phone and mobile, each preceded by
     * a space, for example " 111 222".
     */
    public void SetData(final ArrayList<String> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (place != null) nm.setText(data.get(0) + " , " + place);
                ph.setText(" " + data.get(1) + " " + data.get(2));
                mail.setText(data.get(3));
                site.setText(data.get(4));
                // Closes the spinner only after all the views are filled, which keeps the user
                // from seeing an empty form.
                dialog.dismiss();
            }
        });
    }
}
