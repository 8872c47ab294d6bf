/*
 * Adds a switch that lets swiping be turned off while pages can still be set from code.
 */
package tw.com.pelvotix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The support ViewPager whose swiping setScroll turns off and on.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	private boolean scroll = true;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With scroll false, both methods return false, so the pager neither takes a drag from its
		// children nor handles one.
		return scroll && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scroll && super.onTouchEvent(event);
	}
}
