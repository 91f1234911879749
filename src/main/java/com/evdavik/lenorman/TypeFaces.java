package com.evdavik.lenorman;

import android.content.Context;
import android.graphics.Typeface;

// Typefaces by index (0 sans serif, 1 serif), each made once and cached
public class TypeFaces {
    private static final Typeface[] TYPEFACES = new Typeface[2];

    /**
     * Only indexes 0 and 1 exist. Any other index throws.
     */
    public static Typeface get(Context context, int index) {
        // Built on the first request for an index and reused afterwards.
        if (TYPEFACES[index] == null)
            TYPEFACES[index] = Typeface.create(index == 0 ? Typeface.SANS_SERIF : Typeface.SERIF, Typeface.NORMAL);
        return TYPEFACES[index];
    }
}
