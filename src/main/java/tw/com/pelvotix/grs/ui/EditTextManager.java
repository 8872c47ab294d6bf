/*
 * Binds one numeric EditText to a parameter in the shared ParamDatas. Pressing Done, Next or Enter
 * parses the text, falling back to the default on empty or unparsable input, and clamps it to the
 * property's range. The value is then converted to device scale, stored, and flagged for sending
 * through TREX150. The field is rewritten from the stored value, and focus moves to the enclosing
 * area, whose handler hides the soft keyboard. initParameterEditText must run before
 * updateParameterEditText, since it sets the parameter, property and views.
 */
package tw.com.pelvotix.grs.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.struct.ParamDatas;
import tw.com.pelvotix.grs.struct.Property;

public class EditTextManager {
	private static final String TAG = "MRSEditTextManager";
	private static final boolean D = true;

	private TREX150 trex150;
	private ParamDatas para;
	private Property pro;
	private int paraName;
	private FragmentActivity mActivity;
	private Context mContext;
	public EditText mEditText;
	public LinearLayout mEditTextArea;

	public EditTextManager(FragmentActivity mActivity) {
		this.mActivity = mActivity;
		mContext = this.mActivity.getBaseContext();
		para = TREX150.getParameter();
	}

	/**
	 * Name is the parameter index used for property lookup, storage and update flagging.
	 */
	public void initParameterEditText(int Name, EditText et, LinearLayout etarea) {
		paraName = Name;
		pro = para.getProperty(paraName);
		mEditText = et;
		mEditTextArea = etarea;
		mEditTextArea.setFocusable(true);
		mEditTextArea.setFocusableInTouchMode(true);
		// The area takes focus before its children, so requestFocus lands on it and the text field
		// loses focus.
		mEditTextArea
				.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		mEditTextArea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (D)
					Log.d(TAG, "Edit Text Area: " + hasFocus);
				// Gaining focus here means editing ended, so the keyboard is hidden; losing it
				// needs nothing.
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) mActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		mEditText.setSelectAllOnFocus(true);
		mEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int KeyCode, KeyEvent event) {
				if (D)
					Log.d(TAG, "onKey -> KeyEvent: " + event + " KeyCode: "
							+ KeyCode);
				// Arrow keys are consumed so they cannot move focus out of the field; other keys
				// pass through.
				if (KeyCode == KeyEvent.KEYCODE_DPAD_LEFT
						|| KeyCode == KeyEvent.KEYCODE_DPAD_RIGHT
						|| KeyCode == KeyEvent.KEYCODE_DPAD_UP
						|| KeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					return true;
				} else {
					return false;
				}
			}
		});
		mEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int ActionID,
							KeyEvent event) {
						if (D)
							Log.d(TAG, "onEditorAction -> KeyEvent: " + event
									+ " ActionID: " + ActionID);
						if (ActionID == EditorInfo.IME_ACTION_DONE
								|| ActionID == EditorInfo.IME_ACTION_NEXT
								|| (event != null
										&& event.getAction() == KeyEvent.ACTION_DOWN && event
										.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							String str = mEditText.getText().toString();
							float val = 0;
							// Empty input restores the default, shown truncated: a default of 2.7
							// displays "2" but stores 2.7.
							if (str.isEmpty()) {
								mEditText.setText(String.valueOf((int) pro
										.getDefaultValue()));
								val = pro.getDefaultValue();
							} else {
								try {
									val = Float.valueOf(str);
								} catch (Exception e) {
									Log.e(TAG, "Input: " + str + " "
											+ e.toString());
									// Unparsable text falls back to the default, which is still
									// range-checked below.
									val = pro.getDefaultValue();
								}
								// Out-of-range values snap to the nearer limit; with range
								// -100..100, typing 150 stores and shows 100.
								if (val < pro.minValue) {
									mEditText.setText(String.valueOf((int) pro.minValue));
									val = pro.minValue;
								} else if (val > pro.maxValue) {
									mEditText.setText(String.valueOf((int) pro.maxValue));
									val = pro.maxValue;
								}
							}
							if (D)
								Log.d(TAG, "Value: " + val);	
							// Storage holds device-scale values; updateParameterEditText converts
							// back for display.
							val = para.ParserUItoMCU(paraName, val);
							para.set(paraName, val);
							TREX150.setUpdateParaName(paraName);
							updateParameterEditText();
							mEditTextArea.requestFocus();
							return true;
						}
						return false;
					}
				});
	}

	public void updateParameterEditText() {
		float val = para.get(paraName);
		// Display truncates toward zero, so a stored 12.9 at unit scale shows 12.
		int intVal = (int) para.ParserMCUtoUI(paraName, val);
		mEditText.setText(String.valueOf(intVal));
		mEditText.clearFocus();
	}
}
