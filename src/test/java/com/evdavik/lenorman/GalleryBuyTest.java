/*
 * Checks the gallery's meaning dialog before and after the full version. It also checks the buy
 * screen's message, support mail, close button and language-dependent restore button, and that a
 * purchase broadcast unlocks the app and refreshes screens that are already open.
 */
package com.evdavik.lenorman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdavik.lenorman.Objects.Card;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

// The gallery of cards, the buy screen and a purchase reaching the screens
public class GalleryBuyTest extends AppTest {
    static Dialog openCard(ActivityGallery gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // Taps the card image in one grid cell, then reads the resulting dialog through the dialog
        // helper.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_recycler).performClick();
        return dialog(gallery);
    }

    @Test
    public void galleryShowsMeaningsOfFreeSpheresUntilFullVersion() {
        ActivityGallery gallery = start(ActivityGallery.class);
        assertEquals(52, ((RecyclerView) gallery.findViewById(R.id.recycler)).getAdapter().getItemCount());
        Card card = MyLab.get(gallery).getCard(4);
        Dialog meanings = openCard(gallery, 4);
        assertEquals(card.getName(), text(meanings, R.id.descriptionName));
        // Blocks count from 1 and spheres from 0, so block 2 carries sphere 1's header.
        assertEquals(gallery.getResources().getStringArray(R.array.spheres)[1], text(meanings, R.id.block2Header));
        assertTrue(text(meanings, R.id.descriptionBlock1).contains(card.getDescription(0, 2)));
        assertTrue(text(meanings, R.id.descriptionBlock5).contains(card.getDescription(4, 1)));
        // Without the full version, spheres 1 to 3 show a request for it instead of a meaning, the
        // same spheres ChooseTest finds locked.
        for (int block : new int[]{R.id.descriptionBlock2, R.id.descriptionBlock3, R.id.descriptionBlock4})
            assertEquals(gallery.getString(R.string.descriptionRequestFull), text(meanings, block));

        MyLab.get(gallery).setFullVersion(gallery, true);
        meanings = openCard(gallery, 4);
        assertTrue(text(meanings, R.id.descriptionBlock3).contains(card.getDescription(2, 1)));
    }

    @Test
    public void buyScreenShowsPriceAndSupportAndStartsThePurchase() {
        ActivityBuy buy = start(ActivityBuy.class);
        String msg = text(buy, R.id.msg);
        assertTrue(msg.startsWith(buy.getString(R.string.buyHint) + "\n\n" + buy.getString(R.string.price) + " "));
        assertTrue(msg.endsWith(buy.getString(R.string.buyProblem)));
        click(buy, R.id.restore);
        // The restore button opens a chooser wrapping a SENDTO mail intent to the support address.
        Intent mail = next(buy).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@mailbox.example", mail.getData().getSchemeSpecificPart());
        click(buy, R.id.rightButton);
        // The right button only closes the screen; the full version stays off.
        assertTrue(buy.isFinishing());
        assertFalse(MyLab.get(buy).isFullVersion());

        // Writes language 1 into the key LocaleManager reads, so the next screen starts in
        // English, where the restore button is hidden.
        prefs("lenormanPrefs").edit().putInt("language", 1).commit();
        assertEquals(View.GONE, start(ActivityBuy.class).findViewById(R.id.restore).getVisibility());
    }

    @Test
    public void purchaseFromPlayMakesTheAppFullAndRefreshesTheScreens() {
        ActivityStart start = start(ActivityStart.class);
        ActivityChoose choose = start(ActivityChoose.class);
        // Sphere 1 is locked at this point, so the choose grid stays hidden until the purchase.
        ChooseTest.chooseSphere(choose, 1);
        ActivityDivination divination = DivinationTest.laidOut(0, 0);
        click(divination, R.id.save);
        DivinationTest.wait(600);
        assertEquals(divination.getString(R.string.full), text(divination, R.id.save));

        // Sends the billing purchases-updated broadcast with response code 0 and one full_version
        // purchase; the assertions below pass only if the app turns the full version on in
        // response.
        Intent purchase = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        purchase.putExtra("RESPONSE_CODE", 0);
        purchase.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(
                "{\"orderId\":\"1\",\"packageName\":\"com.evdavik.lenorman\",\"productId\":\"full_version\","
                        + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token\"}")));
        purchase.putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList("signature")));
        app.sendBroadcast(purchase);
        idle();

        assertTrue(MyLab.get(app).isFullVersion());
        // Open screens change in place: the start screen's label, the choose grid for the locked
        // sphere and the divination save button.
        assertEquals(start.getString(R.string.save), text(start, R.id.startFullSave));
        assertEquals(View.VISIBLE, choose.findViewById(R.id.recycler).getVisibility());
        assertEquals(divination.getString(R.string.saving), text(divination, R.id.save));
    }
}
