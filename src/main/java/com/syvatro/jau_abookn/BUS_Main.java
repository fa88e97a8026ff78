/*
 * Shows the user's bookmarked bus routes and, in the background, refreshes the local route,
 * stop-detail and dispatch tables from a remote service. onCreate makes sure the SQLite tables
 * exist and then starts a three-step network chain: getnosun, then getnosunsangse, then getbecha.
 * Each step is launched only from the previous step's success handler, so they always run in that
 * order. Each step drops and rebuilds its table with the decoded response. onResume rebuilds both
 * lists. The bookmark list has a real adapter and a placeholder adapter, and the click listener
 * uses m_adapter being null to tell which one is showing.
 */
package com.syvatro.jau_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BUS_Main extends Activity implements View.OnTouchListener {

    Button backbutton, searchbtn;
    TextView searchedit;
    /**
     * Both list views are static, so they are shared across instances of this activity; each
     * onCreate re-binds them to the current layout.
     */
    static ListView mylistview, mylistview2;
    /**
     * Backing list for whichever bookmark adapter is installed. The click listener indexes it by
     * row position, so it must be the same list the adapter wraps.
     */
    static ArrayList<BMarkFeed> m_ordersno = null;
    /**
     * Non-null only while real bookmarks are shown; null marks placeholder mode and makes row
     * clicks do nothing.
     */
    static FeedAdapter m_adapter;
    static NoBmarkFeedAdapter m_adapterno;
    static NoGongFeedAdapter m_adapterno2;
    static ArrayList<GongFeed> m_ordersno2 = null;
    /**
     * One Toast kept across calls so a new message replaces the text of the toast already showing
     * instead of queueing another.
     */
    static Toast t;
    kisa shinc;

    /**
     * Creates the Toast on the first call only; later calls reuse it with new text, so rapid
     * messages do not stack up.
     */
    public void toastshow(String msg) {
        if (t == null) {
            t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            t.setText(msg);
        }
        t.show();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_main);

        backbutton = (Button) findViewById(R.id.backbutton);
        searchbtn = (Button) findViewById(R.id.searchbtn);
        searchedit = (TextView) findViewById(R.id.searchedit);
        mylistview = (ListView) findViewById(R.id.mlist);
        mylistview2 = (ListView) findViewById(R.id.mlist2);

        // Only the bookmark list gets a click handler; the notice list below it has none.
        mylistview.setOnItemClickListener(itemClickListener);

        backbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The search button and the search text field both open the same search screen, so the
        // field acts as a button rather than taking input here.
        searchbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        BUS_Search_Main.class);
                startActivity(intent);
            }
        });

        searchedit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        BUS_Search_Main.class);
                startActivity(intent);
            }
        });

        shinc = new kisa();
        // Every method reopens the database "xid_menu" by name and closes it when done; no handle
        // is kept in a field.
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

        // 버스북마크 table
        String createbmark = "CREATE TABLE if not exists bus_nosun_bookmark(sun INTEGER PRIMARY KEY AUTOINCREMENT,RD_NUM TEXT,RD_NM TEXT,RD_GB TEXT,RD_PC TEXT,RD_GR TEXT,RD_JNAME TEXT)";
        db.execSQL(createbmark);

        // 버스 노선 table
        String createBusnosun = "CREATE TABLE if not exists bus_nosun(sun INTEGER PRIMARY KEY AUTOINCREMENT,RD_NUM TEXT,RD_NM TEXT,RD_GB TEXT,RD_PC TEXT,RD_GR TEXT,RD_JNAME TEXT)";
        db.execSQL(createBusnosun);

        // 버스 노선 상세 table
        String createsangse = "CREATE TABLE if not exists bus_nosun_sangse(sun INTEGER PRIMARY KEY AUTOINCREMENT,DT_NUM TEXT,RD_NUM TEXT,STP_NUM TEXT,STP_NM TEXT,LC_X TEXT,LC_Y TEXT,MV_TM TEXT,STP_DT TEXT,RD_PC TEXT)";
        db.execSQL(createsangse);

        // 버스 배차 table
        String createBecha = "CREATE TABLE if not exists bus_becha(sun INTEGER PRIMARY KEY AUTOINCREMENT,BC_NUM TEXT,RD_NUM TEXT,BS_NUM TEXT,D_NUM TEXT,BC_NM TEXT,BC_GB TEXT,IS_BC TEXT,RD_GR TEXT,BC_DT TEXT,BC_ST TEXT,BC_MM TEXT,BC_NT TEXT,BC_END TEXT,BC_GUBUN TEXT,RD_NM TEXT,RD_GB TEXT,RD_PC TEXT,BS_MN TEXT,BS_SS TEXT,D_NM TEXT,D_SS TEXT,D_PN TEXT)";
        db.execSQL(createBecha);

        // Closed before the network call starts, because the async handlers open their own handles
        // later.
        db.close();

        // 버스 노선 호출
        getnosun();
    }

    @Override
    public void onResume() {
        super.onResume();
        // listshow only appends to m_ordersno, so the list must be replaced with a fresh one
        // first; otherwise every resume would add the same bookmarks again.
        m_ordersno = new ArrayList<BMarkFeed>(1);
        listshow();
        // The notice list always holds exactly one dummy GongFeed whose "1" values are never
        // displayed. NoGongFeedAdapter only inflates a fixed layout, so the single item just makes
        // one row appear.
        m_ordersno2 = new ArrayList<GongFeed>(1);
        m_ordersno2.clear();

        GongFeed gong = new GongFeed("1", "1", "1", "1", "1", "1");
        m_ordersno2.add(gong);
        m_adapterno2 = new NoGongFeedAdapter(getApplicationContext(),
                R.layout.bus_gong_nofeeditem, m_ordersno2);
        mylistview2.setDividerHeight(0);
        mylistview2.setAdapter(m_adapterno2);
        m_adapterno2.notifyDataSetChanged();

    }

    /**
     * 버스 북마크 리스트 목록
     **/
    public void listshow() {
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // Casting RD_NUM to INTEGER gives numeric order. For example "9" sorts before "10",
        // whereas plain text order would put "10" first.
        Cursor c = db.rawQuery("select * from bus_nosun_bookmark order by CAST(RD_NUM as INTEGER)", null);
        c.moveToFirst();

        for (int i = 0; i < c.getCount(); i++) {
            // Column 0 is the autoincrement key sun, so indexes 1 to 6 map to RD_NUM, RD_NM,
            // RD_GB, RD_PC, RD_GR and RD_JNAME in the order the CREATE TABLE declares them.
            BMarkFeed _bmarkfeed = new BMarkFeed(c.getString(1),
                    c.getString(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getString(6));
            m_ordersno.add(_bmarkfeed);
            c.moveToNext();
        }

        // With zero rows the loop above added nothing, and this branch swaps in a one-item
        // placeholder list so the empty-state row is drawn.
        if (c.getCount() == 0) {
            // placeholder row only; clicks must not open a route
            m_adapter = null;
            // A new list is assigned here, so m_ordersno always refers to the list the placeholder
            // adapter wraps.
            m_ordersno = new ArrayList<BMarkFeed>(1);
            m_ordersno.clear();
            BMarkFeed _bmarkfeed = new BMarkFeed("1", "1", "1", "1", "1", "1");
            m_ordersno.add(_bmarkfeed);

            m_adapterno = new NoBmarkFeedAdapter(getApplicationContext(),
                    R.layout.bus_bmark_nofeeditem, m_ordersno);
            mylistview.setDividerHeight(0);
            mylistview.setAdapter(m_adapterno);
            m_adapterno.notifyDataSetChanged();
        } else {
            // The layout id passed here is not what rows show; FeedAdapter.getView inflates
            // bus_nosun_feeditem itself.
            m_adapter = new FeedAdapter(getApplicationContext(),
                    R.layout.researchitem, m_ordersno);
            mylistview.setDividerHeight(0);
            mylistview.setAdapter(m_adapter);
            m_adapter.notifyDataSetChanged();
        }
        // Closing the cursor before the database, after the adapters hold their own copies of the
        // data in BMarkFeed objects, so nothing reads the cursor afterwards.
        c.close();
        db.close();
    }

    /**
     * One bookmarked route row as read from bus_nosun_bookmark. The same six fields are passed on
     * to the route-detail screen when the row is tapped.
     */
    class BMarkFeed {
        private String RD_NUM;
        private String RD_NM;
        private String RD_GB;
        private String RD_PC;
        private String RD_GR;
        private String RD_JNAME;

        public BMarkFeed(String rd_num, String rd_nm, String rd_gb,
                         String rd_pc, String rd_gr, String rd_jname) {
            this.RD_NUM = rd_num;
            this.RD_NM = rd_nm;
            this.RD_GB = rd_gb;
            this.RD_PC = rd_pc;
            this.RD_GR = rd_gr;
            this.RD_JNAME = rd_jname;

        }

        public String getRD_NUM() {
            return RD_NUM;
        }

        public String getRD_NM() {
            return RD_NM;
        }

        public String getRD_GB() {
            return RD_GB;
        }

        public String getRD_PC() {
            return RD_PC;
        }

        public String getRD_GR() {
            return RD_GR;
        }

        public String getRD_JNAME() {
            return RD_JNAME;
        }

        public void setRD_NUM(String _RD_NUM) {
            this.RD_NUM = _RD_NUM;
        }

        public void setRD_NM(String _RD_NM) {
            this.RD_NM = _RD_NM;
        }

        public void setRD_GB(String _RD_GB) {
            this.RD_GB = _RD_GB;
        }

        public void setRD_PC(String _RD_PC) {
            this.RD_PC = _RD_PC;
        }

        public void setRD_GR(String _RD_GR) {
            this.RD_GR = _RD_GR;
        }

        public void setRD_JNAME(String _RD_JNAME) {
            this.RD_JNAME = _RD_JNAME;
        }
    }

    /**
     * Empty-state adapter: it ignores position and item data and always draws the
     * bus_bmark_nofeeditem layout. Its row count comes from the list size, which listshow keeps at
     * one.
     */
    private class NoBmarkFeedAdapter extends ArrayAdapter<BMarkFeed> {

        private ArrayList<BMarkFeed> items;

        public NoBmarkFeedAdapter(Context context, int textViewResourceId,
                                  ArrayList<BMarkFeed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                // A recycled convertView is returned as is, because every row of this adapter
                // looks the same.
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.bus_bmark_nofeeditem, null);
            }
            return v;
        }

    }

    /**
     * Draws one real bookmark row: the route name, the RD_JNAME text, and an icon chosen by RD_GB.
     */
    private class FeedAdapter extends ArrayAdapter<BMarkFeed> {

        private ArrayList<BMarkFeed> items;

        public FeedAdapter(Context context, int textViewResourceId,
                           ArrayList<BMarkFeed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.bus_nosun_feeditem, null);
            }
            // items is the same list the superclass holds, so position lines up with
            // ArrayAdapter's count.
            BMarkFeed cf = items.get(position);
            if (cf != null) {
                TextView subject = (TextView) v.findViewById(R.id.nosunname);
                TextView jname = (TextView) v.findViewById(R.id.jname);
                ImageView gb = (ImageView) v.findViewById(R.id.gubunimage);
                if (subject != null) {
                    subject.setText(cf.getRD_NM());
                }
                if (jname != null) {
                    jname.setText(cf.getRD_JNAME());
                }

                if (gb != null) {
                    // Reset to visible first because the recycled view may come from a row whose
                    // icon was set to GONE; without this, a recycled row would keep its icon
                    // hidden.
                    gb.setVisibility(View.VISIBLE);
                    Bitmap bitmapFake1 = BitmapFactory.decodeResource(
                            getResources(), R.drawable.bus_icon_school_01);
                    Bitmap bitmapFake2 = BitmapFactory.decodeResource(
                            getResources(), R.drawable.bus_icon_school_02);
                    // RD_GB "등교" selects bus_icon_school_01 and "하교" selects bus_icon_school_02.
                    // Any other value hides the icon, so the text columns shift into the freed
                    // space.
                    if (cf.getRD_GB().equals("등교")) {
                        gb.setImageBitmap(bitmapFake1);
                    } else if (cf.getRD_GB().equals("하교")) {
                        gb.setImageBitmap(bitmapFake2);
                    } else {
                        gb.setVisibility(View.GONE);
                    }
                }
            }
            return v;
        }

    }

    /**
     * Notice record with six text fields. In the code shown, its only instance is the placeholder
     * created in onResume.
     */
    class GongFeed {
        private String notice_num;
        private String notice_kind;
        private String notice_id;
        private String notice_name;
        private String notice_date;
        private String notice_message;

        public GongFeed(String notice_num, String notice_kind,
                        String notice_id, String notice_name,
                        String notice_date, String notice_message) {
            this.notice_num = notice_num;
            this.notice_kind = notice_kind;
            this.notice_id = notice_id;
            this.notice_name = notice_name;
            this.notice_date = notice_date;
            this.notice_message = notice_message;
        }

        public String getnotice_num() {
            return notice_num;
        }

        public String getnotice_kind() {
            return notice_kind;
        }

        public String getnotice_id() {
            return notice_id;
        }

        public String getnotice_name() {
            return notice_name;
        }

        public String getnotice_date() {
            return notice_date;
        }

        public String getnotice_message() {
            return notice_message;
        }

        public void setnotice_num(String _notice_num) {
            this.notice_num = _notice_num;
        }

        public void setnotice_kind(String _notice_kind) {
            this.notice_kind = _notice_kind;
        }

        public void setnotice_id(String _notice_id) {
            this.notice_id = _notice_id;
        }

        public void setnotice_name(String _notice_name) {
            this.notice_name = _notice_name;
        }

        public void setnotice_date(String _notice_date) {
            this.notice_date = _notice_date;
        }

        public void setnotice_message(String _notice_message) {
            this.notice_message = _notice_message;
        }
    }

    /**
     * Same fixed-layout pattern as NoBmarkFeedAdapter, drawing bus_gong_nofeeditem whatever the
     * item holds.
     */
    private class NoGongFeedAdapter extends ArrayAdapter<GongFeed> {

        private ArrayList<GongFeed> items;

        public NoGongFeedAdapter(Context context, int textViewResourceId,
                                 ArrayList<GongFeed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.bus_gong_nofeeditem, null);
            }
            return v;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The placeholder row also reports clicks, so this early return keeps the dummy "1"
            // values from being sent to the detail screen.
            if (m_adapter == null)
                return;

            // The position matches m_ordersno because FeedAdapter wraps that exact list and shows
            // its rows in the same order.
            BMarkFeed bmf = m_ordersno.get(position);

            Intent intent = new Intent(getApplicationContext(),
                    BUS_Sangse.class);

            // BUS_Sangse receives the route through these six string extras, keyed by the same
            // column names as the bookmark table.
            intent.putExtra("RD_NUM", bmf.getRD_NUM());
            intent.putExtra("RD_NM", bmf.getRD_NM());
            intent.putExtra("RD_GB", bmf.getRD_GB());
            intent.putExtra("RD_PC", bmf.getRD_PC());
            intent.putExtra("RD_GR", bmf.getRD_GR());
            intent.putExtra("RD_JNAME", bmf.getRD_JNAME());
            startActivity(intent);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed, so normal click and scroll handling
        // still runs.
        return false;
    }

    // 버스 노선 가져오기
    public void getnosun() {
        // Step one of the sync chain. It fetches the full route list with a POST that has no
        // parameters, appending the endpoint name to the base URL from resources.
        String url = getResources().getString(R.string.busurl)
                + "en_p_bs_rd_inf_list";

        AsyncHttpClient client = new AsyncHttpClient();

        try {
            // The platform's trusted certificates and its host name check.
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            // If getting the factory throws, the exception is only printed, and the client keeps
            // its own default socket factory.
            client.setSSLSocketFactory(sf);
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.post(url, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // If the body is null or sdecrypt throws, message stays "". Parsing "" as JSON
                // then throws, which lands in the catch below, so nothing is written and the chain
                // stops here.
                String message = "";
                if (responseBody != null) {
                    try {
                        // new String(bytes) uses the platform default charset before the text is
                        // handed to shinc.sdecrypt.
                        message = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                    }
                }

                try {
                    JSONObject json = new JSONObject(message);

                    // The tables are replaced only when base.xmsg equals "Ok"; any other status
                    // leaves the old rows in place and starts no further step.
                    if (json.getJSONObject("base").getString("xmsg").toString()
                            .equals("Ok")) {
                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                        // Drop then recreate gives a full replacement instead of a merge, so
                        // routes the server no longer lists disappear.
                        db.execSQL("drop table if exists bus_nosun");

                        String createBusnosun = "CREATE TABLE if not exists bus_nosun(sun INTEGER PRIMARY KEY AUTOINCREMENT,RD_NUM TEXT,RD_NM TEXT,RD_GB TEXT,RD_PC TEXT,RD_GR TEXT)";
                        db.execSQL(createBusnosun);

                        JSONArray days = null;
                        days = json.getJSONObject("result").getJSONArray("rd_infList");
                        JSONArray rd_num_array = new JSONArray();
                        int nosunlenght = days.length();

                        // Each route object gives one row. Its RD_NUM is also collected, in
                        // response order, to build the detail request that follows.
                        for (int j = 0; j < nosunlenght; j++) {
                            db.execSQL("insert into bus_nosun(RD_NUM,RD_NM,RD_GB,RD_PC,RD_GR) values(?,?,?,?,?);",
                                    new Object[]{
                                            days.getJSONObject(j).getString("RD_NUM"),
                                            days.getJSONObject(j).getString("RD_NM"),
                                            days.getJSONObject(j).getString("RD_GB"),
                                            days.getJSONObject(j).getString("RD_PC"),
                                            days.getJSONObject(j).getString("RD_GR")});

                            rd_num_array.put(days.getJSONObject(j).getString("RD_NUM"));

                        }// for문 종료

                        db.close();

                        // An empty route list skips the detail request. Because getbecha is only
                        // called from that request's handler, the dispatch table is then not
                        // refreshed either.
                        if (rd_num_array.length() != 0) {
                            getnosunsangse(rd_num_array); // 버스 노선 상세 가져오기
                        }
                    }
                } catch (JSONException e) {
                    // A missing key or bad JSON ends the step. Rows inserted before the failing
                    // entry stay, since no transaction wraps the loop.
                    Log.e("shin", e.getMessage());
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    // 버스 노선 상세 가져오기
    public void getnosunsangse(JSONArray rd_num_array) {
        // Step two. It fetches stop details for the routes collected in step one.
        String url = getResources().getString(R.string.busurl)
                + "en_p_bs_rd_dt_list2";

        RequestParams params = new RequestParams();
        JSONObject param = new JSONObject();
        try {
            // The request payload has the form {"intList": ["3", "12", ...]}, built from the
            // RD_NUM strings in the order they arrived.
            param.put("intList", rd_num_array);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String value = "";
        try {
            // The JSON text is passed through shinc.sencrypt and sent as the single form field
            // en_key. If that call throws, an empty en_key is still posted.
            value = shinc.sencrypt(param.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("en_key", value);


        AsyncHttpClient client = new AsyncHttpClient();

        try {
            // The platform's trusted certificates and its host name check.
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            client.setSSLSocketFactory(sf);
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String message = "";
                if (responseBody != null) {
                    try {
                        message = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                    }
                }

                try {
                    JSONObject json = new JSONObject(message);

                    if (json.getJSONObject("base").getString("xmsg").toString()
                            .equals("Ok")) {
                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                        db.execSQL("drop table if exists bus_nosun_sangse");

                        String createsangse = "CREATE TABLE if not exists bus_nosun_sangse(sun INTEGER PRIMARY KEY AUTOINCREMENT,DT_NUM TEXT,RD_NUM TEXT,STP_NUM TEXT,STP_NM TEXT,LC_X TEXT,LC_Y TEXT,MV_TM TEXT,STP_DT TEXT,RD_PC TEXT)";
                        db.execSQL(createsangse);

                        JSONArray days = null;
                        // The response must carry this exact key spelling, "rd_dtLsit", under
                        // result. A different spelling from the server raises JSONException and
                        // skips getbecha.
                        days = json.getJSONObject("result").getJSONArray("rd_dtLsit");
                        JSONArray bc_tt_num_array = new JSONArray();
                        int nosunlenght = days.length();

                        // One row per stop entry. Every field is read with getString, so a missing
                        // key in any entry aborts the rest of the loop.
                        for (int j = 0; j < nosunlenght; j++) {
                            String sangsesql = "insert into bus_nosun_sangse(DT_NUM,RD_NUM,STP_NUM,STP_NM,LC_X,LC_Y,MV_TM,STP_DT,RD_PC) values(?,?,?,?,?,?,?,?,?);";
                            Object[] sangseargs = new Object[]{
                                    days.getJSONObject(j).getString("DT_NUM"),
                                    days.getJSONObject(j).getString("RD_NUM"),
                                    days.getJSONObject(j).getString("STP_NUM"),
                                    days.getJSONObject(j).getString("STP_NM"),
                                    days.getJSONObject(j).getString("LC_X"),
                                    days.getJSONObject(j).getString("LC_Y"),
                                    days.getJSONObject(j).getString("MV_TM"),
                                    days.getJSONObject(j).getString("STP_DT"),
                                    days.getJSONObject(j).getString("RD_PC")};

                            db.execSQL(sangsesql, sangseargs);
                            // Only entries for route "92" are logged with their SQL and arguments;
                            // other routes are inserted without logging.
                            if (days.getJSONObject(j).getString("RD_NUM").equals("92")) {
                                Log.e("상세", sangsesql + " " + Arrays.toString(sangseargs));
                            }
                            bc_tt_num_array.put(days.getJSONObject(j).getString("RD_NUM"));
                        }// for문 종료

                        db.close();
                    }

                    // Runs after the xmsg check whether or not the status was "Ok", so dispatch
                    // data is still refreshed when stop details were rejected. It is skipped only
                    // when parsing throws first.
                    getbecha();
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 버스 배차 정보 가져오기
     **/
    public void getbecha() {
        // Step three and the end of the chain. It fetches dispatch data with a parameterless POST
        // and rebuilds bus_becha.
        String url = getResources().getString(R.string.busurl)
                + "en_p_bs_bc_crt_list";

        AsyncHttpClient client = new AsyncHttpClient();

        try {
            // The platform's trusted certificates and its host name check.
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            client.setSSLSocketFactory(sf);
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.post(url, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String message = "";
                if (responseBody != null) {
                    try {
                        message = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                // Logs the whole decoded response at error level before it is parsed.
                Log.e("aa", message);
                try {
                    JSONObject json = new JSONObject(message);
                    if (json.getJSONObject("base").getString("xmsg").toString()
                            .equals("Ok")) {
                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                        db.execSQL("drop table if exists bus_becha");

                        String createBecha = "CREATE TABLE if not exists bus_becha(sun INTEGER PRIMARY KEY AUTOINCREMENT,BC_NUM TEXT,RD_NUM TEXT,BS_NUM TEXT,D_NUM TEXT,BC_NM TEXT,BC_GB TEXT,IS_BC TEXT,RD_GR TEXT,BC_DT TEXT,BC_ST TEXT,BC_MM TEXT,BC_NT TEXT,BC_END TEXT,BC_GUBUN TEXT,RD_NM TEXT,RD_GB TEXT,RD_PC TEXT,BS_MN TEXT,BS_SS TEXT,D_NM TEXT,D_SS TEXT,D_PN TEXT)";
                        db.execSQL(createBecha);

                        JSONArray bc_num_array = null;
                        bc_num_array = json.getJSONObject("result").getJSONArray("becha_all_is_bc_1_list");
                        int bc_lenght = bc_num_array.length();

                        // Flattens nested data. Each outer entry adds one row per element of its
                        // bc_ttList, and the entry's own fields plus its rd_inf, bs_inf and bs_d
                        // objects are copied into every one of those rows. For example, entries
                        // with 3 and 0 timetable items give 3 rows, and the second entry adds
                        // nothing.
                        for (int i = 0; i < bc_lenght; i++) {
                            // These three nested objects are read before the inner loop, so an
                            // entry missing any of them fails even when its bc_ttList is empty.
                            JSONObject rdsql = bc_num_array.getJSONObject(i).getJSONObject("rd_inf");
                            JSONObject bssql = bc_num_array.getJSONObject(i).getJSONObject("bs_inf");
                            JSONObject dsql = bc_num_array.getJSONObject(i).getJSONObject("bs_d");

                            JSONArray dayjArray = bc_num_array.getJSONObject(i).getJSONArray("bc_ttList");
                            int jsongLenght = dayjArray.length();

                            for (int k = 0; k < jsongLenght; k++) {

                                String bechake = "insert into bus_becha(BC_NUM,RD_NUM,BS_NUM,D_NUM,BC_NM,BC_GB,IS_BC,RD_GR,BC_DT,BC_ST,BC_MM,BC_NT,BC_END,BC_GUBUN,RD_NM,RD_GB,RD_PC,BS_MN,BS_SS,D_NM,D_SS,D_PN) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                                Object[] bechaargs = new Object[]{
                                        bc_num_array.getJSONObject(i).getString("BC_NUM"),
                                        bc_num_array.getJSONObject(i).getString("RD_NUM"),
                                        bc_num_array.getJSONObject(i).getString("BS_NUM"),
                                        bc_num_array.getJSONObject(i).getString("D_NUM"),
                                        bc_num_array.getJSONObject(i).getString("BC_NM"),
                                        bc_num_array.getJSONObject(i).getString("BC_GB"),
                                        bc_num_array.getJSONObject(i).getString("IS_BC"),
                                        bc_num_array.getJSONObject(i).getString("RD_GR"),
                                        dayjArray.getJSONObject(k).getString("BC_DT"),
                                        dayjArray.getJSONObject(k).getString("BC_ST"),
                                        dayjArray.getJSONObject(k).getString("BC_MM"),
                                        dayjArray.getJSONObject(k).getString("BC_NT"),
                                        "",
                                        "0",
                                        rdsql.getString("RD_NM"),
                                        rdsql.getString("RD_GB"),
                                        rdsql.getString("RD_PC"),
                                        bssql.getString("BS_MN"),
                                        bssql.getString("BS_SS"),
                                        dsql.getString("D_NM"),
                                        dsql.getString("D_SS"),
                                        dsql.getString("D_PN")};

                                db.execSQL(bechake, bechaargs);

                                // Every inserted dispatch row is logged with its full argument
                                // list, so large responses produce one log line per row.
                                Log.e("sql:", bechake + " " + Arrays.toString(bechaargs));
                            }// 중첩 for문 종료
                        }

                        // Reached only when every entry parsed; a JSONException jumps straight to
                        // the catch below.
                        db.close();
                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

}
