/*
 * Lets a user register a new account by choosing a member type and a package from two spinners and
 * entering a mobile number and a name, with both spinners filled from a remote service. On start
 * the member types are fetched, choosing a real member type fetches that type's packages, and
 * submit sends a REGUSR request with the chosen ids. Each request reads mcode, devid and devip
 * from the login preferences, builds key and data lists led by the domain URL and an operation
 * name, shows the shared progress dialog and runs GetResponce on a worker thread. The workers
 * reach the UI only through runOnUiThread helpers that show toasts, set spinner adapters and reset
 * the form.
 */
package com.DalreVio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Createuser extends Activity {
    Spinner member_type, pkg;
    EditText nmbr, user_name;
    Button submit;
    /**
     * Package names and ids are parallel, so entry i of one belongs with entry i of the other.
     * After a package fetch, index 0 holds the placeholder "Select Package" with id "0".
     */
    ArrayList<String> package_name = new ArrayList<>();
    ArrayList<String> package_id = new ArrayList<>();
    /**
     * Member type names and ids, kept parallel like the package lists. The fetch puts "Select
     * Membertype" with id "0" first, which is why position 0 means nothing is chosen.
     */
    ArrayList<String> membertype_name = new ArrayList<>();
    ArrayList<String> membertype_id = new ArrayList<>();

    /**
     * Id and name of the member type now selected, set by the member type listener. The id is sent
     * both in the package fetch and in the registration.
     */
    String string_mtypeid, string_mtyename;
    android.content.SharedPreferences settings;
    Context ctx = this;
    /**
     * pkgid holds the id of the selected package and is sent as the "package" value on submit.
     */
    String pkgid, pkgidvalue, pkgvalue;
    final ArrayList<String> key = new ArrayList<>();
    final ArrayList<String> data = new ArrayList<>();

    String devip, devid, mcode, user_nmbr, usernme;

    /**
     * One progress dialog is shared by all three requests. The user cannot cancel it, so each
     * request dismisses it itself: on success, on a failed response code and in its catch blocks.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_user);
        member_type = findViewById(R.id.member_type);
        pkg = findViewById(R.id.pkg);
        nmbr = findViewById(R.id.mobile_number);
        user_name = findViewById(R.id.username);
        submit = findViewById(R.id.submit);
        // The preferences file named by the sharedlogin string supplies mcode, devid and devip for
        // every request, each defaulting to an empty string when absent.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        // Starts the member type fetch at once. The package spinner has no entries until a member
        // type is chosen.
        Downloadjson_Membertype();

        pkg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                pkgvalue = pkg.getSelectedItem().toString();
                // package_id is filled in step with package_name, so position i in the spinner
                // maps to the package id at the same index. Index 0 holds the placeholder id "0".
                pkgid = package_id.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        member_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                string_mtyename = member_type.getSelectedItem().toString();
                string_mtypeid = membertype_id.get(position);
                // Position 0 is the placeholder, so selecting it fetches nothing. Only a real
                // member type triggers Downloadjson with its id.
                if (position != 0) {
                    Downloadjson();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Positions above 0 skip the placeholders, so both spinners need a real choice
                // before the text fields are checked.
                if (member_type.getSelectedItemPosition() > 0) {
                    if (pkg.getSelectedItemPosition() > 0) {
                        // Both tests are true only for an empty field, so a field holding only
                        // spaces passes this check.
                        if (nmbr.getText().toString().compareTo("") == 0 && nmbr.getText().toString().length() == 0) {
                            showToast("Toast Enter Mobile Number");
                        } else if (user_name.getText().toString().compareTo("") == 0 && user_name.getText().toString().length() == 0) {
                            showToast("Toast Enter Name");

                        } else {
                            // These locals hide the fields of the same names, so each submit reads
                            // the values fresh from preferences.
                            String devip = settings.getString("devip", "").toString();
                            String devid = settings.getString("devid", "").toString();
                            String mcode = settings.getString("mcode", "").toString();
                            final ArrayList<String> key = new ArrayList<>();
                            final ArrayList<String> data = new ArrayList<>();

                            String urll = getString(R.string.domain_name);
                            // Spaces in the number are replaced by "$" before sending, so "98 76"
                            // goes out as "98$76".
                            user_nmbr = nmbr.getText().toString().replace(" ", "$");
                            usernme = user_name.getText().toString();
                            // Values are added in the same order as the keys below, so each value
                            // sits at the same index as its key. Inserting into one list without
                            // the other would shift every later pair.
                            data.add(urll);
                            data.add("REGUSR");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            data.add(user_nmbr);
                            data.add(usernme);
                            data.add(pkgid);
                            data.add(string_mtypeid);

                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("mobile");
                            key.add("name");
                            key.add("package");
                            key.add("membertypeid");

                            System.out.println("key" + key + "data" + data);
                            // Shown on the UI thread before the worker starts. The worker
                            // dismisses it once the response or an error arrives.
                            dialog.show();
                            new Thread() {
                                public void run() {
                                    JSONArray arr;
                                    GetResponce getResponse = new GetResponce(ctx, key, data);
                                    String res;
                                    try {
                                        // get() blocks this worker thread, not the UI thread,
                                        // until GetResponce finishes. An interruption or a failure
                                        // there lands in the first two catch blocks.
                                        res = getResponse.execute().get().toString();
                                        // Unless the reply text contains "Toast", showToast only
                                        // logs it under the "result" tag.
                                        showToast(res);
                                        JSONObject resobj = new JSONObject(res);
                                        // The reply must be an object whose REGUSR array begins
                                        // with a status object. A missing key or an empty array
                                        // throws JSONException, which only dismisses the dialog.
                                        arr = resobj.getJSONArray("REGUSR");

                                        JSONObject jObj = arr.getJSONObject(0);

                                        // The code is tested with contains, so any ResponseCode
                                        // holding a 1 counts as success. Success clears the form
                                        // and shows the server's status text.
                                        if (jObj.getString("ResponseCode").contains("1")) {
                                            ResetData();
                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                        } else {
                                            dialog.dismiss();
                                            // A status containing "Your account not active" is
                                            // treated as a session taken by another device, and
                                            // the user is sent to Login.
                                            if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                                startActivity(new Intent(ctx, Login.class));
                                            } else {
                                                showToast("Toast "+jObj.getString("ResponseStatus"));
                                            }
                                        }
                                    } catch (InterruptedException e) {
                                        System.out.println("Exception" + e.toString());
                                        dialog.dismiss();
                                        showToast("Toast InterruptedException");
                                    } catch (ExecutionException e) {
                                        dialog.dismiss();
                                        showToast("Toast ExecutionException");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        dialog.dismiss();
                                    }
                                }
                            }.start();
                        }
                    } else {
                        showToast("Toast please select package");
                    }
                } else {
                    showToast("Toast please select membertype");
                }
            }


        });

    }


    /**
     * Fetches the packages for string_mtypeid with the "package" operation. It rebuilds
     * package_name and package_id with the placeholder first, then hands them to SetPackeg for the
     * spinner.
     */
    public void Downloadjson() {


        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("package");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(string_mtypeid);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip"); // devip
        key.add("membertypeid");
        dialog.show();
        new Thread() {
            public void run() {
                GetResponce getResponse = new GetResponce(ctx, key, data);
                try {
                    String res = getResponse.execute().get().toString();
                    showToast(res);
                    JSONObject resobj = new JSONObject(res);
                    JSONArray jsonarray = resobj.getJSONArray("package");
                    // On an empty array this throws JSONException before the lists are cleared. In
                    // that case the catch block rebuilds the spinner from the previous packages.
                    jsonarray.getJSONObject(0);
                    package_name.clear();
                    package_id.clear();
                    // The placeholder at index 0 keeps spinner positions aligned with package_id,
                    // so position 0 means no package on submit.
                    package_name.add("Select Package");
                    package_id.add("0");
                    // check length of array
                    System.out.println("json array length" + jsonarray.length());
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        package_name.add(jsonobject.getString("PackageName"));
                        package_id.add(jsonobject.getString("PackageID"));
                    }
                    SetPackeg();
                    dialog.dismiss();
                } catch (InterruptedException e) {
                    System.out.println("" + e.toString());
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The lists may be cleared already: a new adapter keeps the spinner in step.
                    SetPackeg();
                    dialog.dismiss();
                    showToast("Toast JSONException");
                }
            }
        }.start();
    }


    /**
     * Fetches the member types with the "membertype" operation. If the first element's
     * ResponseCode has no 1, it is read as an error status and no adapter is set.
     */
    public void Downloadjson_Membertype() {


        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("membertype");
        data.add(mcode);
        data.add(devid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip"); // devip

        dialog.show();
        System.out.println("key" + key + "data" + data);
        new Thread() {
            public void run() {
                GetResponce getResponse = new GetResponce(ctx, key, data);
                try {
                    String res = getResponse.execute().get().toString();
                    showToast(res);
                    JSONObject resobj = new JSONObject(res);
                    JSONArray jsonarray = resobj.getJSONArray("membertype");
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    // The placeholder goes in before the status check, so it is in the list even
                    // when the response reports failure.
                    membertype_name.add("Select Membertype");
                    membertype_id.add("0");
                    if (!(jObj.getString("ResponseCode").contains("1"))) {
                        dialog.dismiss();
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast "+jObj.getString("ResponseStatus"));
                        }
                    } else {
                        // check length of array
                        System.out.println("json array length" + jsonarray.length());
                        // On success every element, including the first one that carried the
                        // status, is read as a member type through its membertype and membertypeid
                        // fields.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            membertype_name.add(jsonobject.getString("membertype"));
                            membertype_id.add(jsonobject.getString("membertypeid"));
                        }
                        // setdata also resets the package spinner, using package_name, which is
                        // still empty at this point.
                        setdata();
                        dialog.dismiss();
                    }


                } catch (InterruptedException e) {
                    System.out.println("" + e.toString());
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        }.start();
    }


    // toaster: messages starting with "Toast" are shown without that word, others are logged
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The test is contains, not startsWith, so any text with "Toast" anywhere in it is
                // displayed rather than logged.
                if (toast.contains("Toast")) {
                    // Keeps the text from the first space onward, so "Toast Enter Name" is shown
                    // as " Enter Name", leading space included.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(Createuser.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }

            }
        });
    }


    /**
     * Builds fresh adapters for both spinners on the UI thread. Each adapter keeps a reference to
     * its list, not a copy.
     */
    public void setdata() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(ctx, package_name);
                CustomSpinnerAdapter customSpinnerAdapter_membertype = new CustomSpinnerAdapter(ctx, membertype_name);
                pkg.setAdapter(customSpinnerAdapter);
                member_type.setAdapter(customSpinnerAdapter_membertype);
            }
        });
    }

    // 2 functions to set data to spinner
    public void SetPackeg() {
        // Replaces only the package adapter and leaves the member type choice as it is. It runs
        // after each package fetch, including the JSON failure case.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(ctx, package_name);
                pkg.setAdapter(customSpinnerAdapter);
            }
        });
    }

    // Clears the inputs and sets the package spinner back to its first position
    public void ResetData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nmbr.setText("");
                user_name.setText("");
                // Only the package goes back to its placeholder. The member type stays selected,
                // so its packages remain loaded for the next entry.
                pkg.setSelection(0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Keeps the default back behaviour, which finishes this screen.
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Spinner adapter over a list of strings. Item ids are positions, and every row is a new
     * TextView, so convertView is never reused.
     */
    public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        private final Context activity;
        private ArrayList<String> asr;

        /**
         * Stores the caller's list itself, so counts and items come from whatever that list holds
         * at the moment they are asked for.
         */
        public CustomSpinnerAdapter(Context context, ArrayList<String> asr) {
            this.asr = asr;
            activity = context;
        }

        public int getCount() {
            return asr.size();
        }

        public Object getItem(int i) {
            return asr.get(i);
        }

        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows show 18sp black text with 16px padding, centred vertically.
            TextView txt = new TextView(Createuser.this);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(18);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(asr.get(position));
            txt.setTextColor(Color.parseColor("#000000"));
            return txt;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner shows the chosen text centred at 16sp, with the down arrow
            // drawable on its right.
            TextView txt = new TextView(Createuser.this);
            txt.setGravity(Gravity.CENTER);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(16);
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_downward_black_24dp, 0);
            txt.setText(asr.get(position));
            txt.setTextColor(Color.parseColor("#000000"));
            return txt;

        }

    }

}
