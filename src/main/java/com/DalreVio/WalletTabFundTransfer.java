/*
 * A fragment that sends a wallet amount to a 10-digit mobile number. onCreateView reads the user
 * id, fills the number and amount fields, and wires two paths. The send button validates the
 * fields, asks for confirmation, then TransferData posts the transfer on a background thread; on
 * success setValue refreshes the balance and clears the fields. The contact icon goes through
 * askForContactPermission and getContact, and onActivityResult normalizes the picked phone number
 * into the number field. Both paths report to the user through showToast, which may be called from
 * any thread.
 */
package com.DalreVio;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletTabFundTransfer extends Fragment {

    ImageView pickcontact;
    Context context;
    Button sendbutton;
    String userid,membertype;
    String tra;
    /**
     * Static, so every instance shares them and each onCreateView repoints them at the newest
     * view; setValue and onActivityResult write to whichever view was created last.
     */
    static EditText mob,amt;
    /**
     * Reset from the "LoginPrefs" file each time the view is created; userid copies it.
     */
    public static String useridrecharge,s1;
    /**
     * Captured when the confirmation dialog opens, so TransferData sends exactly the values the
     * dialog showed, even if the fields are edited afterwards.
     */
    String mobile,amount;
    /**
     * Must match the case 1 handled in onRequestPermissionsResult.
     */
    int PERMISSION_REQUEST_CONTACT=1;
    private Dialog dialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab2, container, false);
        context = getActivity();
        // Spinner dialog shown by TransferData for the length of the request; it is built once per
        // view, before any transfer can start.
        dialog = new Dialog(context,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // User data comes from the "LoginPrefs" file, while TransferData reads device data from
        // the file named by R.string.sharedlogin.
        SharedPreferences settings = context.getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);
        useridrecharge = settings.getString("userid", "").toString();
        membertype=settings.getString("membertype","").toString();
        userid=useridrecharge;
        pickcontact=(ImageView)rootView.findViewById(R.id.contact);
        sendbutton=(Button)rootView.findViewById(R.id.send);
        mob=(EditText)rootView.findViewById(R.id.number);
        amt=(EditText)rootView.findViewById(R.id.amount);
        pickcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForContactPermission();

            }
        });

        sendbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is on the raw text length, so "+919876543210" (13 characters) is
                // refused, while ten characters containing a space pass.
                if(mob.getText().length()==10 && mob.getText().toString()!="")
                {
                    // The amount only has to be non-empty; it is not checked to be numeric or
                    // positive here.
                    if(amt.getText().length()!=0 && amt.getText().toString()!="") {
                        mobile=mob.getText().toString();
                        amount=amt.getText().toString();
                        // Only the Yes button starts the transfer; No closes the dialog and keeps
                        // both fields as they are.
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Want to Transfer Rs :" +amount)
                                .setMessage(" Amount :"+amount+"\n Mobile Number :"+mobile)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        TransferData();
                                    }
                                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();

                    }
                    else showToast("Toast Please enter amount");
                }
                else showToast("Toast Please enter Mobile number");
            }
        });
        return rootView;
    }

    private void TransferData()
    {
        // Shown on the UI thread before the worker starts; every path through the worker ends in
        // dialog.dismiss().
        dialog.show();
        SharedPreferences settings = getActivity().getSharedPreferences(getString(R.string.sharedlogin), getActivity().MODE_PRIVATE);
        String devip=settings.getString("devip","").toString();
        String devid=settings.getString("devid","").toString();
        String mcode=settings.getString("mcode","").toString();
        // key and data are parallel lists: the entry at index i of key names the entry at index i
        // of data, e.g. index 5 pairs "tonumber" with mobile. The two sequences of add calls must
        // stay in the same order.
        ArrayList<String> key=new ArrayList<String>();
        ArrayList<String> data=new ArrayList<String>();
        String urll=getString(R.string.domain_name);
        data.add(urll);
        data.add("trf");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(mobile);
        data.add(amount);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("tonumber");
        key.add("amount");
        // The request is awaited with get() on this separate thread, so the UI thread is not held
        // while the reply is awaited.
        Thread th=new Thread()
        {
            public void run()
            {

                final GetResponce request =new GetResponce(getActivity(), key, data);

                try
                {
                    String res = request.execute().get().toString();
                    // The raw reply has no "Toast" prefix, so unless its text contains "Toast" it
                    // is only logged.
                    showToast(res);
                    // Expected shape: an object whose "trf" array holds at least one object with
                    // "ResponseCode" and "ResponseStatus"; only the first element is read.
                    JSONObject jObj=new JSONObject(res);
                    JSONArray jsonArray = jObj.getJSONArray("trf");
                    jObj= jsonArray.getJSONObject(0);
                    // Success is tested with contains("1"), so codes such as "1", "01" or "10" all
                    // count as success.
                    if(jObj.getString("ResponseCode").contains("1")){
                        showToast("Toast "+jObj.getString("ResponseStatus"));
                        setValue();
                    }
                    else
                    { dialog.dismiss();
                        // This status sends the user back to the Login screen instead of showing
                        // the server text.
                        if(jObj.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            context.startActivity(new Intent(context,Login.class));
                        }
                        else
                           showToast("Toast "+jObj.getString("ResponseStatus"));
                    }

                }
                catch (InterruptedException e)
                {
                    showToast("Toast InterruptedException");
                    dialog.dismiss();
                }
                catch (ExecutionException e)
                {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                }
                catch (JSONException e)
                {
                    // A malformed reply is only printed to the log; the user sees no message.
                    e.printStackTrace();
                    dialog.dismiss();
                }
                // Reached after success and after each catch; on the success path this is the only
                // dismiss of the spinner.
                dialog.dismiss();
            }
        };
        th.start();
    }

    private void setValue() {
        // Posted to the UI thread because setValue is called from the transfer thread, and views
        // may only be changed on the UI thread. The activity is the one held in context, as the
        // fragment may be detached by the time the reply comes.
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Balance bal=new Balance(context);
                bal.refresh();
                // Cleared only after a successful transfer, so a failed one leaves the entries in
                // place for another try.
                mob.setText("");
                amt.setText("");
            }
        });
    }

    // Messages containing "Toast" are shown to the user, anything else is only logged
    public void showToast(String toast)
    {
        ((Activity) context).runOnUiThread(new Runnable()
        {

            public void run() {
                if(toast.contains("Toast")) {
                    // Shows the text from the first space onward, so "Toast Please enter amount"
                    // is displayed as " Please enter amount", leading space included.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                }
                else
                    Log.d("result",toast);


            }
        });
    }




    /**
     * Keeps only digits, e.g. "+91 98-76" becomes "919876".
     */
    private static String deleteAllNonDigit(String s) {

        return s.replaceAll("\\D", "");
    }

    /**
     * The request code is not checked, so any RESULT_OK result reaching this fragment is handled
     * as a contact pick.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode==Activity.RESULT_OK) {

            // The field is cleared first, so a pick that yields no usable number leaves it empty.
            mob.setText("");

            Cursor cursor = null;

            String phoneNumber = "";

            List<String> allNumbers = new ArrayList<String>();

            try {
                Uri result = data.getData();

                // The last segment of the picked contact URI is its contact id, used to select
                // that contact's phone rows.
                String id = result.getLastPathSegment();

                cursor = getActivity().getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?", new String[] { id }, null);

                int phoneIdx = cursor.getColumnIndex(Phone.DATA);

                // Collects every number of the contact. phoneNumber is left holding the last one
                // read, or "" if there were none.
                if (cursor.moveToFirst()) {
                    while (cursor.isAfterLast() == false) {
                        phoneNumber = cursor.getString(phoneIdx);
                        allNumbers.add(phoneNumber);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                final CharSequence[] items = allNumbers.toArray(new String[allNumbers.size()]);

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setTitle("Choose a number");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String  selectedNumber = items[item].toString().trim();


                        // Strips dashes, spaces, "+91" and parentheses, e.g. "+91 (98765) 43210"
                        // becomes "9876543210".
                        selectedNumber=selectedNumber.replace("-", "");
                        selectedNumber=selectedNumber.replace(" ",""); selectedNumber=selectedNumber.replace("+91","");
                        selectedNumber=selectedNumber.replace(" ",""); selectedNumber=selectedNumber.replace("(",""); selectedNumber=selectedNumber.replace(")","");

                        System.out.println("selected number"+selectedNumber);
                        if(selectedNumber.toString().length()>=10)
                        {
                            // After "+91" is removed, a leading "+" remains only for other country
                            // codes; three characters are dropped, e.g. "+449876543210" becomes
                            // "9876543210".
                            if (selectedNumber.startsWith("+")) {
                                selectedNumber=selectedNumber.substring(3).replace(" ","").replace("-", "");
                                mob.setText(selectedNumber);
                            }
                            // Drops a leading trunk zero, e.g. "09876543210" becomes "9876543210";
                            // it also applies after the "+" branch if that result starts with 0.
                            if (selectedNumber.startsWith("0")) {
                                selectedNumber=selectedNumber.substring(1).replace(" ","").replace("-", "");
                                mob.setText(selectedNumber);
                            }
                            // Also covers numbers with neither prefix, which the two branches
                            // above leave untouched.
                            mob.setText(selectedNumber);
                        }
                        else
                        Toast.makeText(getActivity(), "Choose Valid mobile number", Toast.LENGTH_SHORT).show();
                    }
                });
                android.app.AlertDialog alert = builder.create();
                // The chooser appears only when the contact has several numbers. With none,
                // phoneNumber is "", which fails the length test below and shows the
                // invalid-number toast.
                if(allNumbers.size() > 1) {
                    alert.show();
                } else {
                    // Unlike the chooser, this path does not strip a leading "+" or "0", so
                    // "09876543210" stays 11 characters and is accepted as is.
                    String selectedNumber = phoneNumber.toString().trim();

                    selectedNumber=selectedNumber.replace("-", "");
                    selectedNumber=selectedNumber.replace(" ",""); selectedNumber=selectedNumber.replace("+91","");
                    selectedNumber=selectedNumber.replace(" ",""); selectedNumber=selectedNumber.replace("(",""); selectedNumber=selectedNumber.replace(")","");

                    System.out.println("selected number"+selectedNumber);
                    if(selectedNumber.toString().length()>=10)
                    {
                        mob.setText(selectedNumber);
                    }
                   else
                        Toast.makeText(getActivity(), "Choose Valid mobile number", Toast.LENGTH_SHORT).show();
                }

                if (phoneNumber.length() == 0) {
                }

            }
        }

    }


    /**
     * The picked contact comes back through onActivityResult.
     */
    private void getContact() {
        final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }

    /**
     * Kept distinct from PERMISSION_REQUEST_CONTACT (1).
     */
    public static final int PICK_CONTACT = 2;

    // onRequestPermissionsResult is where you check whether the permission
// is granted
    public void askForContactPermission() {

        // runtime permissions exist from Marshmallow on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {

            // When access is already granted, the picker opens at once.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                // Check Should we show permission request dialog
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    // Explain granting permission is needed
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setTitle("Contacts access needed");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("please confirm Contacts access");

                    // Request the permission once the dialog is closed
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Requested through the fragment, so the user's answer arrives in this
                            // fragment's onRequestPermissionsResult.
                            requestPermissions(new String[]
                                            {Manifest.permission.READ_CONTACTS}
                                    , PERMISSION_REQUEST_CONTACT);
                        }
                    });
                    builder.show();

                }
                // Directly request for required permission
                else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]
                                    {Manifest.permission.READ_CONTACTS}
                            , PERMISSION_REQUEST_CONTACT);
                }
            } else {
                getContact();
            }
        } else {
            // Below Marshmallow the permission is granted at install time, so the picker opens
            // directly.
            getContact();
        }

    }

    /**
     * An empty grantResults array (a cancelled request) counts as a denial and shows the toast;
     * other request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getContact();
                } else {
                    Toast.makeText(getActivity(), "No permission for contacts", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}
