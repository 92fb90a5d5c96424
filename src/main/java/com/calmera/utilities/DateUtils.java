package com.calmera.utilities;

import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

public class DateUtils {

	public static int MAX_DAYS_LOOK_BACK = 30 * 6; //6 months
	public static long A_DAY_MILLISECONDS = 86400000;

    /**
     * Tries to parse a date in ISO format.
     * Including the timezone in the input string shouldn't change the date of the output.
        However, if the event are supposed to happen in the user's local time, those won't work.
        In that case, changing the timezone will change the date of the output.
     * @param date . date string in ISO format.
     * @return the date parameter that has been translated to a Date object set with the local timezone (null if it couldn't decode it).
     */
    public static Date toDate( String date ) {
        if ( date == null ) {
            return null;
        }
        // Malformed input makes DateTime.parse throw IllegalArgumentException, which is turned
        // into a null return.
        DateTime dt;
        try {
            dt = DateTime.parse( date );
        } catch ( IllegalArgumentException e ) {
            return null;
        }
        if ( dt == null ) {
            return null;
        }
        return dt.toDate();
    }

	//returns all the months of purchases, going up to MAX_DAYS_LOOK_BACK days in past
	public static ArrayList<String> monthsForPurchaseHistory() {
		Calendar start = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		Date now = new Date();
		// The 1000L forces long arithmetic. 180 * 86400 * 1000 = 15,552,000,000 would not fit in
		// an int.
		Date lookBackStart = new Date(now.getTime() - MAX_DAYS_LOOK_BACK * 86400 * 1000L);

		start.setTime(now);
		then.setTime(lookBackStart);

		ArrayList<String> months = new ArrayList<String>();

		// Steps forward one month at a time from 180 days ago until reaching now. Each label is
		// inserted at index 0, so the newest month comes first.
		while(then.before(start)) {
			Date monthDate = then.getTime();
			String monthLabel = DateFormat.format("MMMM", monthDate) + ", " + DateFormat.format("yyyy", monthDate);
			System.out.println(monthLabel);

			months.add(0,monthLabel);
			then.add(Calendar.MONTH,1);
		}

		return months;
	}
	
	/**
	 * Compares calendar days in the default time zone, not a 24-hour window, so 23:59 and 00:01
	 * the next day are different days.
	 */
	public static boolean isSameDay(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance(); 
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(date1);
		cal2.setTime(date2);
		
		return (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && 
		                  cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));
	}
	
	/**
	 * Needs the same year, day of year, hour and minute in the default time zone. Seconds and
	 * milliseconds are ignored.
	 */
	public static boolean isSameMinute(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance(); 
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(date1);
		cal2.setTime(date2);
		
		return (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) && 
		                  (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
		                   cal1.get(Calendar.HOUR_OF_DAY) == cal2.get(Calendar.HOUR_OF_DAY) && 
		                   cal1.get(Calendar.MINUTE) == cal2.get(Calendar.MINUTE));
	}

}
