/*
 * Hosts the sign-up form as a fragment and sends a "signup" request with the mobile number, email,
 * referral id and device details. A click first requires the terms radio button, then a non-empty
 * mobile, then an email whose part after the last "@" contains a dot; only then does a worker
 * thread post the request. On a success code the same value list is passed to Otp; otherwise a
 * fixed error toast appears. The offline button opens OfflineMode, and the Facebook and Google
 * helpers store the account data in the "Data" preferences before opening HomeActivity.
 * onActivityResult sends the Google sign-in result to handleSignInResult and every other result to
 * the Facebook callback manager.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.widget.LoginButton;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import offline.OfflineMode;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends Fragment implements GoogleApiClient.OnConnectionFailedListener {

    Context ctx;
    private Dialog dialog;
    CallbackManager callbackManager;
    EditText et_pass, et_mail, et_mob, et_cnfpass, et_ref, offlineMob;
    String en_mob, en_mail, en_pass, en_cnfpass, en_ref;
    Button expend, signup, offlineLogin;
    SignInButton loginwithgmail;
    GoogleApiClient mGoogleApiClient;
    RadioButton radioButton;

    Intent datagmail;

    ExpandableRelativeLayout expandableLayout1;
    /**
     * Request code for the Google sign-in screen; onActivityResult compares against it to decide
     * which handler gets the result.
     */
    private static final int RC_SIGN_IN = 9001;
    LoginButton loginfacebook;
    String res;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        callbackManager = CallbackManager.Factory.create();
        View rootView = inflater.inflate(R.layout.signuptwo, container, false);
        // ctx is set here, so the listeners, the worker thread and the Facebook and Google helpers
        // all depend on onCreateView having run first.
        ctx = getActivity();

        offlineLogin = (Button) rootView.findViewById(R.id.offlinelogin);
        offlineLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               Intent offlineIntent= new Intent(ctx,OfflineMode.class);
                startActivity(offlineIntent);
            }
        });

        et_mob = (EditText) rootView.findViewById(R.id.mobile);
        et_mail = (EditText) rootView.findViewById(R.id.email);
        et_ref = (EditText) rootView.findViewById(R.id.referalid);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // The spinner cannot be dismissed by the user; the worker thread closes it when the
        // request finishes.
        dialog.setCancelable(false);
        signup = (Button) rootView.findViewById(R.id.signup);
        radioButton = (RadioButton) rootView.findViewById(R.id.terms_redo);


        Typeface bold = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        signup.setTypeface(bold);


        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                en_mob = et_mob.getText().toString();
                en_mail = et_mail.getText().toString();
                en_ref = et_ref.getText().toString();

                // The terms radio button is checked first, so with it unchecked no field is
                // validated.
                if (radioButton.isChecked()) {

                    // The mobile number is only required to be non-empty; its length and
                    // characters are not checked.
                    if (en_mob.length() == 0) {
                        showToast("Toast Enter Mobile Number");
                    } else if (en_mail.length() == 0) {
                        showToast("Toast Enter Email");
                    } else if (en_mail.contains("@")) {

                        String domainName = en_mail.substring(en_mail.lastIndexOf('@') + 1);
                        if (domainName.contains(".")) {

                            WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                            String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                            // Uses the system ANDROID_ID as the device identifier sent with the
                            // request.
                            String deviceid = Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID);
                            final ArrayList<String> key = new ArrayList<String>();
                            final ArrayList<String> data = new ArrayList<String>();
                            String urll = getString(R.string.domain_name);
                            // data and key are parallel lists; each value is sent under the name
                            // at the same index, e.g. the empty string at index 5 is the value for
                            // "memberimage".
                            data.add(urll);
                            data.add("signup");
                            data.add(en_mob);
                            data.add(en_mail);
                            data.add(en_ref);
                            data.add("");
                            data.add(deviceid);
                            data.add(devip);

                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mobile");
                            key.add("email");
                            key.add("refid");
                            key.add("memberimage");
                            key.add("deviceid");
                            key.add("loginip");

                            dialog.show();

                            Thread t = new Thread() {
                                @Override
                                public void run() {


                                    GetResponce as = new GetResponce(ctx, key, data);
                                    try {
                                        // Waiting for the result of execute().get() happens on
                                        // this worker thread, leaving the UI thread free while the
                                        // spinner shows.
                                        String res = as.execute().get().toString();
                                        // Keeps the latest raw reply in the fragment's res field.
                                        SignUp.this.res = res;
                                        JSONObject object = new JSONObject(res);
                                        // Only the first element of the "signup" array is read; a
                                        // reply without that array ends in the JSONException
                                        // branch.
                                        JSONObject jObj = object.getJSONArray("signup").getJSONObject(0);

                                        // Any ResponseCode containing "1" counts as success.
                                        if (jObj.getString("ResponseCode").contains("1")) {

                                            // Otp receives the same value list that was sent,
                                            // including the mobile number and email.
                                            startActivity(new Intent(ctx, Otp.class)
                                                    .putStringArrayListExtra("data", data));


                                        } else {
                                            dialog.dismiss();
                                            // The shown message is fixed text, whatever
                                            // ResponseStatus the server returned.
                                            showToast("Toast Invalid User Id or Password");
                                        }
                                    } catch (InterruptedException e) {
                                        Log.d("Exception", e.toString());
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        Log.d("Json Exception", e.toString());
                                    }

                                    // Runs after the try whichever branch or caught exception ran,
                                    // so the spinner is closed in each of those cases.
                                    dialog.dismiss();
                                }
                            };
                            t.start();


                        } else {
                            showToast("Toast Enter Email");
                        }
                    } else {
                        showToast("Toast Enter Valid Email");
                    }
                } else {
                    // Shown directly because this branch already runs on the UI thread.
                    Toast.makeText(ctx, "Accept Terms & Conditions", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }

    // Messages containing "Toast" are shown from their first space on; anything else is only logged.
    public void showToast(final String toast) {
        // Posted through the host activity so toasts from the worker thread are shown on the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Cuts at the first space, so "Toast Enter Email" appears as " Enter Email".
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }

            }
        });
    }

    /**
     * Required by the listener interface; a failed Google API connection triggers no action here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Stops at the first TextView child; if the button has none, its text is left unchanged.
     */
    protected void setGooglePlusButtonText(SignInButton signInButton, String buttonText) {
        // Find the TextView that is inside of the SignInButton and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                break;
            }
        }
    }

    /**
     * Asks the Graph API for the current access token's own profile with the fields id, name,
     * link, email and picture; the callback runs when the asynchronous request completes.
     */
    public void RequestData() {
        Log.d("request data called", "");
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        JSONObject json = response.getJSONObject();
                        // With a null reply nothing is stored and the screen does not change.
                        if (json != null) {
                            Log.d("FaceBook Data=", json.toString());

                            SharedPreferences settings = ctx.getSharedPreferences("Data", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("facebookjson", json.toString());
                            editor.putString("login", "fb");
                            // commit writes synchronously, so the stored JSON and login type are
                            // in place before HomeActivity starts.
                            editor.commit();
                            startActivity(new Intent(ctx, HomeActivity.class));
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // The Google result is read from the returned Intent and the Intent is also kept in
            // datagmail.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            datagmail = data;
            handleSignInResult(result);
        } else {

            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only a successful result does anything; a failed sign-in leaves the screen as it is.
     */
    private void handleSignInResult(GoogleSignInResult result) {

        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.d("result", acct.toString());

            SharedPreferences settings = ctx.getSharedPreferences("Data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Stores the account object's toString form under "gmail", with "gm" recording that
            // Google was used to log in.
            editor.putString("gmail", acct.toString());
            editor.putString("login", "gm");
            editor.commit();


            Intent googleSignInIntent = new Intent(getActivity(), HomeActivity.class);
            startActivity(googleSignInIntent);
        }
    }

    /**
     * Uses RC_SIGN_IN so the result comes back to onActivityResult and on to handleSignInResult.
     */
    private void signIn() {

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
}
