package melvibex.golive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("melvibex.golive");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		idle();
	}

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	static List<String> items(Spinner spinner) {
		List<String> result = new ArrayList<>();
		for (int i = 0; i < spinner.getCount(); i++) { result.add(spinner.getItemAtPosition(i).toString()); }
		return result;
	}

	@Test
	public void startOffersTodayAndTheDataRoutes() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH", Locale.CANADA);
		format.setTimeZone(TimeZone.getTimeZone("America/Toronto"));
		long now = System.currentTimeMillis();
		if (Integer.parseInt(format.format(new Date(now)).substring(9)) < 4) { now -= 86400000L; }
		Spinner date = activity.findViewById(R.id.spinner1);
		assertEquals(format.format(new Date(now)).substring(0, 8), date.getItemAtPosition(0));
		assertEquals(Arrays.asList("All Routes", "Lakeshore West", "Lakeshore East",
				"Lakeshore East & West", "Burlington - St. Catharines"),
				items(activity.findViewById(R.id.spinner2)));
	}
}
