/*
 * Starts the app: it puts the device's ANDROID_ID into did, wires each launcher button to its
 * screen and opens the login in auto mode. The public statics are process-wide state that the
 * screens read and write, and the tests reset them between runs. On every resume the inbox badge
 * is redrawn from pssu, so a count changed by another screen shows when the user comes back.
 */
package com.syvatro.jau_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.PersistentCookieStore;

import java.util.ArrayList;

/**
 * The launcher: holds the values that the screens share, opens the login on start and lists the
 * screens, with the unread-notice count on the inbox button.
 */
public class Xidstory_main extends Activity {
    public static String xidid = "", xidpass = "", xidname = "", xiddeptnm = "";
    public static String did = null;
    public static int studentgubun = 1;
    public static String mac_id = "", mac_name = null, xidshinname = null;
    public static PersistentCookieStore myCookieStoremain, pscookiestore, tempCookieStoremain;
    public static long logouttime = 0;
    public static String psokchk = "0", pushchk = "0", pssu = "0";
    /**
     * cardchk becomes 1 when the card button is tapped, and nothing in this class sets it back.
     */
    public static int groupmodi = 0, cardchk = 0;
    public static String hyear = "", hsemester = "", autooff = "1", sitename = "";
    public static ArrayList<EditRuleClass> m_edit = new ArrayList<EditRuleClass>(1);
    public static String organization_name = "", organization_code = "", org_gubun = "",
            org_status = "", org_grade = "", org_class = "";

    BadgeTabWidget tabs;

    /** Base URL of the main (attendance) server, ending in "/". */
    public static String MainURL(Context context, String userid) {
        return context.getString(R.string.mainurl);
    }

    public static void writedata(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xidstory_main);
        tabs = (BadgeTabWidget) findViewById(R.id.tabs);

        new XidPreference(getApplicationContext()).get_main_value();
        did = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        open(R.id.inboxbtn, new Intent(getApplicationContext(), hgrouptab2.class).putExtra("gubun", "1"));
        open(R.id.writebtn, new Intent(getApplicationContext(), HNoticeWrite.class));
        open(R.id.cardbtn, new Intent(getApplicationContext(), studentcard.class));
        open(R.id.menubtn, new Intent(getApplicationContext(), hsmenu.class));
        open(R.id.busbtn, new Intent(getApplicationContext(), BUS_Main.class));
        open(R.id.annebtn, new Intent(getApplicationContext(), anne.class));
        open(R.id.loginbtn, new Intent(getApplicationContext(), loginActivity.class));

        // This runs last in onCreate, after the buttons are wired, and uses request code 0.
        startActivityForResult(new Intent(getApplicationContext(), loginActivity.class).putExtra("mode", "auto"), 0);
    }

    /**
     * Each Intent is built once in onCreate and reused on every tap of its button.
     */
    private void open(final int buttonId, final Intent intent) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (buttonId == R.id.cardbtn) cardchk = 1;
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // pssu must hold a decimal integer such as "3". Any other text makes parseInt throw
        // NumberFormatException, and the resume fails.
        tabs.setBadgeAtIndex(Integer.parseInt(pssu), 0);
    }
}
