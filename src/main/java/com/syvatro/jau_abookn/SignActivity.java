/*
 * Shows the agreement screen. The agree button records consent in the sign table of the xid_menu
 * database and closes the screen; the back button closes it without writing anything.
 */
package com.syvatro.jau_abookn;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/** Asks for the user's agreement; on agreement records it in table sign and closes. */
public class SignActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign);
        Button agreebutton = (Button) findViewById(R.id.agreebutton);
        agreebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SQLiteDatabase database = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                // The table is created on first use so that the insert works on a fresh install.
                // Each tap inserts a new row with privacy set to "ok" and gita left null.
                database.execSQL("CREATE TABLE if not exists sign(privacy TEXT,gita TEXT)");
                database.execSQL("insert into sign(privacy) values(?)", new Object[]{"ok"});
                database.close();
                finish();
            }
        });
        findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
