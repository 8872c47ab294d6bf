/*
 * Dialog holding three seekbars, for the Param entries Cyclic_aileron_P, Cyclic_aileron_I and
 * Cyclic_aileron_ff, each shown in percent with its own title and help button. onCreateDialog
 * inflates the layout and wires each bar. onStart then refreshes the bars from their parameters
 * through updateUI. Either the back key or the cancel button dismisses the dialog.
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

public class Advanced_Cyclic extends DialogFragment {
	private static final boolean D = true;
	private static final String TAG = "GRSAdvance_CyclicDialog";
	/**
	 * Holds one slot per ParameterData constant before Length, twenty in all, indexed by ordinal.
	 * Only the three slots filled in onCreateDialog are non-null, so updateUI must touch no
	 * others.
	 */
	SeekbarManager[] seekbarManager = new SeekbarManager[ParameterData.Length.ordinal()];

	/**
	 * These ordinals only index seekbarManager. The Param indices the bars bind to come from
	 * Param.X.Idx.
	 */
	private enum ParameterData {
		Cyclic_max_rate, Tail_max_rate, Cyclic_aileron_P, 
		Cyclic_aileron_I, Cyclic_aileron_D, Cyclic_aileron_ff, 
		Cyclic_aileron_integral_max, Cyclic_elevator_P, Cyclic_elevator_I, 
		Cyclic_elevator_D, Cyclic_elevator_ff, Cyclic_elevator_integral_max, 
		Tail_P, Tail_I, Tail_D, Tail_P_N, Tail_I_N, Tail_D_N, 
		Tail_ff, TailTorqueComp, 

		Length
	};

	public static Advanced_Cyclic newInstance() {
		return new Advanced_Cyclic();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// By the time onCreateView runs, the DialogFragment has already built its dialog, so
		// getDialog returns it here. The back key is consumed by returning true after dismissing,
		// and any other key returns false so the dialog handles it normally.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Advanced_Cyclic.this.dismiss();
					return true;
				} else {
					return false; // pass on to be processed as normal
				}
			}
		});
		// The default Fragment implementation returns null, so the dialog shows the view set on
		// the builder.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final View advancedGainDialogView = getActivity()
				.getLayoutInflater().inflate(
						R.layout.parameter_fragment4_advanced_cyclic, null);
		
		Button cancel =(Button)advancedGainDialogView
				.findViewById(R.id.btn_advanced_cyclic_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Advanced_Cyclic.this.dismiss();
			}
		});
		
		// Each bar wraps an included view from the layout, binds to a Param index with a "%" unit,
		// then gets its title and help text. The ff bar sits in the view with id agility but takes
		// the response title.
		seekbarManager[ParameterData.Cyclic_aileron_P.ordinal()] = new SeekbarManager(
				getActivity(), advancedGainDialogView.findViewById(R.id.ppf4_attitude_cyclic_gain));
		SeekbarManager sbm = seekbarManager[ParameterData.Cyclic_aileron_P.ordinal()];
		sbm.initParameterBar(Param.Cyclic_aileron_P.Idx, "%");
		sbm.title.setText(R.string.ppf4_cyclic_gain_title);
		sbm.initQuestionButton(getString(R.string.ppf4_warning_cyclic_gain));		

		seekbarManager[ParameterData.Cyclic_aileron_I.ordinal()] = new SeekbarManager(
				getActivity(), advancedGainDialogView.findViewById(R.id.ppf4_attitude_cyclic_response));
		sbm = seekbarManager[ParameterData.Cyclic_aileron_I.ordinal()];
		sbm.initParameterBar(Param.Cyclic_aileron_I.Idx, "%");
		sbm.title.setText(R.string.ppf4_cyclic_accuracy_title);
		sbm.initQuestionButton(getString(R.string.ppf4_warning_cyclic_accuracy));
		seekbarManager[ParameterData.Cyclic_aileron_ff.ordinal()] = new SeekbarManager(
				getActivity(), advancedGainDialogView.findViewById(R.id.ppf4_attitude_cyclic_agility));
		sbm = seekbarManager[ParameterData.Cyclic_aileron_ff.ordinal()];
		sbm.initParameterBar(Param.Cyclic_aileron_ff.Idx, "%");
		sbm.title.setText(R.string.ppf4_cyclic_response_title);
		sbm.initQuestionButton(getString(R.string.ppf4_warning_cyclic_response));
		
		AlertDialog.Builder advancedGainDialog = new AlertDialog.Builder(getActivity(), R.style.dialog);
		advancedGainDialog.setView(advancedGainDialogView);

		return advancedGainDialog.create();
	}

	@Override
	public void onStart() {
		if (D)
			Log.d(TAG, "++ onStart ++");
		super.onStart();
		// onCreateDialog has run before onStart, so all three bars exist here. Refreshing at this
		// point makes them show current parameter values each time the dialog starts.
		updateUI();
	}

	private void updateUI() {
		seekbarManager[ParameterData.Cyclic_aileron_P.ordinal()].
				updateParameterBarValue();
		seekbarManager[ParameterData.Cyclic_aileron_I.ordinal()].
				updateParameterBarValue();
		seekbarManager[ParameterData.Cyclic_aileron_ff.ordinal()].
				updateParameterBarValue();
	}

	@Override
	public void onStop() {
		if (D)
			Log.d(TAG, "++ onStop ++");
		super.onStop();
	}
}
