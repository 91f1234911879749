package com.evdavik.lenorman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavik.lenorman.Objects.Card;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// Laying a spread by hand and at once, its result and card meanings
public class DivinationTest extends AppTest {
    static ActivityDivination lay(int spread, int sphere) {
        MyLab.get(org.robolectric.RuntimeEnvironment.getApplication()).setCurrentSphere(sphere);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityDivination.class).putExtra(ActivityDivination.SPREAD, spread);
        return start(ActivityDivination.class, intent);
    }

    static void wait(int millis) {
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
        assertEquals(divination.getString(R.string.getCard) + lab.getSpreads().get(1).getPosition(0), text(choosing, R.id.dialogChooseCardHeader));
        RecyclerView deck = choosing.findViewById(R.id.dialogChooseCardRecycler);
        assertEquals(52, deck.getAdapter().getItemCount());
        deck.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chooseCardRecyclerImage).performClick();
        wait(2000);
        assertTrue(lab.getPosition(0) >= 0);
        assertTrue(lab.getCard(lab.getPosition(0)).isDrawed());
        assertEquals(-1, lab.getPosition(1));

        click(divination, R.id.auto);
        wait(2000);
        assertNotEquals(-1, lab.getPosition(2));
        assertEquals(View.VISIBLE, divination.findViewById(R.id.spreadResult).getVisibility());
        assertEquals(View.VISIBLE, divination.findViewById(R.id.buttonsLL).getVisibility());
        assertEquals(View.GONE, divination.findViewById(R.id.auto).getVisibility());

        click(divination, R.id.showNumbers);
        assertEquals(View.VISIBLE, divination.findViewById(R.id.layOutText2).getVisibility());
        click(divination, R.id.showNumbers);
        assertEquals(View.INVISIBLE, divination.findViewById(R.id.layOutText2).getVisibility());

        click(divination, R.id.spreadResult);
        String result = text(dialog(divination), R.id.spreadResultText);
        assertEquals(lab.createResult(), result);
        assertTrue(result.startsWith("1. " + lab.getSpreads().get(1).getPosition(0) + "\n\n"
                + lab.getCard(lab.getPosition(0)).getDescription(2, 0)));

        click(divination, R.id.layOutCard2);
        Dialog meaning = dialog(divination);
        Card second = lab.getCard(lab.getPosition(1));
        assertEquals(second.getName(), text(meaning, R.id.descriptionName));
        assertEquals(lab.getSpreads().get(1).getPosition(1), text(meaning, R.id.descriptionPosition));
        assertEquals(second.getDescription(2, lab.getCard(lab.getPosition(0)).getType()), text(meaning, R.id.descriptionBlock3));
        assertEquals(View.GONE, meaning.findViewById(R.id.descriptionBlock1).getVisibility());
        assertEquals(View.GONE, meaning.findViewById(R.id.block3Header).getVisibility());
    }
}
