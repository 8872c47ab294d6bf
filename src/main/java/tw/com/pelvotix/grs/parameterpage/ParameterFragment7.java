/*
 * Shows three accelerometer calibration trims as seekbars, each a SeekbarManager tied to one Param
 * index. The private enum's ordinals index the seekbarManager array, which is sized by its Length
 * entry. The managers are built with each new view in onCreateView, and onStart calls
 * updateParameterBarValue on each of them every time the page starts.
 */
package tw.com.pelvotix.grs.parameterpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tw.com.pelvotix.grs.struct.Param;
import tw.com.pelvotix.grs.ui.SeekbarManager;
import tw.com.pelvotix.trex150.R;

public class ParameterFragment7 extends Fragment {

	private static final String TAG = "MRSParameterFragment7";
	private static final boolean D = true;
	
	/**
	 * Length is a count marker, not a trim: its ordinal, 5, sizes the array below.
	 */
	private enum Accelerometer{
		Calibration_AccX_Trim,
		Calibration_AccY_Trim,
		Calibration_AccZ_Trim,
		Calibration_AccX_Angle_Trim,
		Calibration_AccY_Angle_Trim,
		Length,
	}
		
	/**
	 * Only the AccX, AccY and AccX angle slots get a manager; the AccZ and AccY angle slots stay
	 * null, and updateUI touches only the three that are built.
	 */
	SeekbarManager[] seekbarManager = new SeekbarManager[Accelerometer.Length.ordinal()];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (D) Log.d(TAG, "++ onCreate ++");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (D) Log.d(TAG, "++ onCreateView ++");
		
		// Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.parameter_fragment7, container, false);

        seekbarManager[Accelerometer.Calibration_AccX_Trim.ordinal()] =	new SeekbarManager(getActivity(), v.findViewById(R.id.ppf7_acc_x_trim));
        seekbarManager[Accelerometer.Calibration_AccX_Trim.ordinal()].initParameterBar(Param.Calibration_AccX_Trim.Idx, "");
        // The X and Y trims hide their title area and show min/max labels at the bar ends instead;
        // the X labels reuse the rudder min/max strings.
        seekbarManager[Accelerometer.Calibration_AccX_Trim.ordinal()].titleArea.setVisibility(View.GONE);
        seekbarManager[Accelerometer.Calibration_AccX_Trim.ordinal()].maxminTextArea.setVisibility(View.VISIBLE);
        seekbarManager[Accelerometer.Calibration_AccX_Trim.ordinal()].minText.setText(R.string.ppf1_rudder_min_text);
        seekbarManager[Accelerometer.Calibration_AccX_Trim.ordinal()].maxText.setText(R.string.ppf1_rudder_max_text);
        
        seekbarManager[Accelerometer.Calibration_AccY_Trim.ordinal()] =	new SeekbarManager(getActivity(), v.findViewById(R.id.ppf7_acc_y_trim));
        seekbarManager[Accelerometer.Calibration_AccY_Trim.ordinal()].initParameterBar(Param.Calibration_AccY_Trim.Idx, "");
        seekbarManager[Accelerometer.Calibration_AccY_Trim.ordinal()].titleArea.setVisibility(View.GONE);
        seekbarManager[Accelerometer.Calibration_AccY_Trim.ordinal()].maxminTextArea.setVisibility(View.VISIBLE);
        seekbarManager[Accelerometer.Calibration_AccY_Trim.ordinal()].minText.setText(R.string.ppf7_backward_title);
        seekbarManager[Accelerometer.Calibration_AccY_Trim.ordinal()].maxText.setText(R.string.ppf7_forward_title);
        
        seekbarManager[Accelerometer.Calibration_AccX_Angle_Trim.ordinal()] =	new SeekbarManager(getActivity(), v.findViewById(R.id.ppf7_acc_x_angle_trim));
        seekbarManager[Accelerometer.Calibration_AccX_Angle_Trim.ordinal()].initParameterBar(Param.Calibration_AccX_Angle_Trim.Idx, "");
        // The angle trim keeps its title row and gets a roll-angle title instead of end labels.
        seekbarManager[Accelerometer.Calibration_AccX_Angle_Trim.ordinal()].title.setText(R.string.ppf7_roll_angle_title);
        
        
        return v;
	}
		
	@Override
	public void onStart() {
		if (D) Log.d(TAG, "++ onStart ++");
		super.onStart();
		// onCreateView runs before onStart, so the managers exist by the time their values are
		// refreshed here.
		updateUI();
	}
	
	private void updateUI() {
		seekbarManager[Accelerometer.Calibration_AccX_Trim.ordinal()].updateParameterBarValue();
		seekbarManager[Accelerometer.Calibration_AccY_Trim.ordinal()].updateParameterBarValue();
		seekbarManager[Accelerometer.Calibration_AccX_Angle_Trim.ordinal()].updateParameterBarValue();
	}

	@Override
	public void onDestroy() {
		if (D) Log.d(TAG, "++ onDestroy ++");
		super.onDestroy();
	}

	@Override
	public void onStop() {
		if (D) Log.d(TAG, "++ onStop ++");
		super.onStop();
	}
}
