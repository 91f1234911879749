/*
 * Shows a language menu whose two buttons report index 0 or 1 to the hosting activity through
 * ChangeLanguage. It also lets the host hide or show it and get the flag of the stored language.
 */
package com.evdavik.lenorman.Localization;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evdavik.lenorman.R;

// Menu of languages; picking one tells the host its index
public class FragmentLanguage extends Fragment {
    /**
     * Order must match LocaleManager.LANGUAGES, because getImg indexes this array with the stored
     * language index.
     */
    private static final int[] FLAGS = {R.drawable.flag_ru, R.drawable.flag_en};
    private ChangeLanguage changeLanguage;

    public interface ChangeLanguage {
        void changeLanguage(int language);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        view.findViewById(R.id.langRu).setOnClickListener(v -> changeLanguage.changeLanguage(0));
        view.findViewById(R.id.langEn).setOnClickListener(v -> changeLanguage.changeLanguage(1));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ChangeLanguage, or this cast throws ClassCastException
        // when the fragment attaches.
        changeLanguage = (ChangeLanguage) context;
    }

    public void hide() {
        // Valid only after onCreateView; before that getView returns null.
        getView().setVisibility(View.GONE);
    }

    public void show() {
        getView().setVisibility(View.VISIBLE);
    }

    public int getImg() {
        return FLAGS[LocaleManager.getLanguage(getContext())];
    }
}
