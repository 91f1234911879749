/*
 * Lays spreads on ActivityDivination, card by card through the choose dialog and then with the
 * auto button. The tests check the result text, the meaning dialog, the shared screenshot and
 * saving with a comment into preferences and the savedlayouts table. Dealing is checked only after
 * the looper clock is advanced.
 */
package com.evdavik.lenorman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavik.lenorman.Objects.Card;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Laying a spread by hand and at once, its result and card meanings
public class DivinationTest extends AppTest {
    static ActivityDivination lay(int spread, int sphere) {
        // The sphere is set on MyLab before the activity starts, because the screen reads it at
        // creation, as the sphere text check shows.
        MyLab.get(RuntimeEnvironment.getApplication()).setCurrentSphere(sphere);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDivination.class).putExtra(ActivityDivination.SPREAD, spread);
        return start(ActivityDivination.class, intent);
    }

    static void wait(int millis) {
        // Advances the paused main looper's clock by millis and runs each task due in that time,
        // so delayed steps finish without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void layByHandThenAutoShowsResultAndMeanings() {
        ActivityDivination divination = lay(1, 2);
        MyLab lab = MyLab.get(divination);
        assertTrue(ShadowToast.showedToast(divination.getString(R.string.thinkAboutQestion)));
        assertEquals(lab.getSpreads().get(1).getName(), text(divination, R.id.header));
        assertEquals(divination.getResources().getStringArray(R.array.sphereDivination)[2], text(divination, R.id.sphere));

        click(divination, R.id.layOutCard1);
        Dialog choosing = dialog(divination);
        // The header joins the getCard prompt with the name of the slot being filled, here slot 0.
        assertEquals(divination.getString(R.string.getCard) + lab.getSpreads().get(1).getPosition(0), text(choosing, R.id.dialogChooseCardHeader));
        RecyclerView deck = choosing.findViewById(R.id.dialogChooseCardRecycler);
        assertEquals(52, deck.getAdapter().getItemCount());
        deck.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chooseCardRecyclerImage).performClick();
        wait(2000);
        // After the pick, slot 0 holds a card index and that card is marked drawn; slot 1 is still
        // -1, which means empty.
        assertTrue(lab.getPosition(0) >= 0);
        assertTrue(lab.getCard(lab.getPosition(0)).isDrawed());
        assertEquals(-1, lab.getPosition(1));

        // Auto deals each remaining slot; afterwards the result button and the buttons row appear
        // and the auto button is gone.
        click(divination, R.id.auto);
        wait(2000);
        assertNotEquals(-1, lab.getPosition(2));
        assertEquals(View.VISIBLE, divination.findViewById(R.id.spreadResult).getVisibility());
        assertEquals(View.VISIBLE, divination.findViewById(R.id.buttonsLL).getVisibility());
        assertEquals(View.GONE, divination.findViewById(R.id.auto).getVisibility());

        // Each click of showNumbers switches the slot captions between VISIBLE and INVISIBLE.
        click(divination, R.id.showNumbers);
        assertEquals(View.VISIBLE, divination.findViewById(R.id.layOutText2).getVisibility());
        click(divination, R.id.showNumbers);
        assertEquals(View.INVISIBLE, divination.findViewById(R.id.layOutText2).getVisibility());

        click(divination, R.id.spreadResult);
        String result = text(dialog(divination), R.id.spreadResultText);
        assertEquals(lab.createResult(), result);
        // Each entry is numbered from 1, names the slot, then after a blank line gives the card's
        // text for the current sphere, 2; the first card uses column 0.
        assertTrue(result.startsWith("1. " + lab.getSpreads().get(1).getPosition(0) + "\n\n"
                + lab.getCard(lab.getPosition(0)).getDescription(2, 0)));

        click(divination, R.id.layOutCard2);
        Dialog meaning = dialog(divination);
        Card second = lab.getCard(lab.getPosition(1));
        assertEquals(second.getName(), text(meaning, R.id.descriptionName));
        assertEquals(lab.getSpreads().get(1).getPosition(1), text(meaning, R.id.descriptionPosition));
        // The column comes from the type of the previous card, slot 0. Only the current sphere's
        // block is shown: block n holds sphere n-1, so sphere 2 fills block 3 and its header is
        // hidden.
        assertEquals(second.getDescription(2, lab.getCard(lab.getPosition(0)).getType()), text(meaning, R.id.descriptionBlock3));
        assertEquals(View.GONE, meaning.findViewById(R.id.descriptionBlock1).getVisibility());
        assertEquals(View.GONE, meaning.findViewById(R.id.block3Header).getVisibility());
    }

    static ActivityDivination laidOut(int spread, int sphere) {
        ActivityDivination divination = lay(spread, sphere);
        // Deals the whole spread at once; 2000 ms of looper time lets the dealing finish.
        click(divination, R.id.auto);
        wait(2000);
        return divination;
    }

    @Test
    public void shareSendsTheScreenshotThroughTheFileProvider() {
        ActivityDivination divination = laidOut(0, 0);
        click(divination, R.id.share);
        assertTrue(new File(divination.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "lenorman_screen.jpeg").length() > 0);
        // The started intent is a chooser whose EXTRA_INTENT holds the real send intent.
        Intent send = next(divination).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(MyLab.get(divination).getSpreads().get(0).getDescription()));
        Uri screenshot = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is sent as a content URI under the app's FileProvider authority, not as a file
        // path.
        assertEquals("com.evdavik.lenorman.fileprovider", screenshot.getAuthority());
        assertTrue(screenshot.getPath().endsWith("lenorman_screen.jpeg"));
    }

    @Test
    public void saveWithoutFullVersionShowsRestrictionThenBuyScreen() {
        ActivityDivination divination = laidOut(0, 0);
        click(divination, R.id.save);
        assertTrue(ShadowToast.showedToast(divination.getString(R.string.restrictSave)));
        // After 600 ms the save button is relabelled to offer the full version, and a second tap
        // opens ActivityBuy.
        wait(600);
        assertEquals(divination.getString(R.string.full), text(divination, R.id.save));
        click(divination, R.id.save);
        assertEquals(ActivityBuy.class.getName(), next(divination).getComponent().getClassName());
    }

    @Test
    public void savedSpreadKeepsCardsSphereAndComment() {
        // Full version is turned on before the screen starts, so saving opens the comment dialog
        // instead of the restriction.
        MyLab.get(app).setFullVersion(app, true);
        ActivityDivination divination = laidOut(2, 4);
        MyLab lab = MyLab.get(divination);
        click(divination, R.id.save);
        Dialog comment = dialog(divination);
        assertEquals(lab.getSpreads().get(2).getName() + ":", text(comment, R.id.header));
        ((EditText) comment.findViewById(R.id.comment)).setText("Мой #вопрос");
        click(comment, R.id.saveDialog);
        assertTrue(ShadowToast.showedToast(divination.getString(R.string.layoutSaved)));
        assertEquals(View.INVISIBLE, divination.findViewById(R.id.save).getVisibility());
        // Copied now, because lab is reused by the next spread and its positions change.
        int[] cards = {lab.getPosition(0), lab.getPosition(1), lab.getPosition(2)};

        divination = laidOut(1, 0);
        click(divination, R.id.save);
        click(dialog(divination), R.id.saveDialog);
        // Comments share one preference string, each followed by '#'. A '#' inside a comment is
        // stored as %23 and an empty comment as the noComment text; ActivitySave turns %23 back
        // into '#'.
        assertEquals("Мой %23вопрос#" + divination.getString(R.string.noComment) + "#", prefs("myPrefs").getString("myComments", null));
        assertEquals("Мой #вопрос", start(ActivitySave.class).savedSpreads.get(0).getComment());

        SQLiteDatabase db = new SaveDataBase(divination).getReadableDatabase();
        Cursor row = db.query("savedlayouts", null, null, null, null, null, "id");
        row.moveToFirst();
        assertEquals(2, row.getInt(row.getColumnIndex("spread")));
        assertEquals(4, row.getInt(row.getColumnIndex("sphere")));
        assertEquals(3, row.getInt(row.getColumnIndex("numberofcards")));
        for (int i = 0; i < 3; i++)
            assertEquals(cards[i], row.getInt(row.getColumnIndex("card" + i)));
        row.moveToNext();
        assertEquals(0, row.getInt(row.getColumnIndex("sphere")));
        // lab now holds the second spread's positions, which must match its row.
        assertEquals(lab.getPosition(0), row.getInt(row.getColumnIndex("card0")));
        row.close();
        db.close();
    }
}
