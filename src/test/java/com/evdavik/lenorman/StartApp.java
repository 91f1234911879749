package com.evdavik.lenorman;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start command (README): Robolectric, the Android host here, starts ActivityStart as the
// launcher would, and the start screen's buttons are printed.
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // The intent matches a launcher start, and setup() runs create, start and resume so the
        // buttons carry their text.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityStart start = Robolectric.buildActivity(ActivityStart.class, launch).setup().get();
        System.out.println(start.getString(R.string.app_name));
        for (int id : new int[]{R.id.startDivination, R.id.startAbout, R.id.startFullSave, R.id.startGallery, R.id.startMoreDivination})
            System.out.println("[" + ((Button) start.findViewById(id)).getText() + "]");
    }
}
