/*
 * Asks for a voltage in a dialog and hands the parsed number to TREX150.setVoltageCalibration when
 * the positive button is pressed. A text watcher cleans the input as it is typed: it trims it to
 * one digit after the point and forces it into the range 0 to 255, falling back to "0.0" when the
 * text cannot be parsed. The EditText is held in a static field so that the watcher and the button
 * listener can read it. Dismissing the dialog hides the soft keyboard.
 */
package tw.com.pelvotix.grs.parameterpage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.trex150.R;

public class VoltageCalibrationDialog extends DialogFragment {

	private static final boolean D = true;
    private static final String TAG = "MRSVoltageCalibrationDialog";
    
    /**
     * Static, so both listeners read whichever dialog instance was created last.
     */
    private static EditText voltageInputEditText;
    
	public static VoltageCalibrationDialog newInstance() {
		return new VoltageCalibrationDialog();
	}//end newInstance

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}//end onCreate
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View DialogView = getActivity().getLayoutInflater().inflate(R.layout.
			voltage_calibration_dialog, null);	
		voltageInputEditText = (EditText)DialogView.findViewById(R.id.voltage_input);
		voltageInputEditText.setText("0.0");
		voltageInputEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				float max = 255.f;
				float min = 0.f;
				
				//限制小數點後面只能輸入一位
				int dotLimit = 1;
		        // Only a point after the first character is checked. For example, "12.34" has
		        // dotPos 2 and 5-2-1=2 digits after the point, so the character at index 4 is
		        // deleted, leaving "12.3". The delete triggers this watcher again with the shorter
		        // text.
		        int dotPos = str.indexOf(".");
		        if (dotPos > 0)
		        {
		            if ((str.length() - dotPos - 1) > dotLimit)
		            {
		                s.delete(dotPos + dotLimit + 1, dotPos + dotLimit + 2);
		            }
		        }
		        
		        try
				{
					// Values above 255 become "255.0" and values below 0 become "0.0". Text that
					// Float.valueOf rejects, such as an empty field, also becomes "0.0". Each
					// setText re-enters the watcher with a value that is already in range.
					float value = Float.valueOf(str);
					if (value > max)
					{
						voltageInputEditText.setText(max + "");
					}
					else if (value < min)
					{
						voltageInputEditText.setText(min + "");
					}
				}
				catch (Exception e)
				{
					Log.e(TAG,"" + e.toString());
					voltageInputEditText.setText(min + "");
				}
			}			
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
		builder.setTitle("");
		builder.setView(DialogView);
		builder.setPositiveButton("", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Float.valueOf throws if the text is not a number at the moment the button is
				// pressed.
				String strVoltage = voltageInputEditText.getText().toString();
				float voltage = Float.valueOf(strVoltage);
				TREX150.setVoltageCalibration(voltage);
			}					
		});
		builder.setNegativeButton("", null);
		Dialog dialog = builder.create();
		// The keyboard is requested as visible as soon as the dialog window appears.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return dialog;
    }//end onCreateDialog
    
    @Override
	public void onDismiss(DialogInterface dialog) {
	    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
	    	Context.INPUT_METHOD_SERVICE);
	    // The keyboard is hidden through the window token of the focused view in the dialog before
	    // the base class dismisses it.
	    imm.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), 
	    	0);//隱藏鍵盤
	    super.onDismiss(dialog);
	}
    
    
}//end VoltageCalibrationDialog
