/*
 * Collects a fund request (from bank, to bank, payment mode, reference number, amount, remark and
 * an optional photo proof) and posts it to the server. onCreate wires the views, builds the
 * payment modes and calls downloadJson, which fills the bank spinners from JSON cached in the
 * login preferences. The proof button checks camera permission and then offers a camera or gallery
 * chooser; onActivityResult turns the picked picture into Base64 text in imageString. The submit
 * handler validates the fields in a fixed order, sends parallel key and data lists through
 * GetResponce on a worker thread, and reports the reply with showToast.
 */
package com.DalreVio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_fund extends AppCompatActivity {
    JSONObject jsonObject,jsonobject;
    JSONArray jsonarray,jsonarray1;
    Spinner fbank,tbank,paymode;
    String fbankcode,tbankcode,remark,pnmbr,amount,ddnumber,pinAmt,balan,rwallt,membertype,useridd,useridrecharge,pmode;
    EditText editddno,editamount,editremark;
    ArrayList<String> fbanklist,fbankCode,tbanklist,tbankCode,paymodelist;
    TextView pinamount,te,tn,rwalletamount,listfund;
    EditText totalamount;
    EditText pinnumber;
    private Dialog dialog;
    /**
     * Refers to this activity, so listeners and the worker thread can reach it where a bare this
     * would name the anonymous inner class instead.
     */
    Context ctx=this;
    Button btupload;
    ImageView imgproof;
    public static final int PICK_CONTACT=1;
    /**
     * Holds the Base64 JPEG of the chosen proof; it stays empty until a picture is decoded and
     * encoded in onActivityResult, and submit sends whatever it holds then.
     */
    String imageString ="";
    TextView bt;
    String imagestringvalue;
    int uploadimagestatus=0;
    Bitmap thumbnail;
    JSONObject jsonobject1;
    static String result;
    ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fund);
        fbank = (Spinner) findViewById(R.id.frombank);
        tbank = (Spinner) findViewById(R.id.tobank);
        paymode = (Spinner) findViewById(R.id.paymode);
        imgproof=(ImageView) findViewById(R.id.ivproof);
        btupload=(Button) findViewById(R.id.btproof);
        listfund=(TextView)findViewById(R.id.listfundrequest);
        listfund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, ListFundRequest.class);
                startActivity(i);
            }
        });
        btupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the CAMERA check decides whether the chooser opens here. When it is missing
                // on API 23 and up, CAMERA and WRITE_EXTERNAL_STORAGE are both requested under
                // code 5, and onRequestPermissionsResult opens the same chooser once both are
                // granted.
                if (ContextCompat.checkSelfPermission(Activity_fund.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,}, 5);

                    }
                } else {

                    selectImage();
                }
            }
        });


        // Serves as the busy indicator during submit; setCancelable(false) keeps Back from closing
        // it while the request is still running.
        dialog = new Dialog(Activity_fund.this,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // Order matters here. Position 0 is a prompt that submit rejects, and the paymode listener
        // matches "Cash", "IMPS" and "NEFT" by their exact text.
        paymodelist=new ArrayList<String>();
        paymodelist.add("Select Payment Mode");
        paymodelist.add("Cash");
        paymodelist.add("Cheque");
        paymodelist.add("Demand Draft(DD)");
        paymodelist.add("IMPS");
        paymodelist.add("NEFT");

        editddno=(EditText)findViewById(R.id.ddnumber);
        editamount=(EditText)findViewById(R.id.amount);
        editremark= (EditText) findViewById(R.id.remark);
        Button submit=(Button)findViewById(R.id.recharge);
        // Must run after the spinners are found and paymodelist is built, because it sets adapters
        // on all three spinners using those lists.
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

                // The checks run top to bottom. The first one that fails shows its toast and stops
                // the submit, so only one problem is reported per tap.
                if (fbank.getSelectedItemPosition() == 0) {
                    Toast.makeText(ctx, "Please Select Bank", Toast.LENGTH_SHORT).show();
                } else if (tbank.getSelectedItemPosition() == 0) {
                    Toast.makeText(ctx, "Please Select To Bank", Toast.LENGTH_SHORT).show();
                }
                else if (paymode.getSelectedItemPosition() == 0) {
                    Toast.makeText(ctx, "Please Select Payment Mode", Toast.LENGTH_SHORT).show();
                }

                 else if (ddnum.length() == 0 || ddnum.equals("")) {

                    Toast.makeText(ctx, "Enter Valid DD or Cheque Number", Toast.LENGTH_SHORT).show();

                } else if (amt.length() == 0 || amt.equals("") || amt.equals("0")) {
                    Toast.makeText(ctx, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                }
                else if (amt.length() <= 2) {
                    Toast.makeText(ctx, "Enter Amount More Then Rs-100", Toast.LENGTH_SHORT).show();
                }
                else if (remrk.length() == 0 || remrk.equals("")) {

                    Toast.makeText(ctx, "Fill Remark", Toast.LENGTH_SHORT).show();

                } else {

                    dialog.show();
                    // Missing preference values fall back to "" and are sent as they are.
                    SharedPreferences settings = ctx.getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    String devip = settings.getString("devip", "").toString();
                    String devid = settings.getString("devid", "").toString();
                    String mcode = settings.getString("mcode", "").toString();

                    final ArrayList<String> key = new ArrayList<String>();
                    final ArrayList<String> data = new ArrayList<String>();
                    final String urll = getString(R.string.domain_name);

                    // A proof string of exactly "0" is sent as empty. Otherwise the encoded image
                    // is sent, or "" if no picture was picked.
                    if (imageString.compareTo("0") == 0)
                        imagestringvalue = "";
                    else
                        imagestringvalue = imageString;
                    // key and data are parallel lists, so index i of key names index i of data.
                    // Index 0 carries the endpoint URL, and the selected from-bank display text is
                    // sent twice, under "bankname" and "frombank".
                    data.add(urll);
                    data.add("addfund");
                    data.add(mcode);
                    data.add(devid);
                    data.add(devip);
                    data.add(amt);
                    data.add(remrk);
                    data.add(bank);
                    data.add(paymod);
                    data.add(imagestringvalue);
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
                    System.out.println("key" + key + "data" + data);
                    // The request runs on a plain thread because execute().get() blocks until the
                    // result is ready, which would freeze the UI thread.
                    new Thread() {
                        @Override
                        public void run() {

                            GetResponce as = new GetResponce(ctx, key, data);
                            try {
                                String res = as.execute().get().toString();

                                System.out.println("result..." + res);
                                // Expects an object whose "addfund" array holds the reply in its
                                // first element, with ResponseCode and ResponseStatus. A reply of
                                // any other shape throws JSONException, which is only printed.
                                JSONObject jObj = new JSONObject(res).getJSONArray("addfund").getJSONObject(0);
                                // Uses contains rather than equality, so any code containing the
                                // digit 1 counts as success. On success the user is sent to
                                // HomeActivity.
                                if (jObj.getString("ResponseCode").contains("1")) {
                                    showToast("Toast " + jObj.getString("ResponseStatus"));
                                    Intent i = new Intent(ctx, HomeActivity.class);
                                    startActivity(i);
                                } else {
                                    dialog.dismiss();
                                    // This status means the session is held on another device, so
                                    // the user is sent back to Login instead of only seeing the
                                    // message.
                                    if (jObj.getString("ResponseStatus").contains("Your account not active"))
                                    {
                                        showToast("Toast Other Device Is Logged Please Login Again !!");
                                        Intent i2 = new Intent(ctx, Login.class);
                                        startActivity(i2);
                                    } else
                                        showToast("Toast " + jObj.getString("ResponseStatus"));
                                }
                            } catch (InterruptedException e) {
                                showToast("Toast InterruptedException");
                                dialog.dismiss();
                            } catch (ExecutionException e) {
                                showToast("Toast ExecutionException");
                                dialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Runs after the success path and after every caught exception, so the
                            // busy dialog closes even when JSON parsing fails. The earlier dismiss
                            // calls repeat it.
                            dialog.dismiss();
                        }
                    }.start();

                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5: {
                // length > 0 covers the cancelled case, where grantResults is empty. Both entries
                // must be granted, matching the two permissions asked for under code 5.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    final CharSequence[] options = {"Take From Camera", "Choose from Gallery", "Cancel"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(Activity_fund.this);
                    builder.setTitle("Pick a Proof !");
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (options[item].equals("Take From Camera")) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes its photo to temp.jpg at the root of external
                                // storage, and onActivityResult looks that file up by name.
                                // Request code 1 means camera and 2 means gallery.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                                startActivityForResult(intent, 1);
                            } else if (options[item].equals("Choose from Gallery")) {
                                Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, 2);
                            } else if (options[item].equals("Cancel")) {
                                // Cancel resets the button label, which a successful pick sets to
                                // "Uploaded".
                                btupload.setText("Select proof");
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }
                break;
            }
        }
    }

    /**
     * Shows the same chooser as the permission callback; this path is taken when camera permission
     * is already held.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take From Camera", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_fund.this);
        builder.setTitle("Pick a Proof !");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take From Camera")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(intent, 1);
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                } else if (options[item].equals("Cancel")) {
                    btupload.setText("Select proof");
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }



    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which wraps the output with
     * line breaks. The result is the text stored in imageString and sent as "paymentproof".
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the camera is given EXTRA_OUTPUT, it may return a null Intent; its photo is then
        // read from temp.jpg all the same.
        if(data !=null || (requestCode == 1 && resultCode == RESULT_OK)) {

            if (requestCode == 1) {
                // Starts from the storage root and swaps in temp.jpg if it is listed. If the file
                // is absent, f stays the directory, no bitmap is decoded, and encoding throws into
                // the catch below, so imageString keeps its earlier value.
                File f = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : f.listFiles()) {

                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                try {

                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bitmapOptions);
                    imgproof.setImageBitmap(bitmap);
                    // imageString is replaced only after encoding succeeds; the preview is set
                    // just before, so it can change even when encoding fails.
                    imageString = getStringImage(bitmap);
                    Toast.makeText(ctx, "Image=" + imageString, Toast.LENGTH_SHORT).show();


                    btupload.setText("Uploaded");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) {

                // The gallery returns a content Uri in the Intent, unlike the camera path, which
                // reads its fixed file.
                Uri selectedImage = data.getData();

                // This resolves the gallery Uri to a file path through the DATA column. query()
                // can return null, and the column can be empty for some providers; the proof is
                // then left unset, as a camera photo that cannot be read is.
                try {
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();
                    Bitmap thumbnail = (BitmapFactory.decodeFile(picturePath));
                    Log.d("path of image", picturePath + "");
                    imageString = getStringImage(thumbnail);
                    imgproof.setImageBitmap(thumbnail);
                    btupload.setText("Uploaded");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Builds the from-bank and to-bank lists from the "fbank" and "tbank" JSON arrays cached in
     * the login preferences, then attaches adapters and selection listeners to all three spinners.
     */
    private void downloadJson() {
        fbanklist=new ArrayList<String>();
        tbanklist=new ArrayList<String>();
        fbankCode =new ArrayList<String>();
        tbankCode =new ArrayList<String>();
        // The prompt entries keep each name list aligned with its code list, so spinner position p
        // maps to index p of both lists.
        fbanklist.add("Select Bank Name");
        fbankCode.add("Select Bank Name");
        tbanklist.add("Select To Bank Name");
        tbankCode.add("Select To Bank Name");
            SharedPreferences settings=getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
            String res=settings.getString("fbank","").toString();
            try {
                // Each element needs BankerMasterName and BankerMasterID. For example,
                // [{"BankerMasterName":"A","BankerMasterID":"7"}] gives fbanklist ["Select Bank
                // Name","A"] and fbankCode ["Select Bank Name","7"].
                JSONArray jsonarray=new JSONArray(res);
                for(int i=0;i<jsonarray.length();i++)
                {
                    jsonObject=jsonarray.getJSONObject(i);
                    fbanklist.add(jsonObject.getString("BankerMasterName"));
                    fbankCode.add(jsonObject.getString("BankerMasterID"));
                }
                // Shares the try with the from-bank parse. A missing or malformed "fbank" value,
                // such as the "" default, throws before this, so the to-bank list keeps only its
                // prompt.
                res=settings.getString("tbank","").toString();
                JSONArray jsonarray1=new JSONArray(res);
                for(int i=0;i<jsonarray1.length();i++)
                {
                    jsonObject=jsonarray1.getJSONObject(i);
                    tbanklist.add(jsonObject.getString("BankerMasterName"));
                    tbankCode.add(jsonObject.getString("BankerMasterID"));
                }
                Log.d("fabnk=",fbanklist.toString());
                Log.d("fabnkcode=",fbankCode.toString());
                Log.d("tabnk=",tbanklist.toString());
                Log.d("tabnkcode=",tbankCode.toString());
             }
             catch (JSONException e) {
                // After a failure, each list keeps its prompt plus any entries parsed before the
                // error. Submit then cannot get past the first bank check unless a real bank was
                // loaded.
                Toast.makeText(this,"Error in Facting data-"+e.toString(),Toast.LENGTH_SHORT).show();
             }
            // Adapters are attached even after a parse error, so the spinners always show at least
            // their prompt.
            CustemAdepterSpinner1 customSpinnerAdapter1 = new CustemAdepterSpinner1(this,fbanklist);
            fbank.setAdapter(customSpinnerAdapter1);

            CustemAdepterSpinner1 customSpinnerAdapter2 = new CustemAdepterSpinner1(this,tbanklist);
            tbank.setAdapter(customSpinnerAdapter2);

            CustemAdepterSpinner1 customSpinnerAdapter3 = new CustemAdepterSpinner1(this,paymodelist);
            paymode.setAdapter(customSpinnerAdapter3);

            fbank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Position 0 is the prompt and is ignored. Picking position 1 in the example
                    // above sets fbankcode to "7", because the code lookup overwrites the name.
                    if(position != 0) {
                        fbankcode = fbanklist.get(position);
                        fbankcode=fbankCode.get(position);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        paymode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // IMPS and NEFT use a transaction number, while the other modes use a cheque
                    // or DD number. The hint follows the current selection, including the prompt.
                    if(paymode.getSelectedItem().toString().compareTo("IMPS")==0 || paymode.getSelectedItem().toString().compareTo("NEFT")==0)
                        editddno.setHint("Enter Transaction number");

                    else
                        editddno.setHint("Cheque or DD Number");
                    if(position != 0)
                    {
                        pmode=paymodelist.get(position);
                        editddno.setVisibility(View.VISIBLE);
                        // Clears the field before the Cash check, so leaving Cash removes the "0"
                        // it put there and shows the field empty again.
                        editddno.setText("");
                        if(pmode.compareTo("Cash") == 0)
                        {
                            editddno.setText("0");
                            editddno.setVisibility(View.GONE);
                        }
                        // Strips all whitespace, so "Demand Draft(DD)" becomes "DemandDraft(DD)".
                        pmode=pmode.replaceAll("\\s","");
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            tbank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    if(position != 0) {
                        tbankcode = tbanklist.get(position);
                        tbankcode = tbankCode.get(position);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

    //Customized spinner adapter
    public class CustemAdepterSpinner1 extends BaseAdapter implements SpinnerAdapter {
        /**
         * The caller's list is kept by reference, not copied. Spinner positions therefore index
         * straight into the activity's lists.
         */
        private ArrayList<String> asr;
        Context ctx;
        public CustemAdepterSpinner1(Context context,ArrayList<String> asr) {
            this.asr=asr;
            ctx=context;
        }
        @Override
        public int getCount() {
            return asr.size();
        }
        @Override
        public Object getItem(int i) {
            return asr.get(i);
        }
        @Override
        public long getItemId(int i) {
            // Uses the position as the id, so ids match the indexes that the selection listeners
            // read.
            return i;
        }
        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            // Creates a new TextView on every call and ignores cnvtView. The color is read from a
            // string resource via Color.parseColor, which throws unless the text is a color it can
            // parse, such as "#RRGGBB".
            TextView txt=new TextView(Activity_fund.this);
            txt.setPadding(16,16,16,16);
            txt.setTextSize(18);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(asr.get(position));
            txt.setTextColor(Color.parseColor(getString(R.string.secondarycolor)));
            return txt;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            // Builds the closed spinner face: bold text with the down drawable on its right,
            // colored from the primarycolor resource.
            TextView txt=new TextView(Activity_fund.this);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setPadding(25,0,0,0);
            txt.setTypeface(null, Typeface.BOLD);
            txt.setTextSize(15);
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
            txt.setText(asr.get(i));
            txt.setTextColor(Color.parseColor(getString(R.string.primarycolor)));
            return  txt;
        }
    }
    /**
     * Posts to the UI thread, so the worker thread in submit can call it. Messages containing
     * "Toast" are shown; all other messages only go to the log.
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast"))
                {
                    // Keeps the text from the first space on, including that space: "Toast Done"
                    // shows " Done".
                    String msg=toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Log.d("result",toast);
                }
            }
        });
    }
}
