/*
 * Drives ActivityChoose through its sphere spinner and spread grid. The tests check which taps
 * open ActivityDivination or a description dialog, and how the lack of the full version blocks
 * spheres 1-3 and some spreads.
 */
package com.evdavik.lenorman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// Choosing a sphere and a spread, with the full-version locks
public class ChooseTest extends AppTest {
    static View spreadItem(ActivityChoose choose, int position) {
        RecyclerView grid = choose.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition returns null, and this line throws, unless the grid is
        // laid out; callers choose a sphere that shows the grid first.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static void chooseSphere(ActivityChoose choose, int sphere) {
        ((Spinner) choose.findViewById(R.id.spinner)).setSelection(sphere);
        // idle lets the selection callback and the work it posts run before anything is checked.
        idle();
    }

    @Test
    public void sphereAndSpreadOpenTheSpread() {
        ActivityChoose choose = start(ActivityChoose.class);
        RecyclerView grid = choose.findViewById(R.id.recycler);
        assertEquals(21, grid.getAdapter().getItemCount());
        // The grid stays hidden until a sphere is accepted.
        assertEquals(View.INVISIBLE, grid.getVisibility());
        assertEquals(choose.getResources().getStringArray(R.array.reklama_text)[0], text(choose, R.id.toReklamaText));
        click(choose, R.id.toReklamaImg);
        assertEquals(choose.getString(R.string.reklamaUrl), next(choose).getDataString());

        chooseSphere(choose, 4);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(4, MyLab.get(choose).getCurrentSphere());
        // The accepted sphere is saved under ActivityChoose.SPHERE in lenormanPrefs; the default
        // of -1 marks an unset key.
        assertEquals(4, prefs("lenormanPrefs").getInt(ActivityChoose.SPHERE, -1));

        // The picture opens the spread at once and passes its adapter position as the SPREAD
        // extra.
        spreadItem(choose, 1).findViewById(R.id.img_layout).performClick();
        Intent open = next(choose);
        assertEquals(ActivityDivination.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra(ActivityDivination.SPREAD, -1));

        // The text area shows the description dialog instead, and its accept button then opens the
        // same spread, here 2.
        spreadItem(choose, 2).findViewById(R.id.text_layout).performClick();
        Dialog description = dialog(choose);
        assertEquals(MyLab.get(choose).getSpreads().get(2).getName(), text(description, R.id.header));
        assertEquals(MyLab.get(choose).getSpreads().get(2).getDescription(), text(description, R.id.descriptionText));
        click(description, R.id.dialogAccept);
        assertEquals(2, next(choose).getIntExtra(ActivityDivination.SPREAD, -1));
    }

    @Test
    public void withoutFullVersionLockedSpheresAndSpreadsAreRefused() {
        ActivityChoose choose = start(ActivityChoose.class);
        RecyclerView grid = choose.findViewById(R.id.recycler);
        // Without the full version, spheres 1 to 3 each show a toast and the buy button, keep the
        // grid hidden and save nothing.
        for (int sphere = 1; sphere <= 3; sphere++) {
            chooseSphere(choose, sphere);
            assertTrue(ShadowToast.showedToast(choose.getString(R.string.fullSphere)));
            assertEquals(View.VISIBLE, choose.findViewById(R.id.buyButton).getVisibility());
            assertEquals(View.INVISIBLE, grid.getVisibility());
            assertEquals(-1, prefs("lenormanPrefs").getInt(ActivityChoose.SPHERE, -1));
        }
        click(choose, R.id.buyButton);
        assertEquals(ActivityBuy.class.getName(), next(choose).getComponent().getClassName());

        chooseSphere(choose, 0);
        assertEquals(View.GONE, choose.findViewById(R.id.buyButton).getVisibility());
        assertEquals(1f, spreadItem(choose, 0).getAlpha(), 0f);
        View locked = spreadItem(choose, 3);
        // Under the free sphere 0, spread 0 is opaque while spread 3 is drawn at half alpha as
        // locked.
        assertEquals(0.5f, locked.getAlpha(), 0f);
        // Clears earlier toasts, so the check below passes only on a toast from this tap.
        ShadowToast.reset();
        locked.findViewById(R.id.img_layout).performClick();
        assertTrue(ShadowToast.showedToast(choose.getString(R.string.fullRestrict)));
        assertNull(next(choose));

        locked.findViewById(R.id.text_layout).performClick();
        Dialog description = dialog(choose);
        // The locked spread's accept button is shown in the disable colour but still reacts, with
        // a toast instead of opening.
        assertEquals(choose.getResources().getColor(R.color.disable), ((TextView) description.findViewById(R.id.dialogAccept)).getCurrentTextColor());
        // This reset also drops the fullSphere toasts from the loop above, so the final
        // assertFalse sees only toasts shown after the purchase.
        ShadowToast.reset();
        click(description, R.id.dialogAccept);
        assertTrue(ShadowToast.showedToast(choose.getString(R.string.fullRestrict)));
        assertNull(next(choose));

        MyLab.get(choose).setFullVersion(choose, true);
        // Runs any work posted by setFullVersion before the grid is read again.
        idle();
        assertEquals(1f, spreadItem(choose, 3).getAlpha(), 0f);
        chooseSphere(choose, 2);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, MyLab.get(choose).getCurrentSphere());
        assertFalse(ShadowToast.showedToast(choose.getString(R.string.fullSphere)));
    }
}
