package com.evdavik.lenorman;

//Used to set a correct word for a number in a string like "You have # of days left",
// it makes sure that the correct word form is selected for the number of days
public class Psfs{
	static public final String DIALOG_TAG= "dialog";
	public static String getDay (int number){
		// Numbers ending in 5 to 20 (5-20, 105-120, ...) always take the plural form; others are
		// decided by their last digit.
		if (number % 100 >= 5 && number % 100 <= 20) return "дней";
		String s = String.valueOf(number);
		// Only the last digit is used, so 21 takes the same form as 1 and 22 as 2.
		int digit = Integer.parseInt(s.substring(s.length()-1, s.length()));
		switch (digit){
			case 1:
				return "день";
			case 2: case 3: case 4:
				return "дня";
			default:
				return "дней";
		}
	}
}
