/*
 * Robolectric tests that pick a language through the home screen's menu. They check that the
 * choice is saved in preferences and used by activities built afterwards. With nothing saved, the
 * configured system locale stays in place.
 */
package tw.com.pelvotix.grs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tw.com.pelvotix.grs.parameterpage.ParameterPageActivity;
import tw.com.pelvotix.stubs.FlightController;
import tw.com.pelvotix.trex150.R;

/** The chosen language is saved and applied to the app and every activity. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	@Before
	public void setUp() {
		TestHost.reset();
		new FlightController(RuntimeEnvironment.getApplication());
	}

	private static Locale locale(Activity activity) {
		return activity.getResources().getConfiguration().getLocales().get(0);
	}

	@Test
	public void aPickedLanguageIsSavedAndAppliedToEveryActivity() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_language).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("Language_Dialog");
		ListView list = findList(dialog.getDialog().getWindow().getDecorView());
		// The menu lists 9 languages. Picking position 3 saves "de", as the assertions below
		// check.
		assertEquals(9, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(3), 3, 3);

		// Choosing a language starts MainActivity again.
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertEquals("de", main.getSharedPreferences("tw.com.pelvotix", Activity.MODE_PRIVATE)
				.getString("locale_language", null));
		// The restarted activity, and activities opened later, all use the saved language.
		assertEquals("de", locale(Robolectric.buildActivity(MainActivity.class, restart).setup().get()).getLanguage());
		assertEquals("de", locale(Robolectric.buildActivity(LicenseActivity.class).setup().get()).getLanguage());
		assertEquals("de", locale(Robolectric.buildActivity(ParameterPageActivity.class).setup().get()).getLanguage());
	}

	/**
	 * Depth-first search of the view tree that returns the first ListView found, or null when
	 * there is none.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) return (ListView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = findList(((ViewGroup) view).getChildAt(i));
			if (list != null) return list;
		}
		return null;
	}

	@Test
	@Config(qualifiers = "fr-rFR")
	public void withNothingSavedTheSystemLanguageStays() {
		assertEquals(Locale.FRANCE, locale(Robolectric.buildActivity(LicenseActivity.class).setup().get()));
		assertEquals(Locale.FRANCE, RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0));
	}
}
