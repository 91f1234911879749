package com.evdavik.lenorman.Localization;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdavik.lenorman.MyLab;

// Base of every screen: shows it in the chosen language, with the data (and text size) loaded
public class ActivityBase extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLab.get(this);
    }
}
