/*
 * Dialog holding five seekbars, for the Param entries Tail_P, Tail_I, Tail_D, Tail_ff and
 * TailTorqueComp, each shown in percent with a title and a help button. onCreateDialog inflates
 * the tail layout and creates every bar. onStart then pulls the current parameter values into them
 * through updateUI. The back key and the cancel button both dismiss the dialog.
 */
package tw.com.pelvotix.grs.parameterpage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import tw.com.pelvotix.grs.struct.Param;
import tw.com.pelvotix.grs.ui.SeekbarManager;
import tw.com.pelvotix.trex150.R;

public class Advanced_Tail extends DialogFragment {
	private static final boolean D = true;
	private static final String TAG = "GRSAdvance_TailDialog";
	/**
	 * Holds twenty slots, one per ParameterData constant before Length, indexed by ordinal. Only
	 * the five tail slots are created in onCreateDialog, and the rest stay null.
	 */
	SeekbarManager[] seekbarManager = new SeekbarManager[ParameterData.Length.ordinal()];

	/**
	 * Holds the same constants as the enum in Advanced_Cyclic, but the ordinals here only index
	 * this class's own array, not Param.
	 */
	private enum ParameterData {
		Cyclic_max_rate, Tail_max_rate, Cyclic_aileron_P, 
		Cyclic_aileron_I, Cyclic_aileron_D, Cyclic_aileron_ff, 
		Cyclic_aileron_integral_max, Cyclic_elevator_P, Cyclic_elevator_I, 
		Cyclic_elevator_D, Cyclic_elevator_ff, Cyclic_elevator_integral_max, 
		Tail_P, Tail_I, Tail_D, Tail_P_N, Tail_I_N, Tail_D_N, Tail_ff, 
		TailTorqueComp, 

		Length
	};

	public static Advanced_Tail newInstance() {
		return new Advanced_Tail();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When shown as a dialog, the fragment has already created it through onCreateDialog, so
		// getDialog is available here. Returning true for the back key marks it handled after
		// dismissing; any other key returns false and follows normal handling.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Advanced_Tail.this.dismiss();
					return true;
				} else {
					return false; // pass on to be processed as normal
				}
			}
		});
		// Fragment's default returns null, leaving the view set on the AlertDialog builder as the
		// dialog content.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final View advancedGainDialogView = getActivity().getLayoutInflater()
				.inflate(R.layout.parameter_fragment4_advanced_tail, null);

		Button cancel =(Button)advancedGainDialogView
				.findViewById(R.id.btn_advanced_tail_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Advanced_Tail.this.dismiss();
			}
		});

		// Every bar follows the same order of steps: wrap the included view, bind the Param index
		// with the "%" unit, set the title, then set the help text. initParameterBar runs before
		// the title is touched.
		seekbarManager[ParameterData.Tail_P.ordinal()] = new SeekbarManager(
				getActivity(), advancedGainDialogView.findViewById(R.id.ppf4_attitude_tail_gain));
		SeekbarManager sbm = seekbarManager[ParameterData.Tail_P.ordinal()];
		sbm.initParameterBar(Param.Tail_P.Idx, "%");
		sbm.title.setText(R.string.ppf4_tail_gain_title);
		sbm.initQuestionButton(getString(R.string.ppf4_warning_tail_gain));

		seekbarManager[ParameterData.Tail_I.ordinal()] = new SeekbarManager(
				getActivity(), advancedGainDialogView.findViewById(R.id.ppf4_attitude_tail_accuracy));
		sbm = seekbarManager[ParameterData.Tail_I.ordinal()];
		sbm.initParameterBar(Param.Tail_I.Idx, "%");
		sbm.title.setText(R.string.ppf4_tail_accuract_title);
		sbm.initQuestionButton(getString(R.string.ppf4_warning_tail_accuract));

		seekbarManager[ParameterData.Tail_D.ordinal()] = new SeekbarManager(
				getActivity(), advancedGainDialogView.findViewById(R.id.ppf4_attitude_tail_delay));
		sbm = seekbarManager[ParameterData.Tail_D.ordinal()];
		sbm.initParameterBar(Param.Tail_D.Idx, "%");
		sbm.title.setText(R.string.ppf4_tail_delay_title);
		sbm.initQuestionButton(getString(R.string.ppf4_warning_tail_delay));

		seekbarManager[ParameterData.Tail_ff.ordinal()] = new SeekbarManager(
				getActivity(), advancedGainDialogView.findViewById(R.id.ppf4_attitude_tail_response));
		sbm = seekbarManager[ParameterData.Tail_ff.ordinal()];
		sbm.initParameterBar(Param.Tail_ff.Idx, "%");
		sbm.title.setText(R.string.ppf4_tail_response_title);
		sbm.initQuestionButton(getString(R.string.ppf4_warning_tail_response));

		seekbarManager[ParameterData.TailTorqueComp.ordinal()] = new SeekbarManager(
				getActivity(), advancedGainDialogView.findViewById(R.id.ppf4_attitude_tail_torque_compensation));
		sbm = seekbarManager[ParameterData.TailTorqueComp.ordinal()];
		sbm.initParameterBar(Param.TailTorqueComp.Idx, "%");
		sbm.title.setText(R.string.ppf4_torque_compensation_title);
		sbm.initQuestionButton(getString(R.string.ppf4_warning_torque_compensation));

		AlertDialog.Builder advancedGainDialog = new AlertDialog.Builder(getActivity(), R.style.dialog);
		advancedGainDialog.setView(advancedGainDialogView);

		return advancedGainDialog.create();
	}

	@Override
	public void onStart() {
		if (D)
			Log.d(TAG, "++ onStart ++");
		super.onStart();
		// Bars exist by now because onCreateDialog runs before onStart. Refreshing on each start
		// shows current values whenever the dialog returns to view.
		updateUI();
	}

	private void updateUI() {
		// Refreshes only the five filled slots. A new bar needs both its creation in
		// onCreateDialog and a matching line here.
		seekbarManager[ParameterData.Tail_P.ordinal()].
				updateParameterBarValue();
		seekbarManager[ParameterData.Tail_I.ordinal()].
				updateParameterBarValue();
		seekbarManager[ParameterData.Tail_D.ordinal()].
				updateParameterBarValue();
		seekbarManager[ParameterData.Tail_ff.ordinal()].
				updateParameterBarValue();
		seekbarManager[ParameterData.TailTorqueComp.ordinal()].
				updateParameterBarValue();
	}

	@Override
	public void onStop() {
		if (D)
			Log.d(TAG, "++ onStop ++");
		super.onStop();
	}
}
