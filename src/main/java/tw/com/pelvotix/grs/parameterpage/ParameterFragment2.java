/*
 * Shows three swashplate servo sliders, each bound by a SeekbarManager to one parameter index,
 * plus an image whose frame animation follows UI-update broadcasts. onCreateView builds the
 * sliders and loads the first animation. onStart refreshes the sliders from the stored values and
 * registers the receiver, and onStop unregisters it, so broadcasts are handled only between the
 * two. The receiver picks one of three animation drawables by the servo index in the intent, then
 * either runs it or rests it on its first frame. A confirmed reset writes the three servo defaults
 * into the shared parameter store, sends each one as a seven-byte command when a device is
 * connected, and refreshes the sliders.
 */
package tw.com.pelvotix.grs.parameterpage;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.struct.Param;
import tw.com.pelvotix.grs.struct.ParamDatas;
import tw.com.pelvotix.grs.struct.Parser;
import tw.com.pelvotix.grs.struct.Property;
import tw.com.pelvotix.grs.ui.SeekbarManager;
import tw.com.pelvotix.grs.ui.WarningDialog;
import tw.com.pelvotix.trex150.R;

public class ParameterFragment2 extends Fragment {
	
	private static final String TAG = "MRSParameterFragment2";
	private static final boolean D = true;
	private ImageView image;
	AnimationDrawable animation;
	
	/**
	 * One slot per servo: Length's ordinal is 3, and slots are always addressed by Swashplate
	 * ordinal so they line up with the servo entries.
	 */
	SeekbarManager[] seekbarManager = new SeekbarManager[Swashplate.Length.ordinal()];
	
	/**
	 * Length is not a servo; it only supplies the array size.
	 */
	private enum Swashplate {
		Servo1,
		Servo2,
		Servo3,
		Length,
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(D) Log.d(TAG, "++ onCreate ++");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(D) Log.d(TAG, "++ onCreateView ++");
		
		View v = inflater.inflate(R.layout.parameter_fragment2, container, false);
		
		image = (ImageView)v.findViewById(R.id.ppf2_image);
		// Starts on the same drawable the Servo1 broadcast selects. getBackground must follow
		// setBackgroundResource to get the AnimationDrawable that will be started or stopped.
		image.setBackgroundResource(R.drawable.animation1);
		animation = (AnimationDrawable) image.getBackground();
		
		//servo1
		seekbarManager[Swashplate.Servo1.ordinal()] = new SeekbarManager(getActivity(),v.findViewById(R.id.ppf2_servo1));
		// sbm is reused as a short alias for whichever slot was just filled.
		SeekbarManager sbm = seekbarManager[Swashplate.Servo1.ordinal()];
		// Binds the bar to the servo's parameter index, with "%" as the unit text.
		sbm.initParameterBar(Param.Servo1.Idx,"%");
		sbm.title.setText(R.string.ppf2_servo1);
		
		//servo2
		seekbarManager[Swashplate.Servo2.ordinal()] = new SeekbarManager(getActivity(),v.findViewById(R.id.ppf2_servo2));
		sbm = seekbarManager[Swashplate.Servo2.ordinal()];
		sbm.initParameterBar(Param.Servo2.Idx, "%");
		sbm.title.setText(R.string.ppf2_servo2);
		
		//servo3
		seekbarManager[Swashplate.Servo3.ordinal()] = new SeekbarManager(getActivity(),v.findViewById(R.id.ppf2_servo3));
		sbm = seekbarManager[Swashplate.Servo3.ordinal()];
		sbm.initParameterBar(Param.Servo3.Idx, "%");
		sbm.title.setText(R.string.ppf2_servo3);
		
		return v;
	}
	
	
	@Override
	public void onStart() {
		if(D) Log.d(TAG, "++ onStart ++");
		super.onStart();
		// Refreshing before registering shows the stored values even if no broadcast arrives.
		updateSwashplate();
		// Paired with the unregister in onStop. Registering again without it would add a second
		// registration of the same receiver.
		getActivity().registerReceiver(mBroadcast, new IntentFilter(TREX150.BROADCAST_MESSAGE_UPDATE_UI));
	}
	
	private void updateSwashplate(){
		seekbarManager[Swashplate.Servo1.ordinal()].updateParameterBarValue();
		seekbarManager[Swashplate.Servo2.ordinal()].updateParameterBarValue();
		seekbarManager[Swashplate.Servo3.ordinal()].updateParameterBarValue();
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
		getActivity().unregisterReceiver(mBroadcast);
	}
	

	private BroadcastReceiver mBroadcast = new BroadcastReceiver(){
		@Override
		public void onReceive(Context mContext, Intent mIntent) {
			if(TREX150.BROADCAST_MESSAGE_UPDATE_UI.equals(mIntent.getAction())){
				
					// A missing extra reads as 0. An index that matches none of the three servos
					// leaves the drawable unchanged, so the start or stop below acts on the last
					// selected animation.
					int paramIdx = mIntent.getIntExtra("paraName", 0);
					// A missing flag counts as stop.
					boolean start = mIntent.getBooleanExtra("animation", false);
					if(paramIdx==Param.Servo1.Idx){
						// Setting a new background replaces the drawable, so animation is fetched
						// again; the old reference would control a drawable no longer shown.
						image.setBackgroundResource(R.drawable.animation1);
						animation = (AnimationDrawable) image.getBackground();
					}else if(paramIdx==Param.Servo2.Idx){
						image.setBackgroundResource(R.drawable.animation2);
						animation = (AnimationDrawable) image.getBackground();
					}else if(paramIdx==Param.Servo3.Idx){
						image.setBackgroundResource(R.drawable.animation3);
						animation = (AnimationDrawable) image.getBackground();
					}
	
				if(start){
					animation.start();
				}else{
					//rest on first frame
					animation.stop();
					// Stopping alone freezes the current frame; selecting index 0 shows the first
					// frame.
					animation.selectDrawable(0);
				}
					
			}
		}
	};

	
	/**
	 * Each float is truncated to a short by the cast (12.7 becomes 12, -3.9 becomes -3). Parser
	 * then turns the shorts into bytes and swaps the byte order of each short. The result holds
	 * two bytes per input value.
	 */
	private byte[] IntArrayToByteArray(float[] values) { 
		byte[] buffer = new byte[values.length * 2]; 
		short[] sBuffer = new short[values.length]; 
		 
		for (int i = 0; i < sBuffer.length; i++) {
			sBuffer[i] = (short) values[i];  
		}
		
		buffer = Parser.ShortArrayToByteArray(sBuffer);
		buffer = Parser.SwapByteArrayOrderType(buffer, Parser.ORDER_TYPE_SHORT);
		return buffer;
	}  
	
	/**
	 * Asks for confirmation first: OK runs onClickServoReset, and Cancel has no listener.
	 */
	private View.OnClickListener onClickReset = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			DialogFragment df = WarningDialog.newInstance(getString(R.string.temp_warning_title_1), 
					getString(R.string.warning_reset_content),
					getString(R.string.temp_warning_ok),
					onClickServoReset,
					getString(R.string.temp_warning_cancel),null);
			// WarningDialog is a framework DialogFragment, so it goes through the activity's
			// framework fragment manager, not the support one.
			df.show(getActivity().getFragmentManager(), "Warning_Dialog");
		}
	};
	
	DialogInterface.OnClickListener onClickServoReset = new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			ParamDatas para = TREX150.getParameter();
			int paramIdx = Param.Servo1.Idx;
			Property property = para.getProperty(paramIdx);
			// Defaults are written to the store first, so the para.get reads below send the
			// default values.
			para.set(paramIdx, property.getDefaultValue());
			paramIdx = Param.Servo2.Idx;
			para.set(paramIdx, para.getProperty(paramIdx).getDefaultValue());
			paramIdx = Param.Servo3.Idx;
			para.set(paramIdx, para.getProperty(paramIdx).getDefaultValue());
			
			float[] valueBuf = new float[1];
			// The same seven-byte array is reused for all three sends. Bytes 0–1 carry the value,
			// byte 4 changes per servo, byte 6 stays 3, and bytes 2, 3 and 5 stay zero.
			byte[] command = new byte[7];
			byte[] converted;
			command[6] = 3;
			
			paramIdx = Param.Servo1.Idx;
			valueBuf[0] = para.get(paramIdx);
			converted = IntArrayToByteArray(valueBuf);
			// Only the first two bytes are used, since a single value converts to exactly two.
			command[0] = converted[0];
			command[1] = converted[1];
			command[4] = (byte)0xB5;
			// With no device connected, nothing is sent, but the store still holds the defaults.
			if(TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(command);
			
			paramIdx = Param.Servo2.Idx;
			valueBuf[0] = para.get(paramIdx);
			converted = IntArrayToByteArray(valueBuf);
			command[0] = converted[0];
			command[1] = converted[1];
			command[4] = (byte)0xB4;
			if(TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(command);
			
			paramIdx = Param.Servo3.Idx;
			valueBuf[0] = para.get(paramIdx);
			converted = IntArrayToByteArray(valueBuf);
			command[0] = converted[0];
			command[1] = converted[1];
			command[4] = (byte)0xB6;
			if(TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(command);
			
			// Refreshes the bars from the store so they show the restored defaults.
			updateSwashplate();
		}
	};
}
