/*
 * Shows one card spread as a fragment: onCreateView reads the spread index from the arguments,
 * looks the spread up in the MyLab singleton, inflates its layout and binds one ImageView and one
 * position TextView per card, each showing the card back until it is turned. A card is turned
 * either by tapping it, which opens a DialogCustom answered through endOfFlip, or in bulk by
 * autoLayOut, answered through flipEnd. Both paths record the card in the fragment's lists and in
 * MyLab's positions array. When every slot is turned, or at once when MyLab holds a current save
 * to replay, the host activity is told through SpreadEnd.endLayOut, so the host must implement
 * SpreadEnd.
 */
package com.evdavik.lenorman;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.evdavik.lenorman.Objects.Card;
import com.evdavik.lenorman.Objects.SavedSpread;
import com.evdavik.lenorman.Objects.Spread;

import java.util.ArrayList;

//Class used for creating a new spread fragment, data used:
//
//FROM_SAVE - boolean whether the fragment is called from save (true)
//SPREAD - number of the spread created from MyLab array
//
public class FragmentSpread extends Fragment implements FlipAnimation.FlipEnd, DialogCustom.EndOfFlip {
	/**
	 * Bundle keys: SPREAD holds the index into MyLab's spread list, and FROM_SAVE holds the
	 * boolean passed to the two-argument newInstance.
	 */
	public static final String SPREAD= "spread", FROM_SAVE = "fromSave";
	/**
	 * Slot of the last face-down card that was tapped; endOfFlip relies on it to know which slot
	 * the dialog's chosen card belongs to.
	 */
	int positionClicked;
	/**
	 * visiblePositions records whether the position labels are currently shown, for showPositions
	 * to toggle; flipped has one entry per card slot and becomes true once that slot shows a drawn
	 * card.
	 */
	boolean visiblePositions, flipped[];
	Spread spread;
	/**
	 * These three lists run in parallel by slot index, ordered from card 1 upward; cards starts
	 * with a blank Card per slot, which a flip replaces.
	 */
	ArrayList<ImageView> cardImages;
	ArrayList<Card> cards;
	ArrayList<TextView> positionText;
	/**
	 * Host activity callback, set in onAttach and cleared in onDetach.
	 */
	SpreadEnd spreadEnd;
	//Creates a new fragment with spread number, boolean fromSave can be supplied.
	public static FragmentSpread newInstance (int page){
		Bundle args = new Bundle();
		args.putInt(SPREAD, page);
		FragmentSpread fragment = new FragmentSpread();
		fragment.setArguments(args);
		return fragment;
	}

	public static FragmentSpread newInstance (int page, boolean fromSave){
		Bundle args = new Bundle();
		args.putInt(SPREAD, page);
		args.putBoolean(FROM_SAVE, fromSave);
		FragmentSpread fragment = new FragmentSpread();
		fragment.setArguments(args);
		return fragment;
	}

	//Creating a custom view with a spread and data to be used, data from MyLab.
	@Override
	public View onCreateView (LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState){
		Bundle args = getArguments();
		if (args == null){
			StaticToaster.makeToaster(getActivity(), getString(R.string.error), true, false);
			getActivity().onBackPressed();
		}
		visiblePositions = true;
		spread = MyLab.get(getActivity()).getSpreads().get(getArguments().getInt(SPREAD));
		flipped = new boolean[spread.getNumberOfCards ()];
		// Resets MyLab's shared positions array to one -1 per card, so a slot still face down
		// reads -1 until setPosition fills it.
		MyLab.get(getActivity()).renewPositions(spread.getNumberOfCards());
		cardImages = new ArrayList<>();
		cards = new ArrayList<>();
		positionText = new ArrayList<>();
		View view = layoutInflater.inflate(spread.getLayout(), container, false);

		// The cases fall through with no break until case 1, and each inserts its views at index
		// 0; a 5-card spread enters at case 5 and ends with both lists ordered card 1 to 5. A
		// count with no case, such as 2 or 11, adds nothing.
		switch (spread.getNumberOfCards()){
			case 13:
				cardImages.add(0, (ImageView) view.findViewById(R.id.layOutCard13));
				positionText.add(0,(TextView) view.findViewById(R.id.layOutText13));
				positionText.get(0).setTypeface(TypeFaces.get(getActivity(), 1));
			case 12:
				cardImages.add(0, (ImageView) view.findViewById(R.id.layOutCard12));
				cardImages.add(0, (ImageView) view.findViewById(R.id.layOutCard11));
				positionText.add(0,(TextView) view.findViewById(R.id.layOutText12));
				positionText.add(0,(TextView) view.findViewById(R.id.layOutText11));
			case 10:
				cardImages.add(0, (ImageView) view.findViewById(R.id.layOutCard10));
				positionText.add(0,(TextView) view.findViewById(R.id.layOutText10));
			case 9:
				cardImages.add(0, (ImageView) view.findViewById(R.id.layOutCard9));
				positionText.add(0,(TextView) view.findViewById(R.id.layOutText9));
			case 8:
				cardImages.add(0, (ImageView) view.findViewById(R.id.layOutCard8));
				positionText.add(0,(TextView) view.findViewById(R.id.layOutText8));
			case 7:
				cardImages.add(0, (ImageView) view.findViewById(R.id.layOutCard7));
				positionText.add(0,(TextView) view.findViewById(R.id.layOutText7));
			case 6:
				cardImages.add(0, (ImageView) view.findViewById(R.id.layOutCard6));
				positionText.add(0,(TextView) view.findViewById(R.id.layOutText6));
			case 5:
				cardImages.add(0, (ImageView) view.findViewById(R.id.layOutCard5));
				positionText.add(0,(TextView) view.findViewById(R.id.layOutText5));
			case 4:
				cardImages.add(0, (ImageView) view.findViewById(R.id.layOutCard4));
				positionText.add(0,(TextView) view.findViewById(R.id.layOutText4));
			case 3:
				cardImages.add(0, (ImageView) view.findViewById(R.id.layOutCard3));
				cardImages.add(0, (ImageView) view.findViewById(R.id.layOutCard2));
				positionText.add(0,(TextView) view.findViewById(R.id.layOutText3));
				positionText.add(0,(TextView) view.findViewById(R.id.layOutText2));
			case 1:
				cardImages.add(0, (ImageView) view.findViewById(R.id.layOutCard1));
				// A one-card layout has no position label, so a detached TextView fills slot 0 to
				// keep positionText the same length as cardImages.
				if (spread.getNumberOfCards() == 1){
					positionText.add(0, new TextView(getActivity()));
				}else{
					positionText.add(0,(TextView) view.findViewById(R.id.layOutText1));
				}
				break;
		}

		for (int i = 0; i < cardImages.size(); i++){
			positionText.get(i).setTypeface(TypeFaces.get(getActivity(), 1));
			final ImageView img = cardImages.get(i);
			// Before layout the view width is 0 and resize needs real dimensions, so loading waits
			// for the first global layout; the listener removes itself first so the load runs
			// once.
			if (img.getWidth() > 0) {
				//Starting picasso only when image is drawn to the view
				Picasso.with(getActivity()).load(R.drawable.card_large_back).resize(img.getWidth(), img.getHeight()).centerInside().into(img);
			} else {
				img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						img.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						Picasso.with(getActivity()).load(R.drawable.card_large_back).resize(img.getWidth(), img.getHeight()).into(img);
					}
				});
			}
			cards.add(new Card());
			// Copied into a final local so that each click listener keeps its own slot index.
			final int slot = i;
			cardImages.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DialogCustom dialogCustom;
					// A face-down card opens a non-cancelable CHOOSE_CARD dialog and remembers its
					// slot in positionClicked; a face-up card opens the CARD_DESCRIPTION dialog
					// for the card it holds.
					if (!flipped[slot]){
						positionClicked = slot;
						//Calling a dialog asking to flip the card.
						dialogCustom = DialogCustom.newInstance(DialogCustom.CHOOSE_CARD,positionClicked);
						dialogCustom.setCancelable(false);
					}else {
						dialogCustom = DialogCustom.newInstance(DialogCustom.CARD_DESCRIPTION, cards.get(slot).getPosition(), slot, false);
					}
					// show throws IllegalStateException once the activity has saved its state; the
					// trace is printed and no dialog appears.
					try {
						dialogCustom.show(getActivity().getSupportFragmentManager(), Psfs.DIALOG_TAG);
					}catch (java.lang.IllegalStateException e){
						e.printStackTrace();
					}
				}
			});
		}

		//Checks if the spread was called from a saved spread and if yes - draws all
		//the flipped images.
		if (MyLab.get(getActivity()).getCurrentSave() != null){
			SavedSpread savedSpread = MyLab.get(getActivity()).getCurrentSave();
			for (int i = 0; i < cardImages.size(); i++){
				// Replaying a save marks every slot as turned and fills cards, images and MyLab
				// positions from the deck index stored for each slot in the save.
				flipped[i] = true;
				cards.set(i, MyLab.get(getActivity()).getCards().get(savedSpread.getCardsAtPosition(i)));
				positionText.get(i).setTextColor(getResources().getColor(R.color.textPositionColorBlack));
				final ImageView img = cardImages.get(i);
				final Card card = MyLab.get(getActivity()).getCards().get(savedSpread.getCardsAtPosition(i));
				if (img.getWidth() > 0) {
					Picasso.with(getActivity()).load(card.getImage()).resize(img.getWidth(), img.getHeight()).centerInside().into(img);
				} else {
					img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							img.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							Picasso.with(getActivity()).load(card.getImage()).resize(img.getWidth(), img.getHeight()).into(img);
						}
					});
				}
				MyLab.get(getActivity()).setPosition(i, cards.get(i).getPosition());
			}
			// The spread counts as complete at once, so the host is notified during onCreateView;
			// spreadEnd was set in onAttach, which runs before this.
			spreadEnd.endLayOut();
		}
		return view;
	}

	//Show or hide positions for all the cards
	void showPositions(){
		int visibility;
		// The flag holds the current state, so visible labels become hidden and hidden ones
		// visible, after which the flag is inverted.
		visibility = visiblePositions ? View.INVISIBLE : View.VISIBLE;
		for (int i = 0; i < positionText.size(); i++){
			positionText.get(i).setVisibility(visibility);
		}
		visiblePositions = !visiblePositions;
	}

	/**
	 * Returns the deck position of the card in a slot; a slot not yet turned holds the blank Card
	 * created in onCreateView.
	 */
	public int getCard (int index){
		return cards.get(index).getPosition();
	}

	//Draws all remaining cards at once instead of flipping them one by one.
	public void autoLayOut(){
		// Hides every label, then starts a FlipAnimation only for slots still face down, leaving
		// cards already turned as they are.
		for (int i = 0; i < cardImages.size(); i++){
			positionText.get(i).setVisibility(View.INVISIBLE);
			if (!flipped[i]){
				new FlipAnimation(getActivity(), cardImages.get(i));
			}
		}
	}

	//Interface used to know when the card is drawn;
	//Notifies the attached activity when all the cards are drawn
	@Override
	public void flipEnd(ImageView view, Card card){
		// The slot is found from the ImageView's index in cardImages.
		int slot = cardImages.indexOf(view);
		setCard(slot, card);
		flipped[slot] = true;
		MyLab.get(getActivity()).setPosition(slot, card.getPosition());
		// Returns early while any slot is face down; only the flip that completes the spread sets
		// visiblePositions false and notifies the host, so a later showPositions call reveals the
		// labels.
		for (boolean flipped : flipped){
			if (!flipped) return;
		}
		visiblePositions = false;
		spreadEnd.endLayOut();
	}

	//Same with previous, but fires up if a user flipped a card manually
	@Override
	public void endOfFlip(Card card){
		// positionClicked is the slot saved by the last tap on a face-down card, so the chosen
		// card is assumed to answer that tap.
		setCard(positionClicked, card);
		positionText.get(positionClicked).setTextColor(getResources().getColor(R.color.textPositionColorBlack));
		final ImageView img = cardImages.get(positionClicked);
		if (img.getWidth() > 0) {
			Picasso.with(getActivity()).load(card.getImage()).resize(img.getWidth(), img.getHeight()).centerInside().into(img);
		} else {
			img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					img.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					Picasso.with(getActivity()).load(card.getImage()).resize(img.getWidth(), img.getHeight()).into(img);
				}
			});
		}
		MyLab.get(getActivity()).setPosition(positionClicked, card.getPosition());
		// Marking the slot turned makes a later tap on it open the description dialog instead of
		// the choice dialog.
		flipped[positionClicked] = true;
		for (boolean flipped : flipped){
			if (!flipped) return;
		}
		visiblePositions = false;
		spreadEnd.endLayOut();
	}

	private void setCard (int index, Card card){
		// Besides storing the card, this hides its label and darkens its text, so the label reads
		// black whenever showPositions shows it again.
		cards.set(index, card);
		positionText.get(index).setTextColor(getResources().getColor(R.color.textPositionColorBlack));
		positionText.get(index).setVisibility(View.INVISIBLE);
	}

	//Notifier class set up.
	public interface SpreadEnd {
		/**
		 * Called once every slot is turned, or straight away when a saved spread is replayed.
		 */
		void endLayOut();
	}

	@Override
	public void onAttach (Context context){
		super.onAttach(context);
		// If the host does not implement SpreadEnd, the cast fails, the trace is printed and
		// spreadEnd keeps its previous value.
		try {
			spreadEnd = (SpreadEnd) context;
		}catch (ClassCastException e){
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach (Activity activity){
		super.onAttach(activity);
		// From API 23 on, only the Context overload assigns the listener; below that, this
		// deprecated overload assigns it as well.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			try {
				spreadEnd = (SpreadEnd) activity;
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onDetach (){
		super.onDetach();
		// Dropping the reference stops the fragment from holding the detached activity.
		spreadEnd = null;
	}
}
