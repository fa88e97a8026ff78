/*
 * Lets a user write a message of up to 200 characters and post it to a server for a chosen set of
 * recipients. Recipients come either from a picker activity started for a result, which returns
 * parallel arrays that are split into push and SMS groups, or, when the launching intent carries a
 * notice number, from one stored row in the local hnoticedbs1 table. sendnotice checks the text,
 * the recipients and connectivity, builds a JSON body, passes it through shinc's sencrypt and
 * posts it with the shared cookie store. It then reads base.xmsg from the decrypted reply. The
 * widgets and the date and time strings are static fields, so every instance of this activity
 * shares them.
 */
package com.syvatro.jau_abookn;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HNoticeWrite extends Activity{

    /**
     * These widget references are static and reassigned in every onCreate, so they always point at
     * the views of the most recently created instance.
     */
    static Button backbutton,memberbtn,sendbtn;
    static Button homebutton;
    static EditText netext;
    static TextView memtext,pushtext,smstext;
    static CheckBox pushchk,smschk;
    static LinearLayout pspanel;
    static int extcnt = 2;
    /**
     * A single Toast is reused, so a new message replaces the visible one instead of queueing
     * behind it.
     */
    static Toast t;

    static String glnum,gnum;

    static String suserid;

    /**
     * Used in two places: sencrypt for the outgoing request body and sdecrypt for the server's
     * reply body.
     */
    kisa shinc;

    /**
     * Creates the shared Toast on first use, then only swaps its text before showing it again.
     */
    public void toastshow(String ss) {
        if (t == null) {
            t = Toast.makeText(HNoticeWrite.this, ss, Toast.LENGTH_SHORT);
        } else {
            t.setText(ss);
        }
        t.show();
    }
    /**
     * rsuserids, rsusernames, rstelnos and rsgbnnos are parallel arrays indexed by recipient.
     * rsuseridspush and rsuseridssms are subsets of rsuserids that only onActivityResult fills.
     */
    String[] rsuserids = null,rsuseridspush = null,rsuseridssms = null,rsusernames = null,rstelnos = null,rsgbnnos = null;
    /**
     * Course context copied from the picker's result extras, each kept as the string the picker
     * returned.
     */
    String msugang_year = "",msugang_semester = "",msugang_sub_code = "",msugang_class = "",msugang_sub_code2 = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hnoticewrite);

        backbutton = (Button)findViewById(R.id.backbutton);
        homebutton = (Button)findViewById(R.id.homebutton);
        memberbtn = (Button)findViewById(R.id.memberbtn);
        sendbtn = (Button)findViewById(R.id.sendbtn);
        netext = (EditText)findViewById(R.id.exe1);
        memtext = (TextView)findViewById(R.id.memtext);
        pspanel = (LinearLayout)findViewById(R.id.pspanel);
        pushtext = (TextView)findViewById(R.id.pushtext);
        smstext = (TextView)findViewById(R.id.smstext);
        pushchk = (CheckBox)findViewById(R.id.pushchk);
        smschk = (CheckBox)findViewById(R.id.smschk);

        shinc = new kisa();

        // The length filter stops input at 200 characters before any text watcher sees it.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(200);

        netext.setFilters(FilterArray);

        netext.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Second length check. When the text passes 1000 characters it shows the limit
            // message, keeps only the first 199 characters and moves the cursor to the end so
            // typing continues after the kept text.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 1000) {
                    toastshow(getText(R.string.all_message24).toString());
                    netext.setText(netext.getText().toString().substring(0, 199));
                    int length = netext.getText().toString().length();
                    netext.setSelection(length);
                }
            }
        });

        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The picker is started with request code 0, and onActivityResult does not check the code,
        // so any result that returns RESULT_OK is taken as a recipient list.
        memberbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(
                        getApplicationContext(),
                        hnoticesearch.class
                );
                startActivityForResult(intent, 0);
            }
        });

        // This button calls sendnotice without disabling sendbtn first.
        homebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendnotice();
            }
        });

        sendbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled so a double tap cannot post twice; each early return in sendnotice that
                // shows a validation message, and the end of the request, turn it back on so the
                // user can retry.
                sendbtn.setEnabled(false);
                sendnotice();
            }
        });

        // Default schedule strings: today as yyyyMMdd and the current hour as two digits. The date
        // and time picker listeners below overwrite them.
        SimpleDateFormat simple = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        SimpleDateFormat simple2 = new SimpleDateFormat("HH", Locale.KOREA);

        long systemtime = System.currentTimeMillis();

        Date date = new Date(systemtime);

        datestr = simple.format(date);
        timestr = simple2.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous selection untouched.
        if (resultCode == RESULT_OK) {
            String[] suserids = null;
            String[] susernames = null;
            String[] stelnos = null;
            String[] sgbnnos = null;

            if (data != null) {
                suserids = data.getExtras().getStringArray("suser_id");
                susernames = data.getExtras().getStringArray("suser_name");
                stelnos = data.getExtras().getStringArray("tel_no");
                sgbnnos = data.getExtras().getStringArray("gubun");
                msugang_year = data.getExtras().getString("sugang_year");
                msugang_semester = data.getExtras().getString("sugang_semester");
                msugang_sub_code = data.getExtras().getString("sugang_sub_code");
                msugang_class = data.getExtras().getString("sugang_class");
                msugang_sub_code2 = data.getExtras().getString("sugang_sub_code2");

                String usernames = "";

                // One recipient shows just the name. Three show the first name, then " - 2" and
                // the count suffix string.
                if (suserids.length == 1) {
                    usernames = susernames[0];
                } else {
                    usernames = susernames[0] + " - " + Integer.toString(suserids.length - 1) + getText(R.string.sub3_string14).toString();
                }

                // The first pass counts each group so both arrays can be sized exactly. The second
                // pass fills them. Any gubun other than exactly "SMS" counts as push, so gubun
                // values [SMS, PUSH, SMS] give smscnt 2 and pscnt 1.
                int pscnt = 0;
                int smscnt = 0;

                for(int i = 0;i<sgbnnos.length;i++){
                    if(sgbnnos[i].equals("SMS")){
                        smscnt++;
                    }else{
                        pscnt++;
                    }
                }

                rsuseridspush = new String[pscnt];

                rsuseridssms = new String[smscnt];

                int pscnth = 0;
                int smscnth = 0;

                for(int i = 0;i<sgbnnos.length;i++){
                    if(sgbnnos[i].equals("SMS")){
                        rsuseridssms[smscnth] = suserids[i];
                        smscnth++;
                    }else{
                        rsuseridspush[pscnth] = suserids[i];
                        pscnth++;
                    }
                }

                pushtext.setText("PUSH-"+Integer.toString(pscnt)+getText(R.string.sub3_string14).toString());
                smstext.setText("SMS-"+Integer.toString(smscnt)+getText(R.string.sub3_string14).toString());
                memtext.setText("   " + getText(R.string.nwrite_string1).toString() + " : " + usernames);

            } else {
                toastshow(getText(R.string.all_message11).toString());
            }

            // This runs even when data was null, so the arrays become null and sendnotice later
            // rejects the send with the no-recipient message.
            rsuserids = suserids;
            rsusernames = susernames;
            rstelnos = stelnos;
            rsgbnnos = sgbnnos;

        }

    }

    public void onResume() {
        super.onResume();

        PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;

        // Reloads the saved login from the first row of xid_log2 into Xidstory_main's static
        // fields on every resume, so noticejung filters by the current user id.
        SQLiteDatabase idDBmain = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

        Cursor c3 = idDBmain.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
        c3.moveToFirst();

        if (c3.getCount() > 0) {
            Xidstory_main.xidid = c3.getString(0);
            Xidstory_main.xidpass = c3.getString(1);
            Xidstory_main.xidname = c3.getString(2);
            Xidstory_main.did = c3.getString(3);
        }

        c3.close();
        idDBmain.close();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            String nnum = extras.getString("notice_num");

            // A notice number switches the screen to reply mode: the push/SMS choice is hidden and
            // the recipient comes from the stored notice.
            if(nnum != null){

                pushtext.setVisibility(View.GONE);
                smstext.setVisibility(View.GONE);
                pushchk.setVisibility(View.GONE);
                smschk.setVisibility(View.GONE);
                pspanel.setVisibility(View.GONE);

                sendbtn.setEnabled(true);
                homebutton.setEnabled(true);

                try {
                    noticejung(nnum);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public void noticejung(String nnum) throws UnsupportedEncodingException {
        SQLiteDatabase idDB = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

        // Looks up the stored notice by its number and the logged-in user id. When no row matches,
        // the recipient arrays and UI stay as they were.
        Cursor c3 = idDB.rawQuery("select * from hnoticedbs1 where notice_num=? and userid=?",
                new String[]{String.valueOf(nnum), String.valueOf(Xidstory_main.xidid)});

        c3.moveToFirst();

        Log.e("nnum",nnum);

        if (c3.getCount() != 0) {

            // The query is select *, so these positional indexes (10, 1, 11) depend on the column
            // order of hnoticedbs1. The name column is stored URL-encoded and is decoded as UTF-8
            // here.
            String rids = c3.getString(10);
            String rnames = URLDecoder.decode(c3.getString(1),"UTF-8");
            String rphones = c3.getString(11);

            Log.e("rid",rids);

            rsuserids = new String[1];
            rsusernames = new String[1];
            rstelnos = new String[1];
            rsgbnnos = new String[1];

            rsuserids[0] = rids;
            rsusernames[0] = rnames;
            rstelnos[0] = rphones;
            // Marks the single recipient as a reply target rather than "SMS", so the recipient is
            // not counted in the SMS group.
            rsgbnnos[0] = "return";

            // The recipient is fixed in reply mode, so the picker button is hidden.
            memberbtn.setVisibility(View.GONE);

            memtext.setText("   " + getText(R.string.nwrite_string2).toString() + " : " + rsusernames[0]);

            pushtext.setVisibility(View.GONE);
            smstext.setVisibility(View.GONE);
            pushchk.setVisibility(View.GONE);
            smschk.setVisibility(View.GONE);
            pspanel.setVisibility(View.GONE);

            sendbtn.setEnabled(true);
            homebutton.setEnabled(true);

        }

        c3.close();
        idDB.close();
    }

    public void sendnotice(){
        // The checks run in order: empty text, over-long text, no recipients, no connection, no
        // delivery type. Each one re-enables sendbtn before returning so the user can correct the
        // input and try again.
        if(netext.getText().length()<1) {
            toastshow(getText(R.string.all_message25).toString());
            sendbtn.setEnabled(true);
            return;
        }

        if(netext.getText().length()>1000){
            toastshow(getText(R.string.all_message24).toString());
            sendbtn.setEnabled(true);
            return;
        }

        if(rsuserids == null||rsuserids.length == 0) {
            toastshow(getText(R.string.all_message15).toString());
            sendbtn.setEnabled(true);
            return;
        }

        // get_internet returns true when no connection is found, so true aborts the send here.
        if (get_internet()) {
            toastshow(getText(R.string.all_message2).toString());
            sendbtn.setEnabled(true);
            return;
        }

        JSONArray jresult = new JSONArray();

        JSONArray targetarray = new JSONArray();

        // Target selection example: with ids [a, b, c], where b is push, both boxes send a, b and
        // c, push only sends b, and SMS only sends a and c. With neither box checked the send is
        // rejected with the same message as an empty recipient list.
        if(pushchk.isChecked()&&smschk.isChecked()){
            for(int i=0;i<rsuserids.length;i++){
                targetarray.put(rsuserids[i]);
            }

        }else if(pushchk.isChecked()&&!smschk.isChecked()){
            for(int i=0;i<rsuseridspush.length;i++){
                targetarray.put(rsuseridspush[i]);
            }
        }else if(!pushchk.isChecked()&&smschk.isChecked()){
            for(int i=0;i<rsuseridssms.length;i++){
                targetarray.put(rsuseridssms[i]);
            }
        }else{
            toastshow(getText(R.string.all_message15).toString());
            sendbtn.setEnabled(true);
            return;
        }

        // The endpoint is the base URL from the psurl string resource with the en_m_send_message
        // action appended.
        String pri_url = getResources().getString(
                R.string.psurl
        )+"en_m_send_message";

        JSONObject outer = new JSONObject();

        try {
            // Body fields: strList holds the target user ids, and push_contents holds the message
            // text as typed.
            outer.put("strList",targetarray);
            outer.put("reply","1");
            outer.put("send_phone_num","0000000000");
            outer.put("push_contents",netext.getText().toString());

            Log.e("param",outer.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String retval  = "";
        // If encryption throws, retval stays an empty string, and that empty value is what gets
        // posted as en_key.
        try {
            retval = shinc.sencrypt(outer.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("en_key", retval) ;

        AsyncHttpClient client = new AsyncHttpClient();

        // Uses the cookie store kept in Xidstory_main, so the post carries the session cookies
        // stored there.
        client.setCookieStore(Xidstory_main.pscookiestore);
        client.post(pri_url, params, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String retval = "";
                // A null or undecryptable body leaves retval empty. That shows the error toast
                // here and then fails to parse below, and the JSONException is only logged.
                if (responseBody != null) {
                    try {
                        retval = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                if(retval.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }

                Log.e("ps3",retval);

                try {
                    JSONObject joutterio = new JSONObject(retval);
                    JSONObject jbase = joutterio.getJSONObject("base");

                    String xmsg = jbase.getString("xmsg");

                    if(xmsg.toString().equals("NoLogin")){
                        // Opens the login screen at most once per 10 seconds (10 * 1000L ms),
                        // measured from Xidstory_main.logouttime. This stops several failed
                        // requests from stacking login screens.
                        if (System.currentTimeMillis() - Xidstory_main.logouttime > 10 * 1000L) {
                            Xidstory_main.logouttime = System.currentTimeMillis();

                            Intent intent = new Intent(
                                    getApplicationContext(),
                                    loginActivity.class
                            );

                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }

                    // Only xmsg "Ok" counts as success and closes the screen. Any other value,
                    // including NoLogin, also shows the generic error toast.
                    if(xmsg.toString().equals("Ok")){
                        toastshow(getText(R.string.all_message26).toString());
                        finish();
                    }else{
                        toastshow(getText(R.string.all_message1).toString());
                    }


                } catch (JSONException e) {
                    Log.e("shin",e.getMessage());
                }

            }

            // A transport or HTTP failure shows the error and closes the screen, so the typed text
            // is lost.
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            // onFinish runs after both onSuccess and onFailure, so the send button is re-enabled
            // however the request ends.
            public void onFinish() {
                Log.e("shin","FINISH");
                sendbtn.setEnabled(true);
            }
        });

    }

    /**
     * Returns true when neither mobile nor Wi-Fi is connected and shows the no-network toast.
     * Otherwise it returns false. Any exception while querying, such as a missing Wi-Fi network
     * info, also returns false, which lets the send proceed.
     */
    public boolean get_internet() {
        try {
            ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
            // On devices without mobile network info, or when its state is null, only the Wi-Fi
            // state in the else-if branch decides.
            if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null
                    && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null ) {

                NetworkInfo.State mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

                if ( mobile ==NetworkInfo.State.CONNECTED || manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==NetworkInfo.State.CONNECTED) {

                    return false;

                }else{

                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;

                }

            }
            else if( manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==NetworkInfo.State.CONNECTED) {

                return false;

            }else{

                toastshow(getText(R.string.chmsg_str4).toString());
                return true;

            }

        } catch (Exception e) {
            return false;
        }
    }

    ProgressDialog dlgProgress;
    final int DEFAULT_PROGRESS_BAR = 1;
    @Override
    protected Dialog onCreateDialog(int id) {
        switch(id) {

            case DEFAULT_PROGRESS_BAR: // 프로그레스 다이얼로그
                dlgProgress = new ProgressDialog(HNoticeWrite.this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                return dlgProgress;

        }
        return super.onCreateDialog(id);

    }

    /**
     * Static, so the last chosen date and hour are shared across instances of this activity.
     */
    static String datestr,timestr;

    Calendar calDateTime = Calendar.getInstance();
    /**
     * monthOfYear from the picker is zero-based, so 1 is added before zero-padding. For example,
     * month index 2 and day 5 append "03" and then "05" to the year, giving yyyy0305.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener(){
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            calDateTime.set(Calendar.YEAR, year);
            calDateTime.set(Calendar.MONTH, monthOfYear);
            calDateTime.set(Calendar.DATE, dayOfMonth);

            String ty = Integer.toString(year);
            String tm = Integer.toString(monthOfYear+1);
            String td = Integer.toString(dayOfMonth);

            String seldate = ty+getText(R.string.nwrite_string3).toString()+tm+getText(R.string.nwrite_string4).toString()+td+getText(R.string.nwrite_string5).toString();

            // yyyyMMdd 형식으로 저장
            datestr = Integer.toString(year);

            if((monthOfYear+1)<10){
                datestr = datestr+"0"+Integer.toString(monthOfYear+1);
            }else{
                datestr = datestr+Integer.toString(monthOfYear+1);
            }

            if((dayOfMonth)<10){
                datestr = datestr+"0"+Integer.toString(dayOfMonth);
            }else{
                datestr = datestr+Integer.toString(dayOfMonth);
            }
        }
    };

    /**
     * Only the hour goes into timestr, padded to two digits, so hour 7 gives "07". The minute is
     * kept only in calDateTime.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener(){
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {
            calDateTime.set(Calendar.HOUR_OF_DAY,hourOfDay);
            calDateTime.set(Calendar.MINUTE, minute);

            String ty = Integer.toString(hourOfDay);
            String tm = Integer.toString(minute);

            String seltime = ty+getText(R.string.sub3_string15).toString()+tm+getText(R.string.sub3_string16).toString();

            if(hourOfDay<10){
                timestr = "0"+Integer.toString(hourOfDay);
            }else{
                timestr = Integer.toString(hourOfDay);
            }
        }
    };

}
