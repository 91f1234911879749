package com.evdavik.lenorman.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.evdavik.lenorman.MyLab;

// Text view whose text size is scaled by the user's text size setting
public class MyTextView extends TextView {
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getTextSize returns pixels, so the scaled size is set in PX. For example, 40px × 1.5
        // gives 60px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * MyLab.get(context).getTextSizeCoef());
    }
}
