package com.syvatro.jau_abookn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.syvatro.jau_abookn.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Runs each test with a fresh stand-in server and a phone that has an ANDROID_ID. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    /** The launcher, started as the phone starts the app (it takes the device id). */
    protected Xidstory_main launcher;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh server loaded from the JSON file, so a test may change
        // server.data freely.
        server = new StandInServer("stubs/server/standin-data.json").start();
        // The launcher reads ANDROID_ID in onCreate, so the id must be set before it opens.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6a7b8");
        // Statics survive from one test to the next in the same JVM. Resetting them before the
        // launcher opens keeps a previous login from leaking in.
        resetStatics();
        launcher = open(Xidstory_main.class, intent(Xidstory_main.class));
        // This clears any dialog left from the launcher's start, so login() finds only its own
        // privacy dialog.
        ShadowAlertDialog.reset();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A fresh stand-in in place of the running one: it has forgotten every session. */
    protected void restartServer() throws Exception {
        server.stop();
        server = new StandInServer("stubs/server/standin-data.json").start();
    }

    static void resetStatics() {
        Xidstory_main.xidid = "";
        Xidstory_main.xidpass = "";
        Xidstory_main.xidname = "";
        Xidstory_main.xiddeptnm = "";
        Xidstory_main.did = null;
        Xidstory_main.mac_id = "";
        Xidstory_main.mac_name = null;
        Xidstory_main.pssu = "0";
        Xidstory_main.logouttime = 0;
        loginActivity.popcnt = "0";
    }

    /** Lets the main looper run replies from the network until the condition holds (at most 10 s). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms make about 10 s. The looper is idled first, so a condition that
        // already holds returns without sleeping.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets replies arrive for a while when nothing is awaited. */
    protected static void settle() throws Exception {
        // 10 rounds of 50 ms make about half a second. It sleeps first so network threads can
        // deliver before the looper runs.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // setup() drives the activity through create, start and resume.
        return c.setup().get();
    }

    /** Logs in through the login screen that the launcher's login button opens, agreeing to the privacy notice first; waits for the screen to close. */
    protected static loginActivity login(String id, String password) throws Exception {
        ShadowToast.reset();
        final loginActivity login = open(loginActivity.class, intent(loginActivity.class));
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        // The privacy dialog appears only until an agreement is stored, so it is clicked only
        // while showing.
        if (privacy != null && privacy.isShowing()) click(privacy, AlertDialog.BUTTON_POSITIVE);
        ((EditText) login.findViewById(R.id.idedit)).setText(id);
        ((EditText) login.findViewById(R.id.passedit)).setText(password);
        login.findViewById(R.id.loginbuttonb).performClick();
        // The wait ends on success (the screen finishing), on a toast (refused or failed) or on a
        // real dialog such as the update prompt. The progress spinner alone does not end it.
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null
                || (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        return login;
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static int count(String sql, String... args) {
        // This opens the same database name the app uses, so it counts the app's own rows.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("xid_menu", 0, null);
        Cursor c = db.rawQuery(sql, args);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    /** Opens the screen that the given one started last, checking that it is of the given class. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Each getNextStartedActivity call consumes one started intent. The class is checked
        // before the screen is opened.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    protected static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }
}
