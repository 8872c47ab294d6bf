/*
 * Chooses the locale from the saved language, or falls back to the remembered system locale. That
 * locale is applied either to a new configuration context or to the application's resources in
 * place.
 */
package tw.com.pelvotix.grs.locale;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language chosen in LanguageMenuDialog (locale_language and locale_country in the
 * "tw.com.pelvotix" preferences), or the system's language when none is saved.
 */
public class LocalManageUtil {

	/**
	 * Starts as the JVM default, and is replaced by the device's first configured locale when
	 * saveSystemCurrentLanguage runs.
	 */
	private static Locale systemLocale = Locale.getDefault();

	public static void saveSystemCurrentLanguage(Context context) {
		systemLocale = context.getResources().getConfiguration().getLocales().get(0);
	}

	/**
	 * Returns a new context with the chosen locale; the passed context keeps its own
	 * configuration.
	 */
	public static Context setLocal(Context context) {
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(getSetLanguageLocale(context));
		return context.createConfigurationContext(config);
	}

	public static void setApplicationLanguage(Context context) {
		Resources resources = context.getApplicationContext().getResources();
		Configuration config = resources.getConfiguration();
		config.setLocale(getSetLanguageLocale(context));
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/**
	 * The system language is saved before it is applied, so that with nothing saved the new system
	 * locale is used.
	 */
	public static void onConfigurationChanged(Context context) {
		saveSystemCurrentLanguage(context);
		setApplicationLanguage(context);
	}

	private static Locale getSetLanguageLocale(Context context) {
		SharedPreferences sharedPreferences =
				context.getSharedPreferences("tw.com.pelvotix", Activity.MODE_PRIVATE);
		String language = sharedPreferences.getString("locale_language", null);
		if (language == null) {
			return systemLocale;
		}
		// A missing country becomes "", so a saved "de" gives Locale("de", "").
		return new Locale(language, sharedPreferences.getString("locale_country", ""));
	}
}
