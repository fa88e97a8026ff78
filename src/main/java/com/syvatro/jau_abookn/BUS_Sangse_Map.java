/*
 * Shows one bus route's stops as pins on a map, with an optional bus marker for the bus's current
 * position. onCreate copies the route number, name, bus coordinates and bus number from the intent
 * extras into static fields, then calls listshow. listshow reads the route's stops from the local
 * SQLite table bus_nosun_sangse and pins each one. It centres the map on the bus marker when both
 * bus coordinates are non-"0", and otherwise on the last stop. The home button runs getwlist,
 * which posts to the server, decrypts the reply with kisa, picks the newest position logged today
 * for the matching bus, stores it in the static coordinates and redraws through listshow.
 */
package com.syvatro.jau_abookn;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BUS_Sangse_Map extends Activity implements View.OnTouchListener{
    /**
     * The Toast is static and reused, so repeated messages replace its text instead of queuing up
     * new toasts.
     */
    static Toast t;
    static String RD_NUM;
    /**
     * "0" means no bus position is known; listshow draws the bus marker only when both coordinates
     * differ from "0". M_BC_NUM is matched against each BC_NUM that getwlist receives.
     */
    static String RD_NM,M_LC_X="0",M_LC_Y="0",M_BC_NUM="";
    MapView mapView;
    Button backbutton, homebutton;
    TextView maintext;
    kisa shinc;
    /**
     * Only listshow reads this flag, and it switches it from "0" to "1" after the first draw.
     * onCreate resets it to "0" each time extras arrive.
     */
    static String nstart = "0";
    /**
     * The first call creates the Toast against this activity. Later calls only change its text and
     * show it again.
     */
    public void toastshow(String str){
        if (t == null) {
            t = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        } else {
            t.setText(str);
        }
        t.show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_sangse_map);
        backbutton = (Button) findViewById(R.id.backbutton);
        homebutton = (Button) findViewById(R.id.homebutton);

        // The map view is built in code and added to the map_view container from the layout.
        mapView = new MapView(this);//실제로 보여지는
        ViewGroup mapViewContainer = (ViewGroup) findViewById(R.id.map_view);
        mapViewContainer.addView(mapView);

        maintext = (TextView) findViewById(R.id.maintext);
        //백버튼과 홈버튼 이벤트
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)  {
                finish();
            }
        });
        homebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)  {
                // The home button refreshes the bus's live position and redraws the map.
                getwlist();
            }
        });
        shinc = new kisa();

        // Without extras nothing is drawn, and the static fields keep whatever an earlier instance
        // left in them.
        Bundle extras = getIntent().getExtras();
        if (extras != null ) {
            RD_NUM = extras.getString("RD_NUM");
            RD_NM = extras.getString("RD_NM");
            // 좌표는 X/Y가 서로 바뀌어 저장된다
            M_LC_X = extras.getString("M_LC_Y");
            M_LC_Y = extras.getString("M_LC_X");
            // The swap matters because listshow passes M_LC_X as the latitude argument of
            // mapPointWithGeoCoord, so M_LC_X must hold the extra M_LC_Y.
            M_BC_NUM = extras.getString("BC_NUM");
            maintext.setText(RD_NM);
            // The flag is reset before the first draw, so listshow flips it to "1" once the stops
            // are shown.
            nstart = "0";
            listshow();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Encrypts a JSON object holding a fixed GB_K value and posts it. For each location in an "Ok"
     * reply, it adds a pin named with that entry's UDT_TM and recentres the map at zoom 2, so the
     * map ends up on the last entry. Markers already on the map stay.
     */
    public void getwlist2() {  //버스실시간 2
        RequestParams strparam = new RequestParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("GB_K", "20180419073058");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strRet = "";
        try {
            strRet = shinc.sencrypt(obj.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The encrypted JSON text travels as the single form parameter en_key.
        strparam.put("en_key", strRet);
        String ServerURL = getResources().getString(R.string.busurl)+"en_p_bs_bs_lg_gb_k_list";
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            // The platform's trusted certificates and its host name check.
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            client.setSSLSocketFactory(sf);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // By default AsyncHttpClient delivers these callbacks on the calling thread's looper, here
        // the UI thread, so mapView can be changed directly inside them.
        client.post(ServerURL,strparam, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
            }

            // A failed request does nothing, and the map stays as it was.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode,  Header[] headers, byte[] responseBody) {
                // If the body is null or decryption throws, strRet stays empty. new JSONObject("")
                // then throws a JSONException, which the catch at the end logs.
                String strRet = "";
                if (responseBody != null) {
                    try {
                        strRet = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {

                    }
                }
                // Logcat cuts off very long messages, so a reply over 4000 characters is logged as
                // its length, its first 4000 characters and then the rest.
                if ( strRet.length() > 4000 ) {
                    Log.e("받은값1:", Integer.toString(strRet.length()));
                    Log.e("받은값2:", strRet.substring(0,4000));
                    Log.e("받은값3:", strRet.substring(4000,strRet.length()));
                }else{
                    Log.e("받은값2:", strRet);
                }
                try {
                    JSONObject rdata = new JSONObject(strRet);
                    // The reply is processed only when base.xmsg is exactly "Ok". A missing base
                    // or result object throws a JSONException, which is logged.
                    if ( rdata.getJSONObject("base").getString("xmsg").toString().equals("Ok") ) {
                        JSONArray sarr = rdata.getJSONObject("result").getJSONArray("buslocation");
                        int sln;
                        sln = sarr.length();
                        if ( sln > 0 ) {
                            for(int i=0; i < sln; i++) {
                                String UDT_TM, LC_X, LC_Y;
                                LC_X = sarr.getJSONObject(i).getString("LC_X");
                                LC_Y = sarr.getJSONObject(i).getString("LC_Y");
                                UDT_TM = sarr.getJSONObject(i).getString("UDT_TM");

                                // LC_Y is used as latitude and LC_X as longitude. Because the map
                                // recentres on every pass, the last entry decides the final view.
                                mapView.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(Double.parseDouble(LC_Y), Double.parseDouble(LC_X)), true);
                                mapView.setZoomLevel(2, true);
                                MapPOIItem marker = new MapPOIItem();
                                marker.setItemName(UDT_TM);
                                marker.setTag(0);
                                marker.setMapPoint(MapPoint.mapPointWithGeoCoord(Double.parseDouble(LC_Y), Double.parseDouble(LC_X)));
                                marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
                                marker.setCustomImageResourceId(R.drawable.bus_icon_pin);
                                mapView.addPOIItem(marker);
                            }
                        }
                    }
                }catch (JSONException e){
                    Log.e("busmap",e.getMessage());
                }
            }
        });
    }
    /**
     * Posts with no parameters and receives every bus's location logs. It keeps the position from
     * the log nearest to the current time of day among today's logs for the bus whose BC_NUM
     * equals M_BC_NUM. It stores that position only if it is under 10 minutes old, then redraws.
     */
    public void getwlist() {  //버스실시간
        String ServerURL = getResources().getString(R.string.busurl) + "en_p_bs_bs_lg_all_list";
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            // The platform's trusted certificates and its host name check.
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            client.setSSLSocketFactory(sf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(ServerURL, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // An empty or undecryptable body ends the same way as in getwlist2, with a
                // JSONException that is caught and logged.
                String strRet = "";
                if (responseBody != null) {
                    try {
                        strRet = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                Log.e("받은값:", strRet);
                try {
                    //현재 시간 구함.
                    long mNow;
                    Date mReDate;
                    SimpleDateFormat mFormat;
                    // difsu starts at 10000 to mean no candidate yet, then holds the smallest
                    // minute difference found so far. cnum starts at "0" and tracks the largest
                    // STP_NUM.
                    int difresult,ctime = 0,difsu = 10000;
                    String nLC_X,nLC_Y,cnum="0",dfCT;
                    // MT holds the hour, dfCT the minute and Today_Str the date as yyyyMMdd, all
                    // taken from the same instant. At 14:05, MT is "14" and dfCT is "05".
                    mNow = System.currentTimeMillis();
                    mReDate = new Date(mNow);
                    mFormat = new SimpleDateFormat("HH", Locale.KOREA);
                    String MT = mFormat.format(mReDate);
                    mFormat = new SimpleDateFormat("mm", Locale.KOREA);
                    dfCT=mFormat.format(mReDate);
                    mFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                    String Today_Str = mFormat.format(mReDate);
                    // These stay "0" when no log qualifies.
                    nLC_Y = "0";
                    nLC_X = "0";
                    JSONObject rdata = new JSONObject(strRet);
                    if (rdata.getJSONObject("base").getString("xmsg").toString().equals("Ok")) {
                        JSONArray sarr = rdata.getJSONObject("result").getJSONArray("buslocation");

                        int sln = sarr.length();
                        String BCNUMs;
                        for (int i = 0; i < sln; i++) {
                            BCNUMs = sarr.getJSONObject(i).getString("BC_NUM");
                            // Only entries whose BC_NUM matches are examined. If several match,
                            // their logs all compete for the same nearest slot.
                            if (M_BC_NUM.equals(BCNUMs)){
                                JSONArray barr = sarr.getJSONObject(i).getJSONArray("bs_lgList");
                                int bln = barr.length();
                                for (int bi = 0; bi < bln; bi++) {
                                    String ada = barr.getJSONObject(bi).getString("GB_K");
                                    String ut = barr.getJSONObject(bi).getString("UDT_TM");
                                    // A GB_K of 14 or more characters is cut to its first 8, so it
                                    // can be compared with the yyyyMMdd form of today's date.
                                    if ( ada.length() >= 14 ) {
                                        ada = ada.substring(0, 8);
                                    }
                                    if ( ut.length() >= 14 ) {
                                        ut.substring(0, 8);
                                    }
                                    Log.e("dk",Today_Str+" - "+ada);
                                    // Only logs dated today can supply the bus position.
                                    if (Today_Str.equals(ada)) {
                                        // 현재 시각과 갱신 시각의 차이(분)
                                        ctime = (Integer.parseInt(MT) * 60) + Integer.parseInt(dfCT);
                                        difresult = 0;
                                        if ( ut.length() >= 14 ) {
                                            // Characters 8 to 9 of UDT_TM are read as hours and 10
                                            // to 11 as minutes, giving minutes since midnight. A
                                            // value with 1358 at those places gives 13*60+58 =
                                            // 838, and at 14:05 ctime is 845, so the difference is
                                            // 7. If UDT_TM is shorter than 14 characters,
                                            // difresult stays 0 and the difference equals ctime.
                                            difresult = (Integer.parseInt(ut.substring(8, 10)) * 60) + Integer.parseInt(ut.substring(10, 12));
                                        }
                                        Log.e("UDT_TM",ut+" - "+Integer.toString(ctime)+":"+Integer.toString(difresult));
                                        difresult = ctime-difresult;
                                        // A strict comparison keeps the earlier log when two
                                        // differences tie. A log timed after the current time
                                        // gives a negative difference, which also beats a positive
                                        // one.
                                        if ( difsu > difresult ) {
                                            barr.getJSONObject(bi).getString("STP_NUM");
                                            nLC_X = barr.getJSONObject(bi).getString("LC_X");
                                            nLC_Y = barr.getJSONObject(bi).getString("LC_Y");
                                            barr.getJSONObject(bi).getString("BS_CH");
                                            difsu = difresult;
                                        }
                                    }
                                    // STP_NUM values are compared as integers, so cnum ends as the
                                    // largest stop number among the matching bus's logs.
                                    String btcom = barr.getJSONObject(bi).getString("STP_NUM");
                                    if (Integer.parseInt(btcom) > Integer.parseInt(cnum)) {
                                        barr.getJSONObject(bi).getString("UDT_TM");
                                        cnum = btcom;
                                    }
                                }
                            }
                        }
                        // For example, a difference of 7 keeps the position. A difference of 12,
                        // or no qualifying log at all (difsu still 10000), resets both coordinates
                        // to "0", so listshow centres on the last stop instead. The swap matches
                        // the argument order listshow uses, so M_LC_X holds the latitude from
                        // LC_Y.
                        if (difsu < 10) {
                            M_LC_X = nLC_Y;
                            M_LC_Y = nLC_X;
                        }else{
                            M_LC_X = "0";
                            M_LC_Y = "0";
                        }
                        // The redraw happens only for an "Ok" reply. Any other xmsg leaves the map
                        // unchanged.
                        listshow();
                    }
                }catch (JSONException e){
                    Log.e("busmap",e.getMessage());
                }
            }
        });
    }
    /**
     * Clears every marker, then pins all stops of route RD_NUM in stop order. It adds the bus
     * marker when coordinates are known and sets the centre at zoom 4.
     */
    public void listshow(){
        mapView.removeAllPOIItems();
        String LC_Y="0",LC_X="0";
        // The database is opened on every call and closed at the end of this method.
        SQLiteDatabase xidDB = openOrCreateDatabase("xid_menu", android.content.Context.MODE_PRIVATE, null);
        // Casting STP_NUM to INTEGER sorts stop "10" after stop "9" rather than before it as text.
        Cursor cursor = xidDB.rawQuery("select LC_Y,LC_X,STP_NM  from bus_nosun_sangse where RD_NUM=?  order by CAST(STP_NUM as INTEGER)", new String[]{String.valueOf(RD_NUM)});
        cursor.moveToFirst();
        for(int i=0;i<cursor.getCount();i++){
            Log.e("nstart",nstart);
            MapPOIItem marker = new MapPOIItem();
            marker.setItemName(cursor.getString(2));
            marker.setTag(0);
            // Column 0 (LC_Y) is the latitude and column 1 (LC_X) the longitude.
            // Double.parseDouble throws on a null or non-numeric value.
            marker.setMapPoint(MapPoint.mapPointWithGeoCoord(Double.parseDouble(cursor.getString(0)), Double.parseDouble(cursor.getString(1))));
            marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
            marker.setCustomImageResourceId(R.drawable.bus_icon_pin);
            mapView.addPOIItem(marker);
            // After the loop these hold the last stop's coordinates, which become the fallback
            // centre. With no rows they stay "0", and the map centres on 0,0.
            LC_Y=cursor.getString(0);
            LC_X=cursor.getString(1);
            cursor.moveToNext(); //다음 커서로 이동
        }
        // The bus marker uses a different image from the stop pins, and the map centres on it.
        if (!M_LC_X.equals("0") && !M_LC_Y.equals("0")) {
            MapPOIItem marker = new MapPOIItem();
            marker.setItemName(RD_NM);
            marker.setTag(0);
            marker.setMapPoint(MapPoint.mapPointWithGeoCoord(Double.parseDouble(M_LC_X), Double.parseDouble(M_LC_Y)));
            marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
            marker.setCustomImageResourceId(R.drawable.bus_img_bus);
            mapView.addPOIItem(marker);

            mapView.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(Double.parseDouble(M_LC_X), Double.parseDouble(M_LC_Y)), true);
            mapView.setZoomLevel(4, true);
        }else{
            mapView.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(Double.parseDouble(LC_Y), Double.parseDouble(LC_X)), true);
            mapView.setZoomLevel(4, true);
        }

        cursor.close();
        xidDB.close();
        // The switch happens only once, so the flag stays "1" on later redraws.
        if ( nstart.equals("0") ) {
            nstart = "1";
        }
    }

    /**
     * Returning false leaves the touch event unconsumed, so it reaches the view's own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
