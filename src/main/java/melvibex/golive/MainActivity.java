/*
 * Loads a timetable from a bundled text asset into parallel arrays and lets the user pick a date,
 * route, origin and destination with four spinners, then lists the matching trips sorted by
 * departure time. Each list feeds the next: a route choice rebuilds the origin list, and an origin
 * choice rebuilds the destination list. A search keeps the trips whose stop pattern reaches the
 * origin's place before the destination's place on an active service. Realtime delays are fetched
 * on a background task into the static RealtimeData holder and read under its class lock.
 * Favourites are kept as one semicolon-joined preference string of "route,origin,destination"
 * entries, and spinner tags hold a pending position so that a selection made in code skips the
 * listener's rebuild.
 */
package melvibex.golive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Activity holding all timetable logic; the parsed arrays live only as locals of onCreate and are
 * handed to each method by the listeners that capture them.
 */
public class MainActivity extends AppCompatActivity {

	//Static Realtime class
	public static class RealtimeData {

		/**
		 * Parallel to tripNumbers: delays[i] is the delay in seconds reported for trip
		 * tripNumbers[i]; getSchedules turns it into whole minutes.
		 */
		public static int[] delays = { 0 };
		public static int[] tripNumbers = { 0 };
		/**
		 * Unix time in seconds of the last successful realtime update; a new request is made only
		 * when the current time is more than 30 seconds past it.
		 */
		public static int refDate = 1472688000; //Sep 1, 2016
		/**
		 * Realtime on/off flag, false until the realtime button turns it on; delays are shown only
		 * while it is true.
		 */
		public static boolean dataStatus;

		//Static method: Updates delays and tripNumbers array
		public static synchronized void updateRealtime(int[] delaysIn, int[] tripNumbersIn) {
			// Both references are replaced inside one static synchronized method, which locks
			// RealtimeData.class, so getSchedules, which reads under the same lock, always sees a
			// delays array and a tripNumbers array from the same update.
			delays = delaysIn;
			tripNumbers = tripNumbersIn;
		}

		//Static method: Updates reference date timestamp
		public static void updateRefDate(int refDateIn) {
			refDate = refDateIn;
		}

		//Updates Realtime On/Off status
		public static void updateStatus(boolean status) {
			dataStatus = status;
		}
	}

	//Static method: Converts array of type String into array of type Int
	public static int[] toInt1D(String[] stringInput) {
		 // Throws NumberFormatException on any entry that is not an integer, including an empty
		 // string.
		 int[] result = new int[stringInput.length];
		 for (int i = 0; i < result.length; i++) {
			 result[i] = Integer.parseInt(stringInput[i]); }
		 return result;
	}

	//Static method: Converts array of type String into 2D array of type Int
	public static int[][] toInt2D(String[] stringInput) {
		// Each input string is one row, split on commas, so rows may differ in length. Empty cells
		// become -1, e.g. "3,,5" gives {3,-1,5}. Because split drops trailing empty strings, an
		// empty row "" gives the single-cell row {-1}, which callers test with row[0] != -1.
		int[][] result = new int[stringInput.length][]; //2D array
		for (int i = 0; i < result.length; i++) {
			String[] temp = stringInput[i].split(",");
			result[i] = new int[temp.length];
			for (int j = 0; j < temp.length; j++) {
				//Value of -1 in place of empty cells
				if (temp[j].equals("")) { result[i][j] = -1; }
				else { result[i][j] = Integer.parseInt(temp[j]); } }
		}
		return result;
	}

	//Static method: Converts array of type String into 2D array of type String
	public static String[][] toString2D(String[] stringInput) {
		// Same row splitting as toInt2D, but keeps the text; an empty row gives {""}.
		String[][] result = new String[stringInput.length][]; //2D array
		for (int i = 0; i < result.length; i++) {
			String[] temp = stringInput[i].split(",");
			result[i] = new String[temp.length];
			for (int j = 0; j < temp.length; j++) { result[i][j] = temp[j]; } }
		return result;
	}

	//Static method: Finds the index of the first occurrence of the specified value of type Int
	public static int indexOfIntArray(int[] intArray, int value) {
		// Linear scan returning the first match or -1; most callers only use it as a membership
		// test against -1.
		for (int i=0; i < intArray.length; i++) {
			if (value == intArray[i]) { return i; } }
		return -1;
	}

	//Static method: Finds the index of the last occurrence of the specified value of type Int
	public static int lastIndexOfIntArray(int[] intArray, int value) {
		// Scans from the end, so with duplicates it returns the highest index, or -1 if absent.
		for (int i=intArray.length-1; i >= 0; i--) {
			if (value == intArray[i]) { return i; } }
		return -1;
	}

	//Static method: Finds the index of the first occurrence of the specified value of type String
	public static int indexOfStringArray(String[] stringArray, String value) {
		for (int i=0; i < stringArray.length; i++) {
			// Calls equals on value, so value must not be null, while array elements may be null.
			if (value.equals(stringArray[i])) { return i; } }
		return -1;
	}

	//Static method: Returns the sum of "true" elements of a Boolean array
	public static int sumBool(boolean[] boolArray) {
		// Used to size result arrays before a second pass copies the marked entries in index
		// order.
		int value = 0;
		for (boolean element: boolArray) {
			if (element) { value++; } }
		return value;
	}

	//Converts time from minutes of day (0-1439) to 24H time
	public String convertTime(int timeIn) {
		// Times after midnight that belong to the previous service day are stored as 1440 or more;
		// one day is removed once, e.g. 1505 becomes 65 and prints "01:05".
		if (timeIn >= 1440) { timeIn -= 1440; }
		int hours = timeIn / 60;
		int minutes = timeIn - hours * 60;
		return String.format("%02d",hours) + ":" +
				String.format("%02d",minutes);
	}

	//Populates Date spinner with available date options
	public void getDateOptions(String[] calendar) {

		//Gets current time
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.CANADA);
		// Toronto time is used so the date matches the schedule whatever the device's zone is.
		sdf.setTimeZone(TimeZone.getTimeZone("America/Toronto"));
		Date date = new Date();
		// The formatted "yyyy-MM-dd-HH" string splits into year, month, day and hour; the first
		// three are rejoined as yyyyMMdd to match the calendar entries.
		int[] dateInt = toInt1D(sdf.format(date).split("-"));
		String dateStr = dateInt[0] + String.format("%02d",dateInt[1])
				+ String.format("%02d",dateInt[2]);
		// startPosition is today's index in the calendar, or -1 when today is not listed;
		// arraySize then counts the dates from today to the end.
		int startPosition = Arrays.asList(calendar).indexOf(dateStr);
		int arraySize = 1;
		if (startPosition != -1) { arraySize = calendar.length - startPosition; }

		//Add option to view past day when it is before 4AM
		if (dateInt[3] < 4) {
			// Before 4 AM the previous day is offered first, so the start moves back one and the
			// list grows by one. If today is the first calendar date or is missing, the start
			// drops below 0 and the expired branch runs.
			arraySize++;
			startPosition--;
		}

		String[] dateArrayDisplay = new String[arraySize];
		String[] dateArrayValue = new String[arraySize];
		// A date that fails to parse leaves its display and value slots null.
		if (startPosition > -1) {
			for (int i = startPosition; i < calendar.length; i++) {
				//Date Format (Display) -> Date Format (Value)
				try { dateArrayDisplay[i - startPosition] = new SimpleDateFormat("EEEE, MMMM d, yyyy",
						Locale.CANADA).format(new SimpleDateFormat("yyyyMMdd", Locale.CANADA)
						.parse(calendar[i]));
					dateArrayValue[i - startPosition] = calendar[i]; }
				catch (ParseException e) { } }
		}

		//Data has Expired
		else {
			// With no usable start, one or two slots are filled with the "no_data" marker; two
			// slots occur when the time is before 4 AM.
			dateArrayDisplay[0] = "Data has Expired - Check for Update";
			dateArrayValue[0] = "no_data";
			if (arraySize == 2) { dateArrayValue[1] = "no_data"; }
		}

		//Populates Date spinner
		Spinner spinner01 = findViewById(R.id.spinner1);
		GenericSpinnerAdapter adapter01 = new GenericSpinnerAdapter(this, dateArrayDisplay,
				dateArrayValue);
		spinner01.setAdapter(adapter01);
	}

	//Returns the stops served by the selected route
	public String[] getOriginStops(int route, int[][] stopRoutes, String[] stopNames) {

		//Default
		if (route == 0) { return stopNames; }
		else {
			// stopRoutes[i] lists the route indices served by stop i; the route argument is a
			// spinner position where 0 means all routes, hence route-1. The first pass stores each
			// stop's match (-1 if not served) and counts the served stops; the second copies their
			// names in stop order.
			int[] originStops1 = new int[stopRoutes.length]; //List of stops in origin route
			int arraySize = 0;
			for (int i = 0; i < stopRoutes.length; i++) {
				if ((originStops1[i] = indexOfIntArray(stopRoutes[i],route-1)) != -1) { arraySize++; }
			}
			String[] originStops2 = new String[arraySize];
			int position = 0;
			for (int i = 0; i < originStops1.length; i++) {
				if (originStops1[i] != -1) {
					originStops2[position] = stopNames[i];
					position++;
				}
			}
			return originStops2;
		}
	}

	//Populates Origin spinner with available origin options
	public void setOriginStops(String[] originStops, int originPos) {
		// The placeholder takes position 0, so originPos is a spinner position and real stops sit
		// one slot above their index in originStops.
		String[] temp1 = new String[originStops.length + 1];
		temp1[0] = "Select Origin";
		for (int i = 1; i <= originStops.length; i++) {
			temp1[i] = originStops[i-1]; }

		//Populates Origin spinner and resets Destination spinner
		Spinner spinner03 = findViewById(R.id.spinner3);
		GenericSpinnerAdapter adapter03 = new GenericSpinnerAdapter(this,temp1,temp1);
		spinner03.setAdapter(adapter03);
		// Tag -1 never equals a spinner position, so the origin listener treats the next selection
		// as a change and rebuilds the destination list.
		spinner03.setTag(-1);
		spinner03.setSelection(originPos);
		// Any new origin list makes the old destination list invalid, so it is reset to a single
		// placeholder.
		Spinner spinner04 = findViewById(R.id.spinner4);
		GenericSpinnerAdapter adapter04 = new GenericSpinnerAdapter(this,
				new String[]{"Select Origin First"},new String[]{"Select Origin First"});
		spinner04.setAdapter(adapter04);
	}

	//Returns the stops reachable from the selected origin
	public String[] getDestinationStops(int route, int originPos, String[] stopNames,
										int[][] patternStops, int[] stopPlaces) {
		Spinner spinner03 = findViewById(R.id.spinner3);
		// -1 means the selected origin name was not found in stopNames; the result is then empty.
		if (originPos == -1) {
			return new String[0]; }
		else {
			// Indices in stopNames of every stop currently in the origin spinner, skipping the
			// placeholder; with a route chosen, this limits destinations to stops on that route.
			int[] temp = new int[spinner03.getCount() - 1];
			for (int j = 1; j < spinner03.getCount(); j++) {
				temp[j - 1] = indexOfStringArray(stopNames,
						spinner03.getItemAtPosition(j).toString()); }
			// Stops with the same stopPlaces value count as one place, so every stop index in the
			// origin's place is collected as a possible starting point.
			int spinner03Place = stopPlaces[originPos];
			int count = 0;
			for (int i = 0; i < stopPlaces.length; i++) {
				if (stopPlaces[i] == spinner03Place) { count++; }
			}
			int[] stopCodes = new int[count];
			int position = 0;
			for (int i = 0; i < stopPlaces.length; i++) {
				if (stopPlaces[i] == spinner03Place) {
					stopCodes[position] = i;
					position++;
				}
			}
			// For each pattern and each origin-place stop found in it, and not at its end, every
			// later stop is marked. For example, pattern {4,7,9,2} with origin stop 7 (position 1)
			// marks stops 9 and 2. Only the first occurrence of the stop in the pattern is used.
			boolean[] temp1 = new boolean[stopNames.length];
			for (int i = 0; i < patternStops.length; i++) {
				for (int j = 0; j < stopCodes.length; j++) {
					int position2 = indexOfIntArray(patternStops[i], stopCodes[j]);
					if (position2 != -1 && position2 != patternStops[i].length - 1) {
						for (int k = position2 + 1; k < patternStops[i].length; k++) {
							if (route == 0) {
								temp1[patternStops[i][k]] = true;
							} else if (indexOfIntArray(temp, patternStops[i][k]) != -1) {
								temp1[patternStops[i][k]] = true;
							}
						}
					}
				}
			}
			// The boolean array merges duplicates across patterns, so the names come out in
			// stopNames order rather than travel order.
			String[] temp2 = new String[sumBool(temp1)];
			position = 0;
			for (int i = 0; i < temp1.length; i++) {
				if (temp1[i]) {
					temp2[position] = stopNames[i];
					position++;
				}
			}
			return temp2;
		}
	}

	//Populates Destination spinner with available destination options
	public void setDestinationStops(String[] destinationStops, int destinationPos) {
		Spinner spinner03 = findViewById(R.id.spinner3);
		Spinner spinner04 = findViewById(R.id.spinner4);
		// While the origin shows its placeholder, the destination list can only be the placeholder
		// too.
		if (spinner03.getSelectedItemPosition() == 0) {
			GenericSpinnerAdapter adapter04 = new GenericSpinnerAdapter(this,
					new String[]{"Select Origin First"}, new String[]{"Select Origin First"});
			spinner04.setAdapter(adapter04);
		} else {
			// The "Select Destination" placeholder takes position 0, so callers pass a found index
			// plus one as destinationPos.
			String[] temp2 = new String[destinationStops.length + 1];
			temp2[0] = "Select Destination";
			for (int i = 1; i <= destinationStops.length; i++) {
				temp2[i] = destinationStops[i - 1]; }
			GenericSpinnerAdapter adapter04 = new GenericSpinnerAdapter(this, temp2, temp2);
			spinner04.setAdapter(adapter04);
			spinner04.setSelection(destinationPos);
		}
	}

	//Swaps origin and destination stops
	public void reverseOD(String[] stopNames, int[][] stopRoutes, int[][] patternStops,
						  int[] stopPlaces) {
		Spinner spinner02 = findViewById(R.id.spinner2); //Route
		Spinner spinner03 = findViewById(R.id.spinner3); //Origin
		Spinner spinner04 = findViewById(R.id.spinner4); //Destination

		// Swapping only runs when both an origin and a destination are chosen.
		if (spinner03.getSelectedItemPosition() != 0 && spinner04.getSelectedItemPosition() != 0) {
			int place1 = stopPlaces[indexOfStringArray(stopNames,spinner03.getSelectedItem().toString())];
			int place2 = stopPlaces[indexOfStringArray(stopNames,spinner03.getSelectedItem().toString())];
			String[] temp1 = new String[spinner03.getCount()];
			String newDestination = spinner03.getItemAtPosition(spinner03.getSelectedItemPosition()).toString();
			String newOrigin = spinner04.getItemAtPosition(spinner04.getSelectedItemPosition()).toString();
			// Copies the origin spinner items so the old destination's position in the origin list
			// can be found by name.
			for (int i = 0; i < temp1.length; i++) {
				temp1[i] = spinner03.getItemAtPosition(i).toString();
			}
			int newOriginPosition = indexOfStringArray(temp1, newOrigin);
			spinner03.setSelection(newOriginPosition);
			// Setting the tag to the position just selected makes the origin listener see no
			// change and skip its rebuild, because the destinations are rebuilt right below.
			spinner03.setTag(newOriginPosition);
			// Destinations are recomputed from the new origin; the old origin stays as the
			// destination only if it is still reachable, with +1 for the placeholder, and
			// otherwise the placeholder is selected.
			temp1 = getDestinationStops(spinner02.getSelectedItemPosition(), indexOfStringArray(stopNames, spinner03.getSelectedItem().toString()), stopNames, patternStops, stopPlaces);
			int newDestinationPosition = indexOfStringArray(temp1, newDestination);
			if (newDestinationPosition != -1) {
				newDestinationPosition++;
				setDestinationStops(temp1, newDestinationPosition);
			} else { setDestinationStops(temp1, 0); }
		}
	}

	//Resets input and output to default values
	public void resetView(String[] calendar) {
		Spinner spinner01 = findViewById(R.id.spinner1); //Date
		// Rebuilding the date options also refreshes them for the current time, including the
		// before-4 AM extra day.
		getDateOptions(calendar);
		Spinner spinner02 = findViewById(R.id.spinner2); //Route
		Spinner spinner03 = findViewById(R.id.spinner3); //Origin
		Spinner spinner04 = findViewById(R.id.spinner4); //Destination
		View view01 = findViewById(R.id.div1); //Divider 1
		View view02 = findViewById(R.id.div2); //Divider 2
		View view03 = findViewById(R.id.div3); //Divider 3
		View view04 = findViewById(R.id.div4); //Divider 4
		spinner02.setSelection(0);
		spinner03.setSelection(0);
		spinner04.setSelection(0);
		ImageButton button03 = findViewById(R.id.button3); //Input On/Off
		ImageButton button07 = findViewById(R.id.button7); //Save Favourite
		findViewById(R.id.LinearLayout02).setVisibility(View.GONE); //Realtime On/Off
		findViewById(R.id.LinearLayout03).setVisibility(View.GONE); //No Trips Found
		findViewById(R.id.listView).setVisibility(View.INVISIBLE); //Output
		spinner01.setVisibility(View.VISIBLE);
		spinner02.setVisibility(View.VISIBLE);
		spinner03.setVisibility(View.VISIBLE);
		spinner04.setVisibility(View.VISIBLE);
		view01.setVisibility(View.VISIBLE);
		view02.setVisibility(View.VISIBLE);
		view03.setVisibility(View.VISIBLE);
		view04.setVisibility(View.VISIBLE);
		button07.setVisibility(View.VISIBLE);
		// Drawables are looked up by name at runtime; button_3_1 is the image for the shown-input
		// state, matching hideInput.
		button03.setImageResource(getResources().getIdentifier("button_3_1", "drawable", getPackageName()));
	}

	//Hides and reveals input widgets
	public void hideInput() {
		Spinner spinner01 = findViewById(R.id.spinner1); //Date
		Spinner spinner02 = findViewById(R.id.spinner2); //Route
		Spinner spinner03 = findViewById(R.id.spinner3); //Origin
		Spinner spinner04 = findViewById(R.id.spinner4); //Destination
		View view01 = findViewById(R.id.div1); //Divider 1
		View view02 = findViewById(R.id.div2); //Divider 2
		View view03 = findViewById(R.id.div3); //Divider 3
		View view04 = findViewById(R.id.div4); //Divider 4
		ImageButton button03 = findViewById(R.id.button3); //Input On/Off
		ImageButton button07 = findViewById(R.id.button7); //Save Favourite

		// The date spinner's visibility decides which way to toggle, and every input widget
		// follows it.
		if (spinner01.getVisibility() == View.VISIBLE) {
			spinner01.setVisibility(View.GONE);
			spinner02.setVisibility(View.GONE);
			spinner03.setVisibility(View.GONE);
			spinner04.setVisibility(View.GONE);
			view01.setVisibility(View.GONE);
			view02.setVisibility(View.GONE);
			view03.setVisibility(View.GONE);
			view04.setVisibility(View.GONE);
			button07.setVisibility(View.GONE);
			button03.setImageResource(getResources().getIdentifier("button_3_2", "drawable", getPackageName()));
		} else {
			spinner01.setVisibility(View.VISIBLE);
			spinner02.setVisibility(View.VISIBLE);
			spinner03.setVisibility(View.VISIBLE);
			spinner04.setVisibility(View.VISIBLE);
			view01.setVisibility(View.VISIBLE);
			view02.setVisibility(View.VISIBLE);
			view03.setVisibility(View.VISIBLE);
			view04.setVisibility(View.VISIBLE);
			button07.setVisibility(View.VISIBLE);
			button03.setImageResource(getResources().getIdentifier("button_3_1", "drawable", getPackageName()));
		}
	}

	//Loads list of available trip itineraries
	public void getSchedules(String[] calendar, int[][] calendarExceptions, String[] colours,
							 String[] routeCodes, String[] routeNames, int[] routeColours,
							 int[] textColours, int[] tripStartTimes, int[][] tripNumbersStatic,
							 int[] tripRuntimes, int[] tripPatterns, int[] tripCalendar,
							 String[] stopNames, String[][] stopCodes, int[] stopPlaces,
							 int[][] stopRoutes, String[] patternHeadsigns, int[][] patternStops,
							 int[][] patternPickups, int[][] runTimes, int[][] runTimeDiffs,
							 int[] patternRoutes, int[] vehicleTypes, String[] altHeadsigns) {
		
		//Requests GO Transit realtime update if older than 30 seconds
		Spinner spinner01 = findViewById(R.id.spinner1); //Date
		// Realtime is refreshed only for the first date option and when stored data is more than
		// 30 seconds old. readWebpage starts an AsyncTask and returns at once, so the list built
		// in this call uses the delays already stored.
		if (spinner01.getSelectedItemPosition() == 0 && RealtimeData.dataStatus
				&& (((int) (new Date().getTime() / 1000L)) - RealtimeData.refDate) > 30) {
			readWebpage();
		}

		Spinner spinner02 = findViewById(R.id.spinner2); //Route
		Spinner spinner03 = findViewById(R.id.spinner3); //Origin
		Spinner spinner04 = findViewById(R.id.spinner4); //Destination
		ListView listView = findViewById(R.id.listView); //Output

		int originPlace = -1, destinationPlace = -1, dateIndex;
		int originPlace2 = -1, destinationPlace2 = -1;
		// dateIndex is the selected date's index in calendar; calendarExceptions[i] lists the date
		// indices on which service i runs.
		dateIndex = indexOfStringArray(calendar, spinner01.getSelectedItem().toString());

		//Displays list of available trips
		if (spinner03.getSelectedItemPosition() != 0
				&& spinner04.getSelectedItemPosition() != 0) {
			// routeBefore is the 0-based route index, or -1 when the first route position is
			// selected.
			int routeBefore = spinner02.getSelectedItemPosition() - 1;
			int unionStation = indexOfStringArray(stopNames, "Union Station");
			// lakeShore is set only when the chosen route is named exactly "Lakeshore West" or
			// "Lakeshore East"; it changes which headsign and route are shown later.
			int lakeShore = 0;
			if (routeBefore != -1) {
				if (routeNames[routeBefore].equals("Lakeshore West")
						|| routeNames[routeBefore].equals("Lakeshore East")) { lakeShore = 1; }
			}
			originPlace = indexOfStringArray(stopNames, spinner03.getSelectedItem().toString());
			destinationPlace = indexOfStringArray(stopNames, spinner04.getSelectedItem().toString());

			//Finds available services on trip date
			boolean[] temp1 = new boolean[calendarExceptions.length];
			// temp ends up holding the indices of services whose row contains the chosen date.
			for (int i = 0; i < temp1.length; i++) {
				if (indexOfIntArray(calendarExceptions[i], dateIndex) != -1) {
					temp1[i] = true; }
			}
			int[] temp = new int[sumBool(temp1)];
			int position = 0;
			for (int i = 0; i < temp1.length; i++) {
				if (temp1[i]) {
					temp[position] = i;
					position++;
				}
			}
			// temp1 is reused as a per-pattern flag that marks patterns serving both places in
			// order.
			temp1 = new boolean[patternStops.length];

			//Finds all stops located in the same place as the origin
			boolean[] temp3 = new boolean[stopPlaces.length];
			originPlace2 = stopPlaces[originPlace];
			for (int i = 0; i < stopPlaces.length; i++) {
				if (stopPlaces[i] == originPlace2) { temp3[i] = true; }
			}
			int[] temp2 = new int[sumBool(temp3)];
			position = 0;
			for (int i = 0; i < stopPlaces.length; i++) {
				if (temp3[i]) {
					temp2[position] = i;
					position++;
				}
			}

			//Finds all stops located in the same place as the destination
			temp3 = new boolean[stopPlaces.length];
			destinationPlace2 = stopPlaces[destinationPlace];
			for (int i = 0; i < stopPlaces.length; i++) {
				if (stopPlaces[i] == destinationPlace2) { temp3[i] = true; }
			}
			int[] temp4 = new int[sumBool(temp3)];
			position = 0;
			for (int i = 0; i < stopPlaces.length; i++) {
				if (temp3[i]) {
					temp4[position] = i;
					position++;
				}
			}

			//Checks if origin is located before destination
			for (int i = 0; i < temp1.length; i++) {
				int originPos = -1;
				for (int j = 0; j < temp2.length; j++) {
					int position2 = indexOfIntArray(patternStops[i], temp2[j]);
					if (position2 != -1 && (position2 < originPos || originPos == -1)) {
						originPos = position2; }
				}
				int destinationPos = -1;
				for (int j = 0; j < temp4.length; j++) {
					int position2 = lastIndexOfIntArray(patternStops[i], temp4[j]);
					if (position2 != -1 && position2 > destinationPos) {
						destinationPos = position2; }
				}
				if (originPos != -1 && destinationPos != -1 && originPos < destinationPos) {
					temp1[i] = true; }
			}

			//Creates and array of stop/route patterns that contain both the user's
			//origin and destination stops
			int[] patternsInRoute = new int[sumBool(temp1)];
			position = 0;
			for (int i = 0; i < temp1.length; i++) {
				if (temp1[i]) {
					patternsInRoute[position] = i;
					position++;
				}
			}

			//Checks if trip is in the master schedule and is in a trip itinerary that contains
			//both the user's origin and destination stops
			int[] tripPatternTemp = new int[tripCalendar.length]; //List of Trips
			int position2 = 0;
			for (int i = 0; i < tripPatternTemp.length; i++) {
				if (indexOfIntArray(temp, tripCalendar[i]) != -1
						&& indexOfIntArray(patternsInRoute, tripPatterns[i]) != -1) {
					tripPatternTemp[i] = i;
					position2++;
				} else { tripPatternTemp[i] = -1; }
			}
			int[] departureTimes = new int[position2]; //Departure Time
			int[] arrivalTimes = new int[position2]; //Arrival Time
			int[] tripVehicleTypes = new int[position2]; //Vehicle Type
			int[] tripRoutes = new int[position2]; //Route
			int[][] tripNumbers = new int[position2][]; //Trip Numbers
			String[] stringTime1 = new String[position2]; //Departure Time String
			String[] stringTime2 = new String[position2]; //Arrival Time String
			String[] stringRoute1 = new String[position2]; //Headsign String
			int[] intImage1 = new int[position2]; //Vehicle Image Int

			//Creates list of trips
			position2 = 0;
			// The first pass's positions are not stored, so the earliest origin position is found
			// again for each kept trip.
			for (int i = 0; i < tripPatternTemp.length; i++) {
				if (tripPatternTemp[i] != -1) {
					int tp = tripPatterns[tripPatternTemp[i]];
					int tempPos1 = -1;
					for (int k = 0; k < temp2.length; k++) {
						int tempPos = indexOfIntArray(patternStops[tp], temp2[k]);
						if (tempPos != -1 && (tempPos < tempPos1 || tempPos1 == -1)) {
							tempPos1 = tempPos; }
					}
					// Departure is the trip start plus the run time at the origin position, e.g.
					// start 420 with run times {0,12,30} and origin position 1 gives 432, printed
					// "07:12".
					departureTimes[position2] = tripStartTimes[tripPatternTemp[i]]
							+ runTimes[tripRuntimes[tripPatternTemp[i]]][tempPos1];
					// A run-time-difference row of {-1} (from an empty row) means no adjustment;
					// otherwise its value at the origin position is added to the departure only.
					if (runTimeDiffs[tripRuntimes[tripPatternTemp[i]]][0] != -1) {
						departureTimes[position2] += runTimeDiffs
								[tripRuntimes[tripPatternTemp[i]]][tempPos1]; }
					int tempPos2 = tempPos1;
					tempPos1 = -1;
					for (int k = 0; k < temp4.length; k++) {
						int tempPos = lastIndexOfIntArray(patternStops[tp], temp4[k]);
						if (tempPos != -1 && tempPos > tempPos1) { tempPos1 = tempPos; }
					}
					// Arrival uses the latest destination-place position in the pattern and gets
					// no difference adjustment.
					int tempPos3 = tempPos1;
					arrivalTimes[position2] = tripStartTimes[tripPatternTemp[i]]
							+ runTimes[tripRuntimes[tripPatternTemp[i]]][tempPos1];
					tripVehicleTypes[position2] = vehicleTypes[tripPatternTemp[i]];
					tripRoutes[position2] = patternRoutes[tp];
					tripNumbers[position2] = tripNumbersStatic[tripPatternTemp[i]];
					// For a Lakeshore direction, a trip whose destination position is at or before
					// the stop named "Union Station" gets the alternate headsign; if that stop is
					// not in the pattern, the index is -1 and the primary headsign is used.
					if (lakeShore != 0) {
						if (tempPos1 <= indexOfIntArray(patternStops[tp], unionStation)) {
							stringRoute1[position2] = altHeadsigns[tp]; }
						else { stringRoute1[position2] = patternHeadsigns[tp]; }
						// A generic "Lakeshore" line in the headsign is replaced with the chosen
						// direction's name, and the trip's route is switched to that route so its
						// colour matches.
						if (stringRoute1[position2].contains("Lakeshore\n")) {
							stringRoute1[position2] = stringRoute1[position2].replace("Lakeshore\n",
								routeNames[routeBefore] + "\n");
							tripRoutes[position2] = indexOfStringArray(routeNames, routeNames[routeBefore]);
						}
					} else { stringRoute1[position2] = patternHeadsigns[tp]; }
					stringTime1[position2] = convertTime(departureTimes[position2]);
					stringTime2[position2] = convertTime(arrivalTimes[position2]);
					// A pickup row of {-1} means no data; otherwise a value of 1 at the origin or
					// destination position adds a "D" marker under that time.
					if (patternPickups[tp][0] != -1) {
						if (patternPickups[tp][tempPos2] == 1)
							stringTime1[position2] += "\nD";
						if (patternPickups[tp][tempPos3] == 1)
							stringTime2[position2] += "\nD";
					}
					// Vehicle types 2 and 3 use the drawable suffixed with the index of "ffffff"
					// in colours; other types use the route's colour index, forming names like
					// "v<type>_<n>".
					if (tripVehicleTypes[position2] == 2 || tripVehicleTypes[position2] == 3) {
						intImage1[position2] = getResources().getIdentifier(
								"v" + tripVehicleTypes[position2] + "_"
										+ indexOfStringArray(colours, "ffffff"),
								"drawable", getPackageName());
					} else {
						intImage1[position2] = getResources().getIdentifier(
							"v" + tripVehicleTypes[position2] + "_"
								+ routeColours[tripRoutes[position2]],
								"drawable", getPackageName());
					}
					position2++;
				}
			}

			//Sorts list by departure time at origin stop (ascending)
			for (int i = 0; i < departureTimes.length - 1; i++) {
				for (int j = 0; j < departureTimes.length - 1; j++) {
					if (departureTimes[j] > departureTimes[j+1]
							|| (departureTimes[j] == departureTimes[j+1] && arrivalTimes[j] > arrivalTimes[j+1])) {
						int temp5 = departureTimes[j];
						departureTimes[j] = departureTimes[j+1];
						departureTimes[j+1] = temp5;
						int temp7 = arrivalTimes[j];
						arrivalTimes[j] = arrivalTimes[j+1];
						arrivalTimes[j+1] = temp7;
						int temp6 = tripVehicleTypes[j];
						tripVehicleTypes[j] = tripVehicleTypes[j+1];
						tripVehicleTypes[j+1] = temp6;
						int temp9 = tripRoutes[j];
						tripRoutes[j] = tripRoutes[j+1];
						tripRoutes[j+1] = temp9;
						int temp8 = intImage1[j];
						intImage1[j] = intImage1[j+1];
						intImage1[j+1] = temp8;
						int[] temp12 = tripNumbers[j];
						tripNumbers[j] = tripNumbers[j+1];
						tripNumbers[j+1] = temp12;
						String temp10 = stringRoute1[j];
						stringRoute1[j] = stringRoute1[j+1];
						stringRoute1[j+1] = temp10;
						String temp11 = stringTime1[j];
						stringTime1[j] = stringTime1[j+1];
						stringTime1[j+1] = temp11;
						String temp13 = stringTime2[j];
						stringTime2[j] = stringTime2[j+1];
						stringTime2[j+1] = temp13;
					}
				}
			}

			//Adds delay time for trips
			int[] delayTimes = new int[departureTimes.length];
			boolean[] delayPresent = new boolean[departureTimes.length];
			String[] delayString = new String[departureTimes.length];
			// Delays apply only to the first date option with realtime on; the class lock matches
			// updateRealtime so the two realtime arrays are read as a pair. A trip may carry
			// several trip numbers, and the last one that matches sets the delay.
			if (RealtimeData.dataStatus && spinner01.getSelectedItemPosition() == 0) {
				synchronized (RealtimeData.class) { for (int i = 0; i < departureTimes.length; i++) {
					for (int j = 0; j < tripNumbers[i].length; j++) {
						position = indexOfIntArray(RealtimeData.tripNumbers, tripNumbers[i][j]);
						if (position != -1) {
							// Integer division truncates toward zero, e.g. 90 seconds gives 1 and
							// -90 gives -1.
							delayTimes[i] = RealtimeData.delays[position] / 60;
							delayPresent[i] = true; }
					}
				} }
			}
			for (int i = 0; i < departureTimes.length; i++) {
				if (delayPresent[i]) {
					// A positive delay gets an explicit "+", a negative one already carries "-",
					// and trips without realtime data get an empty string.
					if (delayTimes[i] > 0) { delayString[i] = "+" + delayTimes[i] + "\nmin"; }
					else if (delayTimes[i] < 0) { delayString[i] = delayTimes[i] + "\nmin"; }
					else { delayString[i] = "0\nmin"; }
				} else { delayString[i] = ""; }
			}

			//Reveals Realtime On/Off switch
			findViewById(R.id.LinearLayout02).setVisibility(View.VISIBLE);

			//Reveals No Trips Listed widget
			findViewById(R.id.LinearLayout03).setVisibility(View.VISIBLE);

			//Populates list of trips
			TripListAdapter adapter = new TripListAdapter(this, stringRoute1, stringTime1, stringTime2,
					tripVehicleTypes, tripRoutes, routeColours, colours, intImage1, delayString);
			listView.setAdapter(adapter);

			//Reveals list of trips
			listView.setVisibility(View.VISIBLE);

			//Notifies user list has changed
			ImageButton button01 = findViewById(R.id.button1);
			// button_1_2 marks the list as current; every input change sets button_1_1 again.
			button01.setImageResource(R.drawable.button_1_2);

			//Finds index of the first instance of a time on "listView" that occurs after
			//the current time and sets the selected position of "listView" to that value
			if (spinner01.getSelectedItemPosition() == 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CANADA);
				sdf.setTimeZone(TimeZone.getTimeZone("America/Toronto"));
				Date date = new Date();
				int[] timeInt = toInt1D(sdf.format(date).split(":"));
				// The current Toronto time in minutes of day, e.g. 07:15 gives 435.
				int compareTime = timeInt[0] * 60 + timeInt[1];

				//Offsets current time by one day when viewing the prior day's schedule
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.CANADA);
				sdf2.setTimeZone(TimeZone.getTimeZone("America/Toronto"));
				// When the selected date is not today, it is the previous service day, whose
				// after-midnight trips are stored past 1440, so now is shifted by a day, e.g.
				// 00:30 becomes 1470.
				if (! sdf2.format(date).equals(spinner01.getSelectedItem().toString())) {
					compareTime += 1440; }

				//Stops at the last trip when no later departure exists
				position = 0;
				// Stops at the last index when no later departure exists; an empty list leaves
				// position 0.
				while (position < departureTimes.length - 1 && compareTime >= departureTimes[position]) {
					position++; }
				listView.setSelection(position);
			}
		}
	}

	/**
	 * Finds the key, skips the key plus the two characters after it (such as =" in a quoted
	 * attribute), and reads up to the next quote. Only digits are kept, with a leading '-' making
	 * the value negative, e.g. DelaySeconds="-120" gives -120. It returns 0 when the key is absent
	 * or the value is empty.
	 */
	public int getKeyValue(String segment, String string) {
		int position = string.indexOf(segment);
		if (position == -1) { return 0; }
		int startPosition = segment.length() + position + 2;
		int endPosition = string.indexOf("\"",startPosition);
		String value = string.substring(startPosition,endPosition);
		if (value.equals("")) { return 0; }
		else if (value.charAt(0) == '-') {
			return Integer.parseInt(value.replaceAll("[^0-9]","")) * -1; }
		else { return Integer.parseInt(value.replaceAll("[^0-9]","")); }
	}

	public void readWebpage() {
		// Trains and buses come from two separate feeds, and the task fetches both in one run.
		String addr1 = "http://goapi.openmetrolinx.com/" +
				"OpenDataAPI/api/v1/serviceataglance.xml/Trains/All?key=YOUR_API_KEY";
		String addr2 = "http://goapi.openmetrolinx.com/" +
				"OpenDataAPI/api/v1/serviceataglance.xml/Buses/All?key=YOUR_API_KEY";
		DownloadWebPageTask task = new DownloadWebPageTask();
		task.execute(new String[] { addr1, addr2 });
	}

	//Removes and returns a new String array without the specified favourite
	public static String removeFavourite(String[] stringArray, int index1) {
		// Joins the remaining entries with ';', e.g. {"a","b","c"} without index 1 gives "a;c";
		// removing the only entry gives "", which clears the favourites.
		String result = "";
		if (stringArray.length > 1) {
			String[] arrayString = new String[stringArray.length-1];
			int position = 0;
			for (int i = 0; i < stringArray.length; i++) {
				if (i != index1) {
					arrayString[position] = stringArray[i];
					position++;
				}
			}
			result = result + arrayString[0];
			if (arrayString.length > 1) {
				for (int i=1; i < arrayString.length; i++) {
					result = result + ";" + arrayString[i];
				}
			}
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		//Read data file and store in arrays of Strings
		String[] stringArray = new String[23]; //23 rows in data file
		try {
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(getAssets().open("data.txt")));
				for (int i=0; i < stringArray.length; i++)
					stringArray[i] = in.readLine(); }
			finally { if (in != null) { in.close(); } } }
		catch (IOException e) { }

		// Flat rows split on commas; nested rows split on ';' into sub-rows, which toInt2D or
		// toString2D then split on commas.
		String[] calendar = stringArray[0].split(",");
		int[][] calendarExceptions = toInt2D(stringArray[1].split(";"));
		String[] colours = stringArray[2].split(",");
		String[] routeCodes = stringArray[3].split(",");
		String[] routeNames = stringArray[4].split(",");
		int[] routeColours = toInt1D(stringArray[5].split(","));
		int[] textColours = toInt1D(stringArray[6].split(","));
		int[] tripStartTimes = toInt1D(stringArray[7].split(","));
		int[][] tripNumbers = toInt2D(stringArray[8].split(";"));
		int[] tripRuntimes = toInt1D(stringArray[9].split(","));
		int[] tripPatterns = toInt1D(stringArray[10].split(","));
		int[] tripCalendar = toInt1D(stringArray[11].split(","));
		String[] stopNames = stringArray[12].split(",");
		String[][] stopCodes = toString2D(stringArray[13].split(";"));
		int[] stopPlaces = toInt1D(stringArray[14].split(","));
		int[][] stopRoutes = toInt2D(stringArray[15].split(";"));
		String[] patternHeadsigns = stringArray[16].split(",");
		int[][] patternStops = toInt2D(stringArray[17].split(";"));
		//Keeps trailing empty entries
		int[][] patternPickups = toInt2D(stringArray[18].split(";",-1));
		int[][] runTimes = toInt2D(stringArray[19].split(";"));
		//Keeps trailing empty entries
		int[][] runTimeDiffs = toInt2D(stringArray[20].split(";",-1));
		int[] patternRoutes = toInt1D(stringArray[21].split(","));
		int[] vehicleTypes = toInt1D(stringArray[22].split(","));

		//Formats route name
		routeNames[indexOfStringArray(routeNames, "Lakeshore")] = "Lakeshore East & West";

		//Formats headsign names
		for (int i = 0; i < patternHeadsigns.length; i++) {
			// A '|' in a headsign starts a "To:" line in the displayed text.
			patternHeadsigns[i] = patternHeadsigns[i].replace("|", "\nTo: "); }

		//Creates array with headsigns for trips departing from Union Station
		String[] altHeadsigns = new String[patternHeadsigns.length];
		// A headsign may hold two variants separated by ';': the first becomes the normal headsign
		// and the last the alternate one; without a ';' both are the same text.
		for (int i = 0; i < patternHeadsigns.length; i++) {
			String[] temp = patternHeadsigns[i].split(";");
			patternHeadsigns[i] = temp[0];
			altHeadsigns[i] = temp[temp.length - 1];
		}

		//Identifies highest vehicle type for each route
		int[] routeVehicleTypes = new int[routeCodes.length];
		// vehicleTypes is indexed by trip, so each trip's type raises the maximum of the route
		// reached through its pattern; routes with no trips keep 0.
		for (int i = 0; i < vehicleTypes.length; i++) {
			if (routeVehicleTypes[patternRoutes[tripPatterns[i]]] < vehicleTypes[i]) {
				routeVehicleTypes[patternRoutes[tripPatterns[i]]] = vehicleTypes[i];
			}
		}

		// One slot more than there are routes; the last slot is left 0.
		int[] intImages = new int[routeCodes.length + 1];
		for (int i = 0; i < intImages.length - 1; i++) {
			if (routeVehicleTypes[i] == 2 || routeVehicleTypes[i] == 3) {
				intImages[i] = getResources().getIdentifier(
						"v" + routeVehicleTypes[i] + "_"
								+ indexOfStringArray(colours, "ffffff"),
						"drawable", getPackageName());
			} else {
				intImages[i] = getResources().getIdentifier(
						"v" + routeVehicleTypes[i] + "_"
								+ routeColours[i],
						"drawable", getPackageName());
			}
		}

		findViewById(R.id.LinearLayout02).setVisibility(View.GONE); //Realtime On/Off
		findViewById(R.id.LinearLayout03).setVisibility(View.GONE); //No Trips Found

		Spinner spinner01 = findViewById(R.id.spinner1); //Date
		getDateOptions(calendar); //Adds Date options to input field
		Spinner spinner02 = findViewById(R.id.spinner2); //Route
		SpinnerAdapter adapter02 = new SpinnerAdapter(this, routeCodes,
				routeNames, intImages, routeColours,
				colours, routeVehicleTypes);
		spinner02.setAdapter(adapter02);
		// Tag -1 makes the route listener treat its first selection as a change and build the
		// origin list.
		spinner02.setTag(-1);
		Spinner spinner03 = findViewById(R.id.spinner3); //Origin
		spinner03.setTag(-1);
		Spinner spinner04 = findViewById(R.id.spinner4); //Destination

		spinner01.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				ImageButton button01 = findViewById(R.id.button1);
				// Any date change marks the shown list as stale.
				button01.setImageResource(R.drawable.button_1_1); }
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }});

		spinner02.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				final Spinner spinner02 = findViewById(R.id.spinner2); //Route
				// A favourite load sets the tag to the position it is about to select, so that
				// selection skips this rebuild; a user selection differs from the tag and rebuilds
				// the origins and resets the destination.
				if (spinner02.getSelectedItemPosition() != (int)spinner02.getTag()) {
					setOriginStops(getOriginStops(position,stopRoutes,stopNames),0);
					ImageButton button01 = findViewById(R.id.button1);
					button01.setImageResource(R.drawable.button_1_1);
					spinner02.setTag(-1); //Reset tag value
				} }
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }});

		spinner03.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				final Spinner spinner02 = findViewById(R.id.spinner2); //Route
				final Spinner spinner03 = findViewById(R.id.spinner3); //Origin
				// Same tag guard as the route listener; a change rebuilds the destinations for the
				// newly chosen origin.
				if (spinner03.getSelectedItemPosition() != (int)spinner03.getTag()) {
					setDestinationStops(getDestinationStops(spinner02.getSelectedItemPosition(),
							indexOfStringArray(stopNames,spinner03.getSelectedItem().toString()),
							stopNames,patternStops,stopPlaces),0);
					ImageButton button01 = findViewById(R.id.button1);
					button01.setImageResource(R.drawable.button_1_1);
					spinner03.setTag(-1); //Reset tag value
				} }
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }});

		//Executes search for available trips between chosen origin and destination
		View.OnClickListener listener01 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener captures the parsed arrays from onCreate, so every search uses the
				// same loaded data.
				getSchedules(calendar, calendarExceptions, colours, routeCodes, routeNames,
						routeColours, textColours, tripStartTimes, tripNumbers, tripRuntimes,
						tripPatterns, tripCalendar, stopNames, stopCodes, stopPlaces, stopRoutes,
						patternHeadsigns, patternStops, patternPickups, runTimes, runTimeDiffs,
						patternRoutes, vehicleTypes, altHeadsigns); }};

		ImageButton button01 = findViewById(R.id.button1);
		button01.setOnClickListener(listener01);

		//Executes swap function for origin and destination stops
		View.OnClickListener listener02 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reverseOD(stopNames,stopRoutes,patternStops,stopPlaces);
				ImageButton button01 = findViewById(R.id.button1);
				button01.setImageResource(R.drawable.button_1_1); }};

		ImageButton button02 = findViewById(R.id.button2);
		button02.setOnClickListener(listener02);

		View.OnClickListener listener03 = new View.OnClickListener() {
			@Override
			public void onClick(View v) { hideInput(); }};
		ImageButton button03 = findViewById(R.id.button3);
		button03.setOnClickListener(listener03);

		View.OnClickListener listener04 = new View.OnClickListener() {
			@Override
			public void onClick(View v) { resetView(calendar); }};
		ImageButton button04 = findViewById(R.id.button4);
		button04.setOnClickListener(listener04);

		View.OnClickListener listener05 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Turn on/off realtime data
				ImageButton button05 = findViewById(R.id.button5);
				// Turning realtime on fetches data only if the stored update is more than 30
				// seconds old.
				if (! RealtimeData.dataStatus) {
					Toast.makeText(MainActivity.this, "Data on", Toast.LENGTH_SHORT).show();
					button05.setImageResource(R.drawable.button_5_2);
					RealtimeData.updateStatus(true);
					if (((int) (new Date().getTime() / 1000L)) - RealtimeData.refDate > 30) {
						readWebpage(); }
				}
				else {
					Toast.makeText(MainActivity.this, "Data off", Toast.LENGTH_SHORT).show();
					button05.setImageResource(R.drawable.button_5_1);
					RealtimeData.updateStatus(false);
				}
		}};
		ImageButton button05 = findViewById(R.id.button5);
		button05.setOnClickListener(listener05);

		// Favourites are stored under "golive_favourites" as entries joined by ';', each being
		// route, origin and destination names joined by commas.
		SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharedPref.edit();

		spinner04.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				ImageButton button01 = findViewById(R.id.button1);
				button01.setImageResource(R.drawable.button_1_1);
				ImageButton button07 = findViewById(R.id.button7);
				final Spinner spinner02 = findViewById(R.id.spinner2); //Route
				final Spinner spinner03 = findViewById(R.id.spinner3); //Origin
				final Spinner spinner04 = findViewById(R.id.spinner4); //Destination
				// The save button's image shows whether the current route, origin and destination
				// triple is already saved.
				String input = sharedPref.getString("golive_favourites", "");
				if (input.equals("")) {
					button07.setImageResource(R.drawable.button_7_1);
				} else {
					String[] prefs = input.split(";");
					int index1 = indexOfStringArray(prefs, spinner02.getSelectedItem()
							+ "," + spinner03.getSelectedItem() + "," + spinner04.getSelectedItem());
					if (index1 == -1) {
						button07.setImageResource(R.drawable.button_7_1);
					} else {
						button07.setImageResource(R.drawable.button_7_2);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }});

		final ImageButton button06 = findViewById(R.id.button6); //Cycle Favourites
		// The tag holds the index of the favourite to load on the next press.
		button06.setTag(0); //Index of the next favourite to load

		View.OnClickListener listener06 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Spinner spinner02 = findViewById(R.id.spinner2); //Route
				final Spinner spinner03 = findViewById(R.id.spinner3); //Origin
				final Spinner spinner04 = findViewById(R.id.spinner4); //Destination
				final ImageButton button01 = findViewById(R.id.button1);
				final ImageButton button06 = findViewById(R.id.button6);
				String input = sharedPref.getString("golive_favourites", "");
				if (! input.equals("")) {
					String[] prefs = input.split(";");
					// Wraps to the first favourite once the index passes the end, including after
					// entries were removed.
					if ((int) button06.getTag() >= prefs.length) {
						button06.setTag(0); }
					String[] savedData = prefs[(int) button06.getTag()].split(",");
					String route = savedData[0]; //Route Name
					String origin = savedData[1]; //Origin Name
					String destination = savedData[2]; //Destination Name
					// +1 turns a route index into a spinner position; 0 together with a name other
					// than "All Routes" means the saved route no longer exists.
					int routeIndex = indexOfStringArray(routeNames, route) + 1;
					if (routeIndex == 0 && ! route.equals("All Routes")) { //Route not found
						String input2 = removeFavourite(prefs, (int) button06.getTag());
						editor.putString("golive_favourites", input2);
						editor.commit();
						Toast.makeText(MainActivity.this, "Favourite is no longer valid", Toast.LENGTH_SHORT).show();
					} else {
						button01.setImageResource(R.drawable.button_1_1);
						// The tag is set before the selection so the route listener skips its
						// rebuild; the origins are then built here with the saved origin selected.
						spinner02.setTag(routeIndex);
						spinner02.setSelection(routeIndex);
						String[] temp1 = getOriginStops(routeIndex,stopRoutes,stopNames);
						int routeIndex2 = indexOfStringArray(temp1, origin);
						if (routeIndex2 != -1) { //Origin found
							setOriginStops(temp1,routeIndex2);
							String[] temp = new String[spinner03.getCount()];
							for (int i = 0; i < temp.length; i++) {
								temp[i] = spinner03.getItemAtPosition(i).toString();
							}
							// setOriginStops was given the index without the placeholder, so the
							// position is found again in the spinner, and the tag is set to match
							// so the origin listener skips its rebuild.
							int originIndex = indexOfStringArray(temp, origin);
							spinner03.setSelection(originIndex);
							spinner03.setTag(originIndex);
							String[] temp2 = getDestinationStops(spinner02.getSelectedItemPosition(),
									indexOfStringArray(stopNames,spinner03.getSelectedItem().toString()),
									stopNames,patternStops,stopPlaces);
							int destinationIndex = indexOfStringArray(temp2, destination);
							if (destinationIndex != -1) {//Destination found
								// +1 for the placeholder; only a complete load advances the index.
								// After an invalid entry is removed, the same index then points to
								// the following entry.
								setDestinationStops(temp2,destinationIndex + 1);
								button06.setTag((int)button06.getTag() + 1);
							} else {
								setDestinationStops(temp2,0);
								//Destination not found
								String input2 = removeFavourite(prefs, (int) button06.getTag());
								editor.putString("golive_favourites", input2);
								editor.commit();
								Toast.makeText(MainActivity.this, "Favourite is no longer valid", Toast.LENGTH_SHORT).show();
							}
						} else {
							//Origin not found
							String input2 = removeFavourite(prefs, (int) button06.getTag());
							editor.putString("golive_favourites", input2);
							editor.commit();
							Toast.makeText(MainActivity.this, "Favourite is no longer valid", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		};

		button06.setOnClickListener(listener06);

		View.OnClickListener listener07 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ImageButton button07 = findViewById(R.id.button7);
				final Spinner spinner02 = findViewById(R.id.spinner2); //Route
				final Spinner spinner03 = findViewById(R.id.spinner3); //Origin
				final Spinner spinner04 = findViewById(R.id.spinner4); //Destination
				final ImageButton button06 = findViewById(R.id.button6); //Cycle Favourites
				// The save button toggles: it removes the current triple if saved, and otherwise
				// adds it.
				if (spinner03.getSelectedItemPosition() != 0
						&& spinner04.getSelectedItemPosition() != 0) {
					String input = sharedPref.getString("golive_favourites", "");
					String input3 = spinner02.getSelectedItem().toString() + "," +
							spinner03.getSelectedItem().toString() + "," +
							spinner04.getSelectedItem().toString();
					if (! input.equals("")) {
						String[] prefs = input.split(";");
						int index1 = indexOfStringArray(prefs, input3);
						if (index1 != -1) {
							String input2 = removeFavourite(prefs, index1);
							// After a removal the cycle index moves back one, so the next press
							// does not skip an entry; it never goes below 0.
							if ((int) button06.getTag() - 1 > -1) {
								button06.setTag((int) button06.getTag() - 1); }
							Toast.makeText(MainActivity.this, "Favourite removed", Toast.LENGTH_SHORT).show();
							editor.putString("golive_favourites", input2);
							editor.commit();
							button07.setImageResource(R.drawable.button_7_1);
						} else if (prefs.length < 10) {
							Toast.makeText(MainActivity.this, "Favourite saved", Toast.LENGTH_SHORT).show();
							String input2 = sharedPref.getString("golive_favourites","")
									+ ";" + input3;
							editor.putString("golive_favourites", input2);
							editor.commit();
							button07.setImageResource(R.drawable.button_7_2);
						} else {
							Toast.makeText(MainActivity.this, "Only 10 favourites can be saved", Toast.LENGTH_SHORT).show();
						}
					}
					else {
						Toast.makeText(MainActivity.this, "Favourite saved", Toast.LENGTH_SHORT).show();
						editor.putString("golive_favourites", input3);
						editor.commit();
						button07.setImageResource(R.drawable.button_7_2);
					}
				}
			}
		};
		ImageButton button07 = findViewById(R.id.button7);
		button07.setOnClickListener(listener07);
	}

	//Asynchronous request of realtime updates to GO Transit schedules
	class DownloadWebPageTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... addresses) {
			// Row 0 collects trip numbers and row 1 delays; both lists grow together, so they stay
			// the same length.
			int[][] returnArray = new int[2][];
			List<Integer> returnList1 = new ArrayList<Integer>();
			List<Integer> returnList2 = new ArrayList<Integer>();
			boolean webpageFound = false;
			// Each feed is tried on its own, so one failure does not stop the other, and the data
			// is stored if at least one feed was read.
			for (String url: addresses) {
				HttpURLConnection urlConnection = null;
				try {
					urlConnection = (HttpURLConnection) new URL(url).openConnection();
					BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection
							.getInputStream()));
					List<String> page_array = new ArrayList<String>();
					String line;
					while ((line = in.readLine()) != null) {
						page_array.add(line); }
					String[] webarray = page_array.toArray(new String[0]);
					in.close();
					// Each remaining line is read as one trip record; a line missing a key
					// contributes 0 for it.
					for (int i = 4; i < webarray.length - 2; i++) { //Skips the first 4 and last 2 lines
						returnList1.add(getKeyValue("TripNumber",webarray[i]));
						returnList2.add(getKeyValue("DelaySeconds",webarray[i])); }
					webpageFound = true; }
				catch (Exception e) { }
				finally {
					try { if (urlConnection != null) urlConnection.disconnect(); }
					catch (Exception e) { } } }
			if (webpageFound) {
				returnArray[0] = new int[returnList1.size()];
				returnArray[1] = new int[returnList1.size()];
				for (int i = 0; i < returnList1.size(); i++) {
					returnArray[0][i] = returnList1.get(i);
					returnArray[1][i] = returnList2.get(i); }
				// Delays are passed first and trip numbers second, matching updateRealtime's
				// parameter order.
				RealtimeData.updateRealtime(returnArray[1], returnArray[0]);
				RealtimeData.updateRefDate((int)(new Date().getTime() / 1000L));
				// doInBackground runs off the main thread, so the Toast is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MainActivity.this, "Realtime data successfully updated.", Toast.LENGTH_SHORT).show(); } }); }
			else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MainActivity.this, "Realtime update failed. Please try again.", Toast.LENGTH_SHORT).show(); } }); }
			// The returned string is not used, since onPostExecute does nothing.
			return ""; }
		@Override
		protected void onPostExecute(String result) {
		}
	}
}
