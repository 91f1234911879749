/*
 * Shows every card from MyLab in a three-column grid, loading each image with Picasso. Tapping a
 * card opens a CARD_DESCRIPTION dialog for that position with the flag true. The card list is read
 * once in onCreate, and the adapter indexes it directly by position.
 */
package com.evdavik.lenorman;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.evdavik.lenorman.Localization.ActivityBase;
import com.evdavik.lenorman.Objects.Card;

import java.util.ArrayList;

public class ActivityGallery extends ActivityBase {
    RecyclerView recycler;
    ArrayList<Card> cards;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        cards = MyLab.get(this).getCards();
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        recycler.setAdapter(new RecyclerViewAdapter());
        ((TextView)findViewById(R.id.galleryHeader)).setTypeface(TypeFaces.get(this, 1));
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        @NonNull
        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            View view = li.inflate(R.layout.item_recycler_gallery, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewAdapter.ViewHolder holder, int position) {
            // Picasso loads the card's getImage value into the reused holder's view, replacing the
            // image of the item it showed before.
            Picasso.with(ActivityGallery.this).load(cards.get(position).getImage()).into(holder.img);

        }
        @Override
        public int getItemCount() {
            return cards.size();
        }
        /**
         * A holder is created once per recycled view, so the click listener is attached here
         * rather than on every bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView img;
            ViewHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.img_recycler);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at click time, so a recycled holder opens the
                        // card it currently shows. It returns NO_POSITION (-1) if the item is no
                        // longer in the adapter.
                        DialogFragment dialog = DialogCustom.newInstance(DialogCustom.CARD_DESCRIPTION, getAdapterPosition(), true);
                        dialog.show(getSupportFragmentManager(), "dialog");
                    }
                });
            }
        }
    }
}
