/*
 * Checks the launcher as AppTestBase opens it: auto login comes first, then each button opens its
 * screen, and the inbox shows the unread badge. Also checks the guide screen's two buttons.
 */
package com.syvatro.jau_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LauncherTest extends AppTestBase {
    @Test
    public void launcherOpensAutoLoginThenEachScreenWithTheUnreadCountOnTheInbox() {
        // The launcher was opened in the base setup, so the first screen it started is the auto
        // login from onCreate.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(loginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("auto", next.getStringExtra("mode"));
        assertEquals("a1b2c3d4e5f6a7b8", Xidstory_main.did);

        int[] buttons = {R.id.inboxbtn, R.id.writebtn, R.id.cardbtn, R.id.menubtn, R.id.busbtn, R.id.annebtn, R.id.loginbtn};
        Class<?>[] screens = {hgrouptab2.class, HNoticeWrite.class, studentcard.class, hsmenu.class, BUS_Main.class, anne.class, loginActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            launcher.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each tap is checked against
            // its own screen.
            Intent opened = shadowOf(launcher).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            if (i == 0) assertEquals("1", opened.getStringExtra("gubun"));
        }
        assertEquals(1, Xidstory_main.cardchk);

        // This second launcher is set up before pssu changes, so it shows the new count only after
        // a pause and resume.
        ActivityController<Xidstory_main> back = Robolectric.buildActivity(Xidstory_main.class, intent(Xidstory_main.class)).setup();
        Xidstory_main.pssu = "3";
        back.pause().resume();
        assertEquals(3, back.get().tabs.getBadgeNumAtIndex(0));
    }

    @Test
    public void guideOpensTheAppSettingsAndCloses() {
        anne guide = open(anne.class, intent(anne.class));
        guide.findViewById(R.id.backbutton).performClick();
        Intent settings = shadowOf(guide).getNextStartedActivity();
        // The back button opens this app's page in the system settings rather than the previous
        // screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.syvatro.jau_abookn", settings.getDataString());
        // The home button closes the guide.
        guide.findViewById(R.id.homebutton).performClick();
        assertTrue(guide.isFinishing());
    }
}
