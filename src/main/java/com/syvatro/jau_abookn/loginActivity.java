/*
 * Runs the login screen. It checks the input and the connection, builds a JSON payload (user id,
 * URL-encoded password, device id, MAC id and name, and an app/device version string), passes it
 * through shinc.sencrypt and posts it to rb_login.php under the address from
 * Xidstory_main.MainURL. A login can start from the button, from onResume when the intent carries
 * mode auto, or from prelogin, and all three send the response body to onlogin. onlogin passes the
 * body through shinc.sdecrypt, rebuilds tables in the xid_menu SQLite database and fills static
 * fields on Xidstory_main. It then finishes with RESULT_OK, shows the update prompt, or, when the
 * PushSms resource is Y, runs the chained getpsdata to getpsdata4 requests, which share one cookie
 * store. Static fields such as g_idstr, g_passstr, newversion1 and popcnt carry state between
 * these asynchronous steps.
 */
package com.syvatro.jau_abookn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class loginActivity extends Activity {


    /**
     * Keeps one static Toast for the whole class. The first call creates it, and later calls only
     * replace its text and show it again, so a quick series of messages updates the visible toast
     * instead of queueing several. Because the field is static, the Toast keeps the context of
     * whichever loginActivity instance created it first.
     */
    public void toastshow(String text)
    {
        if(sharedToast == null )
        {
            sharedToast = Toast.makeText(loginActivity.this, text, Toast.LENGTH_SHORT) ;
        }
        else
        {
            sharedToast.setText(text);
        }
        sharedToast.show();
    }

    Button loginbutton;
    EditText idedit,passedit;
    TextView maintext1;
    /**
     * g_idstr and g_passstr hold the cleaned id and the raw password of the login in progress.
     * They are written just before each rb_login.php post and read later by onlogin and getpsdata,
     * which run from network callbacks and cannot see what was typed any other way.
     */
    static String g_idstr="";
    static String g_passstr="";
    /**
     * oldversion is the installed versionName and newversion1 is the version the server reports.
     * Every update decision compares the two with Double.parseDouble, and each comparison first
     * sets newversion1 to 1.0 when it is null or empty.
     */
    static String oldversion="";
    static String newversion1="";
    /**
     * popcnt is a once-per-process latch for newversion. While it is 0 the update dialog has not
     * been shown yet; newversion sets it to 1 before showing the dialog.
     */
    static String popcnt="0";
    LinearLayout imgline;
    /**
     * permissionCheck is the latch that lets onRequestPermissionsResult open CALLDialog only once
     * per denial. The dialog's settings button sets it back to 0.
     */
    static int permissionCheck, permissionCheck1 , permissionCheck2,permissionCheck3,permissionCheck4,permissionCheck5;
    static Toast sharedToast = null;
    static String packname="";
    static AlertDialog alertDialog;
    /**
     * shinc supplies sencrypt and sdecrypt. Every request payload built in this class goes through
     * sencrypt, and every response body goes through sdecrypt before JSON parsing.
     */
    kisa shinc;
    /**
     * gmode is compared with prelogin in getpsdata to decide whether the push-server chain stops
     * after its first call.
     */
    static String gmode="";

    Handler handler3;
    ProgressDialog dlgProgress;
    /**
     * Dialog id used with showDialog and removeDialog. onCreateDialog builds the spinner for this
     * id and keeps it in dlgProgress so the response callbacks can dismiss it.
     */
    final int DEFAULT_PROGRESS_BAR = 1;
    /**
     * priv is 1 while no privacy agreement is stored. onResume skips all automatic login while it
     * is 1, and pri sets it back to 0 once a privacy row exists or the user accepts.
     */
    int priv=0;

    private BluetoothAdapter mBluetoothAdapter = null;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.rn_login);
        // The view lookups sit in a try block, so an exception here only shows its message as a
        // toast and onCreate goes on with the rest of the setup.
        try{
            loginbutton=(Button)findViewById(R.id.loginbuttonb);
            idedit=(EditText)findViewById(R.id.idedit);
            passedit=(EditText)findViewById(R.id.passedit);
            imgline=(LinearLayout)findViewById(R.id.imageline);
            maintext1=(TextView)findViewById(R.id.maintext1);




            // The help label is underlined with HTML markup. Its click listener below opens the
            // Q&A page in a browser.
            maintext1.setText(Html.fromHtml("<u>Q&A 바로가기</u>"));
            // Creates the CookieSyncManager singleton, which must exist before any
            // CookieSyncManager.getInstance call made later in the app.
            CookieSyncManager.createInstance(this);


        }catch(Exception e)
        {
            toastshow(e.getMessage());
        }


        shinc=new kisa();
        try {
            // The installed versionName is read here so that the receive field of the first login
            // payload already includes it. onlogin reads it again before the version comparison.
            // If the package is not found, the value stays empty.
            oldversion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }




        // Both fields are capped at 20 characters by these filters, while the watchers below trim
        // back to 19. In practice, typing the 20th character shows a toast and removes that
        // character.
        idedit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        passedit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

        idedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length 20 is the only value above 19 that the filter lets through. Example: with
                // 19 characters typed, a 20th shows the all_message17 toast, the text is reset to
                // its first 19 characters and the cursor moves to the end. The setText call fires
                // onTextChanged again, but at length 19 the condition is false, so it does not
                // loop.
                if (s.length() > 19) {
                    toastshow(getText(R.string.all_message17).toString());
                    idedit.setText(idedit.getText().toString().substring(0, 19));
                    int selpos=idedit.getText().toString().length();
                    idedit.setSelection(selpos);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same trimming as the id watcher: reaching 20 characters cuts the password back
                // to 19 and shows all_message18.
                if (s.length() > 19) {
                    toastshow(getText(R.string.all_message18).toString());
                    passedit.setText(passedit.getText().toString().substring(0, 19));
                    int selpos=passedit.getText().toString().length();
                    passedit.setSelection(selpos);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        maintext1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://qna.vendor.example/index.html?scCode=10039"));
                startActivity(browserIntent);

            }
        });


        // Tapping the image area hides the soft keyboard. The password field's window token is
        // passed, and both fields share that window, so this works whichever field has focus.
        imgline.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passedit.getWindowToken(),0);
            }
        });

        loginbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // get_internet returns true when it found no connection and has already shown a
                // toast, so true here means stop the click.
                if(get_internet()) return;
                // The checks run in this order: id shorter than 3, empty password, then the
                // 20-character limits for id and password. The first check that fails shows its
                // message and ends the click before anything is stored or sent.
                if(idedit.getText().length() <3 )
                {
                    toastshow(getText(R.string.all_message19).toString());
                    return;
                }
                if(passedit.getText().length() <1)
                {
                    toastshow(getText(R.string.all_message20).toString());
                    return;
                }
                if(idedit.getText().length() >20 )
                {
                    toastshow(getText(R.string.all_message17).toString());
                    return;
                }
                if(passedit.getText().length() >20)
                {
                    toastshow(getText(R.string.all_message18).toString());
                    return;
                }
                String savemacid,savemacname;
                savemacid="";
                savemacname="";

                try {
                    // Reloads the saved MAC id and name from xid_log3 into Xidstory_main before
                    // checking whether a device identifier exists. Column 1 is mac_id and column 2
                    // is mac_nm, because column 0 is the sun key. With an empty table the current
                    // static values stay as they are. Any SQLite exception is only logged.
                    SQLiteDatabase database = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                    database.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                    Cursor c;
                    c = database.rawQuery("select * from xid_log3", null);
                    c.moveToFirst();
                    if (c.getCount() == 0) {

                    } else {
                        savemacid = c.getString(1);
                        savemacname = c.getString(2);
                        Xidstory_main.mac_id=savemacid;
                        Xidstory_main.mac_name=savemacname;
                    }

                    c.close();
                    database.close();
                } catch (Exception e) {
                    Log.e("error2", e.getMessage());
                }

                // A null MAC id, or the values -1 or 0, counts as having no device identifier. In
                // that case the click ends with all_message16 and nothing is posted.
                if(Xidstory_main.mac_id != null && !Xidstory_main.mac_id.equals("-1") && !Xidstory_main.mac_id.equals("0"))
                {
                    if(Xidstory_main.mac_name == null)
                    {
                        Xidstory_main.mac_name="Android";
                    }
                    String userid="";
                    userid = idedit.getText().toString();
                    // Spaces and double quotes are removed from the id before it is used for the
                    // server address and the payload. For example, an id typed as ab 12 becomes
                    // ab12. The password is sent exactly as typed.
                    userid = userid.replaceAll(" ", "");
                    userid = userid.replaceAll("\"", "");
                    // MainURL chooses the base address from the cleaned user id, and rb_login.php
                    // is appended to that base.
                    String murl = Xidstory_main.MainURL(getApplicationContext(), userid);


                    final String posturl = murl+"rb_login.php";
                    String did = Xidstory_main.did;
                    g_idstr=userid;
                    g_passstr=passedit.getText().toString();

                    // Without a device id in Xidstory_main.did, no request is made. g_idstr and
                    // g_passstr have already been overwritten with the new input by this point.
                    if(did == null)
                    {
                        toastshow(getText(R.string.all_message21).toString());
                        return;
                    }
                    // These three MAC values are treated as having no usable MAC. The id becomes
                    // Android and the cleaned user id becomes the device name that is sent.
                    if(Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals(""))
                    {
                        Xidstory_main.mac_id="Android";
                        Xidstory_main.mac_name=userid;
                    }

                    JSONObject jso = new JSONObject();

                    try {
                        jso.put("duser_id", userid);
                        // The password is URL-encoded with UTF-8 before it goes into the JSON.
                        // onlogin stores this same encoded form in xid_log2 and XidPreference.
                        jso.put("duser_pw", URLEncoder.encode(g_passstr, "UTF-8"));
                        // For the demouser name, the device is reported as pc with an empty device
                        // id. Every other user sends the real device id with device type Android.
                        if(Xidstory_main.xidshinname != null && Xidstory_main.xidshinname.equals("demouser"))
                        {
                            jso.put("device_id", "");
                            jso.put("device_gubun", "pc");
                        }
                        else
                        {
                            jso.put("device_id", did);
                            jso.put("device_gubun", "Android");
                        }
                        jso.put("mac_id", Xidstory_main.mac_id);
                        // receive joins the app version, the device model and the OS release with
                        // hyphens, for example 2.1-Pixel 7-14.
                        jso.put("receive", oldversion+"-"+ Build.MODEL+"-"+Build.VERSION.RELEASE);
                        String gname="";
                        if(Xidstory_main.mac_name != null)
                        {
                            gname= URLEncoder.encode(Xidstory_main.mac_name, "UTF-8");
                        }
                        // The 40-character cap applies to the URL-encoded name. Each Hangul
                        // syllable encodes to 9 characters (three %XX groups), so a five-syllable
                        // name becomes 45 characters and is cut to 40.
                        if(gname.length() > 40)
                        {
                            gname=gname.substring(0,40);
                        }
                        jso.put("mac_name",gname);
                    } catch (JSONException e) {
                        Log.e("error3",e.getMessage());
                    } catch (UnsupportedEncodingException e2) {
                        Log.e("error4",e2.getMessage());
                    }



                    String sdata = "";
                    try {
                        // The whole JSON text goes through sencrypt and is sent as the single form
                        // field key. On an encoding exception sdata stays empty, and an empty key
                        // is posted.
                        sdata = shinc.sencrypt(jso.toString());
                    } catch (UnsupportedEncodingException e) {
                        Log.e("error5",e.getMessage());
                    }

                    // Records the click, then the device id, MAC name and MAC id, through
                    // Xidstory_main.writedata before the request starts, so the values actually
                    // sent are the ones recorded.
                    Xidstory_main.writedata("login","loginclick");
                    Xidstory_main.writedata("login","device_id"+did);
                    Xidstory_main.writedata("login","mac_name"+Xidstory_main.mac_name);
                    Xidstory_main.writedata("login","mac_id"+Xidstory_main.mac_id);

                    RequestParams params = new RequestParams();
                    params.put("key", sdata);

                    AsyncHttpClient client = new AsyncHttpClient();
                    try {
                        // A new PersistentCookieStore is kept in Xidstory_main.myCookieStoremain
                        // and attached to this client. onlogin later copies the cookies from this
                        // same store into XidPreference, so the store has to be in place before
                        // the response reaches onlogin.
                        Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
                        client.setCookieStore(Xidstory_main.myCookieStoremain);
                    } catch (Exception e) {
                        Log.e("shin", e.getMessage());
                    }
                    // The request times out after 25 seconds. The progress dialog shown next is
                    // dismissed in both the success and the failure callbacks.
                    client.setTimeout(25000);
                    showDialog(DEFAULT_PROGRESS_BAR);
                    client.post(posturl, params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                            // dlgProgress was created by onCreateDialog during showDialog.
                            // removeDialog discards the cached dialog, so the next showDialog
                            // builds a new one and assigns it to dlgProgress again.
                            dlgProgress.dismiss();
                            removeDialog(DEFAULT_PROGRESS_BAR);
                            Log.e("login1","login1");
                            String data = new String(responseBody);
                            onlogin(data,"loginbtnclick");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                              Throwable error) {
                            dlgProgress.dismiss();
                            removeDialog(DEFAULT_PROGRESS_BAR);
                            // An HTTP failure or timeout only shows all_message1. The user stays
                            // on the login screen and can try again.
                            toastshow(getText(R.string.all_message1).toString());
                        }

                    });
                }
                else {
                    toastshow(getText(R.string.all_message16).toString());
                }
            }

        });


        // Counts the colons in the current MAC id. A colon-separated address such as
        // AA:BB:CC:DD:EE:FF has 5, so it passes the check of 4 or more. When the count passes and
        // the id is not 02:00:00:00:00:00, xid_log3 is dropped and recreated with this id and name
        // as its only row. The login button and prelogin later read that row back.
        if(Xidstory_main.mac_id != null)
        {
            int midchk=0;
            for(int y1=0; y1<Xidstory_main.mac_id.length(); y1++)
            {
                if(Xidstory_main.mac_id.substring(y1,y1+1).equals(":"))
                {
                    midchk=midchk+1;
                }
            }
            try{

                if(midchk>=4 && !Xidstory_main.mac_id.equals("02:00:00:00:00:00"))
                {
                    SQLiteDatabase database = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                    database.execSQL("drop table if exists xid_log3");
                    database.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                    // String.valueOf turns a null name into the four-letter text null rather than
                    // a SQL NULL.
                    database.execSQL("insert into xid_log3(mac_id,mac_nm) values(?,?);", new Object[]{Xidstory_main.mac_id, String.valueOf(Xidstory_main.mac_name)});
                    database.close();
                }

            }catch(Exception e)
            {
                Log.e("error9",e.getMessage());
            }
        }

        // moptions holds the autooff setting. On an empty table the default 1 is inserted without
        // setting Xidstory_main.autooff. Otherwise the value of the first row is copied into
        // Xidstory_main.autooff.
        SQLiteDatabase database = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");

        Cursor c;
        c = database.rawQuery("select * from moptions", null);
        c.moveToFirst();
        if(c.getCount() == 0)
        {
            database.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");");
        }
        else
        {
            Xidstory_main.autooff=c.getString(1);
        }

        c.close();

        database.close();
    }

    /**
     * Handles every rb_login.php response, whether it came from the button, the automatic login or
     * prelogin. It passes the body through sdecrypt and reads xidedu.xmsg. For Ok or PsOk it
     * rewrites the local tables and copies user fields into Xidstory_main, then ends in one of
     * three ways: the push-server chain when PushSms is Y, the update dialog when the server
     * version is higher, or finish with RESULT_OK.
     */
    public void onlogin(String loginpdata,String mode)
    {
        String data="";
        if(loginpdata != null) {
            try {
                data = new String(loginpdata);
                data = shinc.sdecrypt(data);


            } catch (UnsupportedEncodingException e) {
                Log.e("error6",e.getMessage());
                data = "";
            }




        }

        // An empty decoded body shows all_message1, but the method goes on. new JSONObject on
        // empty text throws JSONException, which the catch at the end only logs, so the screen
        // stays as it is.
        if(data.equals(""))
        {
            toastshow(getText(R.string.all_message1).toString());
        }
        Log.e("login",data);
        try{
            String xmsg="";
            JSONObject json =new JSONObject(data);

            JSONObject rmsg=json.getJSONObject("xidedu");

            xmsg = rmsg.getString("xmsg");


            // NoUser and NoIdPass show the same message. Any xmsg other than Ok or PsOk ends the
            // method after these checks without storing anything or finishing the activity.
            if(xmsg.toString().equals("NoUser"))
            {
                toastshow(getText(R.string.all_message22).toString());
            }
            else if(xmsg.toString().equals("NoIdPass"))
            {
                toastshow(getText(R.string.all_message22).toString());
            }



            if(xmsg.toString().equals("Ok") || xmsg.toString().equals("PsOk"))
            {

                String clsf1="";
                String xusernm="";
                String xdeptnm="";
                // A PsOk response has no xuser block. The user gets studentgubun 0, psokchk is set
                // to 1 for later use by getpsdata and getpsdata2, and the server version comes
                // from rollbooksang.android_version when present, otherwise 1.0.
                if(xmsg.toString().equals("PsOk")) {
                    Xidstory_main.studentgubun=0;
                    Xidstory_main.psokchk="1";
                    newversion1="1.0";
                    if(json.has("rollbooksang")) {
                        JSONObject subject_rows=json.getJSONObject("rollbooksang");
                        if(subject_rows.has("android_version")) {
                            newversion1=subject_rows.getString("android_version");
                        }
                    }
                }
                else {
                    Xidstory_main.psokchk="0";
                    // For Ok, xuser supplies the name, class name, department and server version.
                    // getString throws when any of these keys is missing, and that exception ends
                    // the whole login through the JSONException catch.
                    JSONObject rmsg2=json.getJSONObject("xuser");

                    xusernm=rmsg2.getString("USER_NM");
                    clsf1=rmsg2.getString("CLSF1_NM");
                    xdeptnm=rmsg2.getString("DEPT_NM");
                    newversion1=rmsg2.getString("android_version");

                    // The class name 직원 maps to 0, 교수 maps to 2, and any other value maps to 1.
                    // Later steps skip semester and course data when the value is 0.
                    if(clsf1.equals("직원"))
                    {
                        Xidstory_main.studentgubun=0;
                    }
                    else if(clsf1.equals("교수"))
                    {
                        Xidstory_main.studentgubun=2;
                    }
                    else
                    {
                        Xidstory_main.studentgubun=1;
                    }

                    JSONObject device_info = rmsg2.getJSONObject("device_Info");
                    String mac_id_chk = device_info.getString("mac_id");
                    // The server's MAC id replaces the local one only in one case: the local id is
                    // one of the three no-MAC values, and the server's id is neither
                    // 02:00:00:00:00:00 nor Android. The adopted id is then saved as the only row
                    // of xid_log3.
                    if((Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")) && (!mac_id_chk.equals("02:00:00:00:00:00") && !mac_id_chk.equals("Android")) )
                    {
                        Xidstory_main.mac_id=mac_id_chk;
                        SQLiteDatabase database = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        database.execSQL("drop table if exists xid_log3");
                        database.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                        database.execSQL("insert into xid_log3(mac_id,mac_nm) values(?,?);", new Object[]{Xidstory_main.mac_id, String.valueOf(Xidstory_main.mac_name)});
                        database.close();
                    }

                    String muser_num = device_info.getString("muser_num");
                    // muser_num_info is dropped and recreated on each login, so it holds only the
                    // current user's id, number and class value. muser_num_list is only created
                    // when missing and keeps whatever rows it has.
                    SQLiteDatabase database = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                    database.execSQL("create table if not exists muser_num_list(sun INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,usernum TEXT,gita TEXT);");
                    database.execSQL("drop table if exists muser_num_info;");
                    database.execSQL("create table if not exists muser_num_info(sun INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,usernum TEXT,usergubun TEXT);");
                    String tsql="insert into muser_num_info(userid,usernum,usergubun) values(?,?,?);";
                    Log.e("numstr", tsql);
                    database.execSQL(tsql, new Object[]{String.valueOf(g_idstr), muser_num, String.valueOf(Xidstory_main.studentgubun)});
                    database.close();

                }

                // These per-login tables are dropped here and recreated below. As a result,
                // xid_log2, iam, roll_book_subject, roll_book_user2 and sresearch hold only what
                // this login writes. Tables created with if not exists alone keep their earlier
                // rows.
                SQLiteDatabase database = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                database.execSQL("drop table if exists xid_log2");
                database.execSQL("drop table if exists xid_mgroup");
                database.execSQL("drop table if exists xid_sosok");
                database.execSQL("drop table if exists roll_book_subject");
                database.execSQL("drop table if exists roll_book_user2");
                database.execSQL("drop table if exists sresearch");

                database.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
                database.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT,jwaseok TEXT);");

                database.execSQL("create table if not exists xid_push(sun INTEGER PRIMARY KEY AUTOINCREMENT,gubun TEXT,val TEXT);");
                database.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,sedit TEXT);");
                database.execSQL("drop table if exists iam");
                database.execSQL("CREATE TABLE if not exists iam (sun INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,name TEXT,device_id TEXT,device_gubun TEXT)");
                database.execSQL("create table if not exists roll_book_user2(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
                database.execSQL("create table if not exists roll_book_mac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
                database.execSQL("create table if not exists roll_book_macdel(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
                database.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");
                database.execSQL("CREATE TABLE if not exists noticeuser (sun INTEGER PRIMARY KEY AUTOINCREMENT,NOTICE_NUM TEXT,NOTICE_ID TEXT,NOTICE_NM TEXT,NOTICE_DATE TEXT,NOTICE_NET TEXT,NOTICE_RTIME TEXT,NOTICE_RESULT TEXT,NOTICE_GUBUN TEXT,NOTICE_PSGUBUN TEXT)");
                database.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");

                database.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
                database.execSQL("create table if not exists offline(sun INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT,time TEXT,url TEXT,param TEXT,result TEXT,gita TEXT);");
                database.execSQL("CREATE TABLE if not exists sresearch(sun INTEGER PRIMARY KEY AUTOINCREMENT,response_usernum TEXT,lecture_list_num TEXT,sugang_student_id TEXT,sugang_department_code TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_sub_code TEXT,sugang_sub_name TEXT,professor_id TEXT,professor_name TEXT,sugang_class TEXT,sugang_kangja_gu TEXT,sugang_isu TEXT,state TEXT,mid_final TEXT)");
                XidPreference prf = new XidPreference(getApplicationContext());

                // Copies the name, value, domain and path of each cookie from the store set up
                // before the request into XidPreference. getCookies is called again for every
                // field of every cookie.
                for(int y=0; y < Xidstory_main.myCookieStoremain.getCookies().size(); y++)
                {
                    prf.put_cookie(Xidstory_main.myCookieStoremain.getCookies().get(y).getName(), Xidstory_main.myCookieStoremain.getCookies().get(y).getValue(),Xidstory_main.myCookieStoremain.getCookies().get(y).getDomain(),Xidstory_main.myCookieStoremain.getCookies().get(y).getPath());
                    Log.e("name",Xidstory_main.myCookieStoremain.getCookies().get(y).getName());
                }

                // put_main_value receives the URL-encoded password. This matches the form stored
                // in xid_log2, which onResume decodes before showing it.
                prf.put_main_value(g_idstr,URLEncoder.encode(g_passstr, "UTF-8"),xusernm, Xidstory_main.did,Integer.toString(Xidstory_main.studentgubun),xdeptnm, Xidstory_main.mac_id, Xidstory_main.mac_name);

                // When a user other than the previous Xidstory_main.xidid logs in, hnoticedbs1 is
                // emptied by dropping and recreating it. Logging in again as the same user, or
                // after an empty previous id, keeps its rows.
                if(!Xidstory_main.xidid.equals("")){
                    if(!Xidstory_main.xidid.equals(g_idstr)) {
                        database.execSQL("drop table if exists hnoticedbs1");
                        database.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");

                    }
                }


                Xidstory_main.xidid=g_idstr;
                Xidstory_main.xidname=xusernm;
                Log.e("chk2", xusernm);
                Xidstory_main.xidpass = URLEncoder.encode(g_passstr, "UTF-8");
                Xidstory_main.xiddeptnm=xdeptnm;
                Log.e("so1",Xidstory_main.xiddeptnm);

                Xidstory_main.groupmodi=1;

                Cursor c;

                // Schema check: when the stored CREATE statement of hnoticedbs1 does not contain
                // the text server, a server column is added. The table may have just been
                // recreated above without that column, so this check has to run on every login.
                c=database.rawQuery("SELECT sql FROM sqlite_master WHERE name='hnoticedbs1' AND sql LIKE '%server%'",null);
                c.moveToFirst();
                if(c.getCount() == 0)
                {
                    database.execSQL("ALTER TABLE hnoticedbs1 ADD COLUMN server TEXT;");
                }
                c.close();
                database.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");


                // xid_log2 was dropped above, so this row becomes its only row. onResume reloads
                // it into the input fields on the next start.
                database.execSQL("insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun) values(?,?,?,?,?,?);",
                        new Object[]{String.valueOf(g_idstr), URLEncoder.encode(g_passstr, "UTF-8"), xusernm, String.valueOf(Xidstory_main.did), "Android", String.valueOf(Xidstory_main.studentgubun)});


                database.execSQL("insert into iam(id ,name,device_id,device_gubun) values(?,?,?,?);",
                        new Object[]{String.valueOf(g_idstr), xusernm, String.valueOf(Xidstory_main.did), "Android"});



                Cursor c2;
                c2=database.rawQuery("select * from xid_push",null);
                c2.moveToFirst();
                // The three default push settings, each with value 1, are written only when
                // xid_push is empty, so values changed later survive new logins.
                if(c2.getCount() == 0)
                {
                    database.execSQL("insert into xid_push(gubun,val) values(\"vave\",\"1\");");
                    database.execSQL("insert into xid_push(gubun,val) values(\"sound\",\"1\");");
                    database.execSQL("insert into xid_push(gubun,val) values(\"soundfile\",\"1\");");
                }


                // org.json's getJSONObject throws instead of returning null. When rollbooksang is
                // absent, the catch ends onlogin before the version check, and the activity stays
                // open with the tables already rewritten.
                JSONObject subject_rows=json.getJSONObject("rollbooksang");

                // Semester data and the list of edit periods are read only for users whose
                // studentgubun is not 0.
                if(subject_rows != null && Xidstory_main.studentgubun != 0)
                {
                    Xidstory_main.hyear=subject_rows.getString("sugang_year");
                    String hsemester=subject_rows.getString("sugang_semester");

                    String hsem2=subject_rows.getString("sugang_semester_num");

                    // When sugang_semester_num is longer than 5 characters, its characters at
                    // index 4 and 5 replace sugang_semester. Example: 202415 gives 15. The values
                    // 10 or 1 map to 1, 20 or 2 map to 2, and 15 and 25 map to two fixed season
                    // labels. Any other value leaves Xidstory_main.hsemester as it was.
                    if(hsem2.length() >5)
                    {
                        hsemester=hsem2.substring(4,6);
                    }
                    if(hsemester != null) {
                        if (hsemester.equals("1") || hsemester.equals("10"))
                            Xidstory_main.hsemester = "1";
                        else if (hsemester.equals("2") || hsemester.equals("20"))
                            Xidstory_main.hsemester = "2";
                        else if (hsemester.equals("15"))
                            Xidstory_main.hsemester = "여름계절";
                        else if (hsemester.equals("25"))
                            Xidstory_main.hsemester = "겨울계절";
                    }
                    else
                    {
                        Xidstory_main.hsemester="1";
                    }

                    JSONArray subject_rows2 = subject_rows.getJSONArray("currentModifyDateDBList");
                    int subject_rows2_num = subject_rows2.length();
                    // m_edit is replaced on each login and receives only the rows whose
                    // sugang_semester_num equals hsem2. Rows for other semesters are read, trimmed
                    // and then dropped.
                    Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
                    for (int y1 = 0; y1 < subject_rows2_num; y1++) {
                        String sugang_semester_num="";
                        String current_modify_date_num="";
                        String modify_start_date="";
                        String modify_end_date="";
                        String modify_sugang_start_date="";
                        String modify_sugang_end_date="";

                        sugang_semester_num=subject_rows2.getJSONObject(y1).getString("sugang_semester_num");
                        current_modify_date_num=subject_rows2.getJSONObject(y1).getString("current_modify_date_num");
                        modify_start_date=subject_rows2.getJSONObject(y1).getString("modify_start_date");
                        modify_end_date=subject_rows2.getJSONObject(y1).getString("modify_end_date");
                        modify_sugang_start_date=subject_rows2.getJSONObject(y1).getString("modify_sugang_start_date");
                        modify_sugang_end_date=subject_rows2.getJSONObject(y1).getString("modify_sugang_end_date");

                        // Each date is cut to its first 8 characters, so 20240301093000 becomes
                        // 20240301. Values of 8 characters or fewer pass through unchanged.
                        if(modify_start_date.length() >8)
                        {
                            modify_start_date=modify_start_date.substring(0,8);
                        }
                        if(modify_end_date.length() >8)
                        {
                            modify_end_date=modify_end_date.substring(0,8);
                        }
                        if(modify_sugang_start_date.length() >8)
                        {
                            modify_sugang_start_date=modify_sugang_start_date.substring(0,8);
                        }
                        if(modify_sugang_end_date.length() >8)
                        {
                            modify_sugang_end_date=modify_sugang_end_date.substring(0,8);
                        }

                        if(hsem2.equals(sugang_semester_num))
                        {
                            EditRuleClass er1 = new EditRuleClass(sugang_semester_num, current_modify_date_num, modify_start_date, modify_end_date, modify_sugang_start_date, modify_sugang_end_date);
                            Xidstory_main.m_edit.add(er1);
                            // Upsert keyed by semester number and modify-date number. An existing
                            // row gets its four dates updated; otherwise a new row is inserted, so
                            // repeated logins do not create duplicates.
                            Cursor cur10 = database.rawQuery("select * from roll_book_edit where sugang_semester_num=? and current_modify_date_num=?", new String[]{sugang_semester_num, current_modify_date_num});
                            cur10.moveToFirst();
                            if (cur10.getCount() == 0) {
                                database.execSQL("insert into roll_book_edit (sugang_semester_num ,current_modify_date_num ,modify_start_date ,modify_end_date ,modify_sugang_start_date ,modify_sugang_end_date) values(?,?,?,?,?,?);",
                                        new Object[]{sugang_semester_num, current_modify_date_num, modify_start_date, modify_end_date, modify_sugang_start_date, modify_sugang_end_date});
                            }
                            else
                            {
                                database.execSQL("update roll_book_edit set modify_start_date=? ,modify_end_date=? ,modify_sugang_start_date=? ,modify_sugang_end_date=? where sugang_semester_num=? and current_modify_date_num=? ",
                                        new Object[]{modify_start_date, modify_end_date, modify_sugang_start_date, modify_sugang_end_date, sugang_semester_num, current_modify_date_num});
                            }
                            cur10.close();

                        }


                    }
                }



                // Course rows are read from the top-level rollbook array only when studentgubun is
                // not 0. roll_book_subject was dropped above, so afterwards it holds exactly these
                // rows, each tagged rollbook in sgubun.
                if(Xidstory_main.studentgubun != 0) {

                    JSONArray subject_rows1 = json.getJSONArray("rollbook");


                    int subject_rows1_num = subject_rows1.length();


                    for (int y = 0; y < subject_rows1_num; y++) {
                        String sdcode = subject_rows1.getJSONObject(y).getString("sugang_code");
                        String[] shablength1 = sdcode.split("-");
                        // Example for the trimming below: ABC-101-01 splits into three parts and
                        // becomes ABC-101. A code without a hyphen, such as ABC101, gives one part
                        // and is kept whole.
                        if(shablength1.length > 0) {
                            // drop the last "-" separated part of the course code
                            sdcode = shablength1[0];
                            for (int y1 = 1; y1 < shablength1.length - 1; y1++) {
                                sdcode = sdcode + "-" + shablength1[y1];
                            }
                        }

                        String tstr="";
                        // is_complete is optional in each row. When it is missing, sedit stores an
                        // empty string.
                        if(subject_rows1.getJSONObject(y).has("is_complete"))
                        {
                            tstr=subject_rows1.getJSONObject(y).getString("is_complete");
                        }
                        database.execSQL("insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,sedit) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                new Object[]{
                                        subject_rows1.getJSONObject(y).getString("sugang_info_num"),
                                        subject_rows1.getJSONObject(y).getString("sugang_code"),
                                        subject_rows1.getJSONObject(y).getString("sugang_name"),
                                        subject_rows1.getJSONObject(y).getString("professor_id"),
                                        subject_rows1.getJSONObject(y).getString("professor_name"),
                                        subject_rows1.getJSONObject(y).getString("class_room"),
                                        subject_rows1.getJSONObject(y).getString("sugang_week"),
                                        subject_rows1.getJSONObject(y).getString("sugang_starttime"),
                                        subject_rows1.getJSONObject(y).getString("sugang_endtime"),
                                        subject_rows1.getJSONObject(y).getString("sugang_startdate"),
                                        subject_rows1.getJSONObject(y).getString("sugang_enddate"),
                                        subject_rows1.getJSONObject(y).getString("sugang_class"),
                                        "rollbook", sdcode, tstr});
                    }
                }

                c2.close();


                    database.close();


                // The package info is read again here so that both oldversion and packname are set
                // before newversion or the getpsdata chain needs them.
                PackageInfo i = null;
                try {
                    i = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if(i !=null) {
                    oldversion = i.versionName;
                    packname = i.packageName;

                    // When PushSms is Y, the push-server chain takes over and itself chooses
                    // between the update dialog and finish. The RESULT_OK path below is not
                    // reached in that case.
                    if(getText(R.string.PushSms).equals("Y"))
                    {
                        getpsdata();
                        return;
                    }

                    oldversion = i.versionName;
                    packname = i.packageName;
                    if(newversion1 == null || newversion1.equals(""))
                    {
                        newversion1="1.0";
                    }



                    // Versions are compared as decimal numbers. For example, installed 1.5 against
                    // a server value of 1.6 opens the update dialog. A version such as 1.2.3 is
                    // not a single decimal, so parseDouble throws NumberFormatException, and
                    // neither catch of this method handles that exception.
                    if (Double.parseDouble(oldversion) < Double.parseDouble(newversion1)) {
                        newversion(packname);
                    } else {


                        // Returns to the caller with the extra gubun=login and RESULT_OK, reusing
                        // the intent this activity was started with.
                        Intent i3 = getIntent();
                        i3.putExtra("gubun","login");
                        setResult(RESULT_OK, i3);
                        finish();

                    }
                }


            }
        } catch (JSONException e) {
            Log.e("shin",e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Log.e("error8",e.getMessage());
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(resultCode) {
            case RESULT_OK:
                break;
            case RESULT_CANCELED:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) ==PackageManager.PERMISSION_GRANTED)
                {
                    return;
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background, finishes this activity and kills the process.
        // Leaving the login screen therefore exits the app rather than returning to an earlier
        // screen.
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void checkPermission(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {



            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                Log.e("check1","권한없음");
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {


                    if (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 99);
                    }


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {
                        requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN}, 99);
                    }
                    if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
                        requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 99);
                    }
                    if (checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_DENIED) {
                        requestPermissions(new String[]{Manifest.permission.BLUETOOTH_ADVERTISE}, 99);
                    }
                }
            }
            else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            {
                toastshow("비콘지원안함");
                finish();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Handles request codes 95 to 99 and looks only at the first grant result. A grant resets
        // the permissionCheck1 to permissionCheck5 fields. A denial opens CALLDialog, but only
        // while the permissionCheck latch is 0; the latch then stays at 1 until the dialog's
        // settings button clears it.
        if (requestCode >= 95 && requestCode <=99) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
            {
                Log.e("check",Integer.toString(requestCode)+"권한허용");
                permissionCheck1 = 0;permissionCheck2 = 0; permissionCheck3 = 0;permissionCheck4 = 0; permissionCheck5=0;

            } else {
                Log.e("check",Integer.toString(requestCode)+"권한거부");
                if (permissionCheck == 0) {
                    permissionCheck = 1;
                    CALLDialog(requestCode);
                }
            }
        }
    }

    /**
     * Explains a denied permission and offers two ways out. The settings button opens this app's
     * details page, using the package name read here (empty when the lookup fails), and clears the
     * latches so a later denial can show the dialog again. Cancel closes the dialog and kills the
     * process. Codes 95 and 96 get one settings-path message; every other code gets the other
     * message.
     */
    public void CALLDialog(int rcode)
    {

        PackageInfo ipi = null;
        try {
            ipi = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String packname2 = "";
        if(ipi != null)
        {
            packname2=ipi.packageName;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        builder.setTitle("앱 권한");


        if (rcode == 95 || rcode == 96) {
            builder.setMessage("해당 앱의 원할한 기능을 이용하시려면 " + getText(R.string.app_name).toString() + "-> 권한 -> 위치 -> 항상허용 으로 설정해주세요");
        } else {
            builder.setMessage("해당 앱의 원할한 기능을 이용하시려면 " + getText(R.string.app_name).toString() + "-> 권한 -> 근처 기기 액세스권한 -> 허용 으로 설정해주세요");

        }
        // The anonymous listener can only capture effectively final locals, and packname2 is
        // reassigned above, so a final copy is made here.
        String finalPackname = packname2;
        builder.setPositiveButton("권한설정", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + finalPackname));
                startActivity(intent);
                permissionCheck = 0;
                permissionCheck1 = 0;permissionCheck2 = 0; permissionCheck3 = 0;permissionCheck4 = 0; permissionCheck5=0;

                dialog.cancel();
            }
        });
        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                moveTaskToBack(true);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        alertDialog = builder.create();
        alertDialog.show();

    }


    @Override
    public void onResume() {
        super.onResume();

        Settings.System.getString(getContentResolver(), Settings.System.BLUETOOTH_DISCOVERABILITY_TIMEOUT);
        String savemacid,savemacname;
        savemacid="";
        savemacname="";

        // Fills the input fields from xid_log2. When there are several rows, the last one wins.
        // The password is stored URL-encoded, so it is decoded before it is shown.
        SQLiteDatabase database = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        database.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT,jwaseok TEXT);");
        Cursor c;

        c = database.rawQuery("select * from xid_log2", null);
        c.moveToFirst();
        for (int i2 = 0; i2 < c.getCount(); i2++) {
            idedit.setText(c.getString(1));
            passedit.setText(URLDecoder.decode(c.getString(2)));
            c.moveToNext();
        }
        c.close();

        database.close();





        // pri sets priv to 1 while no privacy agreement is stored, hides the inputs and shows the
        // consent dialog. The automatic login below is then skipped until a later onResume finds
        // the agreement.
        if(priv != 1)
        {
            pri();
        }



        if(priv == 1)
        {
            Log.e("shin","priv");
            return;
        }
        String userid = "";
        String userpass="";

        userid = idedit.getText().toString();
        userpass=passedit.getText().toString();

        // Automatic login needs both fields filled from xid_log2 and a mode extra on the starting
        // intent. mode prelogin hands off to prelogin, mode auto posts rb_login.php from here, and
        // any other mode does nothing.
        if(!userid.equals("") && !userpass.equals(""))
        {




            Bundle _itent = getIntent().getExtras();
            if(_itent !=null)
            {
                String mode=_itent.getString("mode");

                if(mode.equals("prelogin"))
                {
                    prelogin();
                    return;
                }

                if(mode.equals("auto")){

                    // Without a connection, get_internet has already shown its toast, and no
                    // request or progress dialog follows.
                    if(get_internet()) {
                        super.onResume();
                        return;
                    }


                    // The spinner is shown before the device-id check, so that check's early
                    // return has to remove it.
                    showDialog(DEFAULT_PROGRESS_BAR);

                    userid = "";
                    userpass="";
                    String sdata = "";

                    userid = idedit.getText().toString();
                    userid = userid.replaceAll(" ", "");
                    userid = userid.replaceAll("\"", "");
                    String murl = Xidstory_main.MainURL(getApplicationContext(), userid);


                    final String posturl = murl+"rb_login.php";
                    userpass = passedit.getText().toString();


                    String did = Xidstory_main.did;
                    if(did == null)
                    {
                        removeDialog(DEFAULT_PROGRESS_BAR);
                        toastshow(getText(R.string.all_message21).toString());
                        return;
                    }

                    g_idstr=userid;
                    g_passstr=userpass;


                    // Same xid_log3 reload as the login button, so the automatic path sends the
                    // saved MAC id and name.
                    try {
                        SQLiteDatabase database2 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        database2.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                        Cursor c2;
                        c2 = database2.rawQuery("select * from xid_log3", null);
                        c2.moveToFirst();
                        if (c2.getCount() == 0) {

                        } else {
                            savemacid = c2.getString(1);
                            savemacname = c2.getString(2);
                            Xidstory_main.mac_id=savemacid;
                            Xidstory_main.mac_name=savemacname;
                            Log.e("Xidstory_main.mac_id",Xidstory_main.mac_id);
                        }
                        c2.close();
                        database2.close();
                    } catch (Exception e) {
                        Log.e("error10", e.getMessage());
                    }

                    Log.e("Xidstory_main.mac_id",Xidstory_main.mac_id);


                    // Same rule as the button path: the three no-MAC values are replaced by
                    // Android, and the cleaned user id is sent as the device name.
                    if(Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")) {
                        Xidstory_main.mac_name=userid;
                        Xidstory_main.mac_id="Android";
                    }



                    JSONObject jso2 = new JSONObject();

                    try {

                        jso2.put("duser_id", userid);
                        jso2.put("duser_pw", URLEncoder.encode(userpass, "UTF-8"));
                        if(Xidstory_main.xidshinname != null && Xidstory_main.xidshinname.equals("demouser"))
                        {
                            jso2.put("device_id", "");
                            jso2.put("device_gubun", "pc");
                        }
                        else
                        {
                            jso2.put("device_id", did);
                            jso2.put("device_gubun", "Android");
                        }
                        jso2.put("mac_id", Xidstory_main.mac_id);
                        jso2.put("receive", oldversion+"-"+ Build.MODEL+"-"+Build.VERSION.RELEASE);
                        // Unlike the button path, which sends an empty gname, a null name is added
                        // here explicitly as an empty mac_name. A longer name is encoded and cut
                        // to 40 characters in the same way.
                        if(Xidstory_main.mac_name != null) {
                            String chk_mac_name=URLEncoder.encode(Xidstory_main.mac_name, "UTF-8");
                            if(chk_mac_name.length() > 40)
                            {
                                chk_mac_name=chk_mac_name.substring(0,40);
                            }
                            jso2.put("mac_name",chk_mac_name);
                        }
                        else
                        {
                            jso2.put("mac_name", "");
                        }

                    } catch (JSONException e) {
                        Log.e("error11",e.getMessage());
                    } catch (UnsupportedEncodingException e2) {
                        Log.e("error12",e2.getMessage());
                    }

                    try {
                        sdata = shinc.sencrypt(jso2.toString());
                    } catch (UnsupportedEncodingException e) {
                        Log.e("error13",e.getMessage());
                    }
                    Xidstory_main.writedata("login","resume gnu");
                    Xidstory_main.writedata("login","device_id"+did);
                    Xidstory_main.writedata("login","mac_name"+Xidstory_main.mac_name);
                    Xidstory_main.writedata("login" , "mac_id" + Xidstory_main.mac_id);
                    RequestParams rpm = new RequestParams();

                    rpm.put("key", sdata);

                    Xidstory_main.writedata(this.getClass().getSimpleName(),"resume");
                    AsyncHttpClient client = new AsyncHttpClient();
                    try {
                        Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
                        client.setCookieStore(Xidstory_main.myCookieStoremain);
                    } catch (Exception e) {
                        Log.e("shin",e.getMessage());
                    }

                    // On success the spinner is dismissed and the body goes to onlogin. A failure
                    // only shows all_message1 and leaves the login screen up.
                    client.post(posturl, rpm, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            dlgProgress.dismiss();
                            removeDialog(DEFAULT_PROGRESS_BAR);
                            Log.e("login2","login2");
                            String data = new String(responseBody);
                            onlogin(data,"loginresume");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                              Throwable error) {
                            dlgProgress.dismiss();
                            removeDialog(DEFAULT_PROGRESS_BAR);
                            toastshow(getText(R.string.all_message1).toString());
                        }

                    });



                }


            }
        }

    }

    /**
     * Opens SignActivity when the sign table has no rows. The local priv hides the field of the
     * same name, so this method never changes the activity's priv.
     */
    public void sign()
    {
        int priv=0;

        SQLiteDatabase database = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE if not exists sign(privacy TEXT,gita TEXT)");

        Cursor c;
        c = database.rawQuery("select * from sign", null);
        if (c.getCount() == 0) {
            priv = 1;

        }

        c.close();
        database.close();
        if(priv == 1)
        {
            final Intent cIntent = new Intent(getApplicationContext(), SignActivity.class);
            startActivity(cIntent);
        }
    }

    public void pri()
    {
        int needAgree=0;

        SQLiteDatabase database = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE if not exists privacy(privacy TEXT,gita TEXT)");

        Cursor c;
        c = database.rawQuery("select * from privacy", null);
        if (c.getCount() == 0) {
            priv = 1;
            idedit.setVisibility(View.GONE);
            passedit.setVisibility(View.GONE);
            loginbutton.setVisibility(View.GONE);
            needAgree = 1;
        }
        else{
            priv=0;
        }
        c.close();
        database.close();
        // Accepting writes an ok row into privacy, shows the inputs again and sets priv to 0.
        // Declining finishes the activity without storing anything, so the consent dialog appears
        // again on the next start.
        if(needAgree == 1)
        {
            String pmsg = getText(R.string.pstring).toString();
            new AlertDialog.Builder(this, 3)
                    .setTitle(getText(R.string.login_string4).toString())
                    .setMessage(pmsg)
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(getText(R.string.login_string2).toString(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            idedit.setVisibility(View.VISIBLE);
                            passedit.setVisibility(View.VISIBLE);
                            loginbutton.setVisibility(View.VISIBLE);
                            SQLiteDatabase database = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                            database.execSQL("CREATE TABLE if not exists privacy(privacy TEXT,gita TEXT)");
                            database.execSQL("insert into privacy(privacy) values(\"ok\")");
                            database.close();
                            priv=0;
                        }
                    })
                    .setNegativeButton(getText(R.string.login_string3).toString(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            finish();
                        }
                    })
                    .show();
        }



    }

    /**
     * First call of the push-server chain. It posts g_idstr and the URL-encoded g_passstr as
     * en_key to psurl plus en_login, using a new cookie store that is kept in
     * Xidstory_main.pscookiestore. getpsdata2, getpsdata3 and getpsdata4 reuse that store without
     * creating their own, so they depend on the session cookies saved here and must run in this
     * order.
     */
    public void getpsdata()
    {

        final String posturl = getResources().getString(R.string.psurl) + "en_login";

        JSONObject jso = new JSONObject();

        try {
            jso.put("strValue", g_idstr);
            jso.put("strValue2",URLEncoder.encode(g_passstr,"UTF-8"));

        } catch (JSONException e) {
            e.printStackTrace();
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }


        String sdata = "";
        try {
            sdata = shinc.sencrypt(jso.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("en_key", sdata);

        AsyncHttpClient client = new AsyncHttpClient();
        try {
            Xidstory_main.pscookiestore = new PersistentCookieStore(getApplicationContext());
            client.setCookieStore(Xidstory_main.pscookiestore);

        } catch (Exception e) {
            Log.e("shin4",e.getMessage());
        }




        client.post(posturl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String jsonstring = "";
                if(responseBody != null) {
                    try {
                        String data = new String(responseBody);
                        jsonstring = shinc.sdecrypt(data);


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // An empty decoded body shows all_message1. Parsing then throws JSONException, and
                // the catch only logs it, so the activity stays open with no further request.
                if(jsonstring.equals(""))
                {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("ps",jsonstring);
                String xmsg = "";

                JSONObject json;

                try {
                    json = new JSONObject(jsonstring);

                    JSONObject base = json.getJSONObject("base");
                    xmsg = base.getString("xmsg").toString();
                    // On Ok, pushchk becomes 1, and the chain moves on to getpsdata2 unless gmode
                    // is prelogin and the rb_login.php reply was not PsOk, in which case the
                    // activity finishes. Any other xmsg sets pushchk to 0 and goes to the version
                    // check.
                    if(xmsg.toString().equals("Ok")) //성공
                    {

                        Xidstory_main.pushchk="1";
                        if(gmode.equals("prelogin") && !Xidstory_main.psokchk.equals("1"))
                        {
                            finish();
                        }
                        else
                        {
                            getpsdata2();
                        }
                    }
                    else{

                        Xidstory_main.pushchk="0";
                        if(newversion1 == null || newversion1.equals(""))
                        {
                            newversion1="1.0";
                        }
                        if (Double.parseDouble(oldversion) < Double.parseDouble(newversion1)) {
                            newversion(packname);
                        } else {

                            finish();

                        }

                    }

                } catch (JSONException e) {
                    Log.e("shinps",e.getMessage());
                }








            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

                // A network failure shows all_message1 and finishes the activity without setting a
                // result.
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onFinish() {

                Log.e("shin5", "FINISH");
            }

        });


    }

    /**
     * Fetches the user profile with no form body, relying on the session cookies stored by
     * getpsdata in Xidstory_main.pscookiestore.
     */
    public void getpsdata2()
    {

        final String posturl = getResources().getString(R.string.psurl)+"en_m_my_user_info";

        AsyncHttpClient client = new AsyncHttpClient();

        client.setCookieStore(Xidstory_main.pscookiestore);
        client.post(posturl, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String jsonstring = "";
                if(responseBody != null) {

                    try {
                        String data = new String(responseBody);
                        jsonstring = shinc.sdecrypt(data);



                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                if(jsonstring.equals(""))
                {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("ps2",jsonstring);

                JSONObject json;
                try {
                    json = new JSONObject(jsonstring);


                    JSONObject base = json.getJSONObject("base");
                    String xmsg = base.getString("xmsg").toString();
                    if(xmsg.toString().equals("Ok")) //성공
                    {
                        JSONObject result = json.getJSONObject("result");


                        JSONObject user_info = result.getJSONObject("user_info");

                        String xusernm = user_info.getString("sugang_student_name");

                        String org_gubun = user_info.getString("org_gubun");
                        String organization_base_name=user_info.getString("organization_base_name");
                        String organization_t_name=user_info.getString("organization_t_name");
                        String organization_m_name=user_info.getString("organization_m_name");
                        String organization_name=user_info.getString("organization_name");
                        String organization_depth5_name=user_info.getString("organization_depth5_name");

                        // The organization levels base, t, m, name and depth5 are checked in that
                        // order. A level is taken when it is set and the next level is NONE, and
                        // depth5 is taken whenever it is set. Example: base A, t B, m NONE gives
                        // B, because the first block needs t to be NONE. Each match also copies
                        // the code, org_gubun, status, grade and class.
                        if(organization_base_name.equals("NONE") == false && organization_t_name.equals("NONE")) {

                            Xidstory_main.xiddeptnm = organization_base_name;
                            Xidstory_main.organization_name = organization_base_name;
                            Xidstory_main.organization_code = user_info.getString("organization_base_code");
                            Xidstory_main.org_gubun = user_info.getString("org_gubun");
                            Xidstory_main.org_status = user_info.getString("org_status");
                            Xidstory_main.org_grade = user_info.getString("org_grade");
                            Xidstory_main.org_class = user_info.getString("org_class");
                        }
                        if(organization_t_name.equals("NONE") == false && organization_m_name.equals("NONE")) {
                            Xidstory_main.xiddeptnm = organization_t_name;
                            Xidstory_main.organization_name = organization_t_name;
                            Xidstory_main.organization_code = user_info.getString("organization_t_code");
                            Xidstory_main.org_gubun = user_info.getString("org_gubun");
                            Xidstory_main.org_status = user_info.getString("org_status");
                            Xidstory_main.org_grade = user_info.getString("org_grade");
                            Xidstory_main.org_class = user_info.getString("org_class");
                        }
                        if(organization_m_name.equals("NONE") == false && organization_name.equals("NONE")) {

                            Xidstory_main.xiddeptnm = organization_m_name;
                            Xidstory_main.organization_name = organization_m_name;
                            Xidstory_main.organization_code = user_info.getString("organization_m_code");
                            Xidstory_main.org_gubun = user_info.getString("org_gubun");
                            Xidstory_main.org_status = user_info.getString("org_status");
                            Xidstory_main.org_grade = user_info.getString("org_grade");
                            Xidstory_main.org_class = user_info.getString("org_class");
                        }
                        if(organization_name.equals("NONE") == false && organization_depth5_name.equals("NONE")) {
                            Xidstory_main.xiddeptnm = organization_name;
                            Xidstory_main.organization_name = organization_name;
                            Xidstory_main.organization_code = user_info.getString("organization_code");
                            Xidstory_main.org_gubun = user_info.getString("org_gubun");
                            Xidstory_main.org_status = user_info.getString("org_status");
                            Xidstory_main.org_grade = user_info.getString("org_grade");
                            Xidstory_main.org_class = user_info.getString("org_class");
                        }
                        if(organization_depth5_name.equals("NONE") == false) {
                            Xidstory_main.xiddeptnm = organization_depth5_name;
                            Xidstory_main.organization_name = organization_depth5_name;
                            Xidstory_main.organization_code = user_info.getString("organization_depth5_code");
                            Xidstory_main.org_gubun = user_info.getString("org_gubun");
                            Xidstory_main.org_status = user_info.getString("org_status");
                            Xidstory_main.org_grade = user_info.getString("org_grade");
                            Xidstory_main.org_class = user_info.getString("org_class");
                        }

                            // studentgubun is recomputed from org_gubun only after a PsOk login.
                            // Values in the first list give 0, values in the second list give 2,
                            // and anything else gives 1. For an Ok login, the value from onlogin
                            // stays.
                            if (Xidstory_main.psokchk.equals("1")) {
                                if (org_gubun.equals("총장") || org_gubun.equals("직원") || org_gubun.equals("조교") || org_gubun.equals("행정조교") || org_gubun.equals("학과조교") || org_gubun.equals("연구원") || org_gubun.equals("기술직") || org_gubun.equals("계약조교") || org_gubun.equals("일반직") || org_gubun.equals("무급조교") || org_gubun.equals("별정직") || org_gubun.equals("총장") || org_gubun.equals("계약직")) {
                                    Xidstory_main.studentgubun = 0;
                                } else if (org_gubun.equals("교수") || org_gubun.equals("교원") || org_gubun.equals("전임교수") ||
                                        org_gubun.equals("전임교원")  || org_gubun.equals("겸임교수")  || org_gubun.equals("겸임교원") ||
                                        org_gubun.equals("초빙교수")  || org_gubun.equals("시간강사")  || org_gubun.equals("강사") ||
                                        org_gubun.equals("초빙교원")  || org_gubun.equals("명예교수") || org_gubun.equals("외국인전임교원") ||
                                        org_gubun.equals("객원교원")  || org_gubun.equals("석좌교수") || org_gubun.equals("겸임교원") ||
                                        org_gubun.equals("산학협력중점교원(채용형)") || org_gubun.equals("정년교원") || org_gubun.equals("강의중점교원") ||
                                        org_gubun.equals("예우교수")
                                ) {
                                    Xidstory_main.studentgubun = 2;
                                } else {
                                    Xidstory_main.studentgubun = 1;
                                }
                            }

                        Xidstory_main.xidname = xusernm;

                        Xidstory_main.groupmodi=1;


                        Log.e("name",Xidstory_main.xidname);



                        // xid_log2 is rebuilt with a single row from the Xidstory_main values set
                        // in onlogin, now with the push-server name, the possibly updated
                        // studentgubun and jwaseok set to 0.
                        SQLiteDatabase database = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        String tsql="insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun,jwaseok) values(?,?,?,?,?,?,?);";
                        database.execSQL("drop table if exists xid_log2");
                        database.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT,jwaseok TEXT);");
                        Log.e("sql",tsql);
                        database.execSQL(tsql, new Object[]{String.valueOf(Xidstory_main.xidid), String.valueOf(Xidstory_main.xidpass), xusernm, String.valueOf(Xidstory_main.did), "Android", String.valueOf(Xidstory_main.studentgubun), "0"});
                        database.close();
                        Log.e("namesss", Xidstory_main.xidname);
                        getpsdata3();



                    }
                    else{




                        if(newversion1 == null || newversion1.equals(""))
                        {
                            newversion1="1.0";
                        }
                        if (Double.parseDouble(oldversion) < Double.parseDouble(newversion1)) {
                            newversion(packname);
                        } else {
                            finish();
                        }
                    }

                } catch (JSONException e) {

                    Log.e("shin7",e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onFinish() {

                Log.e("shin6", "FINISH");
            }

        });



    }

    /**
     * Reads the user's push list and keeps only its length, as text, in Xidstory_main.pssu, then
     * moves on to getpsdata4 when the reply is Ok.
     */
    public void getpsdata3()
    {

        final String posturl = getResources().getString(R.string.psurl) + "en_m_my_push_info";



        AsyncHttpClient client = new AsyncHttpClient();


        client.setCookieStore(Xidstory_main.pscookiestore);
        client.post(posturl, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String jsonstring = "";
                if(responseBody != null) {

                    try {
                        String data = new String(responseBody);
                        jsonstring = shinc.sdecrypt(data);


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                try {

                    // This step has no empty-body toast. An empty decode makes this constructor
                    // throw, and the catch only logs it, so the activity stays open.
                    JSONObject json=new JSONObject(jsonstring);
                    JSONObject base=json.getJSONObject("base");
                    String xmsg=base.getString("xmsg").toString();
                    if(xmsg.toString().equals("Ok")) //성공
                    {
                        JSONObject result=json.getJSONObject("result");
                        JSONArray push_Info_List = result.getJSONArray("push_Info_List");
                        Xidstory_main.pssu=Integer.toString(push_Info_List.length());
                       getpsdata4();

                    }
                    else{
                        if(newversion1 == null || newversion1.equals(""))
                        {
                            newversion1="1.0";
                        }
                        if (Double.parseDouble(oldversion) < Double.parseDouble(newversion1)) {

                            newversion(packname);
                        } else {

                            finish();

                        }
                    }

                } catch (JSONException e2) {
                    Log.e("shin9",e2.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onFinish() {

                Log.e("shin8", "FINISH");
            }

        });



    }

    /**
     * Registers this device id as an Android device with the push server. An Ok reply and any
     * other reply both end with the same version check, which leads to the update dialog or
     * finish.
     */
    public void getpsdata4()
    {

        final String posturl = getResources().getString(R.string.psurl)+"en_m_modify_my_device";

        JSONObject jso = new JSONObject();

        try {
            jso.put("device_gubun", "Android");
            jso.put("device_id",Xidstory_main.did);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String sdata = "";
        try {
            sdata = shinc.sencrypt(jso.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("en_key", sdata);

        AsyncHttpClient client = new AsyncHttpClient();


        client.setCookieStore(Xidstory_main.pscookiestore);
        client.post(posturl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String jsonstring = "";
                if(responseBody != null) {
                    try {
                        String data = new String(responseBody);
                        jsonstring = shinc.sdecrypt(data);


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if(jsonstring.equals(""))
                {
                    toastshow(getText(R.string.all_message1).toString());
                }

                Log.e("ps4",jsonstring);
                JSONObject json;
                String xmsg = "";

                try {
                    json = new JSONObject(jsonstring);

                    JSONObject base = json.getJSONObject("base");
                    xmsg = base.getString("xmsg").toString();
                    if(xmsg.toString().equals("Ok")) //성공
                    {
                        Log.e("version",newversion1);
                        if(newversion1 == null || newversion1.equals(""))
                        {
                            newversion1="1.0";
                        }
                        if (Double.parseDouble(oldversion) < Double.parseDouble(newversion1)) {
                            newversion(packname);
                        } else {
                            finish();
                        }

                    }
                    else{
                        if(newversion1 == null || newversion1.equals(""))
                        {
                            newversion1="1.0";
                        }
                        if (Double.parseDouble(oldversion) < Double.parseDouble(newversion1)) {
                            newversion(packname);
                        } else {
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    Log.e("shin11",e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onFinish() {

                Log.e("shin10", "FINISH");
            }

        });


    }

    /**
     * Login started by the intent mode prelogin. It builds the same rb_login.php payload as the
     * button, but without the connectivity check, the length checks or the progress dialog, and
     * sends the response to onlogin with mode loginpre. A failure shows all_message1 and finishes
     * the activity.
     */
    public void prelogin()
    {
        String userid = "";
        String userpass="";

        userid = idedit.getText().toString();
        userid = userid.replaceAll(" ", "");
        userid = userid.replaceAll("\"", "");

        String murl = Xidstory_main.MainURL(getApplicationContext(), userid);


        final String posturl = murl + "rb_login.php";

        userpass = passedit.getText().toString();

        String did = Xidstory_main.did;
        String savemacid = "";
        String savemacname = "";

        try {
            SQLiteDatabase database = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            database.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
            Cursor c;
            c = database.rawQuery("select * from xid_log3", null);
            c.moveToFirst();
            if (c.getCount() == 0) {

            } else {
                savemacid = c.getString(1);
                savemacname = c.getString(2);
                Xidstory_main.mac_id=savemacid;
                Xidstory_main.mac_name=savemacname;
            }

            c.close();
            database.close();
        } catch (Exception e) {
            Log.e("error28", e.getMessage());
        }

        // When the MAC is one of the three no-MAC values, the Bluetooth adapter's name is set to
        // the user id unless the OS is Android 12 or later and BLUETOOTH_CONNECT is not granted.
        // In every case mac_id becomes Android and mac_name becomes the user id.
        if(Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                Xidstory_main.mac_name = userid;
                Xidstory_main.mac_id = "Android";
            } else {
                BluetoothAdapter.getDefaultAdapter().setName(userid);
                Xidstory_main.mac_name = userid;
                Xidstory_main.mac_id = "Android";
            }
        }
        g_idstr=userid;
        g_passstr=userpass;
        JSONObject jso2 = new JSONObject();

        String sdata = "";


        // sdata first holds the device type for device_gubun. It is overwritten with the sencrypt
        // output below, or set to empty on an encoding exception.
        if(Xidstory_main.xidshinname != null && Xidstory_main.xidshinname.equals("demouser"))
        {
            did="";
            sdata="pc";
        }
        else
        {
            sdata="Android";
        }

        String gname="";
        try {

            jso2.put("duser_id", userid);
            jso2.put("duser_pw", URLEncoder.encode(userpass, "UTF-8"));
            if(Xidstory_main.xidshinname != null && Xidstory_main.xidshinname.equals("demouser"))
            {
                jso2.put("device_id", "");
                jso2.put("device_gubun", "pc");
            }
            else
            {
                jso2.put("device_id", did);
                jso2.put("device_gubun", sdata);
            }
            jso2.put("mac_id", Xidstory_main.mac_id);
            if(Xidstory_main.mac_name != null) {
                gname = URLEncoder.encode(Xidstory_main.mac_name, "UTF-8");
            }
            if(gname.length() > 40)
            {
                gname= gname.substring(0,40);
            }
            jso2.put("mac_name", gname);
            jso2.put("receive", oldversion+"-"+ Build.MODEL+"-"+Build.VERSION.RELEASE);
        } catch (JSONException e) {
            Log.e("error29",e.getMessage());
        } catch (UnsupportedEncodingException e2) {
            Log.e("error30",e2.getMessage());
        }
        try {
            sdata = shinc.sencrypt(jso2.toString());
        } catch (UnsupportedEncodingException e) {
            Log.e("error31",e.getMessage());
            sdata = "";
        }
        Xidstory_main.writedata("login","prelogin");
        Xidstory_main.writedata("login","device_id"+did);
        Xidstory_main.writedata("login","mac_name"+Xidstory_main.mac_name);
        Xidstory_main.writedata("login","mac_id"+Xidstory_main.mac_id);
        RequestParams rpm = new RequestParams();

        rpm.put("key", sdata);

        AsyncHttpClient client = new AsyncHttpClient();
        try {
            Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
            client.setCookieStore(Xidstory_main.myCookieStoremain);
        } catch (Exception e) {
            Log.e("shin",e.getMessage());
        }

        client.post(posturl, rpm, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("login3","login3");
                String data = new String(responseBody);
                onlogin(data,"loginpre");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

        });

    }

    /**
     * Called through showDialog(DEFAULT_PROGRESS_BAR). The spinner is cancelable, so the user can
     * close it while the request keeps running; the callbacks still call dismiss on it and then
     * removeDialog.
     */
    protected Dialog onCreateDialog(int id)
    {
        switch(id)
        {
            case DEFAULT_PROGRESS_BAR :

                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);


                return dlgProgress;

            default :
                return super.onCreateDialog(id);
        }
    }


    /**
     * Returns true when neither network type 0 (mobile) nor type 1 (Wi-Fi) is connected, after
     * showing chmsg_str4; callers treat true as stop. Example: Wi-Fi connected and mobile
     * disconnected gives false. When type 0 has no info, only Wi-Fi is checked. Any exception
     * gives false, so the login goes ahead.
     */
    public boolean get_internet()
    {
        boolean inet=true;
        try{
            ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);

            if(cm.getNetworkInfo(0) != null && cm.getNetworkInfo(0).getState() != null) {
                if (cm.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED ||
                        cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                    inet = false;
                } else {

                    toastshow(getText(R.string.chmsg_str4).toString());
                    inet = true;
                }
            }
            else
            {
                if(cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED)
                {
                    inet = false;
                }
                else {

                    toastshow(getText(R.string.chmsg_str4).toString());
                    inet = true;
                }
            }
        }catch(Exception ee){
            inet = false;
        }

        return inet;
    }
    /**
     * Shows the update prompt at most once per process: popcnt is set to 1 before the dialog, so
     * later calls from any path return at once. The dialog is not shown while the activity is
     * finishing. The update button opens the store page for packname through a market URI, and the
     * other button kills the process.
     */
    public void newversion(String packname)
    {




        if (!popcnt.equals("0"))
        {
            return;
        }

        popcnt="1";



        String pmsg = getText(R.string.all_message23).toString();
        if (!isFinishing()) {
            new AlertDialog.Builder(this, 3)
                    .setTitle(getText(R.string.login_string1).toString())
                    .setMessage(pmsg)
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(getText(R.string.login_string2).toString(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packname));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(getText(R.string.login_string3).toString(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            moveTaskToBack(true);
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    })
                    .show();
        }
    }

}
