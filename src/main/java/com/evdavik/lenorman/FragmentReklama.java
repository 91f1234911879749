/*
 * Shows one promo entry, an icon and a text line, that opens a URL in a browser when tapped.
 * onCreateView builds a Reklama of REKLAMA_SIZE entries, using texts from reklama_text, one shared
 * URL and the same author icon in every slot, and setReklama later switches which entry is
 * displayed. doReklama repeats this setup on any view tree that holds the same two view ids,
 * without needing the fragment.
 */
package com.evdavik.lenorman;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdavik.lenorman.Objects.Reklama;

public class FragmentReklama extends Fragment {
    /**
     * Number of entries; both icon loops fill exactly this many slots.
     */
    public static final int REKLAMA_SIZE = 3;
    ImageView img;
    TextView txt;
    Reklama reklama;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reklama, container, false);
        reklama = new Reklama(REKLAMA_SIZE);
        reklama.setText(getResources().getStringArray(R.array.reklama_text));
        reklama.setUrl(getResources().getString(R.string.reklamaUrl));
        for(int i = 0;i < REKLAMA_SIZE;i++) reklama.setIcon(i, R.drawable.icon_author);
        img = (ImageView)root.findViewById(R.id.toReklamaImg);
        txt = (TextView)root.findViewById(R.id.toReklamaText);
        final View.OnClickListener l = (View view) -> {
            // A tap on the image is passed on as a tap on the text, so both views share one
            // browser-opening path.
            if(view == img) txt.performClick();
            else {
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(reklama.getUrl()));
                try {startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    StaticToaster.makeToaster(getActivity(), getString(R.string.error), false, false);
                }
            }
        };
        txt.setOnClickListener(l);
        img.setOnClickListener(l);
        txt.setTypeface(TypeFaces.get(getActivity(), 1));
        return root;
    }

    /**
     * Depends on onCreateView having assigned img and txt; before that, both are null. idx selects
     * which entry's icon and text are shown.
     */
    void setReklama(final int idx) {
        img.setImageResource(reklama.getIcon(idx));
        txt.setText(reklama.getText(idx));
    }



    /**
     * Builds a new Reklama on every call and attaches listeners to root's two views. These
     * listeners start the browser through ctx rather than through a fragment, and the fragment's
     * fields are left untouched.
     */
    static void doReklama(final Context ctx, final View root, final int idx) {
        Reklama reklama = new Reklama(REKLAMA_SIZE);
        reklama.setText(ctx.getResources().getStringArray(R.array.reklama_text));
        reklama.setUrl(ctx.getResources().getString(R.string.reklamaUrl));
        for(int i = 0;i < REKLAMA_SIZE;i++) reklama.setIcon(i, R.drawable.icon_author);
        final ImageView img = (ImageView)root.findViewById(R.id.toReklamaImg);
        final TextView txt = (TextView)root.findViewById(R.id.toReklamaText);
        img.setImageResource(reklama.getIcon(idx));
        txt.setText(reklama.getText(idx));
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view == img) txt.performClick();
                else {
                    final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(reklama.getUrl()));
                    try {ctx.startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        StaticToaster.makeToaster(ctx, ctx.getString(R.string.error), false, false);
                    }
                }
            }
        };
        txt.setOnClickListener(l);
        img.setOnClickListener(l);
        txt.setTypeface(TypeFaces.get(ctx, 1));
    }

}
