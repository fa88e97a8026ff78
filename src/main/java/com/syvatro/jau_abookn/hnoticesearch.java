/*
 * Shows an expandable checklist of groups and their people, and returns the checked people to the
 * activity that started it. onResume picks the data source from Xidstory_main.studentgubun: 0 runs
 * the chained deptgetps2 and deptgetps3 requests, 2 runs deptgetps, and any other value runs
 * deptgetstudent against the local SQLite table. Each loader fills the parallel static work arrays
 * and publishes them as group, child and chkcode. It then attaches m_adapter1 and resets
 * groupStatus and checkpv, so the adapter and the checkbox handlers read and write those shared
 * statics. The ok button walks checkpv and sends the checked rows back as parallel string arrays
 * through setResult.
 */
package com.syvatro.jau_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity keeps its list state in static fields, so the adapter, the click handlers and the
 * network callbacks all see the same arrays. Any loader that replaces group or child must also
 * replace chkcode, the work arrays, groupStatus and checkpv, or the indexes stop lining up.
 */
public class hnoticesearch extends Activity {

    static String u11;
    /**
     * checkpv[g][c] holds the checked state of child c in group g. Column 0 is the "전체" row, and
     * each group has a fixed 1000 columns, so at most 999 member rows per group can be tracked.
     */
    static boolean[][] checkpv;
    static MyExpandableListAdapter m_adapter1;
    /**
     * These are placeholder values shown until a loader replaces them. Every child row must have
     * the same index in child, chkcode, workgitel and workgigbn.
     */
    public static String[] group = {"book", "apple", "card"};
    public static String[][] child = {{"a", "b", "c"}, {"a2", "b2", "c2"}, {"a3", "b3", "c3"}};
    /**
     * chkcode holds the id for each child row at the same [group][child] position as its label in
     * child. The ok button returns these ids as suser_id.
     */
    static String[][] chkcode;
    /**
     * One Toast is shared and reused, so a new message replaces the text on screen instead of
     * queuing behind the last one.
     */
    static Toast t = null;
    static ExpandableListView mylistview1;
    static ArrayList<Sitem> m_orders2;
    static subitemAdapter m_adapter2;
    /**
     * m_orders3 holds course entries for the ok button. deptgetps adds one entry per group, in
     * group order, and deptgetps3 adds one blank entry for its single group. deptgetstudent leaves
     * it empty.
     */
    static ArrayList<My_SuGang_List> m_orders3;
    static subitemAdapter m_adapter3;
    static Button loinbutton, okbutton;
    static TextView maintext;


    static int adchk;
    kisa shinc;
    static String wcfnum;
    static String wgubun;
    static String wglnum;
    SQLiteDatabase db;
    Bundle extra;
    Intent intent;
    // 프로그래스바 선언
    ProgressDialog dlgProgress;
    /**
     * This is the dialog id that showDialog and onCreateDialog use for the spinner shown by
     * deptget.
     */
    final int DEFAULT_PROGRESS_BAR = 1;

    /**
     * Reusing the toast means several calls in a row show only the latest message.
     */
    public void toastshow(String messages) {
        if (t == null) {
            t = Toast.makeText(this, messages, Toast.LENGTH_SHORT);
        } else {
            t.setText(messages);
        }
        t.show();
    }

    /**
     * Only binds views and button handlers here. The list is loaded in onResume, so the data is
     * fetched again each time the screen comes back into view.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.worksearch);

        mylistview1 = (ExpandableListView) findViewById(R.id.mlist);
        loinbutton = (Button) findViewById(R.id.backbutton);
        okbutton = (Button) findViewById(R.id.homebutton);
        maintext = (TextView) findViewById(R.id.maintext);
        shinc = new kisa();
        u11 = "1";

        // Finishing without setResult gives the caller the default RESULT_CANCELED.
        loinbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }

        });

        mylistview1.setOnItemClickListener(mItemClickListener);
        extra = new Bundle();
        intent = new Intent();
        // These start as empty lists so the ok button can check m_orders3.size() before any loader
        // has run.
        m_orders2 = new ArrayList<Sitem>(1);
        m_orders3 = new ArrayList<My_SuGang_List>(1);


        // The ok button collects every checked member row into four lists with matching indexes,
        // then either shows a toast or returns them.
        okbutton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {

                // worker1 collects names, worker2 ids, worker3 tel values and worker4 contact
                // types. The same index in each list describes the same person.
                ArrayList<String> worker1 = new ArrayList<String>();
                ArrayList<String> worker2 = new ArrayList<String>();
                ArrayList<String> worker3 = new ArrayList<String>();
                ArrayList<String> worker4 = new ArrayList<String>();
                String year = "";
                String semester = "";
                String sub_code = "";
                String sub_code2 = "";
                String sugang_class = "";
                int cNumber = 0;

                // 0번 항목(전체)은 제외하고 체크된 항목만 모은다
                for (int ii = 0; ii < group.length; ii++) {
                    for (int jj = 1; jj < child[ii].length; jj++) {
                        // checkpv stays null until a loader has finished. Pressing ok before that
                        // collects nothing and falls through to the toast.
                        if (checkpv != null && checkpv[ii][jj]) {
                            worker1.add(child[ii][jj]);
                            worker2.add(chkcode[ii][jj]);
                            worker3.add(workgitel[ii][jj]);
                            worker4.add(workgigbn[ii][jj]);
                            cNumber = cNumber + 1;
                            // Course fields are copied only when m_orders3 has an entry for every
                            // group, as in the deptgetps and deptgetps3 paths. In the SQLite path
                            // the list is empty, so the fields stay "". Each checked row
                            // overwrites them, so the last checked group wins. For example, with
                            // rows checked in groups 0 and 2, group 2's year and class are
                            // returned.
                            if (m_orders3.size() >= group.length) {
                                year = m_orders3.get(ii).get_sugang_year();
                                semester = m_orders3.get(ii).get_sugang_semester();
                                sub_code = m_orders3.get(ii).get_sugang_sub_code();
                                sub_code2 = m_orders3.get(ii).get_sugang_sub_code2();
                                sugang_class = m_orders3.get(ii).get_sugang_class();

                            }

                        }

                    }
                }

                // If no member row is checked, the activity stays open and shows a message instead
                // of returning an empty result.
                if (cNumber == 0) {
                    toastshow(getText(R.string.all_message11).toString());
                } else {
                    // The launching intent is reused as the result, so any extras the caller
                    // passed in go back alongside the new ones.
                    Intent data = getIntent();
                    // Each toArray is sized to cNumber, which equals each list's size, so arr1 to
                    // arr4 have matching lengths and indexes.
                    String[] arr2 = worker2.toArray(new String[cNumber]);
                    data.putExtra("suser_id", arr2);
                    String[] arr1 = worker1.toArray(new String[cNumber]);
                    data.putExtra("suser_name", arr1);
                    String[] arr3 = worker3.toArray(new String[cNumber]);
                    data.putExtra("tel_no", arr3);
                    String[] arr4 = worker4.toArray(new String[cNumber]);
                    data.putExtra("gubun", arr4);
                    data.putExtra("sugang_year", year);
                    data.putExtra("sugang_semester", semester);
                    data.putExtra("sugang_sub_code", sub_code);
                    data.putExtra("sugang_sub_code2", sub_code2);
                    data.putExtra("sugang_class", sugang_class);

                    // The result is set before finish so the caller receives RESULT_OK with these
                    // extras.
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

        });
        adchk = 0;
    }

    /**
     * Refreshes the signed-in user from the local xid_log2 table, builds a new adapter, then
     * starts the loader chosen by studentgubun.
     */
    public void onResume() {
        super.onResume();
        PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);

        String sql = "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2";

        Cursor cursor = db.rawQuery(sql, null);
        // Only the first row is read. If the table is empty, the Xidstory_main user fields keep
        // whatever values they had before.
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            Xidstory_main.xidid = cursor.getString(0);
            Xidstory_main.xidpass = cursor.getString(1);
            Xidstory_main.xidname = cursor.getString(2);
            Xidstory_main.did = cursor.getString(3);
        }
        cursor.close();
        db.close();

        // The adapter must exist before a loader runs, because every loader calls
        // mylistview1.setAdapter(m_adapter1) once its arrays are ready.
        m_adapter1 = new MyExpandableListAdapter(this);
        maintext.setText(getText(R.string.nwrite_string8).toString());

        // Value 0 takes the organization path, 2 takes the course path, and any other value reads
        // the local table.
        if (Xidstory_main.studentgubun == 0) {
            deptgetps2();

        } else if (Xidstory_main.studentgubun == 2) {
            deptgetps();
        } else {
            deptgetstudent();
        }
    }


    /**
     * Builds the list synchronously from roll_book_subject and always returns 1. The group by
     * sname clause yields one row per distinct sname. Each row becomes a group with exactly two
     * children: the "전체" row and one person labelled spname - spid. Three distinct snames give
     * three groups of two rows each.
     */
    public int deptgetstudent() {


        SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
        StringBuffer sql2 = new StringBuffer();
        sql2.append("select scode,sname,spid,spname ");
        sql2.append("from roll_book_subject  ");
        sql2.append("group by sname ");
        Cursor cursor = db.rawQuery(sql2.toString(), null);
        cursor.moveToFirst();
        // The arrays are sized from the row count, so an empty table gives zero groups and an
        // empty list.
        int size = cursor.getCount();
        // 메뉴구성
        workgitname = new String[size];
        workgitcode = new String[size];
        workginame = new String[size][1];
        workgicode = new String[size][1];
        workgitel = new String[size][1];
        workgigbn = new String[size][1];
        if (cursor.getCount() > 0) {
            int jj = 0;
            for (int i = 0; i < cursor.getCount(); i++) {

                // The count in the label is fixed at one because each group holds a single person.
                workgitname[jj] = cursor.getString(1) + " (1명)";
                workgitcode[jj] = cursor.getString(0);

                workname = new String[2];
                workcode = new String[2];
                worktel = new String[2];
                workgbn = new String[2];//연락처 유형
                // Row 0 of every group is the "전체" row, with code, tel and type all "0". The ok
                // loop starts at 1, so this row is never returned itself.
                workname[0] = "전체";
                workcode[0] = "0";
                worktel[0] = "0";
                workgbn[0] = "0";
                workname[1] = cursor.getString(3) + " - " + cursor.getString(2);
                workcode[1] = cursor.getString(2);
                // spid is used as the code and as the tel value. The empty type is neither "SMS"
                // nor "null", so getChildView shows the manp icon.
                worktel[1] = cursor.getString(2);
                workgbn[1] = "";

                workginame[jj] = new String[2];
                workginame[jj] = workname;
                workgicode[jj] = new String[2];
                workgicode[jj] = workcode;
                workgitel[jj] = new String[2];
                workgitel[jj] = worktel;
                workgigbn[jj] = new String[2];
                workgigbn[jj] = workgbn;
                jj = jj + 1;
                cursor.moveToNext();
            }
        }

        // group, child and chkcode are pointed at the new arrays together, so the adapter never
        // sees group counts and child rows from different loads.
        group = workgitname;
        child = workginame;
        chkcode = workgicode;

        mylistview1.setAdapter(m_adapter1);
        //총 그룹 개수에 상태값을 설정할 배열생성
        groupStatus = new int[group.length];
        setListEvent();

        //checkbox 상태값을 판단해서 체크된 항목 판단

        checkpv = new boolean[group.length][1000];
        for (int ii = 0; ii < group.length; ++ii) {
            for (int jj = 0; jj < 1000; ++jj) {
                checkpv[ii][jj] = false;
            }
        }

        cursor.close();
        db.close();

        return 1;
    }

    /**
     * Returns 0 without sending anything when get_internet reports no connection. Otherwise it
     * shows the spinner, starts a GET to messagetargetlist with the main cookie store, and returns
     * 1 before the response arrives. The response holds a rollbookuser array, and each entry has a
     * sugangInfo object and a sugangStudentInfoList array.
     */
    public int deptget() {


        if (get_internet()) {
            return 0;
        } else {


            String wgurl = Xidstory_main.MainURL(getApplicationContext(), "");

            wgurl = wgurl + "messagetargetlist";


            final RequestParams params = new RequestParams();

            // showDialog goes through onCreateDialog, which creates dlgProgress. onSuccess
            // dismisses and removes it so the next showDialog builds a new one.
            showDialog(DEFAULT_PROGRESS_BAR);
            AsyncHttpClient client = new AsyncHttpClient();

            client.setCookieStore(Xidstory_main.myCookieStoremain);
            client.get(wgurl, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statuscode, Header[] headers, byte[] resposebody) {
                    dlgProgress.dismiss();
                    removeDialog(DEFAULT_PROGRESS_BAR);
                    String response = "";
                    if (resposebody != null) {
                        try {
                            // The body bytes pass through shinc.sdecrypt before JSON parsing. If
                            // that throws, response stays "".
                            response = shinc.sdecrypt(new String(resposebody));
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // An empty response shows a message. The JSONObject parse below then throws
                    // and is caught, so the list keeps its previous contents.
                    if (response.equals("")) {
                        toastshow(getText(R.string.all_message1).toString());
                    }

                    try {
                        JSONObject json = new JSONObject(response.toString());
                        JSONObject xidedu = json.getJSONObject("xidedu");
                        String xmsg = xidedu.getString("xmsg");

                        if (xmsg.toString().equals("NoLogin")) {
                            //로그인 폐이지로 이동
                            if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
                                Xidstory_main.logouttime = System.currentTimeMillis();
                                Intent mainIntent2 = new Intent(getApplicationContext(), loginActivity.class);

                                mainIntent2.putExtra("mode", "prelogin");
                                startActivity(mainIntent2);
                            }
                        }


                        if (xmsg.toString().equals("Ok")) {
                            //목록

                            JSONArray rollbookuser = json.getJSONArray("rollbookuser");

                            int deptJob = rollbookuser.length();
                            workgitname = new String[deptJob];
                            workgitcode = new String[deptJob];
                            workginame = new String[deptJob][1];
                            workgicode = new String[deptJob][1];
                            workgitel = new String[deptJob][1];
                            workgigbn = new String[deptJob][1];
                            android.util.Log.e("xlog", Integer.toString(deptJob));
                            for (int ii = 0; ii < deptJob; ++ii) {
                                //메뉴이름
                                JSONObject sugangInfo = rollbookuser.getJSONObject(ii).getJSONObject("sugangInfo");
                                JSONArray sugangStudentInfoList = rollbookuser.getJSONObject(ii).getJSONArray("sugangStudentInfoList");
                                int deptJob2 = sugangStudentInfoList.length();

                                android.util.Log.e("xlog1", Integer.toString(deptJob2));
                                // The group label is the course name with the member count. With
                                // 12 students it ends in " (12명)".
                                workgitname[ii] = sugangInfo.getString("sugang_name") + " (" + Integer.toString(deptJob2) + "명)";
                                //메뉴코드
                                workgitcode[ii] = sugangInfo.getString("sugang_code");

                                workname = new String[deptJob2 + 1];
                                workcode = new String[deptJob2 + 1];
                                worktel = new String[deptJob2 + 1];
                                workgbn = new String[deptJob2 + 1];//연락처 유형
                                workname[0] = "전체";
                                workcode[0] = "0";
                                worktel[0] = "0";
                                workgbn[0] = "0";
                                // Member k goes to index k+1 because index 0 is taken by the "전체"
                                // row.
                                for (int k = 0; k < deptJob2; ++k) {
                                    workname[k + 1] = sugangStudentInfoList.getJSONObject(k).getString("sugang_student_name") + " - " + sugangStudentInfoList.getJSONObject(k).getString("sugang_student_id");
                                    workcode[k + 1] = sugangStudentInfoList.getJSONObject(k).getString("sugang_student_id");
                                    //전화
                                    worktel[k + 1] = sugangStudentInfoList.getJSONObject(k).getString("sugang_student_id");
                                    workgbn[k + 1] = "";

                                }

                                //메뉴이름
                                workginame[ii] = new String[deptJob2 + 1];
                                workginame[ii] = workname;
                                //마이메뉴코드
                                workgicode[ii] = new String[deptJob2 + 1];
                                workgicode[ii] = workcode;
                                //마이메뉴전화번호
                                workgitel[ii] = new String[deptJob2 + 1];
                                workgitel[ii] = worktel;
                                workgigbn[ii] = new String[deptJob2 + 1];
                                workgigbn[ii] = workgbn;
                            }

                            // The whole new set of arrays is published once the loop has finished.
                            // A JSONException partway through the loop skips this, so the previous
                            // list stays on screen.
                            group = workgitname;
                            child = workginame;
                            chkcode = workgicode;

                            mylistview1.setAdapter(m_adapter1);
                            //총 그룹 개수에 상태값을 설정할 배열생성
                            groupStatus = new int[group.length];
                            setListEvent();

                            //checkbox 상태값을 판단해서 체크된 항목 판단
                            checkpv = new boolean[group.length][1000];
                            for (int ii = 0; ii < group.length; ++ii) {
                                for (int jj = 0; jj < 1000; ++jj) {
                                    checkpv[ii][jj] = false;
                                }
                            }

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(int statuscode, Header[] headers, byte[] resposebody, Throwable error) {


                }


            });
        }
        return 1;
    }

    /**
     * Holds one course entry from the deptgetps response, or a blank entry from deptgetps3. The ok
     * button reads its year, semester, sub_code, sub_code2 and class fields.
     */
    class My_SuGang_List {
        private String sugang_year;
        private String sugang_semester;
        private String sugang_sub_code;
        private String sugang_sub_name;
        private String sugang_class;
        private String sugang_user_id;
        private String sugang_user_name;
        private String sugang_sub_code2;
        private String row_count;
        private String gubun;
        private String row_number_1;


        public My_SuGang_List(String sugang_year, String sugang_semester, String sugang_sub_code, String sugang_sub_name, String sugang_class, String sugang_user_id, String sugang_user_name, String sugang_sub_code2, String row_count, String gubun, String row_number_1) {

            this.sugang_year = sugang_year;
            this.sugang_semester = sugang_semester;
            this.sugang_sub_code = sugang_sub_code;
            this.sugang_sub_name = sugang_sub_name;
            this.sugang_class = sugang_class;
            this.sugang_user_id = sugang_user_id;
            this.sugang_user_name = sugang_user_name;
            this.sugang_sub_code2 = sugang_sub_code2;
            this.row_count = row_count;
            this.gubun = gubun;
            this.row_number_1 = row_number_1;
        }

        public String get_sugang_year() {
            return this.sugang_year;
        }

        public String get_sugang_semester() {
            return this.sugang_semester;
        }

        public String get_sugang_sub_code() {
            return this.sugang_sub_code;
        }

        public String get_sugang_sub_name() {
            return this.sugang_sub_name;
        }

        public String get_sugang_class() {
            return this.sugang_class;
        }

        public String get_sugang_user_id() {
            return this.sugang_user_id;
        }

        public String get_sugang_user_name() {
            return this.sugang_user_name;
        }

        public String get_sugang_sub_code2() {
            return this.sugang_sub_code2;
        }

        public String get_row_count() {
            return this.row_count;
        }

        public String get_gubun() {
            return this.gubun;
        }

        public String get_row_number_1() {
            return this.row_number_1;
        }


    }

    /**
     * The workgi* arrays are indexed by group: a title and code per group, and a child row array
     * per group for names, codes, tels and contact types.
     */
    static String[][] workgigbn;

    static String[] workgitname;
    static String[][] workginame;
    static String[] workgitcode;
    static String[][] workgicode;
    /**
     * The work* arrays are rebuilt for each group and then stored by reference as that group's row
     * in the workgi* arrays. Each group therefore keeps its own array even though these fields are
     * reused.
     */
    static String[] worktel;
    static String[] workcode;
    static String[][] workgitel;
    static String[] workgbn;
    static String[] workname;


    /**
     * POSTs to psurl plus en_m_my_sugang_info with no parameters, using pscookiestore. Each entry
     * of result.my_SuGang_Stu_List becomes one group, and its studentList becomes the member rows.
     * A matching My_SuGang_List is added to m_orders3 at the same index as its group.
     */
    public void deptgetps() {

        String wapk = getResources().getString(R.string.psurl) + "en_m_my_sugang_info";

        AsyncHttpClient client = new AsyncHttpClient();

        client.setCookieStore(Xidstory_main.pscookiestore);
        client.post(wapk, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statuscode, Header[] headers, byte[] resposebody) {

                String response = "";

                if (resposebody != null) {
                    try {
                        response = shinc.sdecrypt(new String(resposebody));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
                if (response.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("ps3", response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    JSONObject base = json.getJSONObject("base");
                    String xmsg = base.getString("xmsg");
                    if (xmsg.toString().equals("NoLogin")) {
                        //로그인 폐이지로 이동
                        if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();

                            Intent mainIntent2 = new Intent(getApplicationContext(), loginActivity.class);

                            mainIntent2.putExtra("mode", "prelogin");
                            startActivity(mainIntent2);
                        }
                    }

                    if (xmsg.toString().equals("Ok")) {


                        JSONObject result = json.getJSONObject("result");

                        JSONArray jlist = result.getJSONArray("my_SuGang_Stu_List");

                        int deptJob = jlist.length();

                        // m_orders3 is replaced by a new empty list, so it holds exactly one entry
                        // per group built below.
                        m_orders3 = new ArrayList<My_SuGang_List>(1);
                        if (m_orders3 != null) {
                            m_orders3.clear();
                        }
                        workgitname = new String[deptJob];
                        workgitcode = new String[deptJob];
                        workginame = new String[deptJob][1];
                        workgicode = new String[deptJob][1];
                        workgitel = new String[deptJob][1];
                        workgigbn = new String[deptJob][1];

                        // Index ii is both the group index and the m_orders3 index, which is the
                        // pairing the ok button relies on.
                        for (int ii = 0; ii < deptJob; ++ii) {
                            My_SuGang_List item;
                            item = new My_SuGang_List(jlist.getJSONObject(ii).getString("sugang_year"),
                                    jlist.getJSONObject(ii).getString("sugang_semester"),
                                    jlist.getJSONObject(ii).getString("sugang_sub_code"),
                                    jlist.getJSONObject(ii).getString("sugang_sub_name"),
                                    jlist.getJSONObject(ii).getString("sugang_class"),
                                    jlist.getJSONObject(ii).getString("sugang_user_id"),
                                    jlist.getJSONObject(ii).getString("sugang_user_name"),
                                    jlist.getJSONObject(ii).getString("sugang_sub_code2"),
                                    jlist.getJSONObject(ii).getString("row_count"),
                                    jlist.getJSONObject(ii).getString("gubun"),
                                    jlist.getJSONObject(ii).getString("row_number_1"));

                            //m_orders 값 입력
                            m_orders3.add(item);

                            String sugang_class = "";
                            if (!jlist.getJSONObject(ii).getString("sugang_class").equals("NONE")) {
                                sugang_class = jlist.getJSONObject(ii).getString("sugang_class") == null ? getText(R.string.main_string1).toString() : jlist.getJSONObject(ii).getString("sugang_class");
                            }

                            String sub_code2 = "";

                            // Example label: sub_name "X", sub_code "C1" and 12 students give
                            // "X(C1) -12명".
                            sub_code2 = "(" + jlist.getJSONObject(ii).getString("sugang_sub_code") + ")";
                            JSONArray studentList = jlist.getJSONObject(ii).getJSONArray("studentList");
                            int deptJob2 = studentList.length();

                            //메뉴이름
                            workgitname[ii] = jlist.getJSONObject(ii).getString("sugang_sub_name") + sub_code2 + " -" + Integer.toString(deptJob2) + "명";
                            //메뉴코드
                            workgitcode[ii] = jlist.getJSONObject(ii).getString("sugang_sub_code");
                            workname = new String[deptJob2 + 1];
                            workcode = new String[deptJob2 + 1];
                            worktel = new String[deptJob2 + 1];
                            workgbn = new String[deptJob2 + 1];//연락처 유형
                            workname[0] = "전체";
                            workcode[0] = "0";
                            worktel[0] = "0";
                            workgbn[0] = "0";
                            for (int k = 0; k < deptJob2; ++k) {
                                //자식1
                                workname[k + 1] = studentList.getJSONObject(k).getString("sugang_user_name") + " - " + studentList.getJSONObject(k).getString("sugang_user_id");
                                workcode[k + 1] = studentList.getJSONObject(k).getString("sugang_user_id");

                                //전화
                                worktel[k + 1] = studentList.getJSONObject(k).getString("sugang_user_id");
                                //전화구분
                                if (studentList.getJSONObject(k).getString("device_gubun") == null || studentList.getJSONObject(k).getString("device_gubun").equals("null")) {
                                    workgbn[k + 1] = "SMS";
                                } else {
                                    workgbn[k + 1] = studentList.getJSONObject(k).getString("device_gubun");
                                }
                            }


                            //메뉴이름
                            workginame[ii] = new String[deptJob2 + 1];
                            workginame[ii] = workname;
                            //마이메뉴코드
                            workgicode[ii] = new String[deptJob2 + 1];
                            workgicode[ii] = workcode;
                            //마이메뉴전확번호
                            workgitel[ii] = new String[deptJob2 + 1];
                            workgitel[ii] = worktel;
                            //마이메뉴전확번호구분
                            workgigbn[ii] = new String[deptJob2 + 1];
                            workgigbn[ii] = workgbn;
                        }
                        group = workgitname;
                        child = workginame;
                        chkcode = workgicode;

                        mylistview1.setAdapter(m_adapter1);
                        //총 그룹 개수에 상태값을 설정할 배열생성
                        groupStatus = new int[group.length];
                        setListEvent();

                        //checkbox 상태값을 판단해서 체크된 항목 판단
                        checkpv = new boolean[group.length][1000];
                        for (int ii = 0; ii < group.length; ++ii) {
                            for (int jj = 0; jj < 1000; ++jj) {
                                checkpv[ii][jj] = false;
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e("xlog", e.getMessage());
                }
            }

            // A failed request only shows a message and leaves the current list as it is.
            @Override
            public void onFailure(int statuscode, Header[] headers, byte[] resposebody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
            }

            // This request shows no progress dialog, so onFinish only logs.
            @Override
            public void onFinish() {

                Log.e("xlog", "FINISH");
            }

        });
    }

    /**
     * First step of the organization path. It sends one org entry for each of the four org_gubun
     * labels, each with the same organization code, status, grade and class from Xidstory_main. It
     * passes every ps_id found in the reply, except the user's own, to deptgetps3, which builds
     * the list.
     */
    public void deptgetps2() {

        String wapk = getResources().getString(R.string.psurl) + "en_m_organization_map_list";

        JSONObject data2 = new JSONObject();
        JSONArray org = new JSONArray();
        JSONObject org2 = new JSONObject();
        String[] om = {" ", " ", " ", " "};
        om[0] = "직원";
        om[1] = "행정조교";
        om[2] = "학과조교";
        om[3] = "총장";
        // All four entries share the same organization fields and differ only in org_gubun.
        for (int k = 0; k < om.length; ++k) {
            JSONObject org3 = new JSONObject();
            try {

                org3.put("organization_code", Xidstory_main.organization_code);
                org3.put("org_gubun", om[k]);
                org3.put("org_status", Xidstory_main.org_status);
                org3.put("org_grade", Xidstory_main.org_grade);
                org3.put("org_class", Xidstory_main.org_class);
                org.put(org3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {

            data2.put("kind", "1");
            data2.put("push_OrganizationList", org);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("보낸값", data2.toString());
        String data = "";
        try {
            // The JSON text goes through shinc.sencrypt and is sent as en_key. If sencrypt throws,
            // data stays "" and en_key is sent empty.
            data = shinc.sencrypt(data2.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        final RequestParams params = new RequestParams();
        params.put("en_key", data);


        AsyncHttpClient client = new AsyncHttpClient();

        client.setCookieStore(Xidstory_main.pscookiestore);
        client.post(wapk, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statuscode, Header[] headers, byte[] resposebody) {

                String response = "";
                String lpsid = "";
                if (resposebody != null) {
                    try {
                        response = shinc.sdecrypt(new String(resposebody));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
                if (response.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("ps3", response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    JSONObject base = json.getJSONObject("base");
                    String xmsg = base.getString("xmsg");
                    if (xmsg.toString().equals("NoLogin")) {
                        //로그인 폐이지로 이동
                        if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();

                            Intent mainIntent2 = new Intent(getApplicationContext(), loginActivity.class);

                            mainIntent2.putExtra("mode", "prelogin");
                            startActivity(mainIntent2);
                        }
                    }

                    if (xmsg.toString().equals("Ok")) {


                        JSONObject jj = json.getJSONObject("result");
                        JSONArray jlist2 = jj.getJSONObject("user_Push_Organization_Wrap").getJSONArray("push_OrganizationList");
                        // If push_OrganizationList is empty, deptgetps3 is not called and the list
                        // keeps its placeholder groups.
                        if (jlist2.length() > 0) {

                            // 본인을 제외한 대상자 아이디 목록
                            JSONArray sbuserlist = new JSONArray();
                            for (int jz = 0; jz < jlist2.length(); ++jz) {


                                JSONArray jlist3 = jlist2.getJSONObject(jz).getJSONArray("push_Target_User_IdAndNameList");
                                for (int jz2 = 0; jz2 < jlist3.length(); ++jz2) {
                                    // The user's own id, Xidstory_main.xidid as read from xid_log2
                                    // in onResume, is left out. Ids are not de-duplicated, so a
                                    // ps_id listed under two org entries is added twice.
                                    if (!Xidstory_main.xidid.equals(jlist3.getJSONObject(jz2).getString("ps_id"))) {
                                        sbuserlist.put(jlist3.getJSONObject(jz2).getString("ps_id"));
                                    }

                                }


                            }
                            JSONObject dd = new JSONObject();
                            try {

                                // The follow-up request body has intValue "0" and the collected
                                // ids as strList. It goes through sencrypt the same way as the
                                // first request.
                                dd.put("intValue", "0");
                                dd.put("strList", sbuserlist);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.e("list", dd.toString());
                            try {
                                lpsid = shinc.sencrypt(dd.toString());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // The second request starts only after this reply has been parsed, so
                            // the two calls always run in order.
                            deptgetps3(lpsid);
                        }

                    }

                } catch (JSONException e) {
                    Log.e("xlog", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statuscode, Header[] headers, byte[] resposebody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
            }

            @Override
            public void onFinish() {

                Log.e("xlog", "FINISH");
            }

        });
    }

    /**
     * Second step of the organization path. It POSTs the id list as en_key to
     * en_m_organization_detail_list and builds a single group for the user's organization, with
     * one row per returned person.
     */
    public void deptgetps3(String lpsid) {

        String wapk = getResources().getString(R.string.psurl) + "en_m_organization_detail_list";

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.pscookiestore);

        final RequestParams params = new RequestParams();
        params.put("en_key", lpsid);
        client.post(wapk, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statuscode, Header[] headers, byte[] resposebody) {
                String response = "";
                if (resposebody != null) {
                    try {
                        response = shinc.sdecrypt(new String(resposebody));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
                if (response.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("ps3", response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    JSONObject base = json.getJSONObject("base");
                    String xmsg = base.getString("xmsg");
                    if (xmsg.toString().equals("NoLogin")) {
                        //로그인 폐이지로 이동
                        if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();

                            Intent mainIntent2 = new Intent(getApplicationContext(), loginActivity.class);

                            mainIntent2.putExtra("mode", "prelogin");
                            startActivity(mainIntent2);
                        }
                    }

                    if (xmsg.toString().equals("Ok")) {


                        JSONArray jlist = json.getJSONObject("result").getJSONArray("push_Target_User_IdAndNameList");

                        int deptJob = jlist.length();

                        // A single entry made of single spaces is stored so that m_orders3.size()
                        // (1) is at least group.length (1). With it, the ok button returns " " for
                        // each course field instead of "".
                        m_orders3 = new ArrayList<My_SuGang_List>(1);
                        if (m_orders3 != null) {
                            m_orders3.clear();
                        }
                        workgitname = new String[1];
                        workgitcode = new String[1];
                        workginame = new String[1][1];
                        workgicode = new String[1][1];
                        workgitel = new String[1][1];
                        workgigbn = new String[1][1];

                        // The loop runs exactly once, for group 0.
                        for (int ii = 0; ii < 1; ++ii) {
                            My_SuGang_List item;
                            item = new My_SuGang_List(" ", " ", " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ",
                                    " ");

                            //m_orders 값 입력
                            m_orders3.add(item);

                            //메뉴이름
                            workgitname[ii] = Xidstory_main.organization_name + " - " + Integer.toString(deptJob) + "명";
                            //메뉴코드
                            workgitcode[ii] = Xidstory_main.organization_code;

                            workname = new String[deptJob + 1];
                            workcode = new String[deptJob + 1];
                            worktel = new String[deptJob + 1];
                            workgbn = new String[deptJob + 1];//연락처 유형
                            workname[0] = "전체";
                            workcode[0] = "0";
                            worktel[0] = "0";
                            workgbn[0] = "0";
                            for (int k = 0; k < deptJob; ++k) {
                                //자식1
                                workname[k + 1] = jlist.getJSONObject(k).getString("sugang_student_name") + " - " + jlist.getJSONObject(k).getString("sugang_student_id");
                                workcode[k + 1] = jlist.getJSONObject(k).getString("sugang_student_id");

                                //전화
                                worktel[k + 1] = jlist.getJSONObject(k).getString("sugang_student_id");
                                //전화구분
                                if (jlist.getJSONObject(k).getString("device_Info") == null || jlist.getJSONObject(k).getString("device_Info").equals("null")) {
                                    workgbn[k + 1] = "SMS";
                                } else {
                                    workgbn[k + 1] = jlist.getJSONObject(k).getJSONObject("device_Info").getString("device_gubun");
                                }
                            }


                            //메뉴이름
                            workginame[ii] = new String[deptJob + 1];
                            workginame[ii] = workname;
                            //마이메뉴코드
                            workgicode[ii] = new String[deptJob + 1];
                            workgicode[ii] = workcode;
                            //마이메뉴전확번호
                            workgitel[ii] = new String[deptJob + 1];
                            workgitel[ii] = worktel;
                            //마이메뉴전확번호구분
                            workgigbn[ii] = new String[deptJob + 1];
                            workgigbn[ii] = workgbn;
                        }
                        group = workgitname;
                        child = workginame;
                        chkcode = workgicode;

                        mylistview1.setAdapter(m_adapter1);
                        //총 그룹 개수에 상태값을 설정할 배열생성
                        groupStatus = new int[group.length];
                        setListEvent();

                        //checkbox 상태값을 판단해서 체크된 항목 판단
                        checkpv = new boolean[group.length][1000];
                        for (int ii = 0; ii < group.length; ++ii) {
                            for (int jj = 0; jj < 1000; ++jj) {
                                checkpv[ii][jj] = false;
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e("xlog", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statuscode, Header[] headers, byte[] resposebody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
            }

            @Override
            public void onFinish() {

                Log.e("xlog", "FINISH");
            }

        });
    }

    /**
     * Holds id, name, sosok and type for one row of subitemAdapter.
     */
    class Sitem {

        private String cid;
        private String cname;
        private String csosok;
        private String gubun;


        public Sitem(String cid, String cname, String csosok, String gubun) {

            this.cid = cid;
            this.cname = cname;

            this.csosok = csosok;
            this.gubun = gubun;
        }

        public String get_cid() {
            return this.cid;
        }

        public String get_cname() {
            return this.cname;
        }

        public String get_csosok() {
            return this.csosok;
        }

        public String get_gubun() {
            return this.gubun;
        }
    }

    /**
     * Item clicks do nothing. Selection happens only through each child row's checkbox.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        }


    };


    /**
     * Builds the dialog only for DEFAULT_PROGRESS_BAR, as a spinner with no progress value.
     * Because it is cancelable, the back key can close it before the response arrives.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // 프로그래스바의 다이얼로그를 띄우는 메소드
            case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                return dlgProgress;
            default:
                return super.onCreateDialog(id);
        }
    }

    class ChildHolder {
        TextView title;
    }

    class GroupHolder {
        TextView title;
        ImageView img;
    }

    /**
     * Keeps no data of its own and reads the static group, child, workgigbn, groupStatus and
     * checkpv arrays on every call. The list changes when those arrays are replaced and the
     * adapter is set again or notified.
     */
    class MyExpandableListAdapter extends BaseExpandableListAdapter {
        Context ctx;

        public MyExpandableListAdapter(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, and they stay stable only while the arrays are not replaced.
            return true;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return child[groupPosition][childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }


        @Override
        public int getGroupCount() {
            return group.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return child[groupPosition].length;

        }

        @Override
        public Object getGroup(int groupPosition) {
            return group[groupPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Returns the recycled view when there is one, and otherwise inflates the given layout
         * without a parent.
         */
        public View getConvertView(View view, int id) {
            View v = view;
            if (v == null) {
                LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = li.inflate(id, null);
            }
            return v;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.worksearchgitem2, null);
            }
            TextView title = (TextView) v.findViewById(R.id.groupname);
            ImageView img = (ImageView) v.findViewById(R.id.pv);
            // An expanded group (status 1) shows the up arrow, and any other value shows the down
            // arrow.
            if (groupStatus[groupPosition] == 1) {
                img.setImageResource(R.drawable.peo_ar_up);
            } else {
                img.setImageResource(R.drawable.peo_ar_down);
            }

            title.setText(group[groupPosition]);


            return v;
        }


        /**
         * Binds one child row. It sets the icon from the contact type, styles row 0 differently,
         * and attaches a checkbox handler that writes checkpv[gno][cno].
         */
        @Override
        public View getChildView(final int gno, final int cno, boolean isLastChild, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.worksearchitem2, null);
            }

            LinearLayout mline = (LinearLayout) v.findViewById(R.id.mainline);

            TextView title = (TextView) v.findViewById(R.id.sname);
            CheckBox cbtem = (CheckBox) v.findViewById(R.id.secheck);
            ImageView img = (ImageView) v.findViewById(R.id.pv);

            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.manp);
            Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.mans);
            Bitmap b3 = BitmapFactory.decodeResource(getResources(), R.drawable.peo_allicon);
            // "SMS" or "null" gives the mans icon, and any other type gives manp. Row 0 then
            // always switches to the peo_allicon icon.
            if (workgigbn[gno][cno].equals("SMS") || workgigbn[gno][cno].equals("null")) {
                img.setImageBitmap(b2);
            } else {
                img.setImageBitmap(b);
            }
            if (cno == 0) {
                img.setImageBitmap(b3);
            }
            cbtem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 0번 항목(전체)은 그룹 전체를 선택/해제한다
                    int last = Math.min(child[gno].length, checkpv[gno].length);
                    if (cbtem.isChecked()) {
                        checkpv[gno][cno] = true;
                        // Checking or unchecking any member row clears the "전체" flag. For example,
                        // after 전체 is checked in a 3-member group, unchecking member 2 leaves rows
                        // 1 and 3 checked and 전체 unchecked.
                        if (cno > 0) {
                            checkpv[gno][0] = false;
                            // notifyDataSetChanged redraws the other rows so their boxes match the
                            // flags just changed.
                            m_adapter1.notifyDataSetChanged();
                        }
                        if (cno == 0) {
                            for (int ii = 1; ii < last; ++ii) {
                                checkpv[gno][ii] = true;
                            }
                            m_adapter1.notifyDataSetChanged();
                        }
                    } else {
                        checkpv[gno][cno] = false;
                        if (cno > 0) {
                            checkpv[gno][0] = false;
                            m_adapter1.notifyDataSetChanged();
                        }
                        if (cno == 0) {
                            for (int ii = 1; ii < last; ++ii) {
                                checkpv[gno][ii] = false;
                            }
                            m_adapter1.notifyDataSetChanged();
                        }
                    }
                }
            });
            // Row 0 gets a grey background and blue text, and member rows get white and black.
            // Both branches set the colours because recycled views keep their old ones.
            if (cno == 0) {
                mline.setBackgroundColor(Color.parseColor("#E7E7E7"));
                title.setTextColor(Color.BLUE);
            } else {
                mline.setBackgroundColor(Color.parseColor("#FFFFFF"));
                title.setTextColor(Color.BLACK);
            }

            // setChecked is called after the listener is attached, but a programmatic setChecked
            // does not fire an OnClickListener. Restoring the state on a recycled view therefore
            // never writes back to checkpv.
            cbtem.setChecked(checkpv[gno][cno]);
            title.setText(child[gno][cno]);


            return v;


        }

        @Override
        public boolean isChildSelectable(int gno, int cno) {

            return true;
        }
    }


    private List<GroupEntity> mGroupCollection;

    private Context mContext;

    /**
     * groupStatus holds one entry per group: 1 when expanded and 0 when collapsed. It is written
     * by the listeners in setListEvent and read by getGroupView.
     */
    private int[] groupStatus;


    /**
     * An ArrayAdapter over Sitem rows with a parallel array of checked flags. The flag array is
     * sized when the adapter is built, so positions must stay below the item count at that time.
     */
    private class subitemAdapter extends ArrayAdapter<Sitem> {

        private ArrayList<Sitem> items;
        private boolean[] isCheckedConfrim;

        public subitemAdapter(Context context, int textViewResourceId, ArrayList<Sitem> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            isCheckedConfrim = new boolean[items.size()];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.worksearchitem, null);
            }

            Sitem item = items.get(position);
            if (item != null) {
                TextView tt = (TextView) v.findViewById(R.id.sname);
                CheckBox cbtem = (CheckBox) v.findViewById(R.id.secheck);
                // A clickable, focusable CheckBox inside a list row takes the touch and focus, so
                // the row's own item click would not fire. The box here only displays the flag.
                cbtem.setClickable(false);  // Listview에서 사용할경우
                cbtem.setFocusable(false);  // Listview에서 사용할경우
                cbtem.setChecked(isCheckedConfrim[position]);

                if (tt != null) {
                    // Names that contain "전체", or equal "전국" or "지역무관", are shown flush left. All
                    // other names are indented by five spaces.
                    if (item.get_cname().matches(".*전체.*") || item.get_cname().equals("전국") || item.get_cname().equals("지역무관")) {
                        tt.setText(item.get_cname());
                    } else {
                        tt.setText("     " + item.get_cname());
                    }

                }
            }
            return v;
        }

        public boolean getCheck(int position) {
            return isCheckedConfrim[position];
        }

        /**
         * Sets every flag to the same value. The rows show it only when getView runs again.
         */
        public void setAllChecked(boolean checked) {
            for (int i = 0, len = isCheckedConfrim.length; i < len; ++i) {
                isCheckedConfrim[i] = checked;
            }
        }

        /**
         * Walks the flags in position order and returns the cid of each checked row. getCheckedn
         * returns the names the same way.
         */
        public ArrayList<String> getChecked() {
            ArrayList<String> result = new ArrayList<String>();
            for (int i = 0, len = isCheckedConfrim.length; i < len; ++i) {
                if (isCheckedConfrim[i] == true) {
                    result.add(items.get(i).get_cid());
                }
            }
            return result;
        }

        public ArrayList<String> getCheckedn() {
            ArrayList<String> result = new ArrayList<String>();
            for (int i = 0, len = isCheckedConfrim.length; i < len; ++i) {
                if (isCheckedConfrim[i] == true) {
                    result.add(items.get(i).get_cname());
                }
            }
            return result;
        }

        /**
         * Returns the checked positions as strings. Flags [true, false, true] give ["0", "2"].
         */
        public ArrayList<String> getCheckedpos() {
            ArrayList<String> result = new ArrayList<String>();
            for (int i = 0, len = isCheckedConfrim.length; i < len; ++i) {
                if (isCheckedConfrim[i] == true) {
                    result.add(Integer.toString(i));
                }
            }
            return result;
        }

        /**
         * Toggles the flag, so calling it twice for the same position restores the original state.
         */
        public void setChecked(int position) {
            isCheckedConfrim[position] = !isCheckedConfrim[position];
        }

        public String getCheckId(int position) {
            return items.get(position).get_cid();
        }

        public String getCheckName(int position) {
            return items.get(position).get_cname();
        }

        public String getCheckSosok(int position) {
            return items.get(position).get_csosok();
        }
    }


    /**
     * Installs the expand and collapse listeners that keep groupStatus in step with the list. Each
     * loader calls this again after replacing groupStatus, and the new listeners replace the
     * earlier ones.
     */
    private void setListEvent() {
        mylistview1.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            public void onGroupExpand(int groupPosition) {
                // The null check covers an expand or collapse event that arrives before any loader
                // has created groupStatus.
                if (null != groupStatus) {
                    groupStatus[groupPosition] = 1;
                }
            }
        });
        mylistview1.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            public void onGroupCollapse(int groupPosition) {
                if (null != groupStatus) {
                    groupStatus[groupPosition] = 0;
                }
            }
        });
    }

    /**
     * Returns true, after showing a message, when neither the mobile nor the Wi-Fi network is
     * CONNECTED. It returns false when either one is. Any exception also returns false, so the
     * caller goes ahead with its request.
     */
    public boolean get_internet() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null &&
                    connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
                if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    return false;
                } else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            } else {
                if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    return false;
                } else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            }
        }catch (Exception ee) {
            return false;
        }
    }

}
