/*
 * Shows a search screen from its layout whose only wired control is a back button that finishes
 * the Activity; the other overrides just pass through to default behaviour.
 */
package com.syvatro.jau_abookn;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class BUS_JSearch extends Activity implements View.OnTouchListener {
    Button backbutton;

    /**
     * Shared by all instances and reused, so each toastshow call replaces the text of the one
     * Toast rather than stacking new ones.
     */
    static Toast t = null;

    //토스트 기능
    public void toastshow(String s) {
        if (t == null) {
            t = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        } else {
            t.setText(s);
        }
        t.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_jsearch);

        backbutton = findViewById(R.id.backbutton);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
