package com.evdavik.lenorman.Localization;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

// Base of every screen: shows it in the language that the user chose
public class ActivityBase extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        // The chosen locale wraps the base context before anything is inflated.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }
}
