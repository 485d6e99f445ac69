/*
 * Checks that realtime delays, fetched over HTTP from a local server reached through the JVM's
 * http proxy properties, show in the delay column of the trip list and go blank when realtime is
 * switched off. It also checks that a failed fetch leaves earlier delays in place. Each test
 * starts from the same search and uses MainActivityTest's static helpers to click, idle the main
 * looper and read rows.
 */
package melvibex.golive;

import static melvibex.golive.MainActivityTest.click;
import static melvibex.golive.MainActivityTest.idle;
import static melvibex.golive.MainActivityTest.search;
import static melvibex.golive.MainActivityTest.trips;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Live delays from the stand-in feed in stubs/, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class LiveDelaysTest {
	private MainActivity activity;
	private HttpServer feed;

	@Before
	public void start() {
		// Every test searches the Lakeshore West trips from Oakville to Union Station, so delays()
		// can press search again to redraw the same rows.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		search(activity, "Lakeshore West", "Oakville", "Union Station");
	}

	@After
	public void stop() {
		// JUnit makes a new instance per test, and only the first test starts a server, so feed is
		// null after the second.
		if (feed != null) { feed.stop(0); }
		// Proxy properties are JVM-wide, so they are cleared to keep later connections in the same
		// JVM direct.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// RealtimeData holds static values that outlive the activity, so status, delays and the
		// reference value are set back here before the next test.
		MainActivity.RealtimeData.updateStatus(false);
		MainActivity.RealtimeData.updateRealtime(new int[] { 0 }, new int[] { 0 });
		MainActivity.RealtimeData.updateRefDate(1472688000);
	}

	private void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	private String switchOnAndWait() throws InterruptedException {
		click(activity, R.id.button5);
		// The click first shows "Data on", and the fetch result replaces that toast later. The
		// loop polls up to 200 times at 50 ms, about ten seconds, idling the main looper so posted
		// work can run. It returns the latest toast once that text changes or time runs out.
		for (int i = 0; i < 200 && "Data on".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private List<String> delays() {
		// Pressing search again rebuilds the rows from the current realtime state. The delay is
		// the text after the last '|' of each trips() entry.
		click(activity, R.id.button1);
		List<String> result = new ArrayList<>();
		for (String trip : trips(activity)) { result.add(trip.substring(trip.lastIndexOf('|') + 1)); }
		return result;
	}

	private boolean firstDateIsWeekend() throws Exception {
		// For this search a weekend date lists two trips and a weekday five, so the expectations
		// branch on the first date in the spinner.
		return MainActivityTest.weekend(MainActivityTest.items(activity.findViewById(R.id.spinner1)).get(0));
	}

	@Test
	public void liveDelaysFromTheFeedShowOnTheirTripsUntilSwitchedOff() throws Exception {
		Path file = Files.createTempFile("feed", ".txt");
		Files.write(file, Arrays.asList("Trains 1001 300", "Trains 4102 -120", "Buses 1003 59",
				"Trains 1051 300", "Buses 4152 -120"));
		// RealtimeFeed is in the unnamed package, which a named package cannot import, so it is
		// loaded by reflection. Port 0 lets the server bind any free port, which is read back from
		// its address.
		feed = (HttpServer) Class.forName("RealtimeFeed").getMethod("start", int.class, Path.class)
				.invoke(null, 0, file);
		proxyTo(feed.getAddress().getPort());
		assertEquals("Realtime data successfully updated.", switchOnAndWait());
		// Delay seconds show as whole minutes: 300 reads +5 min, -120 reads -2 min and 59 reads 0
		// min. Trips with no record stay blank.
		assertEquals(firstDateIsWeekend() ? Arrays.asList("-2\nmin", "+5\nmin")
				: Arrays.asList("", "+5\nmin", "-2\nmin", "0\nmin", ""), delays());
		click(activity, R.id.button5);
		assertEquals("Data off", ShadowToast.getTextOfLatestToast());
		assertEquals(firstDateIsWeekend() ? Arrays.asList("", "") : Arrays.asList("", "", "", "", ""), delays());
	}

	@Test
	public void failedUpdateKeepsTheOldDelays() throws Exception {
		// Delays are seeded directly, so the failed update has something to keep.
		MainActivity.RealtimeData.updateRealtime(new int[] { 300, 300 }, new int[] { 1001, 1051 });
		// The socket is closed when the try block ends, so nothing listens on the proxy port and
		// the update fails.
		try (ServerSocket free = new ServerSocket(0)) { proxyTo(free.getLocalPort()); }
		assertEquals("Realtime update failed. Please try again.", switchOnAndWait());
		assertTrue(delays().contains("+5\nmin"));
	}
}
