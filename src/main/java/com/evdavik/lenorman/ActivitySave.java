/*
 * Shows the spreads saved in the SQLite table "savedlayouts" as a list, and keeps a free-text
 * comment for each one in SharedPreferences. The comments are stored as a single "#"-separated
 * string, where the n-th entry belongs to the n-th row that an unordered query returns. onCreate
 * loads rows and comments once into savedSpreads, which the inner adapter reads at bind time. A
 * row's delete and comment icons record positionClicked and open a DialogCustom. The dialog calls
 * back deleteLayout or saveComment, and both finish with renewComment, which rewrites the whole
 * comments string from savedSpreads.
 */
package com.evdavik.lenorman;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdavik.lenorman.Localization.ActivityBase;
import com.evdavik.lenorman.Objects.SavedSpread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivitySave extends ActivityBase implements DialogCustom.ChangeSpread{
    public static final String PREFS = "myPrefs";
    /**
     * Key of the joined comment string: each saved row's encoded comment followed by "#", in
     * database query order.
     */
    public static final String COMMENTS = "myComments";
    public static final String SORT = "mySort";

    ArrayList<SavedSpread> savedSpreads;
    SQLiteDatabase database;
    SharedPreferences prefs;
    RecyclerView recyclerView;
    /**
     * Adapter position of the row whose delete or comment icon was tapped last. deleteLayout and
     * saveComment act on this index.
     */
    int positionClicked;
    /**
     * True means the list is shown reversed. It is persisted under SORT and restored in onCreate.
     */
    boolean currentSort;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        ((TextView) findViewById(R.id.savedHeader)).setTypeface(TypeFaces.get(this, 1));

        recyclerView = (RecyclerView) findViewById(R.id.savedRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads the savedSpreads field on each bind, so it can be attached before the
        // list is filled below.
        recyclerView.setAdapter(new RecyclerViewAdapter());
        ((TextView) findViewById(R.id.savedEmpty)).setTypeface(TypeFaces.get(this, 1));

        savedSpreads = new ArrayList<>();
        prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        currentSort = prefs.getBoolean(SORT, false);
        // reverseOrder replaces the layout manager set above. It is called only when the saved
        // sort is reversed.
        if (currentSort)
            reverseOrder();
        SaveDataBase sqLiteOpenHelper = new SaveDataBase(this);
        // This connection is used only for the initial read and is closed once rows are copied.
        // deleteLayout opens its own.
        database = sqLiteOpenHelper.getWritableDatabase();
        Cursor cursor = database.query("savedlayouts", null, null, null, null, null, null);

        /** Check if there are saved layouts */
        if(cursor.moveToFirst()) {
            findViewById(R.id.savedEmpty).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            int index = 0;
            Calendar calendar = Calendar.getInstance();

            // String.split drops trailing empty strings. For example, "a##c#" gives ["a", "",
            // "c"], and an unset preference gives [""]. Rows past the array's end fall into the
            // catch below.
            String[] arrayComment = prefs.getString(COMMENTS, "").split("#");

            do {
                SavedSpread savedSpread = new SavedSpread();
                // The date column holds epoch milliseconds. The shared Calendar is reset for every
                // row before getTime copies it out.
                calendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("date")));
                savedSpread.setDate(calendar.getTime());
                savedSpread.setSpread(cursor.getInt(cursor.getColumnIndex("spread")));
                savedSpread.setSphere(cursor.getInt(cursor.getColumnIndex("sphere")));
                savedSpread.setNumberOfCards(cursor.getInt(cursor.getColumnIndex("numberofcards")));
                // Sizes the card array from numberofcards, so the loop reads columns card0 through
                // card(n-1). For example, 3 cards reads card0, card1 and card2.
                savedSpread.newCards(cursor.getInt(cursor.getColumnIndex("numberofcards")));
                for(int i = 0; i < savedSpread.getNumberCards().length; i++)
                    savedSpread.setCardsAtPositions(i, cursor.getInt(cursor.getColumnIndex("card" + i)));
                try {
                    // Stored "%23" and "%25" are decoded back to "#" and "%". Rows without a
                    // stored entry get the noComment text.
                    savedSpread.setComment(readComment(arrayComment[index]));
                } catch (ArrayIndexOutOfBoundsException e) {
                    savedSpread.setComment(getString(R.string.noComment));
                }

                savedSpreads.add(savedSpread);

                index++;
            } while (cursor.moveToNext());
        } else {
            findViewById(R.id.savedEmpty).setVisibility(View.VISIBLE);
            // With nothing saved, tapping the empty message closes the screen.
            findViewById(R.id.savedEmpty).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            recyclerView.setVisibility(View.GONE);
        }

        cursor.close();
        database.close();

        findViewById(R.id.iconSort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag, persists it and rebuilds the layout manager. savedSpreads
                // itself is never reordered.
                currentSort = !currentSort;

                prefs.edit().putBoolean(SORT, currentSort).apply();

                reverseOrder();
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /** Reverse RecyclerView order */
    private void reverseOrder() {
        // The icon shows the current direction.
        if(currentSort)
            ((ImageView) findViewById(R.id.iconSort)).setImageResource(R.drawable.icon_sort_r);
        else
            ((ImageView) findViewById(R.id.iconSort)).setImageResource(R.drawable.icon_sort_s);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Only display order flips. Adapter positions still match savedSpreads indices, database
        // row order and comment entries.
        linearLayoutManager.setReverseLayout(currentSort);
        linearLayoutManager.setStackFromEnd(currentSort);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /** "%" and "#" in a comment are stored as "%25" and "%23", so "#" only separates comments */
    static String storedComment(String comment) {
        // "%" must be encoded before "#", or the "%" in the "%23" just produced would be encoded
        // again. For example, "50%#1" becomes "50%25#1" and then "50%25%231", so the result
        // contains no raw "#".
        return comment.replace("%", "%25").replace("#", "%23");
    }

    private static String readComment(String stored) {
        // Decoding runs in the reverse order. A literal "%23" is stored as "%2523". Decoding "%23"
        // first finds no match, and then "%25" yields "%23". Doing "%25" first would wrongly turn
        // it into "#".
        return stored.replace("%23", "#").replace("%25", "%");
    }

    /** Update comments after saving changing or deleting layout */
    private void renewComment() {
        // Rebuilds the joined string from savedSpreads. After a deletion, the later comments shift
        // down one slot to stay aligned with the remaining rows.
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i < savedSpreads.size(); i++)
            stringBuilder.append(storedComment(savedSpreads.get(i).getComment())).append("#");

        prefs.edit().putString(COMMENTS, stringBuilder.toString()).apply();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /** Delete saved layout */
    @Override
    public void deleteLayout() {
        // Removes the item from the list first, then deletes the database row at the same
        // position. This requires the unordered query to return rows in the same order as in
        // onCreate.
        savedSpreads.remove(positionClicked);
        recyclerView.getAdapter().notifyDataSetChanged();

        SaveDataBase sqLiteOpenHelper = new SaveDataBase(this);
        SQLiteDatabase database = sqLiteOpenHelper.getWritableDatabase();
        Cursor cursor = database.query("savedlayouts", null, null, null, null, null, null, null);
        if(cursor.moveToPosition(positionClicked)) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            // The row is deleted by its id column, which is read from the cursor row at
            // positionClicked.
            database.delete("savedlayouts", "id = " + String.valueOf(id), null);
        }
        cursor.close();
        database.close();

        renewComment();
    }

    /** Add comment to selected layout */
    @Override
    public void saveComment(String comment) {
        // Updates the in-memory comment, then persists all comments together.
        savedSpreads.get(positionClicked).setComment(comment);
        renewComment();
    }


    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        RecyclerViewAdapter() {}

        @NonNull
        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_save, parent, false);

            return new RecyclerViewAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewAdapter.ViewHolder holder, int position) {
            // "dd-MM-yy" always gives eight characters with the month at indexes 3 to 4. The text
            // is rebuilt as "dd-" plus the Roman month plus "-yy", so month "03" displays as
            // "dd-III-yy".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yy");
            String date = simpleDateFormat.format(savedSpreads.get(position).getDate());
            String month = (String) simpleDateFormat.format(savedSpreads.get(position).getDate()).subSequence(3, 5);
            holder.date.setText(date.subSequence(0, 3) + getRomanNumerals(month) + date.subSequence(5, 8));

            simpleDateFormat = new SimpleDateFormat("HH:mm");
            holder.time.setText(simpleDateFormat.format(savedSpreads.get(position).getDate()));
            // The stored spread value is an index into MyLab's spread list.
            holder.spread.setText(MyLab.get(ActivitySave.this).getSpreads()
                    .get(savedSpreads.get(position).getSpread()).getName());
            String comment = savedSpreads.get(position).getComment();

            // An empty comment, such as one decoded from an empty stored entry, shows the
            // noComment text instead.
            if(comment.equals(""))
                holder.comment.setText(getString(R.string.noComment));
            else
                holder.comment.setText(comment);

            // Even positions get the highlighted background. Odd ones clear it explicitly, because
            // recycled holders keep their old background.
            if(position % 2 == 0)
                holder.ll.setBackgroundResource(R.color.tab_selected);
            else
                holder.ll.setBackgroundResource(0);
        }

        private String getRomanNumerals(String month) {
            // parseInt turns "03" into 3. Any value outside 1 to 12 maps to an empty string.
            switch (Integer.parseInt(month)) {
                case 1: return "I";
                case 2: return "II";
                case 3: return "III";
                case 4: return "IV";
                case 5: return "V";
                case 6: return "VI";
                case 7: return "VII";
                case 8: return "VIII";
                case 9: return "IX";
                case 10: return "X";
                case 11: return "XI";
                case 12: return "XII";
                default: return "";
            }
        }

        @Override
        public int getItemCount() {
            return savedSpreads.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout ll;
            private ImageView img;
            private TextView date;
            private TextView spread;
            private TextView comment;
            private ImageView commentImg;
            private TextView time;

            ViewHolder(@NonNull View itemView) {
                super(itemView);

                ll = (LinearLayout) itemView.findViewById(R.id.recyclerSaveSpread);
                img = (ImageView) itemView.findViewById(R.id.deleteSaveImg);
                date = (TextView) itemView.findViewById(R.id.saveRecyclerDate);
                spread = (TextView) itemView.findViewById(R.id.saveRecyclerSpread);
                comment = (TextView) itemView.findViewById(R.id.saveComment);
                commentImg = (ImageView) itemView.findViewById(R.id.commentImg);
                time = (TextView) itemView.findViewById(R.id.saveRecyclerTime);

                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the position for the dialog's later callback to deleteLayout.
                        positionClicked = getAdapterPosition();

                        DialogCustom dialogCustom = DialogCustom.newInstance(DialogCustom.DELETE_SAVE);
                        dialogCustom.show(getSupportFragmentManager(), "dialog");
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the spread's cards into an int array and stores the spread as
                        // MyLab's current save. It then opens ActivityDivination with sphere,
                        // spread and card extras.
                        SavedSpread savedSpread = savedSpreads.get(getAdapterPosition());

                        /** Reopen selected layout in Divination activity */
                        Intent intent = new Intent(ActivitySave.this, ActivityDivination.class);
                        int[] array = new int[savedSpread.getNumberOfCards()];
                        for (int i = 0; i < array.length; i++)
                            array[i] = savedSpread.getCardsAtPosition(i);

                        MyLab.get(ActivitySave.this).setCurrentSave(savedSpreads.get(getAdapterPosition()));

                        intent.putExtra("sphere", savedSpread.getSphere());
                        intent.putExtra("spread", savedSpread.getSpread());
                        intent.putExtra("card", array);
                        startActivity(intent);
                    }
                });

                commentImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positionClicked = getAdapterPosition();

                        // The dialog receives the spread name shown in this row and the current
                        // comment. Its result comes back through saveComment.
                        DialogCustom.newInstance(DialogCustom.SAVE_COMMENT, spread.getText().toString(),
                                savedSpreads.get(positionClicked).getComment())
                                .show(getSupportFragmentManager(), "dialog");
                    }
                });
            }
        }
    }
}
