/*
 * Fragment form for asking that money be added to the wallet. The user picks a from-bank, a
 * to-bank and a payment mode, enters a cheque, DD or transaction number, an amount and a remark,
 * and may attach a photo as proof. downloadJson fills the bank spinners from JSON kept in the
 * login preferences. The proof is picked through selectImage and onActivityResult and held as
 * Base64 in imageString until submit. Submit validates the fields in order, then posts an
 * "addfund" request on a worker thread through GetResponce and reports back through showToast.
 */
package com.DalreVio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fund-request tab of Wallet, the fragment twin of Activity_fund: sends "addfund".
 */
public class fund extends Fragment {
    Spinner fbank, tbank, paymode;
    EditText editddno, editamount, editremark;
    ArrayList<String> fbanklist, tbanklist, paymodelist;
    TextView listfund;
    Button btupload;
    ImageView imgproof;
    /**
     * Base64 JPEG of the chosen proof. It stays "" when no proof was picked, and that empty string
     * is then sent as paymentproof.
     */
    String imageString = "";
    Context ctx;
    /**
     * Non-cancelable wait dialog shown while the request runs; the worker thread dismisses it when
     * it finishes.
     */
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fund, container, false);
        // ctx is the host activity; showToast casts it to Activity to reach the UI thread.
        ctx = getActivity();
        fbank = (Spinner) rootView.findViewById(R.id.frombank);
        tbank = (Spinner) rootView.findViewById(R.id.tobank);
        paymode = (Spinner) rootView.findViewById(R.id.paymode);
        imgproof = (ImageView) rootView.findViewById(R.id.ivproof);
        btupload = (Button) rootView.findViewById(R.id.btproof);
        listfund = (TextView) rootView.findViewById(R.id.listfundrequest);
        editddno = (EditText) rootView.findViewById(R.id.ddnumber);
        editamount = (EditText) rootView.findViewById(R.id.amount);
        editremark = (EditText) rootView.findViewById(R.id.remark);
        Button submit = (Button) rootView.findViewById(R.id.recharge);
        listfund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, ListFundRequest.class));
            }
        });
        btupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the camera permission, a tap only asks for camera and storage under code
                // 5, on Android 6.0 and up. onRequestPermissionsResult then opens the picker once
                // both are granted.
                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                } else {
                    selectImage();
                }
            }
        });

        // The wait dialog cannot be cancelled by the user, so it stays up until the worker thread
        // dismisses it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        // Index 0 is a placeholder that submit rejects. The paymode listener matches these exact
        // strings, so renaming an entry here must be matched there.
        paymodelist = new ArrayList<String>();
        paymodelist.add("Select Payment Mode");
        paymodelist.add("Cash");
        paymodelist.add("Cheque");
        paymodelist.add("Demand Draft(DD)");
        paymodelist.add("IMPS");
        paymodelist.add("NEFT");
        // Must come after the findViewById calls and the paymodelist fill, because it sets the
        // adapters of all three spinners.
        downloadJson();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amt = editamount.getText().toString();
                String remrk = editremark.getText().toString();
                String ddnum = editddno.getText().toString();
                String bank = fbank.getSelectedItem().toString();
                String tobank = tbank.getSelectedItem().toString();
                String paymod = paymode.getSelectedItem().toString();

                // The checks run in order and only the first failing one is shown; position 0 of
                // each spinner is its placeholder.
                if (fbank.getSelectedItemPosition() == 0) {
                    Toast.makeText(ctx, "Please Select Bank", Toast.LENGTH_SHORT).show();
                } else if (tbank.getSelectedItemPosition() == 0) {
                    Toast.makeText(ctx, "Please Select To Bank", Toast.LENGTH_SHORT).show();
                } else if (paymode.getSelectedItemPosition() == 0) {
                    Toast.makeText(ctx, "Please Select Payment Mode", Toast.LENGTH_SHORT).show();
                } else if (ddnum.length() == 0) {
                    Toast.makeText(ctx, "Enter Valid DD or Cheque Number", Toast.LENGTH_SHORT).show();
                } else if (amt.length() == 0 || amt.equals("0")) {
                    Toast.makeText(ctx, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                } else if (amt.length() <= 2) {
                    Toast.makeText(ctx, "Enter Amount More Then Rs-100", Toast.LENGTH_SHORT).show();
                } else if (remrk.length() == 0) {
                    Toast.makeText(ctx, "Fill Remark", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.show();
                    SharedPreferences settings = ctx.getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    String devip = settings.getString("devip", "").toString();
                    String devid = settings.getString("devid", "").toString();
                    String mcode = settings.getString("mcode", "").toString();
                    final ArrayList<String> key = new ArrayList<String>();
                    final ArrayList<String> data = new ArrayList<String>();
                    // data and key are parallel lists, so entry i of key names entry i of data.
                    // data.get(0) is the URL GetResponce opens and does not post, so key.get(0) is
                    // never read. bank is sent twice, as bankname and frombank.
                    data.add(getString(R.string.domain_name));
                    data.add("addfund");
                    data.add(mcode);
                    data.add(devid);
                    data.add(devip);
                    data.add(amt);
                    data.add(remrk);
                    data.add(bank);
                    data.add(paymod);
                    data.add(imageString);
                    data.add(ddnum);
                    data.add(bank);
                    data.add(tobank);
                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mcode");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("amount");
                    key.add("remark");
                    key.add("bankname");
                    key.add("paymentmode");
                    key.add("paymentproof");
                    key.add("chequenumber");
                    key.add("frombank");
                    key.add("tobank");
                    // execute().get() blocks until the response arrives, so the request runs on a
                    // plain thread and not the UI thread. UI work from it goes through showToast.
                    new Thread() {
                        @Override
                        public void run() {
                            GetResponce as = new GetResponce(ctx, key, data);
                            try {
                                // res is either the response body or one of GetResponce's fixed
                                // error strings. Those strings are not JSON, so parsing throws
                                // JSONException, which is only printed, and the dialog is still
                                // dismissed at the end.
                                String res = as.execute().get().toString();
                                // The raw response only goes to the log under "result", unless it
                                // contains "Toast", in which case it is shown.
                                showToast(res);
                                // Expects {"addfund":[{"ResponseCode":...,"ResponseStatus":...}]};
                                // only the first element of the array is read.
                                JSONObject jObj = new JSONObject(res).getJSONArray("addfund").getJSONObject(0);
                                // Any code containing the character 1 counts as success and leads
                                // to the home screen.
                                if (jObj.getString("ResponseCode").contains("1")) {
                                    showToast("Toast " + jObj.getString("ResponseStatus"));
                                    ctx.startActivity(new Intent(ctx, HomeActivity.class));
                                } else {
                                    dialog.dismiss();
                                    // This status means the session is no longer valid, so the
                                    // user is sent to Login instead of just seeing the message.
                                    if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                                        showToast("Toast Other Device Is Logged Please Login Again !!");
                                        ctx.startActivity(new Intent(ctx, Login.class));
                                    } else
                                        showToast("Toast " + jObj.getString("ResponseStatus"));
                                }
                            } catch (InterruptedException e) {
                                showToast("Toast InterruptedException");
                            } catch (ExecutionException e) {
                                showToast("Toast ExecutionException");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    }.start();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permissions must be granted; denying either leaves the picker closed until the user
        // taps again.
        if (requestCode == 5 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            selectImage();
    }

    private void selectImage() {
        // The choice is matched by label text, so these strings and the checks below must agree.
        final CharSequence[] options = {"Take From Camera", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Pick a Proof !");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take From Camera")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its photo to temp.jpg in external storage, and
                    // onActivityResult reads that same path for request code 1.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(intent, 1);
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Code 2 marks a gallery pick, which onActivityResult resolves to a file path
                    // through MediaStore.
                    startActivityForResult(intent, 2);
                } else if (options[item].equals("Cancel")) {
                    // Cancel resets the button text; a proof picked earlier stays in imageString.
                    btupload.setText("Select proof");
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Encodes at JPEG quality 100, then Base64 with DEFAULT flags, which insert line breaks every
     * 76 characters. GetResponce URL-encodes the result as the paymentproof value.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery pick leaves imageString and the preview unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        try {
            String picturePath = null;
            if (requestCode == 1) {
                // the camera returns no Intent: the photo is in the file handed to it
                picturePath = new File(Environment.getExternalStorageDirectory(), "temp.jpg").getAbsolutePath();
            } else if (requestCode == 2 && data != null) {
                String[] filePath = {MediaStore.Images.Media.DATA};
                // Turns the picked content URI into a file path through the MediaStore DATA
                // column; only the first row is read.
                Cursor c = ctx.getContentResolver().query(data.getData(), filePath, null, null, null);
                c.moveToFirst();
                picturePath = c.getString(c.getColumnIndex(filePath[0]));
                c.close();
            }
            if (picturePath == null)
                return;
            // decodeFile returns null for an unreadable file, and compress on null then throws.
            // The catch below swallows that, so imageString keeps its previous value.
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
            imageString = getStringImage(bitmap);
            imgproof.setImageBitmap(bitmap);
            btupload.setText("Uploaded");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadJson() {
        fbanklist = new ArrayList<String>();
        tbanklist = new ArrayList<String>();
        // Index 0 of each list is the placeholder that the submit checks reject.
        fbanklist.add("Select Bank Name");
        tbanklist.add("Select To Bank Name");
        SharedPreferences settings = ctx.getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        try {
            // A missing "fbank" key yields "", which is not a JSON array. The catch then shows a
            // toast, and neither list gets bank names, because "tbank" is parsed in the same try.
            JSONArray jsonarray = new JSONArray(settings.getString("fbank", "").toString());
            for (int i = 0; i < jsonarray.length(); i++)
                fbanklist.add(jsonarray.getJSONObject(i).getString("BankerMasterName"));
            JSONArray jsonarray1 = new JSONArray(settings.getString("tbank", "").toString());
            for (int i = 0; i < jsonarray1.length(); i++)
                tbanklist.add(jsonarray1.getJSONObject(i).getString("BankerMasterName"));
        } catch (JSONException e) {
            Toast.makeText(ctx, "Error in Fetching data-" + e.toString(), Toast.LENGTH_SHORT).show();
        }
        // Each adapter holds the very list built here, so a spinner position equals the index in
        // its list.
        fbank.setAdapter(new CustemAdepterSpinner(ctx, fbanklist));
        tbank.setAdapter(new CustemAdepterSpinner(ctx, tbanklist));
        paymode.setAdapter(new CustemAdepterSpinner(ctx, paymodelist));
        paymode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes paymodelist because the paymode adapter was built from that
                // list.
                String pmode = paymodelist.get(position);
                if (pmode.equals("IMPS") || pmode.equals("NEFT"))
                    editddno.setHint("Enter Transaction number");
                else
                    editddno.setHint("Cheque or DD Number");
                // Picking a real mode clears the number field; the placeholder at position 0 only
                // updates the hint.
                if (position != 0) {
                    editddno.setVisibility(View.VISIBLE);
                    editddno.setText("");
                    // Cash has no number: send "0" and hide the field
                    if (pmode.equals("Cash")) {
                        // The "0" has length 1, so it passes the empty-number check on submit.
                        editddno.setText("0");
                        editddno.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Posts to the UI thread so the worker thread can call it. Text containing "Toast" is shown
     * from its first space onward: "Toast Request sent" shows " Request sent". Any other text only
     * goes to the log.
     */
    public void showToast(final String toast) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }
}
