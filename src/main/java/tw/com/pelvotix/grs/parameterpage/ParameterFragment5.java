/*
 * Shows a calibration button that, once a warning dialog is confirmed, sends a fixed 7-byte frame
 * to the connected device. On start it may ask the device for mode 1. updateUI mirrors the stored
 * LED enable value onto the switch and refreshes the intensity bar.
 */
package tw.com.pelvotix.grs.parameterpage;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.struct.Param;
import tw.com.pelvotix.grs.struct.ParamDatas;
import tw.com.pelvotix.grs.ui.SeekbarManager;
import tw.com.pelvotix.grs.ui.WarningDialog;
import tw.com.pelvotix.trex150.R;

public class ParameterFragment5 extends Fragment {
	
	private static final String TAG = "MRSParameterFragment5";
	private static final boolean D = true;
	
	private Switch led_enable;
	
	/**
	 * Length only sizes seekbarManager, which gets a single slot for LED_Intensity.
	 */
	private enum LED {
		LED_Intensity,
		Length;
	}
	SeekbarManager[] seekbarManager = new SeekbarManager[LED.Length.ordinal()];
	
	private OnClickListener onClickBtnCalibration = new OnClickListener(){
		public void onClick(View v) {
			DialogFragment df = WarningDialog.newInstance( 
					getString(R.string.temp_warning_title_1), 
					getString(R.string.ppf5_calibration_message),  
					getString(R.string.temp_warning_ok), 
					onClickCalibration,
					getString(R.string.temp_warning_cancel), 
					null );
			df.show(getActivity().getFragmentManager(), "Warning_Dialog");
		}	
	};
	
	DialogInterface.OnClickListener onClickCalibration = new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface arg0, int arg1) {
			// Fixed frame: index 0 is 1, the command byte at index 4 is 0xba, index 6 is 0, and
			// all other indexes stay zero.
			byte[] data = new byte[7];
			data[0]=(byte)1;
			data[4]=(byte)0xba;
			data[6]=(byte)0;
			// Only while connected: the message flag is cleared before the frame is sent; when
			// offline, pressing OK does nothing.
			if( TREX150.getDeviceConnectFlag() ) {
				TREX150.setMessageFlag( false );
				TREX150.Trans.Parameter_Setting(data);
			}
		}		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(D) Log.d(TAG, "++ onCreate ++");
		super.onCreate(savedInstanceState);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(D) Log.d(TAG, "++ onCreateView ++");
        
        View v = inflater.inflate(R.layout.parameter_fragment5, container, false);
        
        Button btn_calibration = (Button)v.findViewById(R.id.ppf5_btn_esc_send);
        btn_calibration.setOnClickListener(onClickBtnCalibration);
        
        return v;
    }
	
	@Override
	public void onStart() {
		if(D) Log.d(TAG, "++ onStart ++");
		super.onStart();
		// The mode request happens only when the pitch flag is set, a device is connected and no
		// firmware update is running; the message flag is set to true first.
		if( TREX150.getPitchFlag() ) {
			if( TREX150.getDeviceConnectFlag() && !TREX150.getUpdateFirmwareFlag() ) {
				TREX150.setMessageFlag( true );
				TREX150.Trans.ModeRequest(1);
			}
		}
	}
	
	private void updateUI(){
		ParamDatas para = TREX150.paramDatas;
		int name = Param.External_LED_Intensity_enable.Idx;
		// The stored float is truncated to int, so any stored value below 1, for example 0.5,
		// becomes 0 and leaves the switch unchecked.
		int value = (int)para.get(name);
		
		seekbarManager[LED.LED_Intensity.ordinal()].updateParameterBarValue();

		if( value==0 )
			led_enable.setChecked(false);
		else
			led_enable.setChecked(true);
	}
	
	@Override
	public void onDestroy() {
		if(D) Log.d(TAG, "++ onDestroy ++");
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		if(D) Log.d(TAG, "++ onStop ++");
		super.onStop();
	}
}
