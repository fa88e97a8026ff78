/*
 * Renders two screens for a person to look at and asserts nothing. First comes the launcher the
 * base class set up, then the login activity built from the intent the launcher started. show()
 * lets pending work run, prints each visible text in view-tree order, draws the decor view into a
 * PNG, and reports a dialog that is still showing.
 */
package com.syvatro.jau_abookn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/**
 * The README's start command (mvn -B test -Dtest=StartApp; not part of the test run): starts the
 * stand-in servers, opens the launcher as the phone does, then the login screen it opens, and for
 * each prints the texts on screen and saves a screenshot under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        show(launcher, "target/start-launcher.png");
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("The launcher opened " + next.getComponent().getShortClassName() + " (mode " + next.getStringExtra("mode") + ")");
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before they are drawn.
        show(Robolectric.buildActivity(loginActivity.class, next).setup().get(), "target/start-login.png");
    }

    static void show(Activity activity, String png) throws Exception {
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(root);
        // At w360dp-h640dp and xhdpi (2 pixels per dp) the decor view is 720 by 1280 pixels; an
        // unlaid-out view of size 0 would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create target/, so that directory must already exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
        // getLatestAlertDialog can return a dialog from earlier, so isShowing limits the report to
        // one still open.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  and a dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
    }

    static void print(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so text under an
        // INVISIBLE or GONE parent is not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
