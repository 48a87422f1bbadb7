/*
 * Starts a payment-gateway flow in two requests. SendAtom builds a GET URL that carries the
 * amount, the transaction id (history_id), a timestamp, an e-mail and the user id, and fetchList
 * sends it through a Volley queue. The XML reply is parsed for a redirect URL and four parameters,
 * which are joined into a second URL. That URL and the recharge details are packed into a HashMap,
 * handed to Webview, and the calling Activity is finished. A spinner covers the wait and is hidden
 * on network errors.
 */
package com.DalreVio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PaymentClass {
    String promoamt;
    String recAmt;
    String payAmount;
    String history_id;
    String returnUrl;
    String circle;
    Context context;
    String userid;
    String mobile;
    String optr_name;
    String optr_code;
    String emailid;
    String type;
    /**
     * Filled from the XML reply. They start as empty strings, so a param missing from the reply
     * still gives an empty value in the second URL, and they keep their values from one RESPONSE
     * element to the next.
     */
    String xmlURL = "";
    String xmlttype = "";
    String xmltempTxnId = "";
    String xmltoken = "";
    String xmltxnStage = "";
    String vVenderURL;
    RequestQueue requestQueue;
    String promotype;
    String promoCode;
    String date;
    private Dialog dialog;
    /**
     * Leaves context, dialog and requestQueue null; SendAtom needs an instance built by the full
     * constructor.
     */
    public PaymentClass() {
    }
    /**
     * context must be an Activity, because fetchList casts it in order to finish that screen.
     * payAmount and history_id go into the gateway URL as given.
     */
    public PaymentClass(Context context, String userid, String mobile, String op_name, String op_code, String payAmount, String promoamt, String promoCode, String promotype, String type,String recAmt,String history_id) {
        this.context = context;
        this.userid = userid;
        this.mobile = mobile;
        this.optr_name = op_name;
        this.optr_code = op_code;
        this.payAmount = payAmount;
        this.promoamt = promoamt;
        this.promoCode = promoCode;
        this.promotype = promotype;
        this.emailid = "customer@mail.example";
        this.type = type;
        this.recAmt = recAmt;
        this.history_id = history_id;
        // The spinner is built here but shown only when SendAtom runs.
        dialog = new Dialog(this.context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Each instance creates its own request queue from the given context.
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * The order matters: date and returnUrl must be set before the URL is built, and fetchList
     * reads vVenderURL, so it comes last.
     */
    public void SendAtom(){
        dialog.show();
        date = getDate();
        returnUrl = getReturnUrl();
        context.getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);
        emailid = "customer@mail.example";
        vVenderURL = "https://paynetzuat.atomtech.in/paynetz/epi/fts?login=YOUR_LOGIN_ID&pass=YOUR_PASSWORD&ttype=NBFundTransfer&prodid=NSE&amt="+payAmount+"&txncurr=INR&txnscamt=0&clientcode=007&txnid="+history_id+"&date="+date+"&udf2="+emailid+"&udf3="+userid+"&custacc=1234567890&ru="+returnUrl;
        // Only spaces are escaped. The space between the day and the time in date becomes %20, and
        // all other characters pass as given.
        vVenderURL = vVenderURL.replaceAll(" ", "%20");
        // The logged copy replaces the login and pass values with *, matching each value up to the
        // next &.
        System.out.println("URL "+vVenderURL.replaceFirst("login=[^&]*&pass=[^&]*", "login=*&pass=*"));
        fetchList();
    }

    /**
     * The return address carries history_id, so the gateway's result can be matched to the same
     * transaction.
     */
    private String getReturnUrl() {
        String url = "http://merchant.example/APISMS/pgreturn.aspx?id="+history_id;
        return url;
    }

    /**
     * Local device time as day/month/year with a 24-hour clock; SendAtom escapes the space in it.
     */
    private String getDate() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String strDate = sdf.format(cal.getTime());
        return strDate;
    }

    /**
     * Sends the GET request. Volley calls onResponse and onErrorResponse on the main thread by
     * default, so the toasts and startActivity inside them run there.
     */
    private void fetchList() {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                vVenderURL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response.toString());
                        System.out.println("response"+response);
                        try{
                            System.out.println("Getting Content");
                            // The lines are joined with no separator, so any line breaks in the
                            // reply are dropped before parsing.
                            InputStream is = new ByteArrayInputStream(response.getBytes());
                            BufferedReader inBuf = new BufferedReader(new InputStreamReader(is));
                            String inputLine;
                            String vXMLStr = "";
                            while ((inputLine = inBuf.readLine()) != null) {
                                vXMLStr += inputLine;
                            }
                            inBuf.close();
                            System.out.println("Got Content");
                            System.out.println(vXMLStr);

                            //DOM Parser
                            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                            InputSource isBuf = new InputSource();
                            isBuf.setCharacterStream(new StringReader(vXMLStr));
                            Document doc = dBuilder.parse(isBuf);
                            doc.getDocumentElement().normalize();
                            System.out.println("Root element :" + doc.getDocumentElement().getNodeName());

                            // Each RESPONSE element must contain a url child with text and param
                            // children that have a name attribute. A missing one throws an
                            // exception, which is caught below and shown as the "Some Problem"
                            // toast.
                            NodeList nList = doc.getElementsByTagName("RESPONSE");
                            for (int tempN = 0; tempN < nList.getLength(); tempN++) {

                                Node nNode = nList.item(tempN);

                                if (nNode.getNodeType() == Node.ELEMENT_NODE) {

                                    Element eElement = (Element) nNode;
                                    System.out.println("URL : " + eElement.getElementsByTagName("url").item(0).getChildNodes().item(0).getNodeValue());
                                    xmlURL = eElement.getElementsByTagName("url").item(0).getChildNodes().item(0).getNodeValue();

                                    NodeList aList = eElement.getElementsByTagName("param");

                                    for (int atrCnt = 0; atrCnt<aList.getLength(); atrCnt++){
                                        String vParamName = aList.item(atrCnt).getAttributes().getNamedItem("name").getNodeValue();
                                        System.out.println("<br>paramName : : "+vParamName);

                                        // Params with other names are ignored; if a name repeats,
                                        // the last value wins.
                                        if (vParamName.equals("ttype")){
                                            xmlttype = aList.item(atrCnt).getChildNodes().item(0).getNodeValue();
                                        }else if(vParamName.equals("tempTxnId")){
                                            xmltempTxnId = aList.item(atrCnt).getChildNodes().item(0).getNodeValue();
                                        }else if (vParamName.equals("token")){
                                            xmltoken = aList.item(atrCnt).getChildNodes().item(0).getNodeValue();
                                        }else if (vParamName.equals("txnStage")){
                                            xmltxnStage = aList.item(atrCnt).getChildNodes().item(0).getNodeValue();
                                        }
                                    }

                                    System.out.println("<br><b>URL               : </b>"+xmlURL);
                                    System.out.println("<br><b>param : ttype     : </b>"+xmlttype);
                                    System.out.println("<br><b>param : tempTxnId : </b>"+xmltempTxnId);
                                    System.out.println("<br><b>param : token     : </b>"+xmltoken);
                                    System.out.println("<br><b>param : txnStage  : </b>"+xmltxnStage);

                                }
                                // Built and launched once for each RESPONSE element, outside the
                                // element-type check; if there is no RESPONSE element, no screen
                                // is started. For example, url pay with params a, b, c and d gives
                                // pay?ttype=a&tempTxnId=b&token=c&txnStage=d.
                                String Atom2Request = xmlURL+"?ttype="+xmlttype+"&tempTxnId="+xmltempTxnId+"&token="+xmltoken+"&txnStage="+xmltxnStage;
                                Atom2Request = Atom2Request.replace(" ","%20");
                                System.out.println("ATOM 2nd Request : "+ Atom2Request);
                                System.out.println("<br>ATOM 2nd Request : <br><b>"+Atom2Request+"</b>");


                                /*Prepare Hash Map*/
                                HashMap<String,String> map = new HashMap<>();
                                map.put("userid",userid);
                                map.put("number",mobile);
                                map.put("op_name",optr_name);
                                map.put("optr_code",optr_code);
                                map.put("type",type);
                                map.put("payamt",payAmount);
                                map.put("rcamt",recAmt);
                                map.put("history_id",history_id);
                                map.put("promoamt",promoamt);
                                map.put("promoCode",promoCode);
                                map.put("promotype",promotype);
                                map.put("url", Atom2Request);

                                // After Webview starts, the calling Activity is finished, so the
                                // back key from Webview does not return to it.
                                Intent intent = new Intent(context,Webview.class);
                                intent.putExtra("map",map);
                                context.startActivity(intent);
                                ((Activity) context).finish();

                            }
                        } catch (Exception e) {
                            // Any parse failure, a missing node or a failed cast ends here. The
                            // toast appends the exception text.
                            Toast.makeText(context,"Some Problem"+e.toString(),Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", "Error");
                // A network failure hides the spinner so the screen can be used again.
                Toast.makeText(context,"Network Problem",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        // Only queues the request; SendAtom returns before any reply arrives.
        requestQueue.add(strReq);
    }

}
