/*
 * Shows a dialog listing the rows of a string-array resource. Tapping a row maps its position to a
 * Locale and applies it as the JVM default and to the resources' configuration. It then restarts
 * the host activity with its own intent and stores the language and country codes in the private
 * "tw.com.pelvotix" preferences. The row order in the resource must match the position constants
 * below, because the click handler switches on the raw row index.
 */
package tw.com.pelvotix.grs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import tw.com.pelvotix.trex150.R;

public class LanguageMenuDialog extends DialogFragment implements AdapterView.OnItemClickListener{
	
private static final String TAG = "MRSLanguageMenuDialog";
private static final boolean D = true;

public static LanguageMenuDialog newInstance() {
	return new LanguageMenuDialog();
}

/**
 * Row positions in the language list; they must follow the order of the string-array rows.
 */
private static final int English = 0;
private static final int Chinese_zhTW = 1;
private static final int Chinese_zhCN = 2;
private static final int German = 3;
private static final int French = 4;
private static final int Japanese = 5;
private static final int Korean = 6;
private static final int Thai = 7;
private static final int Italian = 8;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	    
}
	
@Override
public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The list is built in code and handed to the builder as the dialog's custom view, so this
    // fragment itself is the row click listener.
    ListView listView = new ListView(getActivity());
    
    listView.setOnItemClickListener(this);
    	
    String[] itemName = getActivity().getResources().getStringArray(R.array.language_dialog_item_list);
    
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    
    // Each string becomes a one-key map under "item", which SimpleAdapter binds through from/to
    // into the row layout's name view.
    for (String item : itemName) {
		 HashMap<String, String> hm = new HashMap<String, String>();
		 hm.put("item", item);  
		 list.add(hm);
	}

	String[] from = {"item"};
	int[] to = {R.id.pager_menu_item_name};

	SimpleAdapter adapter = new SimpleAdapter(getActivity(), list, R.layout.pager_menu_item, from, to);
	  
	listView.setAdapter(adapter);
		
	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.dialog);
	  builder.setTitle(
			  getResources().getString(R.string.btn_language)
			  );  
	builder.setView(listView);
	  return builder.create();
}
	
@Override
public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	
	// Example: tapping the third row (position 2) selects Locale.CHINA. Any position above 8, such
	// as an extra row in the resource, falls to the default and picks English.
	switch (position) {
	
		case English:
			changeLocale(Locale.ENGLISH);
			break;
		case Chinese_zhTW:
			changeLocale(Locale.TAIWAN);
			break;
		case Chinese_zhCN:
			changeLocale(Locale.CHINA);
			break;
		case German:
			changeLocale(Locale.GERMAN);
			break;
		case French:
			changeLocale(Locale.FRENCH);
			break;
		case Japanese:
			changeLocale(Locale.JAPANESE);
			break;
		case Korean:
			changeLocale(Locale.KOREAN);
			break;
		case Thai:
			// Thai has no Locale constant, so it is built from the language code alone, with an
			// empty country.
			changeLocale(new Locale("th"));
			break;
		case Italian:
			changeLocale(Locale.ITALIAN);
			break;
		default:
			changeLocale(Locale.ENGLISH);
			break;
	}
	
}

    private void changeLocale(Locale locale) {

        Locale.setDefault(locale);

        // A fresh Configuration carries only the chosen locale into updateConfiguration on this
        // fragment's resources.
        Configuration config = new Configuration();
        config.locale = locale;

        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());
        
        // Finishing and then starting the same intent creates a new activity instance, which loads
        // its strings under the new locale.
        getActivity().finish();
        startActivity(getActivity().getIntent());
      
		// Each putString uses its own editor and commit, so language and country are two separate
		// synchronous writes. Locale.TAIWAN stores "zh" and "TW"; Locale.ENGLISH stores "en" and
		// an empty country.
		SharedPreferences sharedPreferences =
                getActivity().getSharedPreferences("tw.com.pelvotix", Activity.MODE_PRIVATE);
		sharedPreferences.edit().putString("locale_language", locale.getLanguage()).commit();
		sharedPreferences.edit().putString("locale_country", locale.getCountry()).commit();
	
        
    }
    
     
}
