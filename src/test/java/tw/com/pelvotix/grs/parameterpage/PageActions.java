package tw.com.pelvotix.grs.parameterpage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import tw.com.pelvotix.trex150.R;

/** What the page tests do as a user: tap a bar at a progress, answer a dialog, read a bar. */
class PageActions {

	/** Lets layout and the pager's scroll run, as a frame would. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Taps a seekbar.xml bar's track where the progress lies; the SeekBar runs its own listener. */
	static void tap(View bar, int progress) {
		settle();
		SeekBar seek = bar.findViewById(R.id.sb_seekbar);
		float x = seek.getPaddingLeft() + progress * (seek.getWidth() - seek.getPaddingLeft()
				- seek.getPaddingRight()) / (float) seek.getMax();
		float y = seek.getHeight() / 2f;
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String value(View bar) {
		return ((TextView) bar.findViewById(R.id.sb_value)).getText().toString();
	}

	static boolean enabled(View bar) {
		return bar.findViewById(R.id.sb_seekbar).isEnabled();
	}

	static DialogFragment dialog(Activity activity, String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE / _NEGATIVE) of the shown warning dialog. */
	static void answer(Activity activity, int button) {
		((AlertDialog) dialog(activity, "Warning_Dialog").getDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
