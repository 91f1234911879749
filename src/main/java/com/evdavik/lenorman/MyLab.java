/*
 * Holds the application's shared data in a lazily created singleton: cards, spreads, divination
 * and contact entries, all built from resources by createAll, plus the state of the spread in
 * progress. A spread screen calls renewPositions with the card count and setPosition for each
 * turned slot, while setCurrentSpread and setCurrentSphere choose the spread and the sphere.
 * createResult then reads all three to assemble the reading text. setNextDate works out which
 * entry of the dates resource comes next and how many days away it is.
 */
package com.evdavik.lenorman;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.evdavik.lenorman.Objects.Card;
import com.evdavik.lenorman.Objects.Contact;
import com.evdavik.lenorman.Objects.Divination;
import com.evdavik.lenorman.Objects.SavedSpread;
import com.evdavik.lenorman.Objects.Spread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

//Main class containing all the data used in the application.
public class MyLab {
	private ArrayList<Card> cards;
	private ArrayList<Spread> spreads;
	/**
	 * One deck index per slot of the current spread, -1 while the slot is still empty.
	 */
	private int[] positions;
	private ArrayList<Divination> divinations;
	private int currentSphere;
	private boolean fullVersion;
	private SavedSpread currentSave;
	private Spread currentSpread;
	private Date dates[];
	/**
	 * nextDiff is the day count to the nearest upcoming entry of dates, and nextDate is that
	 * entry's index.
	 */
	private int nextDiff, nextDate;
	private ArrayList<Contact> contacts;
	private float textSizeCoef;
	private String price;
	private static MyLab myLab;

	/**
	 * The instance is built from the first caller's context; later calls return it and ignore
	 * their argument.
	 */
	public static MyLab get (Context context){
		if (myLab == null){
			myLab = new MyLab(context);
		}
		return myLab;
	}

	private MyLab(Context context){
		createAll(context);
		// The default seekbar value of 3 gives 3 / 10 + 0.7 = 1.0.
		setTextSizeCoef(context.getSharedPreferences(DialogCustom.PREFERENCES, Context.MODE_PRIVATE).getInt(DialogCustom.SEEKBAR, 3));
	}

	//Builds all the data; public so the data can be recreated.
	//contacts - string array stored in Strings Resource file, split by "!"
	//dates is the decisions date;
	public void createAll(Context context) {
		cards = new ArrayList<>();
		spreads = new ArrayList<>();
		String[] cardName = context.getResources().getStringArray(R.array.large_names);
		String[] spreadNames = context.getResources().getStringArray(R.array.spreads);
		String[] spreadsDescription = context.getResources().getStringArray(R.array.spreads_description);
		int[] type = context.getResources().getIntArray(R.array.cardTypes);
		int[] numberOfCards = context.getResources().getIntArray(R.array.numberofCards);

		// The number of cards comes from CARDS_LARGE_IMAGES, and each card's index there becomes
		// its position, which getCard(position) later looks up; the name and type arrays need at
		// least as many entries.
		for (int i = 0; i < DataClass.CARDS_LARGE_IMAGES.length; i++) {
			Card card = new Card();
			card.setPosition(i);
			card.setName(cardName[i]);
			card.setType(type[i]);
			// DESCRIPTIONS is a grid of string-array resources; each card takes element i of every
			// array, stored under the inner index s and the outer index c.
			for (int c = 0; c < DataClass.DESCRIPTIONS.length; c ++){
				for (int s = 0; s < DataClass.DESCRIPTIONS[0].length; s ++){
					card.setDescription(context.getResources().getStringArray(DataClass.DESCRIPTIONS[c][s])[i], s, c);
				}
			}
			card.setImage(DataClass.CARDS_LARGE_IMAGES[i]);
			cards.add(card);
		}

		for (int i = 0; i < spreadNames.length; i++) {
			Spread spread = new Spread();
			spread.setName(spreadNames[i]);
			spread.setImg(DataClass.SPREAD_IMAGES[i]);
			spread.setNumber(i);
			spread.setDescription(spreadsDescription[i]);
			spread.setPositions(context.getResources().getStringArray(DataClass.POSITIONS[i]));
			spread.setLayout(DataClass.SPREAD_LAYOUTS[i]);
			spread.setNumberOfCards(numberOfCards[i]);
			// getFullSpread marks which spreads belong to the full version.
			spread.setFullVersion(getFullSpread(i));
			spreads.add(spread);
		}

		//Creating divinations array
		Resources resources = context.getResources();

		String[] divinations = resources.getStringArray(R.array.divinations);
		this.divinations = new ArrayList<>();
		for (String s : divinations){
			// Each entry is split on "!" into a name, a url and a drawable name; getIdentifier
			// turns the drawable name into a resource id, or 0 if there is no such drawable.
			String[] fields = s.split("!");
			Divination divination = new Divination();

			divination.setName(fields[0]);
			divination.setUrl(fields[1]);
			divination.setIcon(resources.getIdentifier(fields[2], "drawable", context.getPackageName()));
			this.divinations.add(divination);
		}

		contacts = new ArrayList<>();

		String[] allContacts = resources.getStringArray(R.array.contacts);
		for (String s : allContacts){
			String[] fields = s.split("!");
			Contact contact = new Contact();
			contact.setName(fields[0]);
			contact.setUrl(fields[1]);
			contact.setIcon(resources.getIdentifier(fields[2], "drawable", context.getPackageName()));
			contacts.add(contact);
		}
		setNextDate(resources);
	}

	//Creation of the decisions by date array.
	public void setNextDate(Resources resources){
		Calendar calendar = Calendar.getInstance();
		String[] dateStrings = resources.getStringArray(R.array.dates);
		dates = new Date[dateStrings.length];
		Date date = calendar.getTime();
		calendar.add(Calendar.YEAR, 1);
		Date newDate = calendar.getTime();
		for (int i = 0; i < dates.length; i ++){
			dates[i] = new Date(dateStrings[i]);
			// Each parsed date gets the current year, or the next year when the current month is
			// December, or November past the 15th.
			if (!(date.getMonth() == 11 || date.getMonth() == 10 && calendar.get(Calendar.DAY_OF_MONTH)>15)){
				dates[i].setYear(date.getYear());
			} else {
				dates[i].setYear(newDate.getYear());
			}
		}
		// nearest starts above any real gap; if no date lies ahead, nextDiff and nextDate keep
		// their earlier values.
		int nearest = 10000;
		int[] diff = new int[dates.length];
		for (int i = 0; i < dates.length; i ++){
			// The millisecond gap is truncated to whole days, so a gap of 2.4 days gives 2 and
			// nextDiff becomes 3.
			diff[i] = (int) TimeUnit.DAYS.convert(dates[i].getTime() - date.getTime(), TimeUnit.MILLISECONDS);
			// A past date gives a negative difference and is skipped, so the next date is still ahead.
			if (diff[i] >= 0 && diff[i] < nearest){
				nearest = diff[i];
				nextDiff = Math.max(diff[i]+1,0);
				nextDate = i;
			}
		}
	}

	public int getDaysForNearestDate(){
		return nextDiff;
	}

	public String getNextDate (){
		String date = "";
		// Maps nextDate to a fixed label for indices 0 to 3; any other index returns an empty
		// string.
		switch (nextDate){
			case 0:
				date = "15 февраля";
				break;
			case 1:
				date = "15 мая";
				break;
			case 2:
				date = "15 августа";
				break;
			case 3:
				date = "15 ноября";
				break;
		}
		return date;
	}

	public float getTextSizeCoef() {
		return textSizeCoef;
	}

	public void setTextSizeCoef(float textSizeCoef) {
		// Turns a seekbar step into a scale factor: step 0 gives 0.7 and each step adds 0.1.
		this.textSizeCoef = textSizeCoef / 10.0F + 0.7F;
	}

	public ArrayList<Contact> getContacts (){
		return contacts;
	}

	public ArrayList<Divination> getDivinations(){
		return divinations;
	}

	SavedSpread getCurrentSave() {
		return currentSave;
	}

	void setCurrentSave(SavedSpread cardsLast) {
		this.currentSave = cardsLast;
	}

	Spread getCurrentSpread() {
		return currentSpread;
	}

	void setCurrentSpread(Spread currentSpread) {
		this.currentSpread = currentSpread;
	}

	void renewPositions(int length){
		// Called when a spread starts; -1 marks the slots not yet filled.
		positions = new int[length];
		Arrays.fill(positions,-1);
	}

	void setPosition (int index, int pos){
		positions[index] = pos;
	}

	int getPosition(int index){
		return positions[index];
	}

	void renewDeck(){
		// Clears the drawn flag of every card so the whole deck can be drawn again.
		for (int i = 0; i < cards.size(); i ++){
			cards.get(i).setDrawed(false);
		}
	}

	int getCurrentSphere() {
		return currentSphere;
	}

	void setCurrentSphere(int currentSphere) {
		this.currentSphere = currentSphere;
	}

	/**
	 * Keeps picking random indices until it finds a card not marked as drawn; it does not set the
	 * flag itself.
	 */
	Card drawCard(){
		int index;
		do{
			index = (int) (Math.random()*cards.size());
		}while (cards.get(index).isDrawed());
		return cards.get(index);
	}

	Card getCard (int position){
		return cards.get(position);
	}

	ArrayList<Card> getCards (){
		return cards;
	}

	ArrayList<Spread> getSpreads(){
		return spreads;
	}

	boolean isFullVersion() {
		return fullVersion;
	}

	void setFullVersion (Context context, boolean fullVersion){
		// Sends a broadcast whose action is the fullCheck string before storing the flag.
		Intent intent = new Intent(context.getString(R.string.fullCheck));
		context.sendBroadcast(intent);
		this.fullVersion = fullVersion;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Each entry is numbered from 1 and headed by the spread's position label. The first card's
	 * description uses type 0, and every later one uses the type of the card in the previous slot,
	 * all within currentSphere, so slot 2's text depends on the card in slot 1.
	 */
	String createResult(){
		StringBuilder result = new StringBuilder();

		for (int i = 0; i < positions.length; i ++){
			result.append(String.valueOf(i+1)).append(". ").append(currentSpread.getPosition(i)).append("\n\n");
			// When the lookup throws ArrayIndexOutOfBoundsException, that entry keeps only its
			// numbered heading.
			try {
				Card card = cards.get(positions[i]);
				if (i == 0) {
					result.append(card.getDescription(currentSphere, 0));
				} else {
					result.append(card.getDescription(currentSphere, getCard(positions[i - 1]).getType()));
				}
				result.append("\n\n");
			}catch (ArrayIndexOutOfBoundsException ignore){}
		}
		return result.toString();
	}

	private boolean getFullSpread(int number){
		// Spreads 0, 1, 2, 4, 5, 6, 10, 13 and 17 are flagged false, and every other index true.
		return !(number == 0 || number == 1 || number == 2 || number == 4 || number == 5 || number == 6 || number == 10 || number == 13 || number == 17);
	}
}
