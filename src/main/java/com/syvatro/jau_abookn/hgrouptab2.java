/*
 * Shows the signed-in user's push notices from the local xid_menu database as a list, and can
 * first pull new notices from the server. onResume copies the stored login into Xidstory_main's
 * static fields. When the launching intent has extras, onResume calls getpsdata, which posts to
 * the push-info endpoint, decrypts the reply with kisa, inserts or updates rows in hnoticedbs1 and
 * then calls listshow. Without extras, onResume calls listshow directly. listshow rebuilds the
 * adapter from hnoticedbs1 and falls back to a placeholder adapter when the table has no rows for
 * the user. Tapping a row opens hNoticeView, a long press offers deletion, and a broadcast with
 * gubun "getpush" reloads the list.
 */
package com.syvatro.jau_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hgrouptab2 extends Activity implements View.OnTouchListener {
    /**
     * Static, so every instance of this activity shares these. m_adapter is set to null whenever
     * the placeholder adapter is shown, and both click listeners test for that.
     */
    static FeedAdapter m_adapter;
    static NoFeedAdapter m_adapterno;
    static ArrayList<Feed> m_orders = null;
    static ArrayList<Feed> m_ordersno = null;
    static ListView mylistview;
    /**
     * gpos holds the first visible row, saved before a notice is opened, so that listshow can
     * scroll back to it.
     */
    static int spos,gpos;
    static String gubun="";
    String glnum;
    /**
     * listshow leaves lastpos holding the raw, still-encoded subject of the last row it read.
     */
    static String lastpos,hpos,dpos;
    static TextView mtext;
    kisa shinc;
    String Lurl="list";
    /**
     * One Toast is kept and reused, so a new message replaces the text of the current toast rather
     * than queuing another one.
     */
    static Toast t;
    static Button backbutton;
    static LinearLayout titlebar;
    public void toastshow(String message) {
        if (t == null) {
            t = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            t.setText(message);
        }
        t.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grouptab1);
        // Reset on every create because these fields are static and would otherwise keep values
        // from an earlier instance.
        lastpos="0";hpos="0";dpos="0";
        mtext = (TextView) findViewById(R.id.maintext);
        mylistview = (ListView) findViewById(R.id.mlist);
        mylistview.setOnItemClickListener(itemClickListener);
        mylistview.setOnItemLongClickListener(LitemClickListener);
        mtext.setText("학교 소식");
        // listshow clears and refills this same list object in place, and FeedAdapter wraps it, so
        // it must exist before the first listshow.
        m_orders = new ArrayList<Feed>(1);
        titlebar=(LinearLayout)findViewById(R.id.titlebar);
        backbutton=(Button)findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        shinc=new kisa();
        // Listening for this action lets a push that arrives while the screen is open refresh the
        // list through listshow.
        IntentFilter filter = new IntentFilter("com.ysu.ysu_abookn.hgrouptab2");
        // Registration runs only on API 26 and above, and onDestroy unregisters under the same
        // check so that the two calls stay paired.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            this.registerReceiver(XidCallReceiver, filter,  Context.RECEIVER_NOT_EXPORTED);
        }
        // Starts the list at the top; itemClickListener later records the scroll position here.
        gpos=0;
    }
    @Override
    protected void onDestroy() {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) unregisterReceiver(XidCallReceiver);
        super.onDestroy();
    }
    private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry a gubun extra. Any value other than "getpush" is ignored.
            String apss=intent.getExtras().getString("gubun");
            if (apss.equals("getpush")){
                listshow("0");
            }
        }
    };
    public void onResume() {
        PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
        // Reads xid_log2 on every resume and copies id, password, name and reid from its first row
        // into Xidstory_main. listshow and getpsdata use xidid to scope rows to this user.
        SQLiteDatabase origindb4 = this.openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        Cursor recsetxx4 = origindb4.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
        recsetxx4.moveToFirst();
        // With no login row, the statics keep whatever values they held before.
        if (recsetxx4.getCount() > 0) {
            Xidstory_main.xidid = recsetxx4.getString(0);
            Xidstory_main.xidpass = recsetxx4.getString(1);
            Xidstory_main.xidname = recsetxx4.getString(2);
            Xidstory_main.did = recsetxx4.getString(3);
            recsetxx4.close();
        } else {
            recsetxx4.close();

        }
        origindb4.close();
        // The extras choose the path: any extras start a server fetch, and gubun "1" also shows
        // the title bar with the back button. No extras show only the local table.
        Bundle extras=getIntent().getExtras();
        if (extras!=null) {
            gubun = extras.getString("gubun");
            if (gubun.equals("1")) {
                titlebar.setVisibility(View.VISIBLE);
            }
            // getpsdata runs asynchronously and calls listshow itself when the reply is "Ok", so
            // nothing is listed from here.
            getpsdata();
        } else {
            listshow(glnum);
        }
        super.onResume();
    }
    public void listshow(String lastinfo) {
        SQLiteDatabase helog = this.openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        // Cleared in place because FeedAdapter holds this same list object.
        if (m_orders != null) {
            m_orders.clear();
        }
        // Counts this user's unread rows (read_state '0') and publishes the count as a string in
        // Xidstory_main.pssu.
        Cursor recsetnon = helog.rawQuery("select * from hnoticedbs1 where userid='" + Xidstory_main.xidid + "' and read_state='0' ", null);
        recsetnon.moveToFirst();
        Xidstory_main.pssu = Integer.toString(recsetnon.getCount());
        recsetnon.close();
        // sun is the autoincrement key, so descending order puts the most recently inserted notice
        // first.
        Cursor recset = helog.rawQuery("select * from hnoticedbs1 where userid='" + Xidstory_main.xidid + "' order by sun desc", null);
        recset.moveToFirst();

        for (int i = 0; i < recset.getCount(); i++) {
            Feed o1 = null;
            try {
                // Reads columns by position, with sun at 0: subject(1), g_num(2), gl_num(3),
                // gl_name(4), deadline(5), notice_num(6), notice_contents(7), read_state(8). This
                // matches both the table created in getpsdata and the Feed constructor's order.
                // Subject and contents are stored URL-encoded, so they are decoded here; for
                // example "Hello+World%21" becomes "Hello World!".
                o1 = new Feed(URLDecoder.decode(recset.getString(1), "UTF-8"), recset.getString(2), recset.getString(3), recset.getString(4), recset.getString(5), recset.getString(6), URLDecoder.decode(recset.getString(7), "UTF-8"), recset.getString(8));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            lastpos = recset.getString(1);
            m_orders.add(o1);
            recset.moveToNext();

        }
        // An empty result shows a single placeholder row; clicks on it must not open a notice.
        if (recset.getCount() == 0) {
            m_adapter = null;
            m_ordersno = new ArrayList<Feed>(1);
            m_ordersno.clear();
            // The dummy values only fill the single row that NoFeedAdapter needs, and its getView
            // never reads them.
            Feed o1 = new Feed("1", "1", "1", "1", "1", "1", "1", "1");
            m_ordersno.add(o1);
            m_adapterno = new NoFeedAdapter(getApplicationContext(),
                    R.layout.nofeeditem, m_ordersno);
            mylistview.setDividerHeight(0);
            mylistview.setAdapter(m_adapterno);
            m_adapterno.notifyDataSetChanged();

        } else {
            m_adapter = new FeedAdapter(getApplicationContext(),
                    R.layout.researchitem, m_orders);
            mylistview.setDividerHeight(0);
            mylistview.setAdapter(m_adapter);
            m_adapter.notifyDataSetChanged();


        }
        recset.close();
        helog.close();
        // Restores the scroll position saved by itemClickListener; gpos is 0 after onCreate.
        mylistview.setSelection(gpos);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            // Null while the placeholder row is shown. Without this check, clicking the
            // placeholder would dereference it.
            if (m_adapter == null) {
                return;
            }
            // Saved before leaving, so that listshow on the next resume scrolls back to this spot.
            gpos = mylistview.getFirstVisiblePosition();
            Feed thisfeed = m_adapter.getItem(position);
            Intent intent_point = new Intent(getApplicationContext(), hNoticeView.class);
            intent_point.putExtra("notice_num", thisfeed.getnotice_num());

            // A null subject falls back to a fixed label.
            if (thisfeed.getxsubject() == null) {
                intent_point.putExtra("subject", "관리자");
            } else {
                intent_point.putExtra("subject", thisfeed.getxsubject());
            }
            intent_point.putExtra("notice_content", thisfeed.getnotice_contents());
            // The insert in getpsdata does not set gl_name, so rows stored there carry null, which
            // is sent as an empty string.
            if (thisfeed.getgl_name() == null) {
                intent_point.putExtra("gl_name", "");
            } else {
                intent_point.putExtra("gl_name", thisfeed.getgl_name());
            }
            // The wtime extra carries the deadline column, which getpsdata fills from the server's
            // i_stamp.
            intent_point.putExtra("wtime", thisfeed.getdeadline());
            startActivity(intent_point);
        }
    };
    private AdapterView.OnItemLongClickListener LitemClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning true consumes the long press on the placeholder row, so no click follows.
            if (m_adapter == null) {
                return true;
            }
            Feed thisfeed = m_adapter.getItem(position);
            // Captured as final so the dialog callback can use it after this method returns.
            final String rno=thisfeed.getnotice_num();
            AlertDialog.Builder gotourl = new AlertDialog.Builder(hgrouptab2.this, AlertDialog.THEME_HOLO_LIGHT);
            gotourl.setTitle(hgrouptab2.this.getText(R.string.news_string1).toString());
            gotourl.setMessage(hgrouptab2.this.getText(R.string.all_message28).toString()).setIcon(R.drawable.icon);
            gotourl.setPositiveButton(hgrouptab2.this.getText(R.string.news_string2).toString(), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    SQLiteDatabase deedg = hgrouptab2.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                    // Deletes only this user's copy of the notice; listshow then rebuilds both the
                    // list and the unread count.
                    deedg.execSQL("delete from hnoticedbs1 where notice_num=? and userid=?;", new Object[]{rno, Xidstory_main.xidid});
                    deedg.close();
                    listshow("0");
                }
            });
            // The negative button has an empty handler, so it only dismisses the dialog.
            gotourl.setNegativeButton(hgrouptab2.this.getText(R.string.news_string3).toString(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            gotourl.show();

            return true;
        }
    };
    /**
     * Holds one hnoticedbs1 row as strings. listshow builds each one in column order, and the list
     * listeners and FeedAdapter read it through the getters.
     */
    class Feed {
        private String subject,gl_num,gl_name,g_num,deadline,notice_num,notice_contents,read_state,wtime;

        public Feed(String vsubject,String vg_num,String vgl_num,String vgl_name,String vdeadline,String vnotice_num,String vnotice_contents,String vread_state) {
            subject = vsubject;
            gl_num = vgl_num;
            gl_name=vgl_name;
            g_num=vg_num;
            deadline = vdeadline;
            notice_num = vnotice_num;
            notice_contents = vnotice_contents;
            read_state = vread_state;
        }
        public String getxsubject() {
            return subject;
        }
        public String getgl_num() {
            return gl_num;
        }
        public String getgl_name() {
            return gl_name;
        }
        public String getg_num() {
            return g_num;
        }
        public String getdeadline() { return deadline; }
        public String getnotice_num() {
            return notice_num;
        }
        public String getnotice_contents() {
            return notice_contents;
        }
        public String getread_state() {
            return read_state;
        }
        public void setsubject(String vsubject) {
            subject = vsubject;
        }
        public void setgl_num(String vgl_num) {
            gl_num = vgl_num;
        }
        public void setgl_name(String vgl_name) {
            gl_name = vgl_name;
        }
        public void setg_num(String vg_num) {
            g_num = vg_num;
        }
        public void setdeadline(String vdeadline) {
            deadline = vdeadline;
        }
        public void setnotice_num(String vnotice_num) {
            notice_num = vnotice_num;
        }
        public void setnotice_contents(String vnotice_contents) {
            notice_contents = vnotice_contents;
        }
        public void setread_state(String vread_state) {
            read_state = vread_state;
        }
    }
    /**
     * Inflates nofeeditem for each item without binding any data; listshow uses it for the single
     * placeholder row.
     */
    private class NoFeedAdapter extends ArrayAdapter<Feed> {

        private ArrayList<Feed> items;
        public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Inflates only when no recycled view is supplied; a recycled view is returned
            // unchanged.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.nofeeditem, null);
            }
            return v;
        }

    }

    /**
     * Binds each Feed to a researchitem row: the subject with a label prefix, the contents, and an
     * icon that shows whether the notice has been read.
     */
    private class FeedAdapter extends ArrayAdapter<Feed> {
        private ArrayList<Feed> items;
        public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.researchitem, null);
            }
            // Reads from the list passed to the constructor, which is the same m_orders instance
            // that listshow clears and refills.
            Feed o = items.get(position);
            if (o != null) {
                TextView tdate1 = (TextView) v.findViewById(R.id.date1);
                TextView tid = (TextView) v.findViewById(R.id.idtext);
                TextView tcnt = (TextView) v.findViewById(R.id.contentmtext);
                LinearLayout linl=(LinearLayout)v.findViewById(R.id.cyline1);

                if (tid != null) {
                    tid.setText(hgrouptab2.this.getText(R.string.news_string4).toString() + ": " + o.getxsubject());
                }

                if (tcnt != null) {
                    tcnt.setText(o.getnotice_contents());
                }
                if (tdate1 != null) {
                    // read_state "0" marks a notice as unread, and getpsdata inserts every new row
                    // with "0". Both branches clear the date text; only the background icon
                    // differs.
                    if (o.getread_state().equals("0")) {
                        tdate1.setText("");
                        linl.setBackgroundResource(R.drawable.noread_icon);
                    } else {
                        tdate1.setText("");
                        linl.setBackgroundResource(R.drawable.readok_icon);
                    }
                }
            }
            return v;
        }
    }
    public void getpsdata() {
        // Posts with no parameters and uses Xidstory_main.pscookiestore, so the session cookie
        // decides whose notices come back.
        String url = getResources().getString(R.string.psurl) + "en_m_my_push_info";
        AsyncHttpClient clientforxabook = new AsyncHttpClient();
        clientforxabook.setCookieStore(Xidstory_main.pscookiestore);
        clientforxabook.post(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String responseStr = "";
                if (response != null) {
                    try {
                        // The body is decrypted by kisa before JSON parsing. When the result is
                        // empty, the error toast shows, parsing then throws JSONException, and the
                        // exception is only logged.
                        responseStr = shinc.sdecrypt(new String(response));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (responseStr.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("ps3", responseStr);
                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(responseStr);
                    JSONObject jObjectbase = jObject.getJSONObject("base");
                    String xmsgt = jObjectbase.getString("xmsg");
                    // NoLogin opens the login screen in prelogin mode at most once per 10 seconds,
                    // timed by the shared Xidstory_main.logouttime. For example, a second NoLogin
                    // 4000 ms after the first opens nothing.
                    if ((xmsgt.toString()).equals("NoLogin")) {
                        if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent loginia = new Intent(getApplicationContext(), loginActivity.class);
                            loginia.putExtra("mode", "prelogin");
                            startActivity(loginia);
                        }
                    }
                    if ((xmsgt.toString()).equals("Ok")) {
                        JSONObject jObjectresult = jObject.getJSONObject("result");
                        JSONArray jArray = jObjectresult.getJSONArray("push_Info_List");
                        int sdatsu=jArray.length();
                        // Here pssu is the length of the server's list; listshow later overwrites
                        // it with the local unread count.
                        Xidstory_main.pssu=Integer.toString(sdatsu);
                        SQLiteDatabase helog = hgrouptab2.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        // Creates the table on first use. listshow's positional column reads
                        // depend on this column order.
                        helog.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");
                        for (int i = 0; i < sdatsu; i++) {
                            // Matches on notice_num and user, so a notice already stored for
                            // another user is inserted for this one too.
                            Cursor hrecset = helog.rawQuery("select * from hnoticedbs1 where notice_num=? and userid=?", new String[]{jArray.getJSONObject(i).getString("push_info_num"), String.valueOf(Xidstory_main.xidid)});
                            hrecset.moveToFirst();
                            if (hrecset.getCount() == 0) {
                                // New rows get read_state '0' and URL-encoded subject and
                                // contents, which listshow decodes. The server's i_stamp goes into
                                // deadline and reply goes into g_num.
                                String sqlstr = "insert into hnoticedbs1(notice_num,subject,deadline,notice_contents,read_state,userid,wuid,wutel,g_num) values(?,?,?,?,'0',?,?,?,?);";
                                Object[] sqlargs = null;
                                try {
                                    sqlargs = new Object[]{
                                            jArray.getJSONObject(i).getString("push_info_num"), URLEncoder.encode(jArray.getJSONObject(i).getString("sugang_student_name"),"UTF-8"),
                                            jArray.getJSONObject(i).getString("i_stamp"), URLEncoder.encode(jArray.getJSONObject(i).getString("push_contents"),"UTF-8"), String.valueOf(Xidstory_main.xidid),
                                            jArray.getJSONObject(i).getString("sugang_student_id"), jArray.getJSONObject(i).getString("send_phone_num"), jArray.getJSONObject(i).getString("reply")};
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                Log.e("sqlstr",sqlstr);
                                helog.execSQL(sqlstr, sqlargs);
                            } else {
                                // Existing rows keep their text and read state; only wuid and
                                // g_num are refreshed from the server.
                                String sqlstr = "update hnoticedbs1 set wuid=?,g_num=? where notice_num=? and userid=?;";
                                Log.e("upsqlstr", sqlstr);
                                helog.execSQL(sqlstr, new Object[]{jArray.getJSONObject(i).getString("sugang_student_id"),
                                        jArray.getJSONObject(i).getString("reply"), jArray.getJSONObject(i).getString("push_info_num"), String.valueOf(Xidstory_main.xidid)});
                            }
                            hrecset.close();
                        }
                        helog.close();
                        // Rebuilds the list from the table that was just updated.
                        listshow("");
                    }

                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Any HTTP failure shows the error toast and closes this screen.
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onFinish() {
                Log.e("shin", "FINISH");
            }
        });
    }
    /**
     * Returns true, after a toast, when neither mobile nor Wi-Fi reports CONNECTED. It returns
     * false when either is connected or when any exception is thrown. The mobile state is
     * consulted only when the device reports a mobile network; otherwise Wi-Fi alone decides.
     */
    public boolean get_internet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
                if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                    return false;
                } else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            } else {
                if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    return false;
                } else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }
    public boolean onTouch(View arg0, MotionEvent arg1) {
        // Never consumes touches, so normal touch handling continues.
        return false;
    }
}
