/*
 * Lets the user pick one of three presets (the low, medium and high buttons) or restore defaults.
 * Each choice goes through a warning dialog, and confirming it rewrites a fixed set of flight
 * parameters in the shared TREX150 parameter store. While a device is connected, those values are
 * then sent to it one by one, and the two rate seek bars are refreshed. The button listener
 * records the choice in btn_which and the dialog's OK listener reads it later, so the field must
 * be set before the dialog is shown. Each sent value travels as a 7-byte frame that SetParameter
 * builds from the stored float and a per-parameter command byte.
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

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.struct.Param;
import tw.com.pelvotix.grs.struct.ParamDatas;
import tw.com.pelvotix.grs.struct.Parser;
import tw.com.pelvotix.grs.struct.Property;
import tw.com.pelvotix.grs.ui.SeekbarManager;
import tw.com.pelvotix.grs.ui.WarningDialog;
import tw.com.pelvotix.trex150.R;

public class ParameterFragment4 extends Fragment {
	
	private static final String TAG = "MRSParameterFragment4";
	private static final boolean D = true;
	
	private Button low;
	private Button medium;
	private Button high;
	/**
	 * Preset index 0, 1 or 2, written by the button listeners before the dialog opens and read by
	 * onClickSwashplateReset when OK is pressed; it starts at 0.
	 */
	private int btn_which=0;
	
	/**
	 * Length is not a parameter: its ordinal (20) sizes seekbarManager, so every other constant's
	 * ordinal indexes exactly one slot.
	 */
	private enum ParameterData {
		Cyclic_max_rate,
		Tail_max_rate,
		Cyclic_aileron_P,
		Cyclic_aileron_I,
		Cyclic_aileron_D,
		Cyclic_aileron_ff,
		Cyclic_aileron_integral_max,
		Cyclic_elevator_P,
		Cyclic_elevator_I,
		Cyclic_elevator_D,
		Cyclic_elevator_ff,
		Cyclic_elevator_integral_max,
		Tail_P,
		Tail_I,
		Tail_D,
		Tail_P_N,
		Tail_I_N,
		Tail_D_N,
		Tail_ff,
		TailTorqueComp,
		Length;
	}
	/**
	 * Only the Cyclic_max_rate and Tail_max_rate slots are filled, in onCreateView, and updateUI
	 * reads only those two.
	 */
	SeekbarManager[] seekbarManager = new SeekbarManager[ParameterData.Length.ordinal()];
	
	private OnClickListener onClickBtnSwashplateReset = new OnClickListener(){

		public void onClick(View v) {
			String str = "";
			if (v.getId() == R.id.ppf4_low_set) {
		    	btn_which = 0;
				str = getString(R.string.ppf4_elementary_setting_title);
			}
		    else if (v.getId() == R.id.ppf4_medium_set) {
				btn_which = 1;
				str = getString(R.string.ppf4_advanced_setting_title);
			}
		    else if (v.getId() == R.id.ppf4_height_set) {
				btn_which = 2;
				str = getString(R.string.ppf4_hight_level_setting_title);
			}
			DialogFragment df = WarningDialog.newInstance( 
					getString(R.string.temp_warning_title_1), 
					str,  
					getString(R.string.temp_warning_ok), 
					onClickSwashplateReset,
					getString(R.string.temp_warning_cancel), 
					null );
			// WarningDialog is a framework DialogFragment, so it goes through the activity's
			// framework fragment manager rather than this support fragment's manager.
			df.show(getActivity().getFragmentManager(), "Warning_Dialog");
		}
	};
	
	DialogInterface.OnClickListener onClickSwashplateReset = new DialogInterface.OnClickListener(){

		public void onClick(DialogInterface arg0, int arg1) {
			int paraName;
			TREX150.getParameter();
			
			// Presets: 0 returns both feedforwards and both max rates to their defaults; 1 keeps
			// default feedforwards with rates 208 and 550; 2 uses feedforwards 0.0008/0.0007 with
			// rates 304 and 550. Any other btn_which value skips the switch.
			switch(btn_which)
			{
				case 0:
					paraName=Param.Cyclic_aileron_ff.Idx;
					ReSetParameter(paraName,0.0f);				
					paraName=Param.Cyclic_elevator_ff.Idx;
					ReSetParameter(paraName,0.0f);					
					paraName=Param.Cyclic_max_rate.Idx;
					ReSetParameter(paraName,0.0f);					
					paraName=Param.Tail_max_rate.Idx;
					ReSetParameter(paraName,0.0f);					
					break;
				case 1:
					paraName=Param.Cyclic_aileron_ff.Idx;
					ReSetParameter(paraName,0.0f);				
					paraName=Param.Cyclic_elevator_ff.Idx;
					ReSetParameter(paraName,0.0f);					
					paraName=Param.Cyclic_max_rate.Idx;
					ReSetParameter(paraName,208.0f);					
					paraName=Param.Tail_max_rate.Idx;
					ReSetParameter(paraName,550.0f);					
					break;
				case 2:
					paraName=Param.Cyclic_aileron_ff.Idx;
					ReSetParameter(paraName,0.0008f);
					paraName=Param.Cyclic_elevator_ff.Idx;
					ReSetParameter(paraName,0.0007f);					
					paraName=Param.Cyclic_max_rate.Idx;
					ReSetParameter(paraName,304.0f);					
					paraName=Param.Tail_max_rate.Idx;
					ReSetParameter(paraName,550.0f);					
					break;
			}
			
			// Whatever the preset, these gains and tail terms always go back to their defaults
			// through ReSetParameter's zero rule.
			paraName=Param.Cyclic_aileron_P.Idx;
			ReSetParameter(paraName,0.0f);				
			paraName=Param.Cyclic_elevator_P.Idx;
			ReSetParameter(paraName,0.0f);				
			paraName=Param.Cyclic_aileron_I.Idx;
			ReSetParameter(paraName,0.0f);				
			paraName=Param.Cyclic_elevator_I.Idx;
			ReSetParameter(paraName,0.0f);
			
			paraName=Param.Tail_P.Idx;
			ReSetParameter(paraName,0.0f);				
			paraName=Param.Tail_I.Idx;
			ReSetParameter(paraName,0.0f);				
			paraName=Param.Tail_D.Idx;
			ReSetParameter(paraName,0.0f);	
			
			paraName=Param.Tail_P_N.Idx;
			ReSetParameter(paraName,0.0f);				
			paraName=Param.Tail_I_N.Idx;
			ReSetParameter(paraName,0.0f);				
			paraName=Param.Tail_D_N.Idx;
			ReSetParameter(paraName,0.0f);
			
			paraName=Param.Tail_ff.Idx;
			ReSetParameter(paraName,0.0f);
			paraName=Param.TailTorqueComp.Idx;
			ReSetParameter(paraName,0.0f);
			
			// The store has already changed even when offline; only the sending depends on the
			// connection. SetParameter reads each value back from the store, so this block must
			// come after the resets above.
			if( TREX150.getDeviceConnectFlag() ) {
				paraName=Param.Cyclic_max_rate.Idx;
				SetParameter(paraName,158);
				paraName=Param.Tail_max_rate.Idx;
				SetParameter(paraName,159);	
				
				paraName=Param.Cyclic_aileron_P.Idx;
				SetParameter(paraName,162);				
				paraName=Param.Cyclic_aileron_I.Idx;
				SetParameter(paraName,163);				
				paraName=Param.Cyclic_aileron_ff.Idx;
				SetParameter(paraName,165);				

				paraName=Param.Cyclic_elevator_P.Idx;
				SetParameter(paraName,167);				
				paraName=Param.Cyclic_elevator_I.Idx;
				SetParameter(paraName,168);				
				paraName=Param.Cyclic_elevator_ff.Idx;
				SetParameter(paraName,170);								
				
				paraName=Param.Tail_P.Idx;
				SetParameter(paraName,172);				
				paraName=Param.Tail_I.Idx;
				SetParameter(paraName,173);				
				paraName=Param.Tail_D.Idx;
				SetParameter(paraName,174);				
				
				paraName=Param.Tail_P_N.Idx;
				SetParameter(paraName,175);				
				paraName=Param.Tail_I_N.Idx;
				SetParameter(paraName,176);				
				paraName=Param.Tail_D_N.Idx;
				SetParameter(paraName,177);				

				paraName=Param.Tail_ff.Idx;
				SetParameter(paraName,178);				
				paraName=Param.TailTorqueComp.Idx;
				SetParameter(paraName,179);				
			}
			// Refreshes both rate bars so they show the values just stored.
			updateUI();
		}		
	};
	
	// A value of 0 restores the parameter's default value
	private void ReSetParameter(int paraName,float value){
		// Because zero marks "use the default", no parameter can be set to a literal 0.0 here; for
		// example, 208f stores 208, while 0f stores whatever getDefaultValue returns for that
		// index.
		ParamDatas para = TREX150.getParameter();
		Property pro = para.getProperty(paraName);
		if( value==0.0f )
			para.set(paraName, pro.getDefaultValue());
		else
			para.set(paraName, value);
	}
	
	private void SetParameter(int paraName,int command){
		ParamDatas para = TREX150.getParameter();
		// Frame layout: the float's bytes go at the front, the command byte at index 4, and index
		// 6 holds a fixed 6; the remaining indexes stay zero.
		byte[] data = new byte[7];
		data[6]=(byte) 6;
		float f1[] = new float[1];
		// The value comes from the store, not from the caller, so the caller must store it first.
		f1[0]=para.get(paraName);
		byte[] cdata = floatArrayToByteArray(f1);
		data[4]=(byte) command;
		// With BYTES_IN_FLOAT at 4, one float fills indexes 0 to 3.
		for(int i=0;i<cdata.length;i++){
			data[i] = cdata[i];
		}
		// The frame is built even when offline, but it is sent only while a device is connected.
		if( TREX150.getDeviceConnectFlag() )
			TREX150.Trans.Parameter_Setting(data);		
	}

    // Converts the floats to bytes and swaps the byte order of each 4-byte group
    private byte[] floatArrayToByteArray(float[] floatdata) {
        final int BYTES_IN_FLOAT = 4;
        byte[] bs = new byte[floatdata.length * BYTES_IN_FLOAT];

        bs = Parser.FloatArrayToByteArray(floatdata);
        bs = Parser.SwapByteArrayOrderType(bs, BYTES_IN_FLOAT);

        return bs;
    }
	
	private OnClickListener onClickBtnTailReset = new OnClickListener(){

		public void onClick(View v) {
			DialogFragment df = WarningDialog.newInstance( 
					getString(R.string.temp_warning_title_1), 
					getString(R.string.warning_reset_content),  
					getString(R.string.temp_warning_ok), 
					onClickTailReset,
					getString(R.string.temp_warning_cancel), 
					null );
			df.show(getActivity().getFragmentManager(), "Warning_Dialog");
		}
	};
	
	DialogInterface.OnClickListener onClickTailReset = new DialogInterface.OnClickListener(){

		public void onClick(DialogInterface arg0, int arg1) {
			// Only refreshes the tail rate bar from the store; no parameter is written here.
			TREX150.getParameter();
			updateTailParameter();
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
        
        View v = inflater.inflate(R.layout.parameter_fragment4, container, false);
        
        low = (Button) v.findViewById(R.id.ppf4_low_set);
        medium = (Button) v.findViewById(R.id.ppf4_medium_set);
        high = (Button) v.findViewById(R.id.ppf4_height_set);
        
        low.setOnClickListener(onClickBtnSwashplateReset);
        medium.setOnClickListener(onClickBtnSwashplateReset);
        high.setOnClickListener(onClickBtnSwashplateReset);

    	// Swashplate
    	// Cyclic max rate
        seekbarManager[ParameterData.Cyclic_max_rate.ordinal()] = new SeekbarManager(getActivity(), v.findViewById(R.id.ppf4_attitude_cyclic_rate) );
        SeekbarManager sbm = seekbarManager[ParameterData.Cyclic_max_rate.ordinal()];
        // Links the first bar to the stored Cyclic_max_rate entry; updateSwashplateParameter later
        // refreshes it through this slot.
        sbm.initParameterBar(Param.Cyclic_max_rate.Idx, "%");
        sbm.title.setText(R.string.ppf4_cyclic_roll_rate_title);
        sbm.initQuestionButton( getString(R.string.ppf4_warning_cyclic_roll_rate) );
    
        // Tail max rate
        seekbarManager[ParameterData.Tail_max_rate.ordinal()] = new SeekbarManager(getActivity(), v.findViewById(R.id.ppf4_attitude_tail_rate) );
        sbm = seekbarManager[ParameterData.Tail_max_rate.ordinal()];
        sbm.initParameterBar(Param.Tail_max_rate.Idx, "%");
        sbm.title.setText(R.string.ppf4_tail_rate_title);
        sbm.initQuestionButton( getString(R.string.ppf4_warning_tail_rate) );
    
        Button btn_cyclic = (Button) v.findViewById(R.id.ppf4_btn_cyclic_advanced);
        btn_cyclic.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				DialogFragment df = Advanced_Cyclic.newInstance();
				// Not cancelable, so a back press or an outside touch does not dismiss the
				// advanced dialog.
				df.setCancelable(false);
				df.show(getActivity().getFragmentManager(), "Advanced_Cyclic_Dialog");
			}
		});
        
        Button btn_tail = (Button) v.findViewById(R.id.ppf4_btn_tail_advanced);
        btn_tail.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				DialogFragment df = Advanced_Tail.newInstance();
				df.setCancelable(false);
				df.show(getActivity().getFragmentManager(), "Advanced_Tail_Dialog");
			}
		});
        
        Button btn_reset = (Button) v.findViewById(R.id.ppf4_btn_reset);
        btn_reset.setOnClickListener(new OnClickListener(){
        	public void onClick(View v){
				// Forcing preset 0 means confirming this reset sends every value the handler
				// touches through ReSetParameter with 0, so all of them return to their defaults.
				btn_which = 0;
        		DialogFragment df = WarningDialog.newInstance( 
						getString(R.string.temp_warning_title_1), 
						getString(R.string.warning_reset_default),  
						getString(R.string.temp_warning_ok), 
						onClickSwashplateReset,
						getString(R.string.temp_warning_cancel), 
						null );
        		df.show(getActivity().getFragmentManager(), "Warning_Dialog");
        	}
        });
        
        return v;
    }
	
	@Override
	public void onStart() {
		if(D) Log.d(TAG, "++ onStart ++");
		super.onStart();
		// onCreateView always runs before onStart, so both bar slots exist here; the bars are
		// re-read from the store each time the fragment starts.
		updateUI();
	}
	
	private void updateUI(){
		updateSwashplateParameter();
		updateTailParameter();
	}
	
	private void updateSwashplateParameter(){
		seekbarManager[ParameterData.Cyclic_max_rate.ordinal()].updateParameterBarValue();
	}
	
	private void updateTailParameter(){
		seekbarManager[ParameterData.Tail_max_rate.ordinal()].updateParameterBarValue();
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
