/*
 * Checks the first-run consent path: on a fresh install loginActivity.sign() opens SignActivity.
 * Agreeing writes one row to sign in database xid_menu and finishes the screen, and a second
 * sign() starts nothing.
 */
package com.syvatro.jau_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;

import org.junit.Test;

public class SignTest extends AppTestBase {
    @Test
    public void freshInstallAsksForSignatureAndAgreementIsRecorded() {
        // Drains the intent the launcher started, so the next intent read belongs to the login
        // screen.
        shadowOf(launcher).getNextStartedActivity();
        loginActivity login = open(loginActivity.class, intent(loginActivity.class));
        login.sign();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), next.getComponent().getClassName());

        SignActivity sign = open(SignActivity.class, next);
        ((Button) sign.findViewById(R.id.agreebutton)).performClick();
        assertTrue(sign.isFinishing());
        SQLiteDatabase db = sign.openOrCreateDatabase("xid_menu", 0, null);
        Cursor c = db.rawQuery("select privacy from sign", null);
        assertEquals(1, c.getCount());
        c.close();
        db.close();

        login.sign();
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
