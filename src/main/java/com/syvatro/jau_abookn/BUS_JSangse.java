/*
 * Shows the details of one bus stop passed in through the launching Intent: its name and an
 * optional detail line as text, a map centred on the stop with a pin, and a web page built from
 * the same coordinates, which a button swaps with the map. onCreate copies the extras into static
 * fields and wires the views, and onResume reads those fields to place the pin and load the page,
 * so onCreate must have filled them before the first resume.
 */
package com.syvatro.jau_abookn;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

public class BUS_JSangse  extends Activity implements View.OnTouchListener {
    Button backbutton, changebtn;
    TextView maintext, text1, text4;
    LinearLayout mapline, viewline;
    /**
     * Static, so the values are shared by every instance and outlive this one; each launch that
     * carries extras overwrites them.
     */
    static String STP_DT, DT_NUM, STP_NUM, STP_NM, LC_X, LC_Y, MV_TM, RD_PC;

    MapView mapView;
    WebView webView;

    /**
     * One Toast is kept and reused, so quick repeated calls replace the shown text instead of
     * queuing new toasts.
     */
    static Toast t = null;

    //토스트 기능
    public void toastshow(String s) {
        // The Toast is created only on the first call; later calls just change its text.
        if (t == null) {
            t = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT);
        } else {
            t.setText(s);
        }
        t.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_jsangse);

        backbutton = findViewById(R.id.backbutton);
        changebtn = findViewById(R.id.changebtn);
        maintext = findViewById(R.id.maintext);
        text1 = findViewById(R.id.text1);
        text4 = findViewById(R.id.text4);
        mapline = findViewById(R.id.mapline);
        viewline = findViewById(R.id.viewline);

        //Map API
        mapView = new MapView(this);
        ViewGroup mapViewContainer = (ViewGroup) findViewById(R.id.map_view);
        mapViewContainer.addView(mapView);

        //webView
        webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps page navigation inside this WebView rather than handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // Fixes text scaling at 100% so the system font-size setting does not resize the page.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //버튼 누를시 지도 / 로드뷰 변환
        changebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After each click one pane is shown and the other is gone, and the button image
                // shows the pane the next click will bring up, e.g. while the map is showing the
                // button carries the road-view image.
                if(mapline.getVisibility() == View.GONE) {
                    mapline.setVisibility(View.VISIBLE);
                    viewline.setVisibility(View.GONE);
                    changebtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bus_bt_roadview));
                } else {
                    mapline.setVisibility(View.GONE);
                    viewline.setVisibility(View.VISIBLE);
                    changebtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bus_icon_map));
                }
            }
        });

        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            DT_NUM = bun.getString("DT_NUM");
            STP_NUM = bun.getString("STP_NUM");
            STP_NM = bun.getString("STP_NM");
            LC_X = bun.getString("LC_X");
            LC_Y = bun.getString("LC_Y");
            MV_TM = bun.getString("MV_TM");
            STP_DT = bun.getString("STP_DT");
            RD_PC = bun.getString("RD_PC");

            // The literal text "null" in the extra is shown as an empty line.
            if(STP_DT.equals("null")){
                text4.setText("");
            } else {
                text4.setText(STP_DT);
            }

            text1.setText(STP_NM);
            maintext.setText(STP_NM);

            Log.e("a", LC_X);
            Log.e("a", LC_Y);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        //마커 기본 값 설정
        mapView.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(Double.parseDouble(LC_Y), Double.parseDouble(LC_X)), true);
        mapView.setZoomLevel(2, true);

        MapPOIItem marker = new MapPOIItem();
        marker.setItemName(STP_NM);
        marker.setTag(0);
        marker.setMapPoint(MapPoint.mapPointWithGeoCoord(Double.parseDouble(LC_Y), Double.parseDouble(LC_X)));
        marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
        marker.setCustomImageResourceId(R.drawable.bus_icon_pin);

        // Runs on every resume, so the marker of the last resume is taken down first.
        mapView.removeAllPOIItems();
        mapView.addPOIItem(marker);

        //js에 인자값 전달하여 로드뷰 실행
        String url = "https://map.example:8080/map/map.html?xpos=" + LC_Y + "&ypos=" + LC_X;
        webView.loadUrl(url);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false means a touch is never consumed here and passes on to normal handling.
        return false;
    }

}
