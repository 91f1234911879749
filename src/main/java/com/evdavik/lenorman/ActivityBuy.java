/*
 * Shows the purchase prompt, built from a hint, the current price and an optional problem note.
 * One button closes the screen. Another starts the purchase through BillingHelper and closes. A
 * third, shown only in some cases, opens a mail composer addressed to a fixed support address.
 */
package com.evdavik.lenorman;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.evdavik.lenorman.CustomViews.MyTextView;
import com.evdavik.lenorman.Localization.ActivityBase;

public class ActivityBuy extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy);
        findViewById(R.id.leftButton).setOnClickListener(view -> finish());
        findViewById(R.id.rightButton).setOnClickListener(view -> {
            // The purchase flow starts before finish(), so this screen closes at once and whatever
            // BillingHelper shows takes over.
            BillingHelper.get(ActivityBuy.this).startBuy(ActivityBuy.this);
            finish();
        });
        findViewById(R.id.restore).setOnClickListener(view -> {
            // ACTION_SENDTO with a mailto URI limits the chooser to mail apps. If none can handle
            // it, the catch below shows a short toast instead of crashing.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@mailbox.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            try {
                startActivity(Intent.createChooser(intent, getString(R.string.sendEmail)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(ActivityBuy.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        });
        // Example: with price "1.99" the text is the hint, a blank line, then the price label, a
        // space and "1.99?".
        String msg = getString(R.string.buyHint)+
                "\n\n"+getString(R.string.price) + " " + MyLab.get(this).getPrice()+"?";
        // The restore button and the problem note appear only when the buyProblem string contains
        // this character. Otherwise the button is GONE and takes no space.
        if(getString(R.string.buyProblem).contains("е")) {
            findViewById(R.id.restore).setVisibility(View.VISIBLE);
            msg+="\n\n"+getString(R.string.buyProblem);
        }else{
            findViewById(R.id.restore).setVisibility(View.GONE);
        }
        ((MyTextView) findViewById(R.id.msg)).setText(msg);

    }
}
