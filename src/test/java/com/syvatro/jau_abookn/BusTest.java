/*
 * Exercises the bus screens against the test server's JSON data. It covers the home sync that
 * fills the bus_* tables, route search, favourites, the departure and stop lists, the running bus
 * on the map and stop screens, and a route without stops. addTrip writes into the server data, so
 * trips must be added before home() runs the sync. Several checks read statics of the screens,
 * such as BUS_Sangse.m_ordersno, which carry over between screens and tests.
 */
package com.syvatro.jau_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapView;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BusTest extends AppTestBase {
    /**
     * The day letters run from Sunday to Saturday, so Calendar.DAY_OF_WEEK minus one indexes
     * today: Wednesday is 4, giving index 3, 수. DAY_OF_WEEK % 7 indexes tomorrow, so Saturday's 7
     * wraps to 0, 일.
     */
    static final String DAYS = "일월화수목금토";

    /** Opens the bus home, whose sync fills the tables. */
    BUS_Main home() throws Exception {
        BUS_Main home = open(BUS_Main.class, intent(BUS_Main.class));
        int trips = server.data.getJSONArray("trips").length();
        // The sync counts as done once bus_becha holds as many rows as the server has trips, added
        // ones included.
        waitFor(() -> count("select * from bus_becha") == trips);
        return home;
    }

    /** Searches from the bus home and opens the route in the given result row. */
    BUS_Sangse route(BUS_Main home, String search, int row) {
        BUS_Search_Main find = search(home, search);
        ((ListView) find.findViewById(R.id.mlist)).performItemClick(null, row, 0);
        return next(find, BUS_Sangse.class);
    }

    BUS_Search_Main search(BUS_Main home, String text) {
        home.findViewById(R.id.searchbtn).performClick();
        BUS_Search_Main find = next(home, BUS_Search_Main.class);
        ((EditText) find.findViewById(R.id.searchedit)).setText(text);
        return find;
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so the check does not depend on
        // which rows the ListView has on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    void addTrip(String num, String route, String days, String start) throws Exception {
        // BC_DT lists the day letters the trip runs on, and BC_ST gives its start as HHmm. The
        // plate ends in 1234, which the detail screen shows later.
        server.data.getJSONArray("trips").put(new JSONObject().put("BC_NUM", num).put("RD_NUM", route)
                .put("BS_NUM", "경기70사1234").put("D_NUM", "1").put("BC_NM", num).put("BC_DT", days).put("BC_ST", start));
    }

    @Test
    public void syncFillsTheTablesAndAFavouriteIsListedUntilToggledAgain() throws Exception {
        BUS_Main home = home();
        assertEquals(3, count("select * from bus_nosun"));
        assertEquals(8, count("select * from bus_nosun_sangse"));
        // No favourites exist yet, and BUS_Main's static bookmark adapter is still null.
        assertNull(BUS_Main.m_adapter);

        BUS_Sangse detail = route(home, "", 0);
        assertEquals("역-캠퍼스 등교", text(detail, R.id.maintext));
        detail.findViewById(R.id.favoritebtn).performClick();
        home = open(BUS_Main.class, intent(BUS_Main.class));
        ListView bookmarks = (ListView) home.findViewById(R.id.mlist);
        assertEquals(1, bookmarks.getAdapter().getCount());
        assertEquals("역-캠퍼스 등교", rowText(bookmarks, 0, R.id.nosunname));

        bookmarks.performItemClick(null, 0, 0);
        BUS_Sangse again = next(home, BUS_Sangse.class);
        // Tapping the star on a route that is already bookmarked removes it, which empties
        // bus_nosun_bookmark.
        again.findViewById(R.id.favoritebtn).performClick();
        assertEquals(0, count("select * from bus_nosun_bookmark"));
    }

    @Test
    public void searchByRouteNameByStopNameAndNothingFound() throws Exception {
        BUS_Main home = home();
        ListView byName = (ListView) search(home, "하교").findViewById(R.id.mlist);
        assertEquals(1, byName.getAdapter().getCount());
        assertEquals("대학 정문 > 중앙역", rowText(byName, 0, R.id.jname));

        ListView byStop = (ListView) search(home, "시청").findViewById(R.id.mlist);
        assertEquals(2, byStop.getAdapter().getCount());
        // a recycled row of a route without a 등교/하교 icon shows the icon again for one that has it
        ListView all = (ListView) search(home, "").findViewById(R.id.mlist);
        // Row 2 is a route without the icon and is built fresh here. It is then passed back as the
        // convertView for row 0.
        View reused = all.getAdapter().getView(2, null, all);
        assertEquals(View.GONE, reused.findViewById(R.id.gubunimage).getVisibility());
        assertEquals(View.VISIBLE, all.getAdapter().getView(0, reused, all).findViewById(R.id.gubunimage).getVisibility());

        BUS_Search_Main none = search(home, "없는정류장");
        ListView empty = (ListView) none.findViewById(R.id.mlist);
        // Even with no match the list has one row, and tapping that row starts no screen.
        assertEquals(1, empty.getAdapter().getCount());
        // This clears the starts left over from earlier steps, so the null check below sees only
        // this tap.
        shadowOf(none).clearNextStartedActivities();
        empty.performItemClick(null, 0, 0);
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void departuresForAllDaysAndTodayWithStopTimesAndFare() throws Exception {
        Calendar now = Calendar.getInstance();
        addTrip("401", "21", DAYS.substring(now.get(Calendar.DAY_OF_WEEK) - 1, now.get(Calendar.DAY_OF_WEEK)), "2300");
        addTrip("402", "21", DAYS.substring(now.get(Calendar.DAY_OF_WEEK) % 7, now.get(Calendar.DAY_OF_WEEK) % 7 + 1), "2330");
        BUS_Sangse detail = route(home(), "기숙사", 0);
        ListView departures = (ListView) detail.findViewById(R.id.mlist);
        // The all-days view has three departures, including both added trips. The home button
        // narrows the list to today, so 402, which runs tomorrow, drops out and 2300 shows in the
        // second row as 23시 00분.
        assertEquals(3, departures.getAdapter().getCount());
        detail.findViewById(R.id.homebutton).performClick();
        assertEquals(2, departures.getAdapter().getCount());
        assertEquals("23시 00분", rowText(departures, 1, R.id.starttime).trim());

        ListView stops = (ListView) detail.findViewById(R.id.mlist2);
        assertEquals(2, stops.getAdapter().getCount());
        assertEquals("기숙사", rowText(stops, 0, R.id.ntitle1));
        // The fare and times come from the route's stop data in the server file; the second stop
        // is three minutes after the first.
        assertEquals("요금: 0원", rowText(stops, 0, R.id.ntitle2));
        assertEquals("12시 00분", rowText(stops, 0, R.id.starttime));
        assertEquals("12시 03분", rowText(stops, 1, R.id.starttime));
    }

    @Test
    public void runningTripShowsItsBusOnTheRouteTheMapAndTheStopView() throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, -8);
        // Just after midnight, eight minutes ago would fall on yesterday, so the start falls back
        // to now to keep 501 running today.
        if (start.get(Calendar.DATE) != Calendar.getInstance().get(Calendar.DATE)) start = Calendar.getInstance();
        addTrip("501", "11", "월화수목금토일", new SimpleDateFormat("HHmm", Locale.KOREA).format(start.getTime()));
        // 502 runs only tomorrow at 0000, so today it has not started and has no position.
        addTrip("502", "11", DAYS.substring(start.get(Calendar.DAY_OF_WEEK) % 7, start.get(Calendar.DAY_OF_WEEK) % 7 + 1), "0000");
        BUS_Sangse detail = route(home(), "등교", 0);
        ListView departures = (ListView) detail.findViewById(R.id.mlist);
        int row = 0;
        while (!BUS_Sangse.m_ordersno.get(row).getBC_NUM().equals("501")) row++;
        departures.performItemClick(null, row, 0);
        // The bus details load asynchronously. The number shown is the 1234 at the end of the
        // plate given in addTrip.
        waitFor(() -> text(detail, R.id.busnum).equals("1234"));
        assertEquals("원활", text(detail, R.id.sunum));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layline3).getVisibility());
        assertEquals("1", BUS_Sangse.m_ordersno.get(row).getBC_ING());

        detail.findViewById(R.id.mapbutton).performClick();
        BUS_Sangse_Map map = next(detail, BUS_Sangse_Map.class);
        MapView mapView = (MapView) ((ViewGroup) map.findViewById(R.id.map_view)).getChildAt(0);
        // The fourth marker is the bus, and the map is centred on its reported position.
        assertEquals(4, mapView.getPOIItems().size());
        MapPOIItem bus = mapView.getPOIItems().get(3);
        assertEquals(R.drawable.bus_img_bus, bus.getCustomImageResourceId());
        assertEquals("역-캠퍼스 등교", bus.getItemName());
        assertEquals(37.5060, mapView.getMapCenterPoint().latitude, 1e-9);
        assertEquals(127.0100, mapView.getMapCenterPoint().longitude, 1e-9);

        ((ListView) detail.findViewById(R.id.mlist2)).performItemClick(null, 1, 0);
        BUS_JSangse stop = next(detail, BUS_JSangse.class);
        assertEquals("시청 앞", text(stop, R.id.text1));
        assertEquals("시청 정문 건너편", text(stop, R.id.text4));
        // The change button switches the stop screen from the map to the web view, whose URL
        // carries the same coordinates as xpos and ypos.
        stop.findViewById(R.id.changebtn).performClick();
        assertEquals(View.VISIBLE, stop.findViewById(R.id.viewline).getVisibility());
        assertEquals(View.GONE, stop.findViewById(R.id.mapline).getVisibility());
        String url = shadowOf((WebView) stop.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("?xpos=37.5060&ypos=127.0100"));

        // a departure that has not reported today has no bus to show on the map
        int other = 0;
        while (!BUS_Sangse.m_ordersno.get(other).getBC_NUM().equals("502")) other++;
        departures.performItemClick(null, other, 0);
        detail.findViewById(R.id.mapbutton).performClick();
        // Since 502 has no position, the map intent gets "0" as its M_LC_X extra.
        assertEquals("0", shadowOf(detail).getNextStartedActivity().getStringExtra("M_LC_X"));
    }

    @Test
    public void routeWithoutDeparturesOrStopsOpensWhileBusesRun() throws Exception {
        addTrip("601", "11", "월화수목금토일", "0000");
        server.data.getJSONArray("routes").put(new JSONObject().put("RD_NUM", "31").put("RD_NM", "신설 노선")
                .put("RD_GB", "기타").put("RD_PC", "0").put("RD_GR", "1").put("stops", new org.json.JSONArray()));
        // the first route opened since the app started
        BUS_Sangse.m_adapter = null;
        BUS_Sangse.m_adapter2 = null;
        BUS_Sangse detail = route(home(), "신설", 0);
        // Nothing specific is awaited here, so settle gives the replies about half a second to
        // land.
        settle();
        ListView departures = (ListView) detail.findViewById(R.id.mlist);
        // The new route has no trips of its own, yet its departure list holds one row while its
        // stop list holds none.
        assertEquals(1, departures.getAdapter().getCount());
        assertEquals(0, ((ListView) detail.findViewById(R.id.mlist2)).getCount());
    }
}
