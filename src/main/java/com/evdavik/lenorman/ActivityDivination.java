/*
 * Runs one reading of a chosen spread. It loads the spread named by the intent, adds a
 * FragmentSpread to the container and passes card flip and layout callbacks from dialogs and
 * animations on to that fragment. When the layout ends, the result, numbering, share and save
 * buttons appear. Sharing captures the container as a bitmap, writes it to a JPEG in app storage
 * and sends it through a FileProvider URI along with the spread's text. Saving needs the full
 * version: it appends a comment in SharedPreferences and stores the spread, sphere and card values
 * as a row in the savedlayouts table.
 */
package com.evdavik.lenorman;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.evdavik.lenorman.Localization.ActivityBase;
import com.evdavik.lenorman.Objects.Card;
import com.evdavik.lenorman.Objects.Spread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ActivityDivination extends ActivityBase implements DialogCustom.EndOfFlip, FlipAnimation.FlipEnd, FragmentSpread.SpreadEnd, DialogCustom.ChangeSpread {
    FragmentSpread fragment;
    Spread spread;
    public static final String SPREAD = "spread";
    int sphere;
    File imagePath;
    TextView spreadName;
    Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diviantion);
        // MyLab's deck is renewed at the start of every reading, before any layout.
        MyLab.get(this).renewDeck();
        spreadName = (TextView) findViewById(R.id.header);
        spreadName.setTypeface(TypeFaces.get(this, 1));
        findViewById(R.id.share).setOnClickListener(view -> {
            // The container gets the main background only while the screenshot is taken, so the
            // shared image includes it while the screen itself keeps none.
            findViewById(R.id.lenorman_container).setBackgroundResource(R.drawable.back_main);
            Bitmap bm = takeScreenshot();
            boolean saved = saveBitmap(bm);
            findViewById(R.id.lenorman_container).setBackgroundResource(0);
            try{
                if (saved) shareIt();
                else StaticToaster.makeToaster(this, getString(R.string.cantShare), false, false);
            } catch(IllegalArgumentException e){
                StaticToaster.makeToaster(this, getString(R.string.cantShare), false, false);
            }
        });
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(view -> {
            // Free users: if the button shows the saving text, they get a restrict toast and the
            // label changes to the full text after 500 ms. Otherwise the tap opens ActivityBuy.
            if (!MyLab.get(this).isFullVersion()) {
                if (save.getText().toString().equals(getString(R.string.saving))) {
                    StaticToaster.makeToaster(this, getString(R.string.restrictSave), false, false);
                    findViewById(R.id.save).postDelayed(() -> {
                        ((Button)findViewById(R.id.save)).setText(getString(R.string.full));
                    },500);
                }else{
                    startActivity(new Intent(this, ActivityBuy.class));
                }
            } else {
                // Full users get a SAVE_COMMENT dialog, given the spread name and an empty string.
                DialogFragment dialog = DialogCustom.newInstance(DialogCustom.SAVE_COMMENT, spread.getName(), "");
                dialog.show(getSupportFragmentManager(), "dialog");
            }
        });
        // A missing SPREAD extra falls back to spread 0.
        spread = MyLab.get(this).getSpreads().get(getIntent().getIntExtra(SPREAD, 0));

    // Without a sphere extra, as when started from ActivityChoose's grid, the user is told to
    // think of a question and can lay the cards out automatically. The click lambda reads the
    // fragment field only when tapped, after the fragment has been created below. With a sphere
    // extra, that sphere becomes current, the fragment is built with the extra true flag and
    // saving is hidden.
    if(getIntent().getIntExtra(ActivityChoose.SPHERE, -1)==-1) {
        StaticToaster.makeToaster(this, getString(R.string.thinkAboutQestion), true, true);
        ((Button) findViewById(R.id.auto)).setTypeface(TypeFaces.get(this, 1));
        findViewById(R.id.auto).setOnClickListener(view -> fragment.autoLayOut());
    }else{
        sphere = getIntent().getIntExtra(ActivityChoose.SPHERE, 0);
        MyLab.get(this).setCurrentSphere(sphere);
        fragment = FragmentSpread.newInstance(spread.getNumber(), true);
        findViewById(R.id.save).setVisibility(View.INVISIBLE);
    }
        spreadName.setText(spread.getName());
        MyLab.get(this).setCurrentSpread(spread);
        ((TextView) findViewById(R.id.sphere)).setTypeface(TypeFaces.get(this, 1));
        ((TextView) findViewById(R.id.sphere)).setText(getResources().getStringArray(R.array.sphereDivination)[MyLab.get(this).getCurrentSphere()]);
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        // Keeps the fragment created in the branch above, else creates a plain one. Only this
        // instance is added and used by later callbacks.
        if (fragment == null) fragment = FragmentSpread.newInstance(spread.getNumber());
        fragTransaction.add(R.id.lenorman_container, fragment, "fragment");
        fragTransaction.commit();
        ((Button) findViewById(R.id.share)).setTypeface(TypeFaces.get(this, 1));
        ((Button) findViewById(R.id.save)).setTypeface(TypeFaces.get(this, 1));
        // The numbers button only calls into the fragment. It becomes visible in endLayOut.
        findViewById(R.id.showNumbers).setOnClickListener(view -> fragment.showPositions());
        registerReceiver(broadcastReceiver, new IntentFilter(getString(R.string.fullCheck)));
    }

    /**
     * endOfFlip and flipEnd are relays: the dialog and the flip animation call the activity, which
     * hands the card to the fragment.
     */
    @Override
    public void endOfFlip(Card card) {
        fragment.endOfFlip(card);

    }

    @Override
    public void flipEnd(ImageView img, Card card) {
        fragment.flipEnd(img, card);
    }

    /**
     * Called once the spread is fully laid out. It reveals the buttons row and the result and
     * numbers buttons, and removes the auto layout button.
     */
    @Override
    public void endLayOut() {
        findViewById(R.id.buttonsLL).setVisibility(View.VISIBLE);
        findViewById(R.id.auto).setVisibility(View.GONE);
        findViewById(R.id.spreadResult).setVisibility(View.VISIBLE);
        findViewById(R.id.spreadResult).setOnClickListener(view -> {
            DialogFragment dialog = DialogCustom.newInstance(DialogCustom.SPREAD_RESULT);
            dialog.show(getSupportFragmentManager(), "dialog");
        });
        findViewById(R.id.showNumbers).setVisibility(View.VISIBLE);
    }

    @Override
    public void deleteLayout() {

    }

    /**
     * On a fullCheck broadcast, the save label switches to the saving text if the full version is
     * on. Otherwise nothing changes.
     */
    private void checkFull(){
        if(MyLab.get(this).isFullVersion()){
            save.setText(R.string.saving);
        }

    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(TextUtils.equals(intent.getAction(), getString(R.string.fullCheck))){
                checkFull();
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
    /**
     * Captures the container through its drawing cache. The finally block turns the cache off
     * again, and createBitmap has already copied it, so the returned bitmap does not depend on the
     * cache.
     */
    public Bitmap takeScreenshot() {
        View v = findViewById(R.id.lenorman_container);
        Bitmap bm = null;
        try {
            v.setDrawingCacheEnabled(true);
            bm = Bitmap.createBitmap(v.getDrawingCache());
            } catch (NullPointerException ne) {
                // A null drawing cache makes createBitmap throw NullPointerException. A toast is
                // shown and the fallback below supplies the bitmap.
                StaticToaster.makeToaster(this, "Не удалось сделать скриншот расклада", false, false);
            } catch (OutOfMemoryError om){
                StaticToaster.makeToaster(this, getString(R.string.outOfMemory), false, false);

            }finally {
            v.setDrawingCacheEnabled(false);
        }
            // When capture fails, a bundled image is used. If even that runs out of memory, a
            // 1x1 bitmap is returned so callers get non-null.
            if(bm==null) {
                try {
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_img);
                } catch (OutOfMemoryError om) {
                    StaticToaster.makeToaster(this, getString(R.string.outOfMemory), false, false);
                    bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
                }
        }
        return bm;    }
    public boolean saveBitmap(Bitmap bitmap) {
        // Always overwrites the same file, so only the latest screenshot exists. Returns false on a
        // write error, so no stale or missing image is shared.
        imagePath = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "/lenorman_screen" + ".jpeg");
        try (FileOutputStream fos = new FileOutputStream(imagePath)) {
            // Quality 100 keeps JPEG loss lowest. imagePath stays set for shareIt to read.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
    private void shareIt() {
        // The authority is the package name plus ".fileprovider" and has to match the provider
        // declared for the app, or the call throws.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", imagePath);
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        // The body is share1, the spread name, a blank line, the description, then a fixed line
        // ending with ratingUrl.
        String shareBody = getString(R.string.share1) + "\n" + spread.getName() + "\n\n" + spread.getDescription()+"\n"+"Значения карт можно посмотреть в приложении "+getString(R.string.ratingUrl);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, spread.getName());
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.resultSharingHeader)));
    }

    @Override
    public void saveComment(String comment) {
        // The save button is hidden first, so this layout cannot be saved again from this screen.
        findViewById(R.id.save).setVisibility(View.INVISIBLE);
        // An empty comment is replaced with the noComment text, so no stored entry is blank.
        if(comment.equals(""))
            comment = getString(R.string.noComment);
        SharedPreferences prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
        // Comments are appended with "#" as separator, escaped as ActivitySave stores them.
        prefs.edit().putString("myComments", prefs.getString("myComments", "")+ ActivitySave.storedComment(comment)+"#").apply();
        // Each save inserts one row: the date in epoch milliseconds, the spread number, the
        // current sphere, the card count and columns card0 to card(n-1). For example, a 3-card
        // spread fills card0, card1 and card2 from fragment.getCard(0), getCard(1) and getCard(2).
        SQLiteDatabase db = new SaveDataBase(this).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("date", new Date().getTime());
        cv.put("spread", spread.getNumber());
        cv.put("sphere", MyLab.get(this).getCurrentSphere());
        cv.put("numberofcards", spread.getNumberOfCards());
        for (int i = 0; i < spread.getNumberOfCards(); i++) {
            cv.put("card" + i, fragment.getCard(i));
        }
        db.insert("savedlayouts", null, cv);
        StaticToaster.makeToaster(this, getString(R.string.layoutSaved), false, false);
        // The database is closed after the insert and the toast.
        db.close();
    }
}
