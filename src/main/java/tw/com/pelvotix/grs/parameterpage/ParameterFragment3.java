/*
 * Shows either a pitch view with a trim slider or a collective view with positive and negative
 * collective sliders; two buttons switch between them. Each switch sets the shared pitch flag in
 * TREX150 and clears the message flag. A mode request (1 for pitch, 2 for collective) goes out
 * only when the local PitchFlag shows the mode actually changed, and only if a device is connected
 * and no firmware update is running. onStart refreshes the sliders and PitchFlag and registers a
 * radio receiver; onStop unregisters it and clears the shared flag. The receiver reads the CH6
 * radio value; beyond ±30 it highlights the matching direction button, swaps the image, and
 * enables only that collective slider.
 */
package tw.com.pelvotix.grs.parameterpage;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.struct.Param;
import tw.com.pelvotix.grs.struct.Radio;
import tw.com.pelvotix.grs.struct.RadioDatas;
import tw.com.pelvotix.grs.ui.SeekbarManager;
import tw.com.pelvotix.grs.ui.WarningDialog;
import tw.com.pelvotix.trex150.R;

public class ParameterFragment3 extends Fragment {
	
	private static final String TAG = "MRSParameterFragment3";
	private static final boolean D = true;	
	private Button btn_positive,btn_negative,btn_pitch,btn_collective;
	private ImageView image;
	private LinearLayout pitch_view,collective_view;
	
	/**
	 * Three slots, indexed by Collective ordinal; Length is used only as the count.
	 */
	SeekbarManager[] seekbarManager = new SeekbarManager[Collective.Length.ordinal()];
	
	private enum Collective {
		Servo_Pitch,
		Positive_Collective,
		Negative_Collective,
		Length,
	}
	
	/**
	 * Read once when the fragment is constructed; updateUI reads it again on every onStart.
	 */
	private boolean PitchFlag = TREX150.getPitchFlag();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(D) Log.d(TAG, "++ onCreate ++");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(D) Log.d(TAG, "++ onCreateView ++");
		
		View v = inflater.inflate(R.layout.parameter_fragment3, container, false);
		
		btn_positive = (Button)v.findViewById(R.id.ppf3_btn_positive_collective);
		btn_negative = (Button)v.findViewById(R.id.ppf3_btn_negative_collective);
		btn_pitch = (Button)v.findViewById(R.id.ppf3_btn_pitch);
		btn_collective = (Button)v.findViewById(R.id.ppf3_btn_collective);
		
		image = (ImageView)v.findViewById(R.id.ppf3_collective_image);
		
		pitch_view = (LinearLayout)v.findViewById(R.id.ppf3_pitch_view);
		collective_view = (LinearLayout)v.findViewById(R.id.ppf3_collective_view);
		
		btn_pitch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// The shared flag is set here, but the local PitchFlag still holds the previous
				// mode for the check below.
				TREX150.setPitchFlag(false);
				TREX150.setMessageFlag(false);
				pitch_view.setVisibility(LinearLayout.VISIBLE);
				collective_view.setVisibility(LinearLayout.GONE);
				
				// Sends a request only when switching from collective to pitch, so repeated taps
				// on the pitch button send nothing more.
				if(PitchFlag){
					PitchFlag = false;
					if((TREX150.getDeviceConnectFlag()==true)&&(TREX150.getUpdateFirmwareFlag()==false))	{						
							TREX150.Trans.ModeRequest(1);
					}
				}				
			}
		});
		
		btn_collective.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				TREX150.setPitchFlag(true);
				TREX150.setMessageFlag(false);
				pitch_view.setVisibility(LinearLayout.GONE);
				collective_view.setVisibility(LinearLayout.VISIBLE);
				
				// Mirrors the pitch button: only a switch from pitch to collective sends mode 2.
				if(!PitchFlag){
					PitchFlag = true;
					if((TREX150.getDeviceConnectFlag()==true)&&(TREX150.getUpdateFirmwareFlag()==false)){
						TREX150.Trans.ModeRequest(2);
					}
				}	
			}
		});
		
		
		
		seekbarManager[Collective.Servo_Pitch.ordinal()] = new SeekbarManager(getActivity(),v.findViewById(R.id.ppf3_cyclic_trim_view));
		SeekbarManager sbm =seekbarManager[Collective.Servo_Pitch.ordinal()];
		sbm.initParameterBar(Param.Servo_Pitch.Idx, "%");
		sbm.title.setText(R.string.ppf3_cyclic_trim_title);
		// The trim bar keeps its title text but hides its title area.
		sbm.titleArea.setVisibility(View.GONE);
		
		seekbarManager[Collective.Positive_Collective.ordinal()] = new SeekbarManager(getActivity(),v.findViewById(R.id.ppf3_positive_collective));
		sbm =seekbarManager[Collective.Positive_Collective.ordinal()];
		sbm.initParameterBar(Param.Positive_Collective.Idx, "%");
		sbm.title.setText(R.string.ppf3_positive_collective_title);
		
		seekbarManager[Collective.Negative_Collective.ordinal()] = new SeekbarManager(getActivity(),v.findViewById(R.id.ppf3_negative_collective));
		sbm =seekbarManager[Collective.Negative_Collective.ordinal()];
		sbm.initParameterBar(Param.Negative_Collective.Idx, "%");
		sbm.title.setText(R.string.ppf3_negative_collective_title);	
		// Until the first radio broadcast, the positive bar stays enabled and the negative bar
		// shows the same disabled state the receiver uses.
		sbm.setUIEnable(false, 0.3f);	
		
		return v;
	}
	
	
	@Override
	public void onStart() {
		if(D) Log.d(TAG, "++ onStart ++");
		super.onStart();
		// Refreshing before registering shows the stored values even if no radio broadcast
		// arrives.
		updateUI();
		
		getActivity().registerReceiver(mBroadcast, new IntentFilter(TREX150.BROADCAST_MESSAGE_RADIO));
	}
	
	private void updateUI(){
		
		// Syncs the local copy with the shared flag. After onStop has cleared it, this reads
		// false, so the next collective tap sends mode 2 again.
		PitchFlag = TREX150.getPitchFlag();
		seekbarManager[Collective.Servo_Pitch.ordinal()].updateParameterBarValue();
		seekbarManager[Collective.Positive_Collective.ordinal()].updateParameterBarValue();
		seekbarManager[Collective.Negative_Collective.ordinal()].updateParameterBarValue();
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
		// Clears the shared flag when the page stops.
		TREX150.setPitchFlag(false);
	}
	
	/**
	 * Asks for confirmation: OK runs onClickPitchReset, and Cancel has no listener.
	 */
	private View.OnClickListener onClickReset = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			DialogFragment df = WarningDialog.newInstance(getString(R.string.temp_warning_title_1), 
					getString(R.string.warning_reset_content),
					getString(R.string.temp_warning_ok),
					onClickPitchReset,
					getString(R.string.temp_warning_cancel),null);
			df.show(getActivity().getFragmentManager(), "Warning_Dialog");
		}
	};
	
	DialogInterface.OnClickListener onClickPitchReset = new DialogInterface.OnClickListener(){
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};
	
	private BroadcastReceiver mBroadcast = new BroadcastReceiver(){ 
		@Override
		public void onReceive(Context mContext, Intent mIntent) {
			if(TREX150.BROADCAST_MESSAGE_RADIO.equals(mIntent.getAction())){
				
				RadioDatas radioDatas = TREX150.getRadio();
				int channelIdx = Radio.CH6.Idx;
				// Reads the CH6 value from the shared radio store each time a broadcast arrives.
				float radioValue = radioDatas.get(channelIdx);
				
				// Values from -30 to 30 inclusive change nothing, so the last mode stays shown.
				// For example, -45 selects negative, 45 selects positive, and 10 leaves the UI as
				// it was.
				if(radioValue < -30){
					//negative mode
					btn_positive.setBackgroundResource(R.drawable.state_box);
					btn_negative.setBackgroundResource(R.drawable.state_box_fill);
					image.setImageResource(R.drawable.pic_pitch_donw);
					// Only one collective bar is editable at a time; the other stays visible but
					// disabled.
					seekbarManager[Collective.Positive_Collective.ordinal()].setUIEnable(false, 0.3f);
					seekbarManager[Collective.Negative_Collective.ordinal()].setUIEnable(true, 1.0f);
				}else if(radioValue>30){
					//positive mode
					btn_positive.setBackgroundResource(R.drawable.state_box_fill);
					btn_negative.setBackgroundResource(R.drawable.state_box);
					image.setImageResource(R.drawable.pic_pitch_up);
					// The positive case swaps the two enabled states used in the negative case.
					seekbarManager[Collective.Positive_Collective.ordinal()].setUIEnable(true, 1.0f);
					seekbarManager[Collective.Negative_Collective.ordinal()].setUIEnable(false, 0.3f);
				}
			}
		}
	};

}
