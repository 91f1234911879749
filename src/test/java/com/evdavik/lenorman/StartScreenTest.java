/*
 * Drives ActivityStart through the shared test helpers, checking menu navigation, language
 * switching, the about and author dialogs, text size, the course advert, the exit dialog and the
 * link lists. State carries across restarts through preferences and the savedlayouts database.
 * Several tests start the screen a second time to check what was stored, such as the one-time
 * novelty toast and the advert shown once per date.
 */
package com.evdavik.lenorman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// The start screen: menu, language, about, author, text size, course advert, exit
public class StartScreenTest extends AppTest {
    @Test
    public void startShowsMenuNoveltyOnceAndMigratesOldComments() {
        // The two rows have only a spread and no comments, which is the old layout the start
        // screen migrates.
        SQLiteDatabase db = new SaveDataBase(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("spread", 0);
        db.insert("savedlayouts", null, row);
        db.insert("savedlayouts", null, row);
        db.close();
        ActivityStart start = start(ActivityStart.class);
        assertEquals("Гадать", text(start, R.id.startDivination));
        assertEquals(start.getString(R.string.full), text(start, R.id.startFullSave));
        assertTrue(ShadowToast.showedToast(start.getString(R.string.novelty)));
        // Each old row gets the noComment text, '#'-terminated, so two rows give "X#X#" where X is
        // that text.
        assertEquals(start.getString(R.string.noComment) + "#" + start.getString(R.string.noComment) + "#", prefs("myPrefs").getString("myComments", null));

        // Each menu button is checked by the class of the component in the intent it started.
        click(start, R.id.startDivination);
        assertEquals(ActivityChoose.class.getName(), next(start).getComponent().getClassName());
        click(start, R.id.startFullSave);
        assertEquals(ActivityBuy.class.getName(), next(start).getComponent().getClassName());
        click(start, R.id.startGallery);
        assertEquals(ActivityGallery.class.getName(), next(start).getComponent().getClassName());

        // After the toast record is reset, a second start shows no novelty toast, so the first
        // start stored that it was shown.
        ShadowToast.reset();
        start(ActivityStart.class);
        assertFalse(ShadowToast.showedToast(start.getString(R.string.novelty)));
    }

    @Test
    public void chosenLanguageRestartsTheStartScreenInIt() {
        ActivityStart start = start(ActivityStart.class);
        // The language icon shows the panel that holds the language choices.
        click(start, R.id.langIcon);
        assertEquals(View.VISIBLE, ((View) start.findViewById(R.id.langEn).getParent()).getVisibility());
        click(start, R.id.langEn);
        // The chosen language comes back as an intent that is started again. In English the course
        // advert is hidden and the flag icon changes.
        ActivityStart english = start(ActivityStart.class, next(start));
        assertEquals("Divine", text(english, R.id.startDivination));
        assertEquals(View.INVISIBLE, english.findViewById(R.id.reklamaKurs).getVisibility());
        assertEquals(R.drawable.flag_en, shadowOf(((ImageView) english.findViewById(R.id.langIcon)).getDrawable()).getCreatedFromResId());

        click(english, R.id.langIcon);
        click(english, R.id.langRu);
        ActivityStart russian = start(ActivityStart.class, next(english));
        assertEquals("Гадать", text(russian, R.id.startDivination));
        assertEquals(R.drawable.flag_ru, shadowOf(((ImageView) russian.findViewById(R.id.langIcon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aboutAndAuthorDialogs() {
        ActivityStart start = start(ActivityStart.class);
        click(start, R.id.startAbout);
        assertEquals(start.getString(R.string.aboutLenorman), text(dialog(start), R.id.aboutText));

        click(start, R.id.iconAuthor);
        Dialog author = dialog(start);
        // Button i opens contact i + 1, so contact 0 has no button in this dialog.
        int[] contacts = {R.id.toVK, R.id.toTelegram, R.id.toInsta};
        for (int i = 0; i < contacts.length; i++) {
            click(author, contacts[i]);
            Intent link = next(start);
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(MyLab.get(start).getContacts().get(i + 1).getUrl(), link.getDataString());
        }
    }

    @Test
    public void textSizePreviewsCancelsAndAppliesToRecreatedScreen() {
        ActivityStart start = start(ActivityStart.class);
        float size = ((TextView) start.findViewById(R.id.startAbout)).getTextSize();
        click(start, R.id.iconPref);
        Dialog prefs = dialog(start);
        ((SeekBar) prefs.findViewById(R.id.seekBar)).setProgress(5);
        assertEquals("120%", text(prefs, R.id.msg));
        assertEquals(5, prefs(DialogCustom.PREFERENCES).getInt(DialogCustom.SEEKBAR, 0));
        // The left button cancels, storing 3 again and leaving the coefficient at 1.0.
        click(prefs, R.id.leftButton);
        assertEquals(3, prefs(DialogCustom.PREFERENCES).getInt(DialogCustom.SEEKBAR, 0));
        assertEquals(1.0f, MyLab.get(start).getTextSizeCoef(), 0.001f);

        click(start, R.id.iconPref);
        prefs = dialog(start);
        ((SeekBar) prefs.findViewById(R.id.seekBar)).setProgress(5);
        // The right button applies the change, so a newly started screen draws text 1.2 times
        // larger, within half a pixel.
        click(prefs, R.id.rightButton);
        ActivityStart recreated = start(ActivityStart.class);
        assertEquals(size * 1.2f, ((TextView) recreated.findViewById(R.id.startAbout)).getTextSize(), 0.5f);
    }

    @Test
    public void storedTextSizeShowsFromTheStart() throws Exception {
        float size = ((TextView) start(ActivityStart.class).findViewById(R.id.startAbout)).getTextSize();
        // Progress 0 is stored before freshApp, so the first screen is already drawn at 0.7 of the
        // default size.
        prefs(DialogCustom.PREFERENCES).edit().putInt(DialogCustom.SEEKBAR, 0).commit();
        freshApp();
        ActivityStart start = start(ActivityStart.class);
        assertEquals(size * 0.7f, ((TextView) start.findViewById(R.id.startAbout)).getTextSize(), 0.5f);
    }

    @Test
    public void courseAdvertOpensOncePerDateAndLinksToLearning() {
        ActivityStart start = start(ActivityStart.class);
        MyLab lab = MyLab.get(start);
        // The advert opens on start without any click. Its subtitle gives the days left with the
        // day word chosen by Psfs.getDay for that count.
        Dialog advert = dialog(start);
        assertEquals(start.getString(R.string.reklamaHeader) + " " + lab.getNextDate() + ".", text(advert, R.id.header));
        int days = lab.getDaysForNearestDate();
        assertEquals("(" + start.getString(R.string.leftTime) + " " + days + " " + Psfs.getDay(days) + ")", text(advert, R.id.subTitle));
        click(advert, R.id.infoButton);
        assertEquals(start.getString(R.string.learningUrl), next(start).getDataString());
        // Following the link stores the current next date under "reklama", so the next start shows
        // no fragment tagged "dialog".
        assertEquals(lab.getNextDate(), prefs(DialogCustom.PREFERENCES).getString("reklama", null));

        ActivityStart again = start(ActivityStart.class);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void exitDialogRatesOnceShowsAdvertAndExits() {
        ActivityStart start = start(ActivityStart.class);
        // Back opens the exit dialog instead of leaving, and it shows entry 1 of reklama_text.
        start.onBackPressed();
        Dialog exit = dialog(start);
        assertEquals(start.getResources().getStringArray(R.array.reklama_text)[1], text(exit, R.id.toReklamaText));
        // Rating sets SHOW_EXIT, so on the second back press the rate button is invisible.
        click(exit, R.id.dialogRate);
        assertEquals(start.getString(R.string.ratingUrl), next(start).getDataString());
        assertTrue(prefs(DialogCustom.PREFERENCES).getBoolean(DialogCustom.SHOW_EXIT, false));

        start.onBackPressed();
        exit = dialog(start);
        assertEquals(View.INVISIBLE, exit.findViewById(R.id.dialogRate).getVisibility());
        // The left button of the exit dialog finishes the screen.
        click(exit, R.id.leftButton);
        assertTrue(start.isFinishing());
    }

    @Test
    public void moreDivinationsTabsOpenTheirLinks() {
        ActivityStart start = start(ActivityStart.class);
        MyLab lab = MyLab.get(start);
        click(start, R.id.startMoreDivination);
        Dialog more = dialog(start);
        RecyclerView list = more.findViewById(R.id.recyclerView);
        // The dialog opens on the divinations tab, and tapping item 1 opens that divination's url.
        assertTrue(more.findViewById(R.id.toDivinationHeader).isSelected());
        assertEquals(lab.getDivinations().size(), list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(lab.getDivinations().get(1).getUrl(), next(start).getDataString());

        // The "our" tab reuses the same RecyclerView with the contacts list and moves the
        // selection to the contacts header, so item 3 shows contact 3's name and url.
        click(more, R.id.our);
        assertTrue(more.findViewById(R.id.toContactHeader).isSelected());
        assertFalse(more.findViewById(R.id.toDivinationHeader).isSelected());
        assertEquals(lab.getContacts().size(), list.getAdapter().getItemCount());
        assertEquals(lab.getContacts().get(3).getName(), ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.linkName)).getText());
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(lab.getContacts().get(3).getUrl(), next(start).getDataString());
    }
}
