/*
 * Drives the meal menu screen (hsmenu) and the card screen (studentcard) against the local HTTP
 * server held in `server`. The menu test replaces the server's "menus" data with rows whose dish
 * names end in their weekday character, so each assertion shows which day's page and which row the
 * screen picked. shown() reads the list back as "name: dishes" strings. The card tests log in as a
 * student and as a professor, then check labels, the generated barcode and QR bitmaps, and the
 * photo fetched from the server.
 */
package com.syvatro.jau_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syvatro.jau_abookn.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MenuCardTest extends AppTestBase {
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1: SUNDAY is 1, so a Sunday picks the first character and
     * a Saturday (7) the last. The server's menuPage keys its "menus" data with the same string.
     */
    static final String DAYS = "일월화수목금토";

    /**
     * Calendar.add rolls over months and years, so day(-1) on a Sunday gives the last character
     * (Saturday).
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return DAYS.substring(c.get(Calendar.DAY_OF_WEEK) - 1, c.get(Calendar.DAY_OF_WEEK));
    }

    /** The menus listed now, with the dish names of each row. */
    static List<String> shown(hsmenu menu) throws Exception {
        ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.mlist);
        settle();
        List<String> rows = new ArrayList<String>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The adapter != null check makes a list without an adapter read as no rows instead of
        // throwing.
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            // Each group view and child view is built fresh, with convertView null, so the text is
            // what the adapter renders now, expanded or not. Only child 0 of each group is read.
            TextView name = adapter.getGroupView(g, true, null, list).findViewById(R.id.nametext);
            TextView dishes = adapter.getChildView(g, 0, false, null, list).findViewById(R.id.nametext);
            rows.add(name.getText() + ": " + dishes.getText().toString().trim());
        }
        return rows;
    }

    @Test
    public void menuShowsTodaysMealsStepsThroughDaysAndWeeksAndExpandsDetails() throws Exception {
        // every day has a menu naming its weekday, except tomorrow's weekday
        JSONObject menus = new JSONObject();
        // Skipping day(1) leaves tomorrow's weekday with no table rows, which the empty list after
        // two steps forward relies on.
        for (char d : DAYS.toCharArray()) {
            if (String.valueOf(d).equals(day(1))) continue;
            // Each row holds meal, name, dishes and price, and menuPage writes them as cells after
            // the date cell. The assertions expect "<br/>" in the first cell to appear as " / ",
            // and the 교직원 row to be listed as "중식 / 교직원".
            menus.put(String.valueOf(d), new JSONArray()
                    .put(new JSONArray().put("조식").put("아침정식").put("죽" + d).put("3000원"))
                    .put(new JSONArray().put("중식<br/>KOREAN").put("x").put("비빔밥" + d).put("5000원<br/>운영 11:30~13:30"))
                    .put(new JSONArray().put("교직원").put("-").put("정식" + d).put("6000원"))
                    .put(new JSONArray().put("석식").put("저녁정식").put("카레" + d).put("4500원")));
        }
        // menuPage reads data's "menus" on every request, so this must be set before the screen
        // opens.
        server.data.put("menus", menus);
        String today = day(0);

        hsmenu menu = open(hsmenu.class, intent(hsmenu.class));
        waitFor(() -> shown(menu).size() == 2);
        // The lunch rows are shown first: two rows, both for today.
        assertEquals("[중식 / KOREAN: 비빔밥" + today + ", 중식 / 교직원: 정식" + today + "]", shown(menu).toString());
        // tebtn1 switches to the 조식 row and tebtn3 to the 석식 row, both still today's.
        menu.findViewById(R.id.tebtn1).performClick();
        assertEquals("[아침정식: 죽" + today + "]", shown(menu).toString());
        menu.findViewById(R.id.tebtn3).performClick();
        assertEquals("[저녁정식: 카레" + today + "]", shown(menu).toString());

        // One step back keeps the dinner tab, so yesterday's row ends in day(-1).
        menu.findViewById(R.id.datebtn1).performClick();
        waitFor(() -> shown(menu).toString().equals("[저녁정식: 카레" + day(-1) + "]"));
        // Two steps forward from yesterday reach tomorrow, whose weekday has no rows.
        menu.findViewById(R.id.datebtn2).performClick();
        menu.findViewById(R.id.datebtn2).performClick();
        settle();
        assertEquals(0, shown(menu).size());

        // a week back is another week's page: fetched and shown under its own date
        for (int i = 0; i < 8; i++) {
            menu.findViewById(R.id.datebtn1).performClick();
            settle();
        }
        waitFor(() -> shown(menu).toString().equals("[저녁정식: 카레" + today + "]"));
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DATE, -7);
        // Only the prefix is compared, so anything the screen adds after the yyyy.MM.dd date is
        // not checked.
        assertTrue(text(menu, R.id.datetext).startsWith(new java.text.SimpleDateFormat("yyyy.MM.dd").format(weekAgo.getTime())));

        ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.mlist);
        // Flat position 1 is the first child of group 0 while that group is expanded. Clicking it
        // is expected to show lineb, whose wstext holds the dinner price 4500원, and a second click
        // hides it again.
        View child = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals(View.GONE, child.findViewById(R.id.lineb).getVisibility());
        list.performItemClick(child, 1, 0);
        child = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals(View.VISIBLE, child.findViewById(R.id.lineb).getVisibility());
        assertEquals("4500원", ((TextView) child.findViewById(R.id.wstext)).getText().toString().trim());
        list.performItemClick(child, 1, 0);
        assertEquals(View.GONE, list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.lineb).getVisibility());

        // a page without the menu table, such as a maintenance page, keeps the cached week
        int cached = count("select * from hsmenu");
        // server must stop first, because HttpServer.create binds the same address and port and
        // throws a BindException while they are taken.
        server.stop();
        HttpServer maintenance = HttpServer.create(new InetSocketAddress("127.0.0.1", StandInServer.PORT), 0);
        // The single "/" context answers every path, the menu page included, with a 200 page that
        // has no table.
        maintenance.createContext("/", ex -> {
            byte[] page = "<html><body>점검 중</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        maintenance.start();
        try {
            // Seven more steps back reach a week whose page has not been fetched before, so the
            // screen has to ask this handler for it.
            for (int i = 0; i < 7; i++) {
                menu.findViewById(R.id.datebtn1).performClick();
                settle();
            }
        } finally {
            maintenance.stop(0);
        }
        // Equal counts mean the tableless reply neither removed nor added hsmenu rows.
        assertEquals(cached, count("select * from hsmenu"));
    }

    @Test
    public void studentCardShowsTheStudentWithBarcodeQrAndPhoto() throws Exception {
        login("20261001", "student1!");
        studentcard card = open(studentcard.class, intent(studentcard.class));
        assertEquals("김하늘", text(card, R.id.nametext));
        assertEquals("컴퓨터공학과", text(card, R.id.sosoktext));
        assertEquals("20261001", text(card, R.id.snumtext));
        assertEquals("학과", text(card, R.id.sosoktext1));
        assertEquals("학번", text(card, R.id.snumtext1));
        assertEquals("위 사람은 예시대학교 학생임을 증명합니다.", text(card, R.id.maintext));
        // Reading the widths from the BitmapDrawable checks that generated bitmaps of 900 and 300
        // pixels were set, not just that the views exist.
        assertEquals(900, ((BitmapDrawable) ((ImageView) card.findViewById(R.id.barcode)).getDrawable()).getBitmap().getWidth());
        assertEquals(300, ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrimage)).getDrawable()).getBitmap().getWidth());
        ImageView photo = (ImageView) card.findViewById(R.id.profileimage);
        // 80 is the height of the 60x80 PNG that the server's photo() encodes for a known id. The
        // condition therefore holds only once that downloaded image is on the view.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight() == 80);
    }

    @Test
    public void professorCardUsesFacultyLabelsAndHasNoBarcodeForAnIdThatIsNotNumeric() throws Exception {
        login("prof01", "prof01!");
        studentcard card = open(studentcard.class, intent(studentcard.class));
        assertEquals("박교수", text(card, R.id.nametext));
        assertEquals("소속", text(card, R.id.sosoktext1));
        assertEquals("사번", text(card, R.id.snumtext1));
        assertEquals("위 사람은 예시대학교 교원임을 증명합니다.", text(card, R.id.maintext));
        ImageView barcode = (ImageView) card.findViewById(R.id.barcode);
        // prof01 is not all digits, so both the background and the image of the barcode view are
        // expected to stay null, while a QR image is still set.
        assertNull(barcode.getBackground());
        assertNull(barcode.getDrawable());
        assertNotNull(((ImageView) card.findViewById(R.id.qrimage)).getDrawable());
    }
}
