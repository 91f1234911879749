/*
 * Tests the saved-spreads screen by writing rows straight into the savedlayouts table and seeding
 * comments in preferences, then starting ActivitySave and driving its list. The saved helper
 * builds each row, while row and text read the bound view at an adapter position. The main test
 * runs in order: list, sort, edit a comment, delete, restart, then reopen a spread in
 * ActivityDivination. Comments are kept as one '#'-terminated string whose entries follow the row
 * order.
 */
package com.evdavik.lenorman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import org.junit.Test;

// The saved spreads screen: list, sort, delete, edit comment, reopen, empty state
public class SaveTest extends AppTest {
    /**
     * Month is 1-based and is shifted to Calendar's 0-based months, with day 5 of 2026 at 14:07.
     * For example, saved(12, 1, 1, 0, 13, 26) stores spread 1, sphere 1, numberofcards 3, and
     * card0=0, card1=13, card2=26.
     */
    void saved(int month, int spread, int sphere, int... cards) {
        Calendar date = Calendar.getInstance();
        date.set(2026, month - 1, 5, 14, 7);
        ContentValues row = new ContentValues();
        row.put("date", date.getTimeInMillis());
        row.put("spread", spread);
        row.put("sphere", sphere);
        row.put("numberofcards", cards.length);
        for (int i = 0; i < cards.length; i++)
            row.put("card" + i, cards[i]);
        // Each call opens and closes its own database handle, so the row is written before any
        // activity reads it.
        SQLiteDatabase db = new SaveDataBase(app).getWritableDatabase();
        db.insert("savedlayouts", null, row);
        db.close();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so only
     * call this for visible rows.
     */
    static View row(ActivitySave save, int position) {
        return ((RecyclerView) save.findViewById(R.id.savedRecycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void savedSpreadsListSortEditDeleteAndReopen() {
        saved(3, 0, 4, 51);
        saved(12, 1, 1, 0, 13, 26);
        // The first entry belongs to row 0 and the second to row 1, each ended by '#'.
        prefs(ActivitySave.PREFS).edit().putString(ActivitySave.COMMENTS, "первый#второй#").commit();
        ActivitySave save = start(ActivitySave.class);
        RecyclerView list = save.findViewById(R.id.savedRecycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // The date shows as day, Roman month and two-digit year, so March and December 2026 become
        // III and XII with 26. Before sorting, rows run by ascending date.
        assertEquals("05-III-26", text(row(save, 0), R.id.saveRecyclerDate));
        assertEquals("05-XII-26", text(row(save, 1), R.id.saveRecyclerDate));
        assertEquals("14:07", text(row(save, 0), R.id.saveRecyclerTime));
        // Spread column 0 maps to the first spread name held by MyLab.
        assertEquals(MyLab.get(save).getSpreads().get(0).getName(), text(row(save, 0), R.id.saveRecyclerSpread));
        assertEquals("второй", text(row(save, 1), R.id.saveComment));

        // Sorting flips the layout manager to reverse layout, and the state is stored in
        // preferences. Adapter positions are unchanged, so position 1 is still the December spread
        // below.
        click(save, R.id.iconSort);
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).getReverseLayout());
        assertEquals(R.drawable.icon_sort_r, shadowOf(((ImageView) save.findViewById(R.id.iconSort)).getDrawable()).getCreatedFromResId());
        assertTrue(prefs(ActivitySave.PREFS).getBoolean(ActivitySave.SORT, false));

        row(save, 1).findViewById(R.id.commentImg).performClick();
        Dialog comment = dialog(save);
        assertEquals(MyLab.get(save).getSpreads().get(1).getName() + ":", text(comment, R.id.header));
        assertEquals("второй", ((EditText) comment.findViewById(R.id.comment)).getText().toString());
        ((EditText) comment.findViewById(R.id.comment)).setText("изменён");
        click(comment, R.id.saveDialog);
        // Only the second entry changes, and the order of entries is kept.
        assertEquals("первый#изменён#", prefs(ActivitySave.PREFS).getString(ActivitySave.COMMENTS, null));

        // Position 0 is the March row, and its comment is removed with it, leaving "изменён#".
        row(save, 0).findViewById(R.id.deleteSaveImg).performClick();
        click(dialog(save), R.id.dialogAccept);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("изменён#", prefs(ActivitySave.PREFS).getString(ActivitySave.COMMENTS, null));
        // A fresh start shows the deletion reached the database and that the December spread
        // remains.
        ActivitySave again = start(ActivitySave.class);
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.savedRecycler)).getAdapter().getItemCount());
        assertEquals(MyLab.get(save).getSpreads().get(1).getName(), text(row(again, 0), R.id.saveRecyclerSpread));

        // Tapping a row sends its spread number as the SPREAD extra, here 1.
        row(again, 0).performClick();
        Intent reopen = next(again);
        assertEquals(1, reopen.getIntExtra(ActivityDivination.SPREAD, -1));
        ActivityDivination divination = start(ActivityDivination.class, reopen);
        MyLab lab = MyLab.get(divination);
        // Sphere 1 is shown as index 1 of sphereDivination, and positions 1 and 2 take the stored
        // card1 and card2 values 13 and 26.
        assertEquals(divination.getResources().getStringArray(R.array.sphereDivination)[1], text(divination, R.id.sphere));
        assertEquals(1, lab.getCurrentSphere());
        assertEquals(13, lab.getPosition(1));
        assertEquals(26, lab.getPosition(2));
        // The reopened spread shows its result at once, with the save button hidden.
        assertEquals(View.VISIBLE, divination.findViewById(R.id.spreadResult).getVisibility());
        assertEquals(View.INVISIBLE, divination.findViewById(R.id.save).getVisibility());
    }

    @Test
    public void commentWithTheSeparatorStaysWholeWithItsSpread() {
        // No comments are seeded here, so both rows start with the default comment.
        saved(3, 0, 4, 51);
        saved(12, 1, 1, 0, 13, 26);
        ActivitySave save = start(ActivitySave.class);
        row(save, 0).findViewById(R.id.commentImg).performClick();
        ((EditText) dialog(save).findViewById(R.id.comment)).setText("вопрос #1");
        click(dialog(save), R.id.saveDialog);
        ActivitySave again = start(ActivitySave.class);
        // The '#' inside the text does not split the comment or shift it onto the December row,
        // which still shows noComment.
        assertEquals("вопрос #1", text(row(again, 0), R.id.saveComment));
        assertEquals(again.getString(R.string.noComment), text(row(again, 1), R.id.saveComment));
    }

    @Test
    public void emptyListShowsTheEmptyStateWhichCloses() {
        // With no saved rows, the empty state replaces the list.
        ActivitySave save = start(ActivitySave.class);
        assertEquals(View.VISIBLE, save.findViewById(R.id.savedEmpty).getVisibility());
        assertEquals(View.GONE, save.findViewById(R.id.savedRecycler).getVisibility());
        // Tapping the empty state finishes the activity.
        click(save, R.id.savedEmpty);
        assertTrue(save.isFinishing());
    }
}
