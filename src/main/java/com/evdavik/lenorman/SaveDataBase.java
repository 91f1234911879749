/*
 * Opens the SQLite database of saved spreads at schema version 1 through SQLiteOpenHelper, which
 * runs onCreate the first time the database file is needed. Each row holds one save: its date,
 * sphere, spread index and card count, followed by one column per card slot. The package-visible
 * column names let other classes build queries against the table.
 */
package com.evdavik.lenorman;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//SQLite database used to store the saved spreads
public class SaveDataBase extends SQLiteOpenHelper {
	private static final String
					BASE_NAME = "lenormanData",
					ID = "id integer primary key autoincrement";
	static final String TABLE_NAME = "savedlayouts",
					DATE = "date",
					SPHERE = "sphere",
					SPREAD = "spread",
					CARD = "card",
					NUMBER_OF_CARDS = "numberofcards";

	SaveDataBase (Context context) {
		super(context, BASE_NAME, null, 1);
	}

	@Override
	public void onCreate (SQLiteDatabase db) {
		// CARD + 0 concatenates to "card0", so the table gets fourteen slot columns, card0 to
		// card13, which covers a 13-card spread; id is an autoincrement primary key.
		db.execSQL("create table " + TABLE_NAME + " ("
				+ ID + ","
				+ DATE + " integer,"
				+ SPHERE + " integer,"
				+ SPREAD + " integer,"
				+ NUMBER_OF_CARDS + " integer,"
				+ CARD + 0 + " integer,"
				+ CARD + 1 + " integer,"
				+ CARD + 2 + " integer,"
				+ CARD + 3 + " integer,"
				+ CARD + 4 + " integer,"
				+ CARD + 5 + " integer,"
				+ CARD + 6 + " integer,"
				+ CARD + 7 + " integer,"
				+ CARD + 8 + " integer,"
				+ CARD + 9 + " integer,"
				+ CARD + 10 + " integer,"
				+ CARD + 11 + " integer,"
				+ CARD + 12 + " integer,"
				+ CARD + 13 + " integer"
				+ ");");
	}


	@Override
	public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
