package com.syvatro.jau_abookn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class LauncherTest extends AppTestBase {
    @Test
    public void launcherOpensAutoLogin() {
        Xidstory_main main = open(Xidstory_main.class, intent(Xidstory_main.class));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(loginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("auto", next.getStringExtra("mode"));
        assertEquals("a1b2c3d4e5f6a7b8", Xidstory_main.did);
    }
}
