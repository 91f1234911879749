/*
 * Main menu screen that routes to divination, saved spreads (or the purchase screen when the full
 * version is not owned), the gallery and several info dialogs. onCreate also starts the billing
 * helper and listens for the fullCheck broadcast so the save button's label follows ownership. It
 * also shows a one-time news toast and an advertising dialog keyed to a date from MyLab. If no
 * comment string has been stored yet, it builds one for the rows in the saved-layouts table. A
 * language fragment lets the user change locale, which relaunches the activity in a cleared task.
 */
package com.evdavik.lenorman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdavik.lenorman.Localization.ActivityBase;
import com.evdavik.lenorman.Localization.FragmentLanguage;
import com.evdavik.lenorman.Localization.LocaleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityStart extends ActivityBase implements FragmentLanguage.ChangeLanguage{
    public static final int NOV_NUMBER = 12;
    /**
     * Division binds before concatenation, so the key is "novelty" followed by 6.
     */
    public static final String NOVELTY = "novelty" + NOV_NUMBER / 2;
    FragmentLanguage fragmentLanguage;
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Called only for its side effect. The returned instance is discarded.
        MyLab.get(this);

        locale = Locale.getDefault();

        ((Button) findViewById(R.id.startFullSave)).setTypeface(TypeFaces.get(this, 1));
        ((Button) findViewById(R.id.startAbout)).setTypeface(TypeFaces.get(this, 1));
        ((Button) findViewById(R.id.startDivination)).setTypeface(TypeFaces.get(this, 1));
        ((Button) findViewById(R.id.startGallery)).setTypeface(TypeFaces.get(this, 1));
        ((Button) findViewById(R.id.startMoreDivination)).setTypeface(TypeFaces.get(this, 1));

        // A missing value reads as -1, so the toast shows once, then 12 is stored. A stored value
        // below 12 also shows it once more.
        if (getSharedPreferences("lenormanPrefs", Context.MODE_PRIVATE).getInt(NOVELTY, -1) < NOV_NUMBER) {
            getSharedPreferences("lenormanPrefs", Context.MODE_PRIVATE).edit().putInt(NOVELTY, NOV_NUMBER).apply();
            StaticToaster.makeToaster(ActivityStart.this, getString(R.string.novelty), true, true);
        }

        fragmentLanguage = (FragmentLanguage) getSupportFragmentManager().findFragmentById(R.id.fragmentLanguage);
        fragmentLanguage.hide();

        ((ImageView) findViewById(R.id.langIcon)).setImageResource(fragmentLanguage.getImg());

        /** Start billing connection */
        BillingHelper.get(this);

        // Every fullCheck broadcast re-runs checkFull. The receiver is unregistered in onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter(getString(R.string.fullCheck)));
        checkFull();

        SharedPreferences prefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        try {
            // Runs only when no comment string exists yet, and uses the same preference file and
            // key as ActivitySave. TextUtils.split returns an empty array for an empty string, so
            // every row gets the noComment text.
            if(prefs.getString("myComments", "").equals("")) {
                SaveDataBase sqLiteOpenHelper = new SaveDataBase(this);
                SQLiteDatabase database = sqLiteOpenHelper.getWritableDatabase();
                Cursor cursor = database.query("savedlayouts", null, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    String[] arrayComment = TextUtils.split(prefs.getString("myComments", ""), "#");
                    List<String> list = new ArrayList<>();

                    int index = 0;
                    do {
                        try {
                            list.add(arrayComment[index]);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            list.add(getString(R.string.noComment));
                        }

                        index++;
                    } while (cursor.moveToNext());

                    StringBuilder stringBuilder = new StringBuilder();
                    // Each entry is followed by "#". For example, three saved rows give the
                    // noComment text three times, each ending in "#", matching the format
                    // ActivitySave parses.
                    for (int i = 0; i < list.size(); i++)
                        stringBuilder.append(list.get(i)).append("#");

                    prefs.edit().putString("myComments", stringBuilder.toString()).apply();
                }

                cursor.close();
                database.close();
            }
        } catch (NullPointerException ignored) {
        }

        findViewById(R.id.iconAuthor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCustom dialogCustom = DialogCustom.newInstance(DialogCustom.AUTHOR);
                dialogCustom.show(getSupportFragmentManager(), "dialog");
            }
        });
        findViewById(R.id.iconPref).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCustom dialogCustom = DialogCustom.newInstance(DialogCustom.TEXT_PREFS);
                dialogCustom.show(getSupportFragmentManager(), "dialog");
            }
        });

        // Showing the dialog stores MyLab's next date under "reklama". The check below then skips
        // the automatic display until getNextDate returns a different value.
        findViewById(R.id.reklamaKurs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCustom dialogCustom = DialogCustom.newInstance(DialogCustom.REKLAMA);
                dialogCustom.show(getSupportFragmentManager(), "dialog");

                getSharedPreferences("lenormanPrefs", Context.MODE_PRIVATE).edit()
                        .putString("reklama", MyLab.get(ActivityStart.this).getNextDate()).apply();
            }
        });
        // The advertisement shows only when the divination button's label equals this literal.
        // Otherwise its trigger view is hidden.
        if(((Button) findViewById(R.id.startDivination)).getText().equals("Гадать")) {
            if (!getSharedPreferences("lenormanPrefs", Context.MODE_PRIVATE).getString("reklama", "")
                    .equals(MyLab.get(this).getNextDate())) {
                findViewById(R.id.reklamaKurs).performClick();
            }
        } else
            findViewById(R.id.reklamaKurs).setVisibility(View.INVISIBLE);
    }

    /** Show menu of languages */
    public void onLangClick(View v) {
        fragmentLanguage.show();
        findViewById(R.id.langIcon).setVisibility(View.INVISIBLE);
    }

    /** Change language when selected another one */
    @Override
    public void changeLanguage(int language) {
        findViewById(R.id.langIcon).setVisibility(View.VISIBLE);
        fragmentLanguage.hide();

        setNewLocale(this, language);
        ((ImageView) findViewById(R.id.langIcon)).setImageResource(fragmentLanguage.getImg());
    }

    private void setNewLocale(AppCompatActivity mContext, int language) {
        LocaleManager.setNewLocale(this, language);
        Intent intent = mContext.getIntent();
        // NEW_TASK with CLEAR_TASK relaunches this activity as the only one in a fresh task, so
        // every screen is rebuilt under the new locale.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Chooses an action by the clicked view's id. Each case sets either a dialog or an intent, and
     * unknown ids do nothing.
     */
    public void onClick(View v) {
        DialogCustom dialogCustom = null;
        Intent intent = null;

        switch (v.getId()) {
            case R.id.startDivination: {
                intent = new Intent(this, ActivityChoose.class);
                break;
            }
            case R.id.startAbout: {
                dialogCustom = DialogCustom.newInstance(DialogCustom.ABOUT);
                break;
            }
            case R.id.startFullSave: {
                // Without the full version, the save button leads to ActivityBuy. checkFull gives
                // the button a matching label.
                if(MyLab.get(this).isFullVersion())
                    intent = new Intent(this, ActivitySave.class);
                else
                    intent = new Intent(this, ActivityBuy.class);

                break;
            }
            case R.id.startGallery: {
                intent = new Intent(this, ActivityGallery.class);
                break;
            }
            case R.id.startMoreDivination: {
                dialogCustom = DialogCustom.newInstance(DialogCustom.DIVINATIONS);
                break;
            }
        }

        if(dialogCustom != null)
            dialogCustom.show(getSupportFragmentManager(), "dialog");
        if(intent != null)
            startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back shows the exit dialog instead of finishing directly.
        DialogCustom dialogCustom = DialogCustom.newInstance(DialogCustom.EXIT);
        dialogCustom.show(getSupportFragmentManager(), "dialog");
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(TextUtils.equals(intent.getAction(), getString(R.string.fullCheck)))
                checkFull();
        }
    };

    private void checkFull() {
        if (!MyLab.get(this).isFullVersion())
            ((Button) findViewById(R.id.startFullSave)).setText(getString(R.string.full));
        else
            ((Button) findViewById(R.id.startFullSave)).setText(getString(R.string.save));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
