/*
 * Draws an attitude line bitmap that a timer refreshes every 40 ms from the craft's roll and
 * pitch. The timer thread rotates the source bitmap by the negated roll into bm2. onDraw then
 * places bm2 lower by the pitch value plus half the view height. Sizes depending on layout are set
 * on the first draw, when the view has its dimensions.
 */
package tw.com.pelvotix.grs.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.trex150.R;

public class AttitudeView extends View {

	private Resources res;
	private Bitmap bm, bm2;
	private int PitchAttitude, RollAttitude;
	private int viewW, viewH;
	private int width, height;
	private Matrix matrix;
	private Timer timer;
	private boolean isInit = false;

	public AttitudeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		res = context.getResources();
		bm = BitmapFactory.decodeResource(res, R.drawable.att_line);
		width = bm.getWidth();
		height = bm.getHeight();
		matrix = new Matrix();
		timer = new Timer();
		// Starts at once; until init runs, the task crops using the bitmap's own width.
		timer.schedule(new MyTask(), 0, 40);
	}

	private void init() {
		isInit = true;
		if (getWidth() > 1000) {
			// The line starts two fifteenths across and spans three quarters of the width; a
			// 1500-pixel view gives x 200 and width 1125.
			viewW = (getWidth() / 15) * 2;
			viewH = getHeight() / 2;
			width = (getWidth() / 4) * 3;

			bm2 = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		} else {
			viewW = (getWidth() / 15) * 2;
			viewH = getHeight() / 2;
			width = (getWidth() / 4) * 3;

			bm2 = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isInit) {
			init();
		}
		canvas.drawBitmap(bm2, viewW, PitchAttitude + viewH, null);
	}

	// A view let go by its page stops refreshing, so its timer does not hold it.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		timer.cancel();
	}

	private class MyTask extends TimerTask {
		@Override
		public void run() {
			// Roll is negated so the line turns opposite to the craft.
			RollAttitude = TREX150.getRollAttitude() * -1;
			PitchAttitude = TREX150.getPitchAttitude();
			matrix = new Matrix();
			matrix.postRotate(RollAttitude);
			bm2 = Bitmap
					.createBitmap(bm, 0, 0, width, height, matrix, true);
			// After a disconnect, the timer stops following this last update.
			if (TREX150.getDeviceConnectFlag() == false) {
				timer.cancel();
			}
			// postInvalidate is used because this runs on the timer thread, not the UI thread.
			postInvalidate();
		}
	}
}
