/*
 * Hosts a swipeable pager of parameter fragments with back, menu and next buttons and a row of tab
 * images. Each page selection updates which buttons are enabled and dimmed, highlights the
 * matching tab, and reports the 1-based page to TREX150. Static TREX150 flags gate navigation:
 * while a firmware update is flagged, the pager is pinned to index 7 and every button is dimmed. A
 * connection-lost receiver is registered in onResume and unregistered in onStop, and it closes the
 * screen when that broadcast arrives. The menu dialog drives the pager through setCurrentPage, and
 * setEnableChangePage can lock or unlock page changes.
 */
package tw.com.pelvotix.grs.parameterpage;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTabStripV22;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.List;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.locale.LocalManageUtil;
import tw.com.pelvotix.trex150.R;
import tw.com.pelvotix.view.ViewPager;

public class ParameterPageActivity extends FragmentActivity {
	
	//private constants declaration
    private static final boolean D = true;
    private static final String TAG = "MRSParameterPage";

    //private variable declaration
    private PagerTabStripV22 pgTab = null;
    private ViewPager pager = null;
    private Button btnBack, btnMenu, btnNext;
    /**
     * Button areas by index: 0 back, 1 menu, 2 next; an alpha of 0.3 marks an area as unavailable
     * and 1 restores it.
     */
    private RelativeLayout[] btnArea = new RelativeLayout[3];
	/**
	 * Becomes true on the first disabling call to setEnableChangePage and is cleared again by the
	 * next enabling call.
	 */
	private boolean channelErrorOnceFlag = false;

	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is wrapped with the chosen locale before any resources are resolved, so
		// the layout and strings load in that language.
		super.attachBaseContext(LocalManageUtil.setLocal(newBase));
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameter_page);
        
        pgTab = (PagerTabStripV22)findViewById(R.id.parameter_pager_tab_strip);
        btnNext = (Button)findViewById(R.id.parameter_pager_btn_next);
        btnBack = (Button)findViewById(R.id.parameter_pager_btn_back);
        btnMenu = (Button)findViewById(R.id.parameter_pager_btn_menu);
        // The start state matches page 1, which has no previous page and no menu jump.
        btnBack.setEnabled(false);
        btnMenu.setEnabled(false);
        btnArea[0] = (RelativeLayout)findViewById(R.id.parameter_pager_back_area);
        btnArea[1] = (RelativeLayout)findViewById(R.id.parameter_pager_menu_area);
        btnArea[2] = (RelativeLayout)findViewById(R.id.parameter_pager_next_area);
        btnArea[1].setAlpha((float) 0.3);
        
        pager = (ViewPager)findViewById(R.id.parameter_pager);
        FragmentManager fm = getSupportFragmentManager();
        
        ParameterFragmentPagerAdapter pagerAdapter = 
        	new ParameterFragmentPagerAdapter(fm, getBaseContext());
        pager.setAdapter(pagerAdapter);
        // Only the pages next to the current one are kept alive off screen.
        pager.setOffscreenPageLimit(1);
        // If a firmware update is already flagged at launch, the pager opens on index 7, which the
        // listener reports as page 8.
        if(TREX150.getUpdateFirmwareFlag())
        	pager.setCurrentItem(7);
        
        pager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener(){
        	@Override
        	public void onPageSelected(int arg0) {
        		// arg0 is the zero-based pager index, and page is 1-based; for example, index 3
        		// gives page 4.
        		int page = arg0 + 1;
	            if(D) Log.d(TAG,"current page:" + page);
	            
	            // The tab images are fetched on every selection, and array index i lines up with
	            // pager index i.
	            ImageButton[] pageTab = new ImageButton[]{
		            (ImageButton)findViewById(R.id.parameter_page_tab_1),
		            (ImageButton)findViewById(R.id.parameter_page_tab_1_1),
		            (ImageButton)findViewById(R.id.parameter_page_tab_2),
		            (ImageButton)findViewById(R.id.parameter_page_tab_3),
		            (ImageButton)findViewById(R.id.parameter_page_tab_4),
		            (ImageButton)findViewById(R.id.parameter_page_tab_5),
		            (ImageButton)findViewById(R.id.parameter_page_tab_6),
		            (ImageButton)findViewById(R.id.parameter_page_tab_7),
	            }; //set page button
	            // The selected index gets the enabled drawable, and every other tab is switched to
	            // the disabled drawable.
	            for(int i = 0; i < pageTab.length; i++){
	            	if(i == arg0){
		            	pageTab[i].setImageDrawable(
		            		getResources().getDrawable(R.drawable.tab_enable));
	            	}else if(!pageTab[i].getDrawable().equals(
	            		getResources().getDrawable(R.drawable.tab_disable))){
			        	pageTab[i].setImageDrawable(
		            		getResources().getDrawable(R.drawable.tab_disable));
	            	}//end else
	            }//end for i
	            
	            // Page 1 disables back and menu, page 8 disables next, and every page in between
	            // enables all three.
	            if(page == 1){
	            	btnMenu.setEnabled(false);
					btnArea[1].setAlpha((float) 0.3);
	                btnNext.setEnabled(true);
	                btnArea[2].setAlpha(1);
	                btnBack.setEnabled(false);
	                btnArea[0].setAlpha((float) 0.3);
	            }else if(page == 8){
	            	btnMenu.setEnabled(true);
					btnArea[1].setAlpha(1);
	                btnNext.setEnabled(false);
	                btnArea[2].setAlpha((float) 0.3);
	                btnBack.setEnabled(true);
					btnArea[0].setAlpha(1);
	            }else{
	            	btnMenu.setEnabled(true);
					btnArea[1].setAlpha(1);
	                btnNext.setEnabled(true);
	                btnArea[2].setAlpha(1);
	                btnBack.setEnabled(true);
					btnArea[0].setAlpha(1);
	            }

	            TREX150.setCurrentPage(page);

	            // Arriving at page 4 while the pitch flag is set, the device is connected and no
	            // update is running sends ModeRequest(2). The button handlers check index 3, which
	            // is the same page.
	            if(page == 4 && TREX150.getPitchFlag() && TREX150.getDeviceConnectFlag() &&
						!TREX150.getUpdateFirmwareFlag())
					TREX150.Trans.ModeRequest(2);

				// This runs after the per-page button setup, so during an update any selection
				// snaps back to index 7 and leaves all three buttons disabled.
				if(TREX150.getUpdateFirmwareFlag()) {        //update firmware
					pager.setCurrentItem(7);
					btnMenu.setEnabled(false);
					btnArea[1].setAlpha((float) 0.3);
					btnNext.setEnabled(false);
					btnArea[2].setAlpha((float) 0.3);
					btnBack.setEnabled(false);
					btnArea[0].setAlpha((float) 0.3);
				}
            }

        	@Override
        	public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageScrollStateChanged(int arg) {}
        });
        
        //next page
        btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Taps are ignored while a firmware update is flagged.
				if(!TREX150.getUpdateFirmwareFlag()) {
					int newPage = pager.getCurrentItem() + 1;

					if (newPage == 3 && TREX150.getPitchFlag() && TREX150.getDeviceConnectFlag() &&
							!TREX150.getUpdateFirmwareFlag())
						TREX150.Trans.ModeRequest(2);

					// Stepping past the last index closes the activity instead of moving.
					if (newPage < ParameterFragmentPagerAdapter.PAGE_COUNT)
						pager.setCurrentItem(newPage, true);
					else finish();
				}
			}
        });
        
        //previous page
        btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(!TREX150.getUpdateFirmwareFlag()) {
					int newPage = pager.getCurrentItem() - 1;

					if (newPage == 3 && TREX150.getPitchFlag() && TREX150.getDeviceConnectFlag() &&
							!TREX150.getUpdateFirmwareFlag())
						TREX150.Trans.ModeRequest(2);

					// Stepping before index 0 closes the activity.
					if (newPage >= 0)
						pager.setCurrentItem(newPage, true);
					else finish();
				}
			}
        });
        
        //back to first page
        btnMenu.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Jumps straight to index 0, which is page 1.
				if(!TREX150.getUpdateFirmwareFlag())
					pager.setCurrentItem(0);
			}
        });
    }//end onCreate
    
	/**
	 * Animates to a zero-based index; the menu dialog passes its list position here.
	 */
	public void setCurrentPage(int page) {		
		pager.setCurrentItem(page, true);		
	}//end setCurrentPage

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, and paired with the unregister calls in onStop so the two
        // stay balanced.
        registerReceiver(mBroadcast, new IntentFilter(TREX150.BROADCAST_MESSAGE_CONNECT_LOST));
    }//end onResume

    @Override
    protected void onStop() {
		super.onStop();
		if (D) Log.i(TAG, "ON STOP");
		
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// The screen stays open only when the app is still in the foreground with the screen on.
		// Otherwise the device mode is set to stop and the activity finishes. Both branches
		// unregister so that the next onResume can register again.
		if (isAppOnForeground() && pm.isScreenOn())
		{
			unregisterReceiver(mBroadcast);
		}
		else
		{
			TREX150.setMode(TREX150.MODE_STOP);
			unregisterReceiver(mBroadcast);
			finish();
		}
    }//end onStop  
    

    /**
     * Finishes the activity on the connection-lost action and ignores any other action.
     */
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
		public void onReceive(Context mContext, Intent mIntent)
        {
        	if (TREX150.BROADCAST_MESSAGE_CONNECT_LOST.equals(mIntent.getAction()))
        	{
        		if (D) Log.d(TAG, "Connection lost");
        		finish();
        	}//end if
        }//end onReceive
    };//end mBroadcast
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }//end onConfigurationChanged
    
    /**
     * Scans the running processes for one named after this package with foreground importance. It
     * returns false when the list is null or no process matches.
     */
    public boolean isAppOnForeground() {
    	boolean isForeground = false;
    	ActivityManager activityManager = 
		    	(ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    	String packageName = getPackageName();
    	
    	List<ActivityManager.RunningAppProcessInfo> appProcesses =
    			activityManager.getRunningAppProcesses();
    
    	if (appProcesses == null) return isForeground;
    
    	for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
    		if (appProcess.processName.equals(packageName) &&
    				appProcess.importance == 
    				ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
    			
    			isForeground = true;
    			break;
    		}//end if
    	}//end for
    	
    	return isForeground;
    }//end isAppOnForeground

	/**
	 * Toggles swiping, the tab strip and all three buttons together. Only the menu and next areas
	 * change alpha here.
	 */
	public void setEnableChangePage(boolean isEnable){
		pager.setScroll(isEnable);
		pgTab.setEnabled(isEnable);
		btnBack.setEnabled(isEnable);
		btnMenu.setEnabled(isEnable);
		btnNext.setEnabled(isEnable);
		
		if (isEnable)
		{
			btnArea[1].setAlpha(1);
			btnArea[2].setAlpha(1);
		}
		else
		{
			btnArea[1].setAlpha((float) 0.3);
			btnArea[2].setAlpha((float) 0.3);
		}
		
		if (isEnable)
		{
			channelErrorOnceFlag = false;
		}
		else if (!channelErrorOnceFlag)
		{
			channelErrorOnceFlag = true;
		}
	}//end setEnableChangePage

	/**
	 * Each of these handlers takes a View so it can serve as a click handler, and jumps to a fixed
	 * zero-based index. For example, transmitter goes to index 1, which the listener reports as
	 * page 2.
	 */
	public void transmitter(View v) {
		pager.setCurrentItem(1);
	}//end transmitter

	public void swashplate(View v) {
		pager.setCurrentItem(2);

	}//end swashplate

	public void collective(View v) {
		pager.setCurrentItem(3);

	}//end collective

	public void parameter(View v) {
		pager.setCurrentItem(4);

	}//end parameter

	public void esc(View v) {
		pager.setCurrentItem(5);

	}//end esc

	public void gyro(View v) {
		pager.setCurrentItem(6);

	}//end gyro

	public void update(View v) {
		pager.setCurrentItem(7);

	}//end update

	public void receiver(View v) {
		pager.setCurrentItem(8);

	}//end receiver

	/**
	 * Under the same flag conditions that send ModeRequest(2) on page 4, ModeRequest(1) is sent
	 * here before the activity closes.
	 */
	public void goHome(View v) {
		//back to home page
		if(TREX150.getPitchFlag() && TREX150.getDeviceConnectFlag() &&
				!TREX150.getUpdateFirmwareFlag())
			TREX150.Trans.ModeRequest(1);
		finish();
	}//end home
}//end of ParameterPageActivity
