package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager's title strip (support-v4 r7 has PagerTitleStrip, not PagerTabStrip).
 */
public class PagerTabStripV22 extends PagerTitleStrip {

	public PagerTabStripV22(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
