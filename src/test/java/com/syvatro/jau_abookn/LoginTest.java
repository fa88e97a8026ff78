/*
 * Drives the login screen against the test server for the three kinds of user, refused and
 * incomplete input, a network failure, the first-run privacy dialog, a newer server version and
 * auto login. A success shows as the screen finishing; a refusal shows as a toast, a dialog or the
 * screen staying open. Results are read from Xidstory_main's statics, the xid_menu tables and the
 * server's user data.
 */
package com.syvatro.jau_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
    @Test
    public void eachKindOfUserIsStoredAsItsKindAndLogsIntoThePushServer() throws Exception {
        assertTrue(login("20261001", "student1!").isFinishing());
        // studentgubun is 1 for a student, 2 for a professor and 0 for staff, as the three logins
        // show.
        assertEquals(1, Xidstory_main.studentgubun);
        assertEquals("김하늘", Xidstory_main.xidname);
        assertEquals("1", Xidstory_main.pushchk);
        assertEquals("컴퓨터공학과", Xidstory_main.organization_name);
        // A student's login stores rows for subjects whose spid is prof01. The server also records
        // this phone's ANDROID_ID as the user's device.
        assertEquals(2, count("select * from roll_book_subject where spid='prof01'"));
        assertEquals(1, count("select * from xid_log2 where xid_id='20261001' and xid_reid='a1b2c3d4e5f6a7b8'"));
        assertEquals("a1b2c3d4e5f6a7b8", server.data.getJSONArray("users").getJSONObject(0).getString("device"));

        assertTrue(login("prof01", "prof01!").isFinishing());
        assertEquals(2, Xidstory_main.studentgubun);
        assertEquals(2, count("select * from roll_book_subject"));
        assertEquals(1, count("select * from xid_log2 where xid_id='prof01' and xid_sgubun='2'"));

        assertTrue(login("staff01", "staff01!").isFinishing());
        assertEquals(0, Xidstory_main.studentgubun);
        assertEquals("학생지원팀", Xidstory_main.xiddeptnm);
        assertEquals("M2", Xidstory_main.organization_code);
        // roll_book_subject holds only the latest login's subjects: 2 after the professor, none
        // after the staff member.
        assertEquals(0, count("select * from roll_book_subject"));
        assertEquals(1, count("select * from xid_log2 where xid_id='staff01' and xid_sgubun='0'"));
    }

    @Test
    public void wrongPasswordAndUnknownIdAreRefused() throws Exception {
        String refused = str(R.string.all_message22);
        loginActivity wrong = login("20261001", "nope");
        assertFalse(wrong.isFinishing());
        // A wrong password and an unknown id get the same toast.
        assertEquals(refused, toast());
        // Without this reset, the second check could pass on the first toast.
        ShadowToast.reset();
        loginActivity unknown = login("nobody", "student1!");
        assertFalse(unknown.isFinishing());
        assertEquals(refused, toast());
    }

    @Test
    public void shortIdAndEmptyPasswordAreCheckedBeforeSending() throws Exception {
        loginActivity shortId = login("ab", "student1!");
        // An id of two characters is refused on the phone with all_message19, and an empty
        // password with all_message20.
        assertEquals(str(R.string.all_message19), toast());
        ((EditText) shortId.findViewById(R.id.idedit)).setText("20261001");
        ((EditText) shortId.findViewById(R.id.passedit)).setText("");
        shortId.findViewById(R.id.loginbuttonb).performClick();
        assertEquals(str(R.string.all_message20), toast());
        settle();
        assertFalse(shortId.isFinishing());
        // mac_id is still null on the server, which shows that neither attempt reached it.
        assertTrue(server.data.getJSONArray("users").getJSONObject(0).isNull("mac_id"));
    }

    @Test
    public void failedRequestTakesTheSpinnerDownWithAWord() throws Exception {
        // With the server down, the request fails; the screen shows all_message1 and stays open.
        server.stop();
        loginActivity login = login("20261001", "student1!");
        assertEquals(str(R.string.all_message1), toast());
        assertFalse(login.isFinishing());
        // The server is started again so that the @After stop meets a running server.
        server.start();
    }

    @Test
    public void firstRunAsksForPrivacyAgreement() {
        loginActivity declined = open(loginActivity.class, intent(loginActivity.class));
        // Until the user agrees, the id field stays hidden behind the privacy dialog, and
        // declining closes the screen.
        assertEquals(View.GONE, declined.findViewById(R.id.idedit).getVisibility());
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());

        loginActivity agreed = open(loginActivity.class, intent(loginActivity.class));
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, agreed.findViewById(R.id.idedit).getVisibility());
        // Agreeing writes one privacy row, and later opens show no dialog.
        assertEquals(1, count("select * from privacy"));
        ShadowAlertDialog.reset();
        open(loginActivity.class, intent(loginActivity.class));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionOnTheServerOpensTheUpdateDialog() throws Exception {
        // A server version above the app's own opens the update dialog instead of finishing. Its
        // positive button opens the store page.
        server.data.put("android_version", "1.80");
        loginActivity login = login("20261001", "student1!");
        assertFalse(login.isFinishing());
        assertEquals(str(R.string.login_string1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent market = shadowOf(login).getNextStartedActivity();
        assertEquals("market://details?id=com.syvatro.jau_abookn", market.getDataString());
    }

    @Test
    public void autoLoginUsesTheSavedCredentials() throws Exception {
        // a password with a space, which the login screen takes as typed
        server.data.getJSONArray("users").getJSONObject(0).put("pw", "student 1!");
        login("20261001", "student 1!");
        // pushchk and the server's device are reset, so the auto login must redo both for the
        // checks to pass.
        Xidstory_main.pushchk = "0";
        server.data.getJSONArray("users").getJSONObject(0).put("device", "reset");
        final loginActivity auto = open(loginActivity.class, intent(loginActivity.class).putExtra("mode", "auto"));
        // Auto mode fills the id field from what the manual login saved.
        assertEquals("20261001", text(auto, R.id.idedit));
        waitFor(auto::isFinishing);
        assertEquals("1", Xidstory_main.pushchk);
        assertEquals("a1b2c3d4e5f6a7b8", server.data.getJSONArray("users").getJSONObject(0).getString("device"));

        // the client-type cookie goes into the store that add_cookie makes
        new XidPreference(auto).add_cookie();
        assertTrue(Xidstory_main.tempCookieStoremain.getCookies().stream()
                .anyMatch(c -> c.getName().equals("xidstory_client_type")));
    }
}
