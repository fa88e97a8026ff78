package com.syvatro.jau_abookn;

import android.content.Context;

/** Image loader held by the ID card screen. */
public class ImageLoader {
    Context context;

    /**
     * This only keeps the given context. Nothing is loaded here.
     */
    public ImageLoader(Context context) {
        this.context = context;
    }
}
