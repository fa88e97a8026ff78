/*
 * Downloads an image on a new background thread for each call, decodes it to a Bitmap and hands it
 * to the ImageView on the UI thread. The view's tag records the last URL requested for it, and
 * that tag decides whether a finished download is still shown.
 */
package com.syvatro.jau_abookn;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches an image off the main thread and shows it in an ImageView. */
public class ImageDownloader {
    public enum Mode { CORRECT }

    Mode mode = Mode.CORRECT;

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void download(final String url, final ImageView imageView) {
        // The tag is set on the caller's thread before the worker starts, so a second call for the
        // same view replaces the tag before either result arrives.
        imageView.setTag(url);
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    imageView.post(new Runnable() {
                        public void run() {
                            // a later download for the same view wins
                            if (url.equals(imageView.getTag())) imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.e("ImageDownloader", url + ": " + e);
                }
            }
        }).start();
    }
}
