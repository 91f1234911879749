/*
 * Builds every dialog the app shows from one DialogFragment, choosing layout and wiring by the int
 * kind a newInstance factory stores in the arguments; extra arguments (NUMBER, POSITION,
 * FROM_GALLERY, COMMENT) carry the index or text each kind needs. Most builders read or change
 * shared state through MyLab.get(...). The choose-card, save and delete kinds report back to the
 * host activity through EndOfFlip and ChangeSpread. The text-size kind writes its preference live
 * and onCancel restores it, and the exit kind keeps a SHOW_EXIT flag in the same preferences file.
 */
package com.evdavik.lenorman;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.evdavik.lenorman.Adapters.ContactsAdapter;
import com.evdavik.lenorman.Adapters.DivinationAdapter;
import com.evdavik.lenorman.CustomViews.MyButton;
import com.evdavik.lenorman.CustomViews.MyTextView;
import com.evdavik.lenorman.Objects.Card;
import com.evdavik.lenorman.Objects.Reklama;
import com.evdavik.lenorman.Objects.Spread;

import java.util.List;

/***
 *
 * Dialog fragment for dialogs of different types. To show dialog call DialogCustom.newInstance(type) and then
 * call show(getSupportFragmentManager(), DialogCustom.TAG)
 */
public class DialogCustom extends DialogFragment {
    /**
     * SharedPreferences key for the text-size seek bar progress; textPrefs reads it with a default
     * of 3, which it labels 100%.
     */
    public static final String SEEKBAR = "seekbar";
    /**
     * Name of the private preferences file shared by the text-size and exit dialogs.
     */
    public static final String PREFERENCES = "lenormanPrefs";
    /**
     * Argument key read by cardDescription with a default of true, so a fragment made without it
     * gets the gallery layout.
     */
    public static final String FROM_GALLERY = "gallery";
    public static final String TAG = "dialog";
    /**
     * Argument key for the dialog kind; the int values below from EXIT to REKLAMA are the cases
     * onCreateDialog handles, and any other value falls back to the superclass dialog.
     */
    public static final String TYPE = "type";
    /**
     * Argument key for an int index whose meaning depends on the kind: a spread slot for
     * CHOOSE_CARD, a spread list index for START_SPREAD, a card index for CARD_DESCRIPTION.
     */
    public static final String NUMBER = "number";
    public static final int AUTHOR = 9;
    public final static int SAVE_COMMENT = 8;
    public final static int START_SPREAD = 7;
    public final static int CARD_DESCRIPTION = 6;
    public final static int DIVINATIONS = 5;
    public static final String REKLAMA_CLICKED = "reklama";
    public final static int SPREAD_RESULT = 4;
    public final static int CHOOSE_CARD = 3;
    public final static int DELETE_SAVE = 2;
    public final static int ABOUT = 1;
    public final static int EXIT = 0;
    public final static int REKLAMA = 11;
    public final static int TEXT_PREFS = 10;
    private static final String COMMENT = "comment";
    /**
     * Holds an int spread slot for CARD_DESCRIPTION but a String for SAVE_COMMENT, so each reader
     * must use the matching Bundle getter.
     */
    private static final String POSITION = "position";
    /**
     * Set to true when the user taps the rate button in the exit dialog; while true, the exit
     * dialog hides that button and its message.
     */
    public static final String SHOW_EXIT = "showExit";
    /**
     * Fragment-level rather than per cell, so once any card in the choose-card grid starts
     * flipping, taps on every other cell are ignored for this fragment's life.
     */
    boolean isFlipped;
    /**
     * Host activity cast in choosingCard; it receives the drawn card once the flip finishes.
     */
    private EndOfFlip endFlip;
    /**
     * Set in onAttach when the host implements ChangeSpread and cleared in onDetach; null
     * otherwise.
     */
    private ChangeSpread changeSpread;
    RecyclerView rcv;
    /**
     * Shared listener that lets taps on text and images close most kinds.
     */
    View.OnClickListener dismissListener = view->dismiss();
    /**
     * Assigned only in exitDialog; other kinds leave it null.
     */
    SharedPreferences save;

    /**
     * Factory for kinds that need no extra data; a later getInt(NUMBER) on this fragment returns
     * the Bundle default 0.
     */
    public static DialogCustom newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        DialogCustom fragment = new DialogCustom();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds an int index under NUMBER, whose meaning depends on the kind.
     */
    public static DialogCustom newInstance(int type, int position) {
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putInt(NUMBER, position);
        DialogCustom fragment = new DialogCustom();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds FROM_GALLERY; with false, cardDescription takes its spread branch, which reads
     * POSITION, absent here, so it gets 0, the first slot.
     */
    public static DialogCustom newInstance(int type, int position, boolean fromGallery) {
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putInt(NUMBER, position);
        args.putBoolean(FROM_GALLERY, fromGallery);
        DialogCustom fragment = new DialogCustom();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * spreadPosition is stored under POSITION (the spread slot) and position under NUMBER (the
     * card index).
     */
    public static DialogCustom newInstance(int type, int position, int spreadPosition, boolean fromGallery) {
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putInt(POSITION, spreadPosition);
        args.putInt(NUMBER, position);
        args.putBoolean(FROM_GALLERY, fromGallery);
        DialogCustom fragment = new DialogCustom();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the number (the spread's name) as a String under POSITION, as saveComment reads it.
     */
    public static DialogCustom newInstance(int type, String number, String comment) {
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putString(POSITION, number);
        args.putString(COMMENT, comment);
        DialogCustom fragment = new DialogCustom();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getArguments() must be non-null here, so the fragment has to come from a newInstance factory
     * rather than the bare constructor.
     */
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        switch (getArguments().getInt(TYPE)) {
            case EXIT: return exitDialog();
            case ABOUT: return about();
            case DELETE_SAVE: return deleteSave();
            case CHOOSE_CARD: return choosingCard();
            case SPREAD_RESULT: return spreadResult();
            case DIVINATIONS: return moreDivinations();
            case CARD_DESCRIPTION: return cardDescription();
            case START_SPREAD: return startSpread();
            case SAVE_COMMENT: return saveComment();
            case AUTHOR: return aboutAuthor();
            case TEXT_PREFS: return textPrefs();
            case REKLAMA: return reklamaDialog();
            default: return super.onCreateDialog(savedInstanceState);
        }
    }

    /**
     * REKLAMA kind: the header appends MyLab's next date, and the subtitle shows the days left
     * with Psfs.getDay picking the word for that count, e.g. daysLeft 5 gives "(<leftTime> 5
     * <word>)". Taps on text, image or back close it, and the info button opens the learningUrl
     * string with an ACTION_VIEW intent.
     */
    private Dialog reklamaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_reklama, null, false);
        builder.setView(view);
        String reklamaHeader = getString(R.string.reklamaHeader) + " " +
                MyLab.get(getActivity()).getNextDate() + ".";
        ((MyTextView) view.findViewById(R.id.header)).setText(reklamaHeader);
        int daysLeft = MyLab.get(getActivity()).getDaysForNearestDate();
        String leftDays = "(" + getString(R.string.leftTime) + " " + daysLeft + " " +
                Psfs.getDay(daysLeft) + ")";
        ((MyTextView)view.findViewById(R.id.subTitle)).setText(leftDays);
        view.findViewById(R.id.text).setOnClickListener(dismissListener);
        view.findViewById(R.id.img).setOnClickListener(dismissListener);
        view.findViewById(R.id.back).setOnClickListener(dismissListener);
        view.findViewById(R.id.infoButton).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.learningUrl)));
                getActivity().startActivity(i);
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Three buttons open contact URLs by fixed indexes 1, 2 and 3 of MyLab's contact list, read at
     * tap time, so that list needs at least four entries in that order.
     */
    private Dialog aboutAuthor() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_about_author, null, false);
        builder.setView(view);
        view.findViewById(R.id.txt).setOnClickListener(dismissListener);
        view.findViewById(R.id.toVK).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(MyLab.get(getActivity()).getContacts().get(1).getUrl()));
                getActivity().startActivity(i);
            }
        });
        view.findViewById(R.id.toTelegram).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(MyLab.get(getActivity()).getContacts().get(2).getUrl()));
                getActivity().startActivity(i);
            }
        });
        view.findViewById(R.id.toInsta).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(MyLab.get(getActivity()).getContacts().get(3).getUrl()));
                getActivity().startActivity(i);
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Text-size kind: moving the seek bar changes the size coefficient and previews it on the
     * header and both buttons. The left button rolls back to the value read on opening. The right
     * button keeps the value onProgressChanged already stored and recreates the activity with it.
     */
    private Dialog textPrefs() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogStyle);
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_text_prefs, null, false);
        final SharedPreferences prefs = getActivity().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        final TextView msg = (TextView) v.findViewById(R.id.msg);
        // Captured once when the dialog is built; both rollback paths write this value back.
        final int startValue = prefs.getInt(SEEKBAR, 3);
        final MyTextView header = (MyTextView) v.findViewById(R.id.header);
        SeekBar seekBar = (SeekBar) v.findViewById(R.id.seekBar);
        seekBar.setProgress(startValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Every move is saved at once so the preview matches the stored value; the cancel
                // button, or back (onCancel), writes startValue back to undo it.
                prefs.edit().putInt(SEEKBAR, progress).apply();
                MyLab.get(getActivity()).setTextSizeCoef(progress);
                // Label is (progress + 7) * 10 percent: progress 0 shows 70%, 3 shows 100%, and
                // each step adds 10%.
                String message = "" + (progress + 7) * 10 + "%";
                msg.setText(message);
                // Preview size is mediumTextSize in pixels times progress / 10 + 0.7, the same
                // factor as the label, divided by scaledDensity and truncated to whole sp. E.g. 48
                // px at scaledDensity 3 with progress 3 gives 48 × 1.0 / 3 = 16 sp; progress 0
                // gives 33.6 / 3 = 11.2, cut to 11 sp.
                float specialSize = getResources().getDimension(R.dimen.mediumTextSize);
                // The float cast matters: integer division would make progress / 10 zero for any
                // progress below 10.
                specialSize *= (float) progress / 10 + 0.7f;
                float dens = getResources().getDisplayMetrics().scaledDensity;
                specialSize = (int) (specialSize / dens);
                header.setTextSize(TypedValue.COMPLEX_UNIT_SP, specialSize);
                ((MyButton) v.findViewById(R.id.leftButton)).setTextSize(TypedValue.COMPLEX_UNIT_SP, specialSize);
                ((MyButton) v.findViewById(R.id.rightButton)).setTextSize(TypedValue.COMPLEX_UNIT_SP, specialSize);
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        });
        // The listener was attached after setProgress, so it never saw the initial value; the
        // label is filled here, and the header and buttons keep their layout sizes until the bar
        // moves.
        msg.setText("" + (seekBar.getProgress() + 7) * 10 + "%");
        v.findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Undoes the live writes: both the preference and MyLab's coefficient go back to
                // startValue.
                prefs.edit().putInt(SEEKBAR, startValue).apply();
                MyLab.get(getActivity()).setTextSizeCoef(startValue);
                dismiss();
            }
        });
        v.findViewById(R.id.rightButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The value is already saved, so only the rebuild is needed here.
                getActivity().recreate();
                dismiss();
            }
        });
        builder.setView(v);
        Dialog dialog = builder.create();
        // Outside taps cannot close it, so only the two buttons or back end it; back goes through
        // onCancel, which restores startValue.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * SAVE_COMMENT kind: the header is the spread name plus a colon, and the field is prefilled
     * with the COMMENT argument. Save passes the field's raw text, possibly empty, to the host's
     * saveComment, skipped when no host implements ChangeSpread, and closes either way. Back
     * closes without saving.
     */
    private Dialog saveComment() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_save_comment, null, false);
        builder.setView(view);
        // The (type, String, String) factory stores the spread's name under POSITION.
        String text = getArguments().getString(POSITION) + ":";
        final EditText comment = (EditText) view.findViewById(R.id.comment);
        comment.setText(getArguments().getString(COMMENT));
        ((TextView) view.findViewById(R.id.header)).setText(text);
        ((Button) view.findViewById(R.id.saveDialog)).setTypeface(TypeFaces.get(getActivity(), 1));
        ((Button) view.findViewById(R.id.backDialog)).setTypeface(TypeFaces.get(getActivity(), 1));
        view.findViewById(R.id.saveDialog).setOnClickListener(v -> {
            if (changeSpread != null)
                changeSpread.saveComment(comment.getText().toString());
            dismiss();
        });
        comment.setTypeface(TypeFaces.get(getActivity(), 1));
        ((TextView) view.findViewById(R.id.header)).setTypeface(TypeFaces.get(getActivity(), 1));
        view.findViewById(R.id.backDialog).setOnClickListener(dismissListener);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Shows the text MyLab.createResult builds; a tap on any of the three texts closes it.
     */
    private Dialog spreadResult() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_spread_result, null, false);
        TextView header = (TextView) view.findViewById(R.id.header);
        TextView subHeader = (TextView) view.findViewById(R.id.subHeader);
        TextView spreadResultText = (TextView) view.findViewById(R.id.spreadResultText);
        header.setTypeface(TypeFaces.get(getActivity(), 1));
        subHeader.setTypeface(TypeFaces.get(getActivity(), 1));
        spreadResultText.setTypeface(TypeFaces.get(getActivity(), 1));
        subHeader.setOnClickListener(dismissListener);
        header.setOnClickListener(dismissListener);
        spreadResultText.setOnClickListener(dismissListener);
        spreadResultText.setText(MyLab.get(getActivity()).createResult());
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * CHOOSE_CARD kind: a grid of face-down cards with the header naming the current spread's slot
     * at NUMBER. The host activity must implement EndOfFlip, since it is cast here without a
     * check.
     */
    private Dialog choosingCard() {
        int position = getArguments().getInt(NUMBER);
        endFlip = (EndOfFlip) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choosing_card, null, false);
        rcv = (RecyclerView) view.findViewById(R.id.dialogChooseCardRecycler);
        ((TextView) view.findViewById(R.id.dialogChooseCardHeader)).setTypeface(TypeFaces.get(getActivity(), 1));
        // getCard and the slot name are joined with no separator, so any spacing has to be inside
        // the string resource.
        String text = getString(R.string.getCard)
                + MyLab.get(getActivity()).getCurrentSpread().getPosition(position);
        ((TextView) view.findViewById(R.id.dialogChooseCardHeader)).setText(text);
        // Five columns; the number of cells comes from the adapter's count of undrawn cards.
        rcv.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rcv.setAdapter(new RecyclerViewAdapter());
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * START_SPREAD kind for the spread at list index NUMBER. A full-version-only spread, while the
     * app is not the full version, gets a greyed accept button whose tap only shows a toast.
     * Otherwise the tap clears the current save, opens ActivityDivination with the spread's own
     * getNumber() under "spread" rather than the list index, and closes.
     */
    private Dialog startSpread() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final Spread spread = MyLab.get(getActivity()).getSpreads().get(getArguments().getInt(NUMBER));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_spread_description, null, false);
        builder.setView(view);
        ((TextView) view.findViewById(R.id.header)).setTypeface(TypeFaces.get(getActivity(), 1));
        ((TextView) view.findViewById(R.id.descriptionText)).setTypeface(TypeFaces.get(getActivity(), 1));
        Button leftBtn = (Button) view.findViewById(R.id.leftButton);
        Button rightBtn = (Button) view.findViewById(R.id.dialogAccept);
        ((TextView) view.findViewById(R.id.header)).setText(spread.getName());
        ((TextView) view.findViewById(R.id.descriptionText)).setText(spread.getDescription());
        rightBtn.setTypeface(TypeFaces.get(getActivity(), 1));
        leftBtn.setTypeface(TypeFaces.get(getActivity(), 1));
        leftBtn.setOnClickListener(dismissListener);
        if (spread.isFullVersion() && !MyLab.get(getActivity()).isFullVersion()) {
            rightBtn.setTextColor(getResources().getColor(R.color.disable));
        }
        rightBtn.setOnClickListener(v->{
            if (spread.isFullVersion() && !MyLab.get(getActivity()).isFullVersion()) {
                StaticToaster.makeToaster(getActivity(), getString(R.string.fullRestrict), false, false);
            } else {
                MyLab.get(getActivity()).setCurrentSave(null);
                Intent intent = new Intent(getActivity(), ActivityDivination.class);
                intent.putExtra("spread", spread.getNumber());
                startActivity(intent);
                dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * CARD_DESCRIPTION kind for the card at index NUMBER. The gallery layout fills all five sphere
     * blocks. The spread layout shows only the block for MyLab's current sphere, with wording
     * chosen by the card in the previous slot.
     */
    private Dialog cardDescription() {
        Card card = MyLab.get(getActivity()).getCard(getArguments().getInt(NUMBER));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_description, null, false);
        builder.setView(view);
        // Five header and description pairs, one per sphere; index i is the sphere passed to
        // card.getDescription.
        TextView[] blocksHeaders = new TextView[5];
        TextView[] blocksDescription = new TextView[5];
        blocksHeaders[0] = (TextView) view.findViewById(R.id.block1Header);
        blocksHeaders[1] = (TextView) view.findViewById(R.id.block2Header);
        blocksHeaders[2] = (TextView) view.findViewById(R.id.block3Header);
        blocksHeaders[3] = (TextView) view.findViewById(R.id.block4Header);
        blocksHeaders[4] = (TextView) view.findViewById(R.id.block5Header);
        blocksDescription[0] = (TextView) view.findViewById(R.id.descriptionBlock1);
        blocksDescription[1] = (TextView) view.findViewById(R.id.descriptionBlock2);
        blocksDescription[2] = (TextView) view.findViewById(R.id.descriptionBlock3);
        blocksDescription[3] = (TextView) view.findViewById(R.id.descriptionBlock4);
        blocksDescription[4] = (TextView) view.findViewById(R.id.descriptionBlock5);
        view.findViewById(R.id.descriptionName).setOnClickListener(dismissListener);
        view.findViewById(R.id.descriptionPosition).setOnClickListener(dismissListener);
        view.findViewById(R.id.descriptionImage).setOnClickListener(dismissListener);
        ((TextView) view.findViewById(R.id.descriptionName)).setTypeface(TypeFaces.get(getActivity(), 1));
        ((TextView) view.findViewById(R.id.descriptionPosition)).setTypeface(TypeFaces.get(getActivity(), 1));
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        // The zero height is replaced just below from the screen size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                0);
        // Image height is 40% of the screen height, e.g. a 1920 px tall display gives 1920 / 2.5 =
        // 768 px.
        params.height = (int) (size.y / 2.5);
        params.gravity = Gravity.CENTER;
        view.findViewById(R.id.descriptionImage).setLayoutParams(params);
        ((TextView) view.findViewById(R.id.descriptionName)).setText(card.getName());
        Picasso.with(getActivity()).load(card.getImage()).into((ImageView) view.findViewById(R.id.descriptionImage));
        // With the default of true, a fragment made without FROM_GALLERY also takes this branch.
        if (getArguments().getBoolean(FROM_GALLERY, true)) {
            for (int i = 0; i < 5; i++) {
                blocksDescription[i].setOnClickListener(dismissListener);
                blocksHeaders[i].setOnClickListener(dismissListener);
                final String description;
                // Full version: every block lists variants 0, 1 and 2 labelled center, left and
                // right. Otherwise only blocks 0 and 4 get that text, and blocks 1 to 3 show the
                // descriptionRequestFull string.
                if (MyLab.get(getActivity()).isFullVersion())
                    description = getString(R.string.center) + ":\n" + card.getDescription(i, 0) + "\n\n" +
                            getString(R.string.left) + ":\n" + card.getDescription(i, 1) + "\n\n" +
                            getString(R.string.right) + ":\n" + card.getDescription(i, 2);
                else
                    description = (i == 0 || i == 4) ? getString(R.string.center) + ":\n" +
                            card.getDescription(i, 0) + "\n\n" +
                            getString(R.string.left) + ":\n" + card.getDescription(i, 1) + "\n\n" +
                            getString(R.string.right) + ":\n" + card.getDescription(i, 2) :
                            getString(R.string.descriptionRequestFull);
                blocksDescription[i].setText(description);
                blocksDescription[i].setTypeface(TypeFaces.get(getActivity(), 1));
                // Headers come from the spheres array by the same index, so that array needs at
                // least five items.
                blocksHeaders[i].setText(getResources().getStringArray(R.array.spheres)[i]);
                blocksHeaders[i].setTypeface(TypeFaces.get(getActivity(), 1));
            }
        } else {
            int sphere = MyLab.get(getActivity()).getCurrentSphere();
            // Only the four-argument factory stores POSITION as an int; fragments from other
            // factories read 0 here.
            int position = getArguments().getInt(POSITION);
            ((TextView) view.findViewById(R.id.descriptionPosition))
                    .setText(MyLab.get(getActivity()).getCurrentSpread().getPosition(position));
            for (int i = 0; i < 5; i++) {
                // Only the current sphere's block stays visible; all other blocks and every header
                // are hidden.
                if (i == sphere) {
                    blocksDescription[sphere].setTypeface(TypeFaces.get(getActivity(), 1));
                    blocksDescription[i].setOnClickListener(dismissListener);
                    // Slot 0 always uses variant 0. Later slots use the getType() of the card at
                    // the previous slot, e.g. at slot 2, if MyLab.getPosition(1) names a card of
                    // type 1, this shows getDescription(sphere, 1). A previous-slot value of -1
                    // shows the chooseDependCard string instead.
                    if (position == 0) {
                        blocksDescription[i].setText(card.getDescription(i, 0));
                    } else {
                        if (MyLab.get(getActivity()).getPosition(position - 1) == -1) {
                            blocksDescription[i].setText(getString(R.string.chooseDependCard));
                        } else {
                            blocksDescription[i].setText(card.getDescription(i,
                                    MyLab.get(getActivity()).getCard(MyLab.get(getActivity())
                                            .getPosition(position - 1)).getType()));
                        }
                    }
                } else {
                    blocksDescription[i].setVisibility(View.GONE);
                }
                blocksHeaders[i].setVisibility(View.GONE);
            }
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * ABOUT kind: the aboutLenorman text and the start_img picture, each closing the dialog on
     * tap.
     */
    private Dialog about() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_about, null, false);
        builder.setView(view);
        ((TextView) view.findViewById(R.id.aboutText)).setTypeface(TypeFaces.get(getActivity(), 1));
        ((TextView) view.findViewById(R.id.aboutText)).setText(getString(R.string.aboutLenorman));
        view.findViewById(R.id.aboutImg).setOnClickListener(dismissListener);
        view.findViewById(R.id.aboutText).setOnClickListener(dismissListener);
        Picasso.with(getActivity()).load(R.drawable.start_img).into((ImageView) view.findViewById(R.id.aboutImg));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * DIVINATIONS kind: one RecyclerView switched between two tabs. Each tab header marks itself
     * selected, unselects the other and installs a new layout manager and adapter,
     * DivinationAdapter or ContactsAdapter.
     */
    private Dialog moreDivinations() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_more_divination, null, false);
        builder.setView(view);
        final RecyclerView list = (RecyclerView) view.findViewById(R.id.recyclerView);
        view.findViewById(R.id.our).setOnClickListener(v -> {
            // Clicks whichever tab is not selected, so repeated taps on this view alternate
            // between the two lists.
            if (view.findViewById(R.id.toDivinationHeader).isSelected())
                view.findViewById(R.id.toContactHeader).performClick();
            else
                view.findViewById(R.id.toDivinationHeader).performClick();
        });
        view.findViewById(R.id.toDivinationHeader).setOnClickListener(v -> {
            view.findViewById(R.id.toContactHeader).setSelected(false);
            view.findViewById(R.id.toDivinationHeader).setSelected(true);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setAdapter(new DivinationAdapter(getActivity()));
        });
        view.findViewById(R.id.toContactHeader).setOnClickListener(v -> {
            view.findViewById(R.id.toContactHeader).setSelected(true);
            view.findViewById(R.id.toDivinationHeader).setSelected(false);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setAdapter(new ContactsAdapter(getActivity()));
        });
        // Selects the divination tab before showing, so the list has an adapter and one header is
        // selected on first display.
        view.findViewById(R.id.toDivinationHeader).performClick();
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * EXIT kind: the left button closes the dialog and finishes the host activity. The rate button
     * stores SHOW_EXIT, opens the ratingUrl string and closes. Once SHOW_EXIT is true, later exit
     * dialogs make the rate button INVISIBLE, keeping its space, and remove the message with GONE.
     * The inflated view is also passed to FragmentReklama.doReklama with Reklama.EXIT.
     */
    private Dialog exitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exit, null, false);
        builder.setView(view);
        save = getActivity().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        ((Button) view.findViewById(R.id.leftButton)).setTypeface(TypeFaces.get(getActivity(), 1));
        ((Button) view.findViewById(R.id.dialogRate)).setTypeface(TypeFaces.get(getActivity(), 1));
        if (save.getBoolean(SHOW_EXIT, false)) {
            view.findViewById(R.id.dialogRate).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.exitDialogMessage).setVisibility(View.GONE);
        }
        FragmentReklama.doReklama(getActivity(), view, Reklama.EXIT);
        view.findViewById(R.id.leftButton).setOnClickListener(v -> {
            dismiss();
            getActivity().finish();
        });
        ((TextView) view.findViewById(R.id.exitDialogMessage)).setTypeface(TypeFaces.get(getActivity(), 1));
        view.findViewById(R.id.dialogRate).setOnClickListener(v -> {
            // The flag is written before the view intent starts, so it is kept however that
            // activity ends.
            SharedPreferences.Editor editor = save.edit();
            editor.putBoolean(SHOW_EXIT, true);
            editor.apply();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.ratingUrl)));
            startActivity(intent);
            dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * DELETE_SAVE kind: accept calls changeSpread.deleteLayout directly and closes, so the host
     * activity must implement ChangeSpread.
     */
    private Dialog deleteSave() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_save, null, false);
        builder.setView(view);
        view.findViewById(R.id.leftButton).setOnClickListener(dismissListener);
        view.findViewById(R.id.dialogAccept).setOnClickListener(v -> {
            changeSpread.deleteLayout();
            dismiss();
        });
        ((Button) view.findViewById(R.id.leftButton)).setTypeface(TypeFaces.get(getActivity(), 1));
        ((Button) view.findViewById(R.id.dialogAccept)).setTypeface(TypeFaces.get(getActivity(), 1));
        ((TextView) view.findViewById(R.id.dialogDeleteMessage)).setTypeface(TypeFaces.get(getActivity(), 1));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Runs for every kind on back or an outside tap, not on dismiss() from code; only TEXT_PREFS
     * adds behaviour, by running its left button's listener, which restores startValue and
     * dismisses.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back on the text size dialog undoes the stored preview, as its cancel button does.
        if (getArguments().getInt(TYPE) == TEXT_PREFS)
            ((Dialog) dialog).findViewById(R.id.leftButton).performClick();
    }

    /**
     * When the host does not implement ChangeSpread, the cast exception is printed and the field
     * stays null, so saveComment skips its callback.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            changeSpread = (ChangeSpread) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the reference means no ChangeSpread callback reaches a detached host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        changeSpread = null;
    }

    /**
     * Older overload; on API levels below M it repeats the cast done in onAttach(Context).
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                changeSpread = (ChangeSpread) activity;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called at most once per choose-card dialog, a second after the drawn face is loaded and
     * before the card is marked drawn.
     */
    public interface EndOfFlip {
        void endOfFlip(Card card);
    }

    /**
     * Implemented by hosts of the SAVE_COMMENT and DELETE_SAVE kinds.
     */
    public interface ChangeSpread {
        void deleteLayout();

        void saveComment(String comment);
    }

    /**
     * Every cell shows the same card back; which card a tap reveals comes from MyLab.drawCard, not
     * from the tapped cell's position.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        /**
         * The list is fetched once when the adapter is built; getItemCount recounts it on each
         * call.
         */
        private final List<Card> cards = MyLab.get(getActivity()).getCards();

        RecyclerViewAdapter() {}

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_choose_card, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            Picasso.with(getActivity()).load(R.drawable.card_large_back).into(holder.img);
        }

        /**
         * Counts cards not yet drawn, e.g. a list of 36 with 3 drawn gives 33 cells.
         */
        @Override public int getItemCount() {
            int count = 0;
            for (int i = 0; i < cards.size(); i++) {
                if(!cards.get(i).isDrawed()) count++;
            }
            return count;
        }

        /**
         * Chains two animations per flip: when animation1 ends the image is swapped and animation2
         * starts, and when animation2 ends isBackOfCardShowing toggles.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements Animation.AnimationListener {
            private final Animation animation1;
            private final Animation animation2;
            /**
             * Toggled only when animation2 ends, so during animation2 it still describes the side
             * shown before the swap.
             */
            private boolean isBackOfCardShowing = true;
            private final ImageView img;

            ViewHolder(final View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.chooseCardRecyclerImage);
                animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.flip_to_middle);
                animation1.setAnimationListener(this);
                animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.flip_from_middle);
                animation2.setAnimationListener(this);


                // Starts a flip only if no cell of this dialog has started one.
                img.setOnClickListener(v -> {
                    if (!isFlipped) {
                        img.clearAnimation();
                        img.setAnimation(animation1);
                        img.startAnimation(animation1);
                        isFlipped = true;
                    }
                });
            }

            @Override
            public void onAnimationStart(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // First half done: if the back was showing, a card is drawn from MyLab and its
                // face loaded; otherwise the back is loaded again. Either way the second half
                // starts at once.
                if (animation == animation1) {
                    if (isBackOfCardShowing) {
                        final Card card = MyLab.get(getActivity()).drawCard();
                        Picasso.with(getActivity()).load(card.getImage()).into(img);
                        // After 1000 ms the host gets the card, the card is marked drawn and the
                        // dialog closes, so the face stays visible for about a second.
                        img.postDelayed(() -> {
                                endFlip.endOfFlip(card);
                                card.setDrawed(true);
                                dismiss();
                        }, 1000);
                    } else {
                        Picasso.with(getActivity()).load(R.drawable.card_large_back).into(img);
                    }
                    img.clearAnimation();
                    img.setAnimation(animation2);
                    img.startAnimation(animation2);
                } else {
                    // Second half done, so the flag now matches the image.
                    isBackOfCardShowing = !isBackOfCardShowing;
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }
        }
    }
}
