package com.evdavik.lenorman;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

// Shows a toast: isLong chooses the long duration, inCenter places it in the middle of the screen
public class StaticToaster {
    public static void makeToaster(Context context, String text, boolean isLong, boolean inCenter) {
        Toast toast = Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Centered with zero offsets. Otherwise the system's default position is used.
        if (inCenter)
            toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
