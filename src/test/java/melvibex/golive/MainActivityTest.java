/*
 * Drives MainActivity under Robolectric through its spinners and buttons and reads the results
 * back from the trip list's adapter and the app's preferences. Every action is followed by idle(),
 * so work the activity queues on the main looper has run before anything is asserted. Choices
 * cascade: the route rebuilds the origin list, and the origin rebuilds the destinations. Because
 * of this, choose() selects route, origin and destination in that order. The static helpers are
 * shared with LiveDelaysTest.
 */
package melvibex.golive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Headsign as a row shows it: route name, a line break, then the destination.
	 */
	static final String TO_UNION_LW = "Lakeshore West\nTo: Union Station";
	private MainActivity activity;

	@Before
	public void start() {
		// The activity is built from the package's launch intent, so this also checks that
		// MainActivity is the launcher entry.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("melvibex.golive");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		idle();
	}

	/**
	 * Runs everything queued on the main looper, so listeners and posted work triggered by the
	 * last action have finished.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	static List<String> items(Spinner spinner) {
		List<String> result = new ArrayList<>();
		// Labels come from each adapter item's toString(), including placeholder entries such as
		// "Select Origin".
		for (int i = 0; i < spinner.getCount(); i++) { result.add(spinner.getItemAtPosition(i).toString()); }
		return result;
	}

	static void select(MainActivity activity, int spinnerId, String item) {
		Spinner spinner = activity.findViewById(spinnerId);
		int position = items(spinner).indexOf(item);
		// A missing label fails with the spinner's full list, instead of passing -1 to
		// setSelection.
		if (position == -1) { throw new AssertionError(item + " not in " + items(spinner)); }
		spinner.setSelection(position);
		idle();
	}

	static void click(MainActivity activity, int buttonId) {
		activity.findViewById(buttonId).performClick();
		idle();
	}

	static void choose(MainActivity activity, String route, String origin, String destination) {
		// Order matters: selecting a route resets the destination, and selecting an origin
		// rebuilds the destination list.
		select(activity, R.id.spinner2, route);
		select(activity, R.id.spinner3, origin);
		select(activity, R.id.spinner4, destination);
	}

	static void search(MainActivity activity, String route, String origin, String destination) {
		choose(activity, route, origin, destination);
		click(activity, R.id.button1);
	}

	static String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

	/** Row view at position of the trip list, as the list's adapter builds it. */
	static View row(MainActivity activity, int position) {
		ListView list = activity.findViewById(R.id.listView);
		// Builds a fresh view with no view to recycle, so rows can be read without laying out the
		// ListView.
		return list.getAdapter().getView(position, null, list);
	}

	/** The trip rows as "headsign|departure|arrival|delay". */
	static List<String> trips(MainActivity activity) {
		List<String> result = new ArrayList<>();
		// The adapter holds ten rows after the trips, with "Notes:" among them, so the loop stops
		// ten short. With no trips the count is exactly 10 and this returns an empty list.
		for (int i = 0; i < activity.<ListView>findViewById(R.id.listView).getAdapter().getCount() - 10; i++) {
			View row = row(activity, i);
			result.add(text(row, R.id.textView1) + "|" + text(row, R.id.textView2) + "|"
					+ text(row, R.id.textView3) + "|" + text(row, R.id.textView4));
		}
		return result;
	}

	static int image(View view) {
		ImageView image = (ImageView) view;
		// Returns the drawable resource id recorded by Robolectric's shadow, which lets a test
		// tell which image a view or button shows.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	static boolean weekend(String yyyyMMdd) throws Exception {
		Calendar day = Calendar.getInstance();
		// Parses in the JVM's default time zone, so the day of week is that of the calendar date
		// itself.
		day.setTime(new SimpleDateFormat("yyyyMMdd", Locale.CANADA).parse(yyyyMMdd));
		return day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
	}

	/** The first date in the date spinner that is a weekday or a weekend day. */
	private String date(boolean weekend) throws Exception {
		for (String value : items(activity.findViewById(R.id.spinner1))) {
			// Returns the first match in spinner order and fails when the spinner has no date of
			// that kind.
			if (weekend(value) == weekend) { return value; }
		}
		throw new AssertionError("no such date");
	}

	private List<String> visibility(int... ids) {
		List<String> result = new ArrayList<>();
		// Both INVISIBLE and GONE count as "hidden".
		for (int id : ids) { result.add(activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden"); }
		return result;
	}

	@Test
	public void startOffersTodayAndTheDataRoutes() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH", Locale.CANADA);
		format.setTimeZone(TimeZone.getTimeZone("America/Toronto"));
		long now = System.currentTimeMillis();
		// Substring from index 9 is the Toronto hour. Before 4 a.m. the expected first date is the
		// previous day, so one day of milliseconds (86400000) is taken off. For example, at hour
		// 02 the previous day is expected.
		if (Integer.parseInt(format.format(new Date(now)).substring(9)) < 4) { now -= 86400000L; }
		Spinner date = activity.findViewById(R.id.spinner1);
		assertEquals(format.format(new Date(now)).substring(0, 8), date.getItemAtPosition(0));
		assertEquals(Arrays.asList("All Routes", "Lakeshore West", "Lakeshore East",
				"Lakeshore East & West", "Burlington - St. Catharines"),
				items(activity.findViewById(R.id.spinner2)));
	}

	@Test
	public void routeLeavesItsStopsAsOriginsAndResetsTheDestination() {
		select(activity, R.id.spinner3, "Oakville");
		select(activity, R.id.spinner2, "Lakeshore West");
		assertEquals(Arrays.asList("Select Origin", "Union Station", "Exhibition", "Port Credit",
				"Oakville", "Burlington GO"), items(activity.findViewById(R.id.spinner3)));
		assertEquals(Arrays.asList("Select Origin First"), items(activity.findViewById(R.id.spinner4)));
		select(activity, R.id.spinner2, "All Routes");
		// With All Routes the origin list returns to its full 12 entries, placeholder included.
		assertEquals(12, activity.<Spinner>findViewById(R.id.spinner3).getCount());
	}

	@Test
	public void originOffersTheStopsAfterItsPlaceOnceInStopOrder() {
		// With no route chosen, the destinations span several lines. Once Lakeshore West is
		// chosen, only the four stops on that line remain.
		select(activity, R.id.spinner3, "Burlington GO");
		assertEquals(Arrays.asList("Select Destination", "Union Station", "Exhibition", "Port Credit",
				"Oakville", "Danforth", "Pickering", "Oshawa", "Grimsby", "St. Catharines"),
				items(activity.findViewById(R.id.spinner4)));
		select(activity, R.id.spinner2, "Lakeshore West");
		select(activity, R.id.spinner3, "Burlington GO");
		assertEquals(Arrays.asList("Select Destination", "Union Station", "Exhibition", "Port Credit",
				"Oakville"), items(activity.findViewById(R.id.spinner4)));
	}

	@Test
	public void searchListsTheDatesTripsSortedWithImagesAndNotes() throws Exception {
		click(activity, R.id.button1);
		// With no origin or destination chosen, search sets no adapter at all.
		assertNull(activity.<ListView>findViewById(R.id.listView).getAdapter());
		select(activity, R.id.spinner1, date(false));
		search(activity, "Lakeshore West", "Oakville", "Union Station");
		assertEquals(Arrays.asList(TO_UNION_LW + "|06:10|06:40|", TO_UNION_LW + "|07:10|07:40|",
				TO_UNION_LW + "|07:10|07:45|", TO_UNION_LW + "|08:10|08:40|",
				TO_UNION_LW + "|15:10|15:45|"), trips(activity));
		assertEquals(R.drawable.v2_0, image(row(activity, 1).findViewById(R.id.imageView)));
		assertEquals(R.drawable.v3_0, image(row(activity, 2).findViewById(R.id.imageView)));
		// With five trips in rows 0 to 4, row 6 falls in the trailing block and carries the notes
		// heading.
		assertEquals("Notes:", text(row(activity, 6), R.id.textView1));
		assertEquals(R.drawable.button_1_2, image(activity.findViewById(R.id.button1)));
		assertEquals(Arrays.asList("shown", "shown", "shown"),
				visibility(R.id.listView, R.id.LinearLayout02, R.id.LinearLayout03));

		// On a weekend date the same search lists only two trips.
		select(activity, R.id.spinner1, date(true));
		search(activity, "Lakeshore West", "Oakville", "Union Station");
		assertEquals(Arrays.asList(TO_UNION_LW + "|09:10|09:45|", TO_UNION_LW + "|10:10|10:40|"),
				trips(activity));
	}

	@Test
	public void searchRulesForTimesHeadsignsAndFlags() throws Exception {
		select(activity, R.id.spinner1, date(false));
		search(activity, "Lakeshore West", "Port Credit", "Union Station");
		assertEquals(TO_UNION_LW + "|06:23|06:40|", trips(activity).get(0)); // dwell minutes
		search(activity, "Lakeshore East", "Union Station", "Oshawa");
		assertEquals(Arrays.asList("Lakeshore East\nTo: Oshawa|07:45|08:25|",
				"Lakeshore East\nTo: Oshawa|08:20|09:05|", "Lakeshore East\nTo: Oshawa|15:45|16:25|",
				"Lakeshore East\nTo: Oshawa|00:10|00:55|"), trips(activity));
		search(activity, "Lakeshore East", "Oshawa", "Union Station");
		assertEquals("Lakeshore East\nTo: Union Station|10:00|10:42|", trips(activity).get(1));
		search(activity, "Lakeshore East & West", "Oshawa", "Union Station");
		// With the combined route chosen, the headsign shows plain "Lakeshore" and the trip's own
		// end stop.
		assertEquals("Lakeshore\nTo: Burlington GO|10:00|10:42|", trips(activity).get(1));
		search(activity, "All Routes", "St. Catharines", "Burlington GO Bus Loop");
		// The arrival cell carries a "\nD" flag for this trip.
		assertEquals("12\nTo: Burlington GO|08:30|09:10\nD|", trips(activity).get(0));
		assertEquals(R.drawable.v1_4, image(row(activity, 0).findViewById(R.id.imageView)));
	}

	@Test
	public void searchOnTheFirstDateSelectsTheNextDeparture() {
		search(activity, "Lakeshore West", "Oakville", "Union Station");
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.CANADA);
		format.setTimeZone(TimeZone.getTimeZone("America/Toronto"));
		String now = format.format(new Date());
		int minutes = Integer.parseInt(now.substring(9, 11)) * 60 + Integer.parseInt(now.substring(12));
		// When the clock's date is not the first date, it is before 4 a.m. on the next day, so
		// 1440 minutes are added to place now after that service day's earlier times.
		if (!now.startsWith(items(activity.findViewById(R.id.spinner1)).get(0))) { minutes += 1440; }
		List<String> trips = trips(activity);
		int expected = 0;
		// Picks the first trip departing strictly after now, else the last row. For example, at
		// 07:00 minutes is 420: 06:10 (370) has gone, and 07:10 (430) is later, so position 1 is
		// expected.
		while (expected < trips.size() - 1) {
			String departure = trips.get(expected).split("\\|")[1];
			if (minutes < Integer.parseInt(departure.substring(0, 2)) * 60 + Integer.parseInt(departure.substring(3))) { break; }
			expected++;
		}
		assertEquals(expected, activity.<ListView>findViewById(R.id.listView).getSelectedItemPosition());
	}

	@Test
	public void swapKeepsTheOldOriginOnlyWhereReachable() {
		choose(activity, "Lakeshore West", "Oakville", "Union Station");
		click(activity, R.id.button2);
		// Swapping Oakville and Union Station works both ways on Lakeshore West.
		assertEquals(Arrays.asList("Lakeshore West", "Union Station", "Oakville"), selected());
		choose(activity, "All Routes", "Burlington GO", "Grimsby");
		click(activity, R.id.button2);
		// Grimsby becomes the origin, but Burlington GO is not offered as a destination from
		// there, so the destination falls back to its placeholder.
		assertEquals(Arrays.asList("All Routes", "Grimsby", "Select Destination"), selected());
	}

	@Test
	public void hideAndShowTheInputs() {
		int[] inputs = { R.id.spinner1, R.id.spinner2, R.id.spinner3, R.id.spinner4, R.id.div1,
				R.id.div2, R.id.div3, R.id.div4, R.id.button7 };
		// Button 3 toggles all nine inputs together and switches its own image between two states.
		click(activity, R.id.button3);
		assertEquals(Collections.nCopies(9, "hidden"), visibility(inputs));
		assertEquals(R.drawable.button_3_2, image(activity.findViewById(R.id.button3)));
		click(activity, R.id.button3);
		assertEquals(Collections.nCopies(9, "shown"), visibility(inputs));
		assertEquals(R.drawable.button_3_1, image(activity.findViewById(R.id.button3)));
	}

	@Test
	public void resetBringsBackTheFirstEntriesAndHidesTheResults() {
		// Position 2 is used so that the reset of the date spinner to position 0 is observable.
		select(activity, R.id.spinner1, items(activity.findViewById(R.id.spinner1)).get(2));
		search(activity, "Lakeshore West", "Oakville", "Union Station");
		click(activity, R.id.button4);
		for (int id : new int[] { R.id.spinner1, R.id.spinner2, R.id.spinner3, R.id.spinner4 }) {
			assertEquals(0, activity.<Spinner>findViewById(id).getSelectedItemPosition());
		}
		// After reset, the origin list is back to its full 12 entries.
		assertEquals(12, activity.<Spinner>findViewById(R.id.spinner3).getCount());
		assertEquals(Arrays.asList("hidden", "hidden", "hidden"),
				visibility(R.id.listView, R.id.LinearLayout02, R.id.LinearLayout03));
	}

	@Test
	public void favouritesAreSavedRemovedAndLoadedInTurn() {
		// Without a destination, pressing save shows no toast, so the latest toast stays null.
		click(activity, R.id.button7); // no destination: nothing is saved
		assertNull(ShadowToast.getTextOfLatestToast());
		choose(activity, "Lakeshore West", "Oakville", "Union Station");
		click(activity, R.id.button7);
		assertEquals(R.drawable.button_7_2, image(activity.findViewById(R.id.button7)));
		// A second press on a saved choice removes it, and a third press saves it again.
		click(activity, R.id.button7);
		assertEquals("Favourite removed", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.button_7_1, image(activity.findViewById(R.id.button7)));
		click(activity, R.id.button7);
		search(activity, "All Routes", "Grimsby", "St. Catharines");
		click(activity, R.id.button7);
		select(activity, R.id.spinner2, "Lakeshore East");
		// Button 6 loads favourites in saved order and wraps from the last back to the first.
		// Loading a saved choice shows the saved image on button 7.
		click(activity, R.id.button6);
		assertEquals(Arrays.asList("Lakeshore West", "Oakville", "Union Station"), selected());
		assertEquals(R.drawable.button_7_2, image(activity.findViewById(R.id.button7)));
		click(activity, R.id.button6);
		assertEquals(Arrays.asList("All Routes", "Grimsby", "St. Catharines"), selected());
		click(activity, R.id.button6);
		assertEquals(Arrays.asList("Lakeshore West", "Oakville", "Union Station"), selected());
	}

	@Test
	public void favouritesRulesForTheLimitAndVanishedStops() {
		String saved = "Lakeshore West,Oakville,Union Station;Lakeshore West,Oakville,Nowhere;"
				+ "Gone Route,Oakville,Union Station;Lakeshore East,Nowhere,Oshawa";
		// Favourites are stored as one string under this key, with ';' between entries and ','
		// between route, origin and destination.
		preferences().edit().putString("golive_favourites", saved).commit();
		// The first press loads the valid entry. The next two hit an unknown destination and an
		// unknown route, toast, and are dropped from the stored string.
		for (int i = 0; i < 3; i++) {
			click(activity, R.id.button6);
			if (i > 0) { assertEquals("Favourite is no longer valid", ShadowToast.getTextOfLatestToast()); }
		}
		assertEquals("Lakeshore West,Oakville,Union Station;Lakeshore East,Nowhere,Oshawa",
				preferences().getString("golive_favourites", ""));
		// The last entry, with an unknown origin, is dropped too, leaving one.
		click(activity, R.id.button6);
		assertEquals("Lakeshore West,Oakville,Union Station", preferences().getString("golive_favourites", ""));

		StringBuilder ten = new StringBuilder("Lakeshore West,Oakville,Union Station");
		// Ten entries fill the limit. The entries named "Stop 1" to "Stop 9" are only counted
		// here, never loaded.
		for (int i = 1; i < 10; i++) { ten.append(";All Routes,Oakville,Stop ").append(i); }
		preferences().edit().putString("golive_favourites", ten.toString()).commit();
		search(activity, "All Routes", "Grimsby", "St. Catharines");
		click(activity, R.id.button7);
		assertEquals("Only 10 favourites can be saved", ShadowToast.getTextOfLatestToast());
		// The refused save leaves the stored string unchanged.
		assertEquals(ten.toString(), preferences().getString("golive_favourites", ""));
	}

	@Test
	public void expiredDataOffersNoDateAndNoTrips() {
		// Dates that are all past leave the date spinner showing only the expiry message.
		activity.getDateOptions(new String[] { "20200101", "20200102" });
		idle();
		assertEquals("Data has Expired - Check for Update",
				text(activity.<Spinner>findViewById(R.id.spinner1).getSelectedView(), R.id.textView5));
		search(activity, "Lakeshore West", "Oakville", "Union Station");
		// The adapter holds only the ten trailing rows, and row 0 holds the no-trips message
		// instead of a trip.
		assertEquals(10, activity.<ListView>findViewById(R.id.listView).getAdapter().getCount());
		assertEquals("No trips found for selected date", text(row(activity, 0), R.id.textView1));
	}

	private List<String> selected() {
		List<String> result = new ArrayList<>();
		// The date spinner is left out. Only route, origin and destination are compared.
		for (int id : new int[] { R.id.spinner2, R.id.spinner3, R.id.spinner4 }) {
			result.add(activity.<Spinner>findViewById(id).getSelectedItem().toString());
		}
		return result;
	}

	private android.content.SharedPreferences preferences() {
		// These are the preferences private to this activity, the same store the favourites code
		// reads and writes.
		return activity.getPreferences(Context.MODE_PRIVATE);
	}
}
