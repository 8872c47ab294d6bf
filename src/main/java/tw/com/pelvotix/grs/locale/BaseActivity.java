/*
 * Attaches the context returned by LocalManageUtil.setLocal instead of the raw base context, for
 * every subclass activity.
 */
package tw.com.pelvotix.grs.locale;

import android.app.Activity;
import android.content.Context;

public class BaseActivity extends Activity {

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocalManageUtil.setLocal(newBase));
	}
}
