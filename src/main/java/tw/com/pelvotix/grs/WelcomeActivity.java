/*
 * Splash screen that reads the agreement value from the "tw.com.pelvotix" preferences, treating a
 * missing key as DISAGREE. After 2 seconds a timer task opens MainActivity when the value is
 * exactly AGREE, or LicenseActivity otherwise. The task then cancels itself and finishes this
 * screen.
 */
package tw.com.pelvotix.grs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import tw.com.pelvotix.trex150.R;

public class WelcomeActivity extends Activity {
	private static final String TAG = "MRSLoadingActivity";
	private static final boolean D = true;
	
	/**
	 * Both are in milliseconds: the first run comes after 2000 ms. The task cancels itself on that
	 * run, so the period never triggers a second run.
	 */
	private static final int delay 	= 2000;
    private static final int period 	= 2000;
    private Timer timer;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_loading);
		
		SharedPreferences sharedPreferences =
                getSharedPreferences("tw.com.pelvotix", Activity.MODE_PRIVATE);
        String agreementState = sharedPreferences.getString(TREX150.AGREEMENT_KEY, TREX150.DISAGREE);
        
    	// Timer(true) uses a daemon thread, so the tasks call startActivity and finish from that
    	// thread, not the main thread.
    	timer = new Timer(true);
        
        if(agreementState.equals(TREX150.AGREE)){
        	timer.schedule(new mainTimerTask(), delay, period);
        }
        else{
        	timer.schedule(new firstUseTimerTask(), delay, period);
        }
	}

	@Override
    protected void onStart() {
		super.onStart();
		Log.d(TAG, "ON START");
	}

	// Leaving the splash early, or its recreation, ends its timer, so the next screen opens once.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
	
    public class mainTimerTask extends TimerTask {
    	@Override
    	public void run() {
    		Intent intent = new Intent();
    		intent.setClass(WelcomeActivity.this, MainActivity.class);
    		startActivity(intent);
    		// Cancelling the task after its first run stops the 2000 ms period from firing again
    		// and opening MainActivity twice.
    		this.cancel();
			finish();
	    }
	}
    
    public class firstUseTimerTask extends TimerTask {
    	@Override
    	public void run() {
	        Intent intent = new Intent();
	        intent.setClass(WelcomeActivity.this, LicenseActivity.class);
	    	startActivity(intent);
	    	// Same one-shot cancel as the main task, so the license screen opens only once.
	    	this.cancel();
			finish();
	    }
	}
}
