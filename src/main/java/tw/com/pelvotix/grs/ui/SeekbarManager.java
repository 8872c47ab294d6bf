package tw.com.pelvotix.grs.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.struct.Param;
import tw.com.pelvotix.grs.struct.ParamDatas;
import tw.com.pelvotix.grs.struct.Parser;
import tw.com.pelvotix.grs.struct.Property;
import tw.com.pelvotix.grs.struct.Radio;
import tw.com.pelvotix.grs.struct.RadioDatas;
import tw.com.pelvotix.trex150.R;

// Binds a parameter slider and its plus/minus buttons to a parameter value
// and sends the changed values to the device.
public class SeekbarManager {
	private static final boolean D = true;
	
	private static final String TAG = "MRSSeekbarManager";
	
	private static final String UNIT_PERCENTAGE = "%"; 
	
	/**
	 * Root of the inflated layout; every init method looks its widgets up here, so it must contain
	 * the sbr_ ids for a channel bar or the sb_ ids for a parameter bar, since a missing id leaves
	 * the field null and the first call on it throws.
	 */
	private View v;
	/**
	 * Used to send the servo broadcasts and cast to Activity by the question button, so it must be
	 * an Activity wherever initQuestionButton is used.
	 */
	private Context mContext;
	
	// Buttons
    public Button btnMinus;
    /**
     * The plus and minus buttons are looked up only by initParameterBar; for a channel bar they
     * stay null.
     */
    public Button btnPlus;
    /**
     * Looked up only by initQuestionButton.
     */
    public ImageButton btnQuestion;
	
	// 進度條物件區
    // 標題
	public TextView title;
	public RelativeLayout titleArea;
    // 標題勾選框
	public LinearLayout checkBoxArea;
	/**
	 * The checkbox widgets exist only after initRadioBarTitleCheckBox has run.
	 */
	public TextView checkBoxText;
	public CheckBox checkBox;
	// 最小最大值區
    public LinearLayout maxminTextArea;
	public TextView minText;
	public TextView maxText;
	public TextView minValue;
	public TextView maxValue;
	// 進度條&目前值
	public TextView value;
	public SeekBar seekBar;
	/**
	 * UI-unit value at progress 0, since position is value minus uiMin: with uiMin -100 a value of
	 * 25 sits at progress 125. For the angle-trim parameter it is divided by 5 after the bar's max
	 * is set, so from then on it only labels the end of the bar.
	 */
	private int uiMin;
	/**
	 * UI-unit value at the far end of the bar; the bar's max is the span uiMax - uiMin, taken as
	 * an absolute value for channel bars.
	 */
	private int uiMax;
	
	// 數值單位
	public String unit = UNIT_PERCENTAGE;
	
	// Data Model
	private ParamDatas para;
	/**
	 * Index of the edited parameter in para, compared with the Param.*.Idx constants by every
	 * listener to choose a conversion and a command.
	 */
	private int paraName;
	/**
	 * Channel store and index (radioName below) used by the channel bar; only initRadioBar sets
	 * them.
	 */
	private RadioDatas radioDatas;
	private int radioName;
	/**
	 * Range metadata for the current key; pro.minValue is added back when most progress values
	 * become device values, because progress always starts at 0.
	 */
	private Property pro;
	// Checkbox active flag
	private boolean checkBoxFlag = false;
	
    /**
     * Stores the context and root view only; no widget is looked up until one of the init methods
     * runs.
     */
    public SeekbarManager(Context context, View view) {
    	mContext = context;
    	v = view;
    }
    
    /****************
     * RadioBar set up methods
     ****************/
    private int[] reverse = TREX150.getTransmitterReverse();
    /**
     * Sets up a display-only channel bar: the range comes from the channel's Property converted to
     * UI units, the end labels show that range, and the bar starts at the property's default
     * value. Call updateRadioBarValue afterwards to show the live value.
     */
    public void initRadioBar(int Name) {
    	// Title
        title = (TextView)v.findViewById(R.id.sbr_title);
        // MinText
        minText = (TextView)v.findViewById(R.id.sbr_min_text);
        // MaxText
        maxText = (TextView)v.findViewById(R.id.sbr_max_text);
        // MinValue
        minValue = (TextView)v.findViewById(R.id.sbr_min_value);
        // MaxValue
        maxValue = (TextView)v.findViewById(R.id.sbr_max_value);
        // Value
        value = (TextView)v.findViewById(R.id.sbr_value);
        // ValueBar
        seekBar = (SeekBar)v.findViewById(R.id.sbr_seekbar);
        // The channel bar only shows a value; disabling it stops the user from dragging it, and no
        // change listener is attached for this kind of bar.
        seekBar.setEnabled(false);

		radioDatas = TREX150.getRadio();
		radioName = Name;
		pro = radioDatas.getProperty(radioName);
        // Bounds are cast, so fractional UI values truncate toward zero (99.6 becomes 99), unlike
        // the Math.round used by initParameterBar.
        uiMin = (int)radioDatas.ParserMCUtoUI(radioName, pro.minValue);
        uiMax = (int)radioDatas.ParserMCUtoUI(radioName, pro.maxValue);
        // Absolute span, so the max stays non-negative even if the converted bounds come out
        // reversed; with bounds -100 and 100 the bar has 200 steps.
        seekBar.setMax(Math.abs(uiMax - uiMin));

        minValue.setText(String.valueOf(uiMin) + unit);
        maxValue.setText(String.valueOf(uiMax) + unit);

    	// Shows the property default, not the value currently held in radioDatas.
    	setRadioBarValue(pro.getDefaultValue());
    }
    /**
     * Reads the current channel value from radioDatas and redraws the label and bar; call it
     * whenever new channel data has arrived.
     */
    public void updateRadioBarValue() {
    	float data = radioDatas.get(radioName);
    	setRadioBarValue(data);
    }
    /**
     * Converts a device value to a rounded UI value, writes it to the label and places the bar at
     * that value's offset from uiMin, clamping to 0 or max and turning the label red when the
     * value lies outside the bar's range.
     */
    private void setRadioBarValue(float data) {

    	// CH2 shows the negated value and fills the bar from the other end. Trace with uiMin -100
    	// and max 200: a UI value of 50 is labelled -50, val becomes 50 + (-100) = -50 and
    	// progress is 50; a UI value of -100 becomes -200 and progress 200.
    	if (radioName == Radio.CH2.Idx) {
    		// CH2 is shown inverted
    		int val = Math.round(radioDatas.ParserMCUtoUI(radioName, data));
        	value.setText(String.valueOf(val * (-1)) + unit);
        	val += uiMin;
        	// The three cases test the negated position, so a result past max pins the bar full
        	// and one below zero pins it empty, both flagged as errors.
        	if (val * (-1) > seekBar.getMax()) {
        		seekBar.setProgress(seekBar.getMax());
        		setRadioError(true);
        	} else if (val * (-1) < 0) {
        		seekBar.setProgress(0);
        		setRadioError(true);
        	} else {
        		seekBar.setProgress(val * (-1));
        		setRadioError(false);
        	}
    	} else {
    		// Plain channels: with uiMin -100 and max 200, a UI value of 130 gives 230, which is
    		// past max, so the bar is pinned at 200 and the label turns red while still showing
    		// 130.
    		int val = Math.round(radioDatas.ParserMCUtoUI(radioName, data));
        	value.setText(String.valueOf(val) + unit);
        	val -= uiMin;
        	if (val > seekBar.getMax()) {
        		seekBar.setProgress(seekBar.getMax());
        		setRadioError(true);
        	} else if (val < 0) {
        		seekBar.setProgress(0);
        		setRadioError(true);
        	} else {
        		seekBar.setProgress(val);
        		setRadioError(false);
        	}
        }
    }
    /**
     * Marks or clears an out-of-range value on the label; updateParameterBarValue uses it as well
     * as the channel bar.
     */
    private void setRadioError(boolean enable) {
    	if (enable == true) {
    		// A single space makes the TextView show its error icon with no message text;
    		// setError(null) in the other branch removes the icon again.
    		value.setError(" ");
        	value.setTextColor(Color.RED);
    	} else {
    		value.setError(null);
        	value.setTextColor(Color.WHITE);
    	}
    }
    
    /**
     * Shows the title's help button and makes each tap open a warning dialog with the given text
     * and an OK label, shown through the Activity's fragment manager.
     */
    public void initQuestionButton(final String text) {
		// Button Q
		btnQuestion = (ImageButton)v.findViewById(R.id.sb_title_button);
		btnQuestion.setVisibility(View.VISIBLE);
		btnQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast happens at click time, so a context that is not an Activity fails only
				// when the button is tapped.
				Activity activity = (Activity) mContext;
				DialogFragment qDf = WarningDialog.newInstance(
						null, text,
						activity.getString(R.string.temp_warning_ok),
						null, null, null
				);
				qDf.show(activity.getFragmentManager(), "Warning_Dialog");
			}
		});
    }
    
	/*********************************************
	 * Revision
	 *********************************************/
	private static final int REPEAT_TIME_START = 500;
	/**
	 * Press-and-hold timing for the plus and minus buttons, in milliseconds: the first repeat
	 * waits REPEAT_TIME_START and later ones use the level delays. The EDGE values are repeat
	 * counts at which the delay shortens or the step grows, and the N values are steps per repeat.
	 */
	private static final int REPEAT_TIME_LEVEL_1 = 100;
	private static final int REPEAT_TIME_LEVEL_2 = 60;
	private static final int REPEAT_TIME_LEVEL_3 = 20;
	private static final int REPEAT_EDGE_1 = 10;
	private static final int REPEAT_EDGE_2 = 30;
	private static final int REPEAT_EDGE_3 = 50;
	private static final int REPEAT_EDGE_4 = 80;
	private static final int REPEAT_N_LEVEL_1 = 1;
	private static final int REPEAT_N_LEVEL_2 = 2;
	private static final int REPEAT_N_LEVEL_3 = 3;
	
    /**
     * Shows the checkbox in the channel bar's title and links it to a reverse parameter of para: a
     * tap stores -1 or +1 (converted to device units) and sends a 7-byte command whose byte 4
     * depends on the receiver type and the channel. Also enables updateRadioBarTitleCheckBox.
     */
    public void initRadioBarTitleCheckBox(int Name, String c) {
    	paraName = Name;
    	para = TREX150.getParameter();
    	checkBoxFlag = true;
    	checkBoxArea = (LinearLayout)v.findViewById(R.id.sbr_title_check_box_area);
    	checkBoxText = (TextView)v.findViewById(R.id.sbr_title_check_box_text);
    	checkBox = (CheckBox)v.findViewById(R.id.sbr_title_check_box);
    	checkBoxArea.setVisibility(View.VISIBLE);
		checkBoxText.setText(c);
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TREX150.setMessageFlag(false);
				// The receiver type is read at click time, so the command follows the current
				// setting rather than the one in force at setup.
				int select = (int)para.get(Param.ReceiverType.Idx);
				// Checked is stored as UI value -1 and unchecked as +1;
				// updateRadioBarTitleCheckBox tests for exactly -1 when reading it back.
				if (checkBox.isChecked()) {
					float data = para.ParserUItoMCU(paraName, -1.0F);
					para.set(paraName, data);
				} else {
					float data = para.ParserUItoMCU(paraName, 1.0F);
					para.set(paraName, data);
				}
				// Command layout: byte 0 holds the stored value, byte 4 the setting index, byte 6
				// the constant 0x01; the remaining bytes stay 0.
				byte cmd[] = new byte[7];
				// The float is cast to int and then to byte, so only the low 8 bits are kept; a
				// device value of -1 goes out as 0xFF.
				cmd[0] = (byte)(int)para.get(paraName);
				cmd[6] = 0x01;
				// Command index of the reverse setting depends on receiver type and channel
				int x = 0;
				// Maps receiver types 0 to 5 onto a block number x, each block 0x18 indices apart.
				// A type outside 0..5 keeps x at 0 and so lands in the same block as type 0.
				switch (select) {
					case 0: x = 0; break;
					case 1: x = 4; break;
					case 2: x = 1; break;
					case 3: x = 2; break;
					case 4: x = 3; break;
					case 5: x = 5; break;
				}
				// For types 2, 3 and 4 the first three channels use a different order (throttle
				// 0x1e, aileron 0x1f, elevator 0x20) than the other types (aileron 0x1e, elevator
				// 0x1f, throttle 0x20); the rest match. Example: type 3 gives x = 2, so aileron
				// becomes 0x1f + 2 * 0x18 = 0x4f. The largest result, 0x25 + 5 * 0x18 = 0x9d,
				// still fits in a byte.
				if (select == 2 || select == 3 || select == 4) {
					if (paraName == Param.Ail_Rev.Idx) {
						cmd[4] = (byte)(0x1f + x * 0x18);
					}
					else if (paraName == Param.Ele_Rev.Idx) {
						cmd[4] = (byte)(0x20 + x * 0x18);
					}
					else if (paraName == Param.Thr_Rev.Idx) {
						cmd[4] = (byte)(0x1e + x * 0x18);
					}
					else if (paraName == Param.Rud_Rev.Idx) {
						cmd[4] = (byte)(0x21 + x * 0x18);
					}
					else if (paraName == Param.Ger_Rev.Idx) {
						cmd[4] = (byte)(0x22 + x * 0x18);
					}
					else if (paraName == Param.Pit_Rev.Idx) {
						cmd[4] = (byte)(0x23 + x * 0x18);
					}
					else if (paraName == Param.CH7_Rev.Idx) {
						cmd[4] = (byte)(0x24 + x * 0x18);
					}
					else if (paraName == Param.CH8_Rev.Idx) {
						cmd[4] = (byte)(0x25 + x * 0x18);
					}
				} else {
					// If paraName matches none of these keys, byte 4 stays 0 and the command is
					// still sent.
					if (paraName == Param.Ail_Rev.Idx) {
						cmd[4] = (byte)(0x1e + x * 0x18);
					}
					else if (paraName == Param.Ele_Rev.Idx) {
						cmd[4] = (byte)(0x1f + x * 0x18);
					}
					else if (paraName == Param.Thr_Rev.Idx) {
						cmd[4] = (byte)(0x20 + x * 0x18);
					}
					else if (paraName == Param.Rud_Rev.Idx) {
						cmd[4] = (byte)(0x21 + x * 0x18);
					}
					else if (paraName == Param.Ger_Rev.Idx) {
						cmd[4] = (byte)(0x22 + x * 0x18);
					}
					else if (paraName == Param.Pit_Rev.Idx) {
						cmd[4] = (byte)(0x23 + x * 0x18);
					}
					else if (paraName == Param.CH7_Rev.Idx) {
						cmd[4] = (byte)(0x24 + x * 0x18);
					}
					else if (paraName == Param.CH8_Rev.Idx) {
						cmd[4] = (byte)(0x25 + x * 0x18);
					}
				}
				// Without a connection the new value is kept only in para; nothing is queued for
				// later.
				if (TREX150.getDeviceConnectFlag()) {
					TREX150.Trans.Parameter_Setting(cmd);
				}
			}
		});
    }
    /**
     * Sets the checkbox from the stored value: checked only when the UI value converts to exactly
     * -1, so any other value reads as unchecked. Does nothing until initRadioBarTitleCheckBox has
     * run.
     */
    public void updateRadioBarTitleCheckBox() {
    	if (checkBoxFlag == true) {
    		// Update checked status by para 
    		float data = para.get(paraName);
        	if (para.ParserMCUtoUI(paraName, data) == -1) {
        		checkBox.setChecked(true);
        	} else {
        		checkBox.setChecked(false);
        	}
    	}
    }

	/**
	 * Sets up an editable parameter bar: looks up the sb_ widgets, derives the UI range from the
	 * parameter's Property, shows the current value, then wires the slider listener and the plus
	 * and minus buttons. The send paths inside rebuild their commands from seekBar.getProgress(),
	 * so the bar's position carries the value being edited.
	 */
	public void initParameterBar(int Name, String Unit) {
		title = (TextView) v.findViewById(R.id.sb_title);
        titleArea = (RelativeLayout) v.findViewById(R.id.sb_title_area);
        maxminTextArea = (LinearLayout) v.findViewById(R.id.sb_max_min_text_area);
        minText = (TextView) v.findViewById(R.id.sb_min_text);
        maxText = (TextView) v.findViewById(R.id.sb_max_text);
        minValue = (TextView) v.findViewById(R.id.sb_min_value);
        maxValue = (TextView) v.findViewById(R.id.sb_max_value);
        value = (TextView) v.findViewById(R.id.sb_value);
        seekBar = (SeekBar) v.findViewById(R.id.sb_seekbar);
        btnPlus = (Button) v.findViewById(R.id.sb_plus);
        btnMinus = (Button) v.findViewById(R.id.sb_minus);
		
		para = TREX150.getParameter();
		paraName = Name;
		pro = para.getProperty(paraName);
		// Bounds are rounded rather than truncated, so 49.6 gives 50.
		uiMin = Math.round(para.ParserMCUtoUI(paraName, pro.minValue));
		uiMax = Math.round(para.ParserMCUtoUI(paraName, pro.maxValue));
		unit   = Unit;
		
		// The span is set before the angle-trim division below, so that parameter keeps five steps
		// per shown unit: bounds -50 and 50 give 100 steps labelled -10 and 10. There is no
		// absolute value here, so uiMax must not be below uiMin.
		seekBar.setMax(uiMax-uiMin);
		if (paraName == Param.Calibration_AccX_Angle_Trim.Idx) {
			uiMin = uiMin/5;
			uiMax = uiMax/5;
		}
		minValue.setText(String.valueOf(uiMin)+unit);
		maxValue.setText(String.valueOf(uiMax)+unit);
		// Runs before the listener is attached, so placing the initial value fires no change
		// callback and sends nothing; later calls, made once the listener exists, can send
		// commands when they move the bar.
		updateParameterBarValue();
		
		
		// Every change to the bar passes through onProgressChanged: drags, button steps, hold
		// repeats and updateParameterBarValue. SeekBar calls it only when the progress actually
		// changes, and fromUser is never checked.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener (){
			
			// Updates the label and, for recognised keys, sends the new value at once; it does not
			// store the edited key in para, which happens on release, although the paired keys
			// below are stored here.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Stops a scrolling parent from taking over the drag once it has started.
				attemptClaimDrag();
				// Held true while the value changes; onStopTrackingTouch and the button handlers
				// set it back to false.
				TREX150.setMessageFlag(true);
				// Progress counts from 0, so the device value is the converted progress plus the
				// property's minimum; with a minimum of -20 and a 1:1 conversion, progress 25
				// gives 5.
				float data = para.ParserUItoMCU(paraName, progress) + pro.minValue;
				// These keys are converted without the minimum offset, so their progress maps
				// straight to the device value.
				if (paraName == Param.Cyclic_aileron_P.Idx || paraName == Param.Cyclic_aileron_I.Idx || paraName == Param.Cyclic_aileron_ff.Idx
						|| paraName == Param.Cyclic_elevator_P.Idx || paraName == Param.Cyclic_elevator_ff.Idx
						|| paraName == Param.Tail_P.Idx || paraName == Param.Tail_I.Idx || paraName == Param.Tail_D.Idx
						|| paraName == Param.Tail_P_N.Idx || paraName == Param.Tail_I_N.Idx || paraName == Param.Tail_D_N.Idx
						|| paraName == Param.TailTorqueComp.Idx || paraName == Param.Cyclic_max_rate.Idx
						|| paraName == Param.Tail_max_rate.Idx) 
				{
					data = para.ParserUItoMCU(paraName, progress);
				}
				// The label shows the device value converted back and rounded to an integer; the
				// angle trim instead shows the device value itself to two decimals.
				if (paraName != Param.Calibration_AccX_Angle_Trim.Idx) {
					data = para.ParserMCUtoUI(paraName, data);
					value.setText(String.valueOf(Math.round(data))+unit);  
				} else {
					value.setText(String.valueOf(para.round(data, 2))+unit);  
				}
				// Accelerometer trims go out as a 16-bit value in bytes 0 and 1, with byte 4
				// naming the axis (0x0A, 0x0B or 0x0C) and byte 6 set to 3.
				if (paraName == Param.Calibration_AccX_Trim.Idx || paraName == Param.Calibration_AccY_Trim.Idx || paraName == Param.Calibration_AccZ_Trim.Idx) {
					float[] f1 = new float[1];
					byte[] fdata_trim = new byte[7];
					fdata_trim[6] = 3;
					// The value is negated before sending: 12.6 becomes -12.6, which
					// IntArrayToByteArray truncates to -12.
					f1[0] = -1 * (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = IntArrayToByteArray(f1);
					fdata_trim[0] = cdata[0];
					fdata_trim[1] = cdata[1];
					if (paraName == Param.Calibration_AccX_Trim.Idx)
						fdata_trim[4] = 0x0A;
					else if (paraName == Param.Calibration_AccY_Trim.Idx)
						fdata_trim[4] = 0x0B;
					else if (paraName == Param.Calibration_AccZ_Trim.Idx)
						fdata_trim[4] = 0x0C;
					// Sent only while connected and while TREX150.getCurrentPage() returns 7;
					// otherwise the change shows on screen only.
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 7) TREX150.Trans.Parameter_Setting(fdata_trim);
				}
				else if (paraName == Param.Calibration_AccX_Angle_Trim.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xBB;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = floatArrayToByteArray(f1);
					// The copy starts at index 0 and runs for cdata.length bytes after byte 4 was
					// set, so bytes 4 and 6 survive only while the converted float is shorter than
					// five bytes.
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 7) TREX150.Trans.Parameter_Setting(fdata);
				}
				else if (paraName == Param.Calibration_AccY_Angle_Trim.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xBC;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 7) TREX150.Trans.Parameter_Setting(fdata);
				}				
				else if (paraName == Param.Servo1.Idx || paraName == Param.Servo2.Idx || paraName == Param.Servo3.Idx || paraName == Param.Servo_Pitch.Idx) {
					float[] f1 = new float[1];
					byte[] fdata_servo = new byte[7];
					fdata_servo[6] = 3;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = IntArrayToByteArray(f1);
					fdata_servo[0] = cdata[0];
					fdata_servo[1] = cdata[1];
					if (paraName == Param.Servo1.Idx)
						fdata_servo[4] = (byte) 0xB5;
					else if (paraName == Param.Servo2.Idx)
						fdata_servo[4] = (byte) 0xB4;
					else if (paraName == Param.Servo3.Idx)
						fdata_servo[4] = (byte) 0xB6;
					else if (paraName == Param.Servo_Pitch.Idx)
						fdata_servo[4] = (byte) 0xB7;
					// Servo1 to Servo3 broadcast their key with animation true on every change;
					// the release paths send the same broadcast with animation false.
					if (paraName != Param.Servo_Pitch.Idx) {
						Intent mIntent = new Intent();
						mIntent.setAction(TREX150.BROADCAST_MESSAGE_UPDATE_UI);
						mIntent.putExtra("paraName", paraName);
						mIntent.putExtra("animation", true);
						mContext.sendBroadcast(mIntent);
					}
					// Trace: Servo1 to Servo3 are sent only on page 3; Servo_Pitch is sent only on
					// page 4, because on page 3 the inner test skips it and the else-if is never
					// reached.
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 3) {
						if (paraName != Param.Servo_Pitch.Idx)
							TREX150.Trans.Parameter_Setting(fdata_servo);
					} else if (paraName == Param.Servo_Pitch.Idx) {
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 4) TREX150.Trans.Parameter_Setting(fdata_servo);
					}
				}
				else if (paraName == Param.Positive_Collective.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xB8;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 4) TREX150.Trans.Parameter_Setting(fdata);
				}
				else if (paraName == Param.Negative_Collective.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xB9;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 4) TREX150.Trans.Parameter_Setting(fdata);
				}
				else if (paraName == Param.Cyclic_aileron_P.Idx) {
					int eleName = Param.Cyclic_elevator_P.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA2;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					// Unlike the edited key, the paired elevator value is written to para on every
					// change, not just on release.
					data = (para.ParserUItoMCU(eleName, progress));
					para.set(eleName, data);
					fdata[4] = (byte) 0xA7;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}
				else if (paraName == Param.Cyclic_elevator_P.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA7;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}
				else if (paraName == Param.Cyclic_aileron_I.Idx) {
					int eleName = Param.Cyclic_elevator_I.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA3;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					data = (para.ParserUItoMCU(eleName, progress));
					para.set(eleName, data);
					fdata[4] = (byte) 0xA8;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}
				else if (paraName == Param.Cyclic_elevator_I.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA8;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}
				else if (paraName == Param.Cyclic_aileron_ff.Idx) {
					// Same pairing for feed-forward: aileron with 0xA5, then elevator with 0xAA.
					int eleName = Param.Cyclic_elevator_ff.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA5;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					data = (para.ParserUItoMCU(eleName, progress));
					para.set(eleName, data);
					fdata[4] = (byte) 0xAA;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}
				else if (paraName == Param.Cyclic_elevator_ff.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xAA;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}
				else if (paraName == Param.Tail_P.Idx) {
					int eleName = Param.Tail_P_N.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xAC;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					data = (para.ParserUItoMCU(eleName, progress));
					para.set(eleName, data);
					fdata[4] = (byte) 0xAF;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}
				else if (paraName == Param.Tail_I.Idx) {
					int eleName = Param.Tail_I_N.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xAD;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					data = (para.ParserUItoMCU(eleName, progress));
					para.set(eleName, data);
					fdata[4] = (byte) 0xB0;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}				
				else if (paraName == Param.Tail_D.Idx) {
					int eleName = Param.Tail_D_N.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xAE;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					data = (para.ParserUItoMCU(eleName, progress));
					para.set(eleName, data);
					fdata[4] = (byte) 0xB1;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}
				else if (paraName == Param.Tail_ff.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xB2;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}
				else if (paraName == Param.TailTorqueComp.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xB3;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}
				else if (paraName == Param.Cyclic_max_rate.Idx) {
					// Cyclic max rate uses a two-slope mapping instead of ParserUItoMCU up to
					// progress 70: progress 30 gives 30 * 1.0667 plus the minimum, progress 31
					// gives 31 * 4.8 - 32 = 116.8, and progress 70 gives 304. Above 70 the
					// ParserUItoMCU value set earlier is kept.
					if(progress <= 30) {
						data = (float) (progress * 1.0667);
						data = data + pro.minValue;
					} else if (progress <= 70) {
						data = (float) (progress * 4.8) - 32;
					}
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0x9E;
					fdata[6] = 0x06;
					// The same ranges decide what is sent, so the device receives the piecewise
					// value for progress up to 70 and the plain conversion above it.
					if (progress <= 70)
						f1[0] = data;
					else 
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}
				else if (paraName == Param.Tail_max_rate.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0x9F;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}
				else if (paraName == Param.External_LED_Intensity.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xBE;
					fdata[6] = 0x02;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = IntArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 6) TREX150.Trans.Parameter_Setting(fdata);
				}
				else if (paraName == Param.Cyclic_aileron_D.Idx) {
					// The D gains are not paired; each is sent only under its own byte 4.
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA4;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}
				else if (paraName == Param.Cyclic_elevator_D.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA9;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// End of a drag: derives the final device value the same way onProgressChanged does
			// (offset, no-offset list, piecewise max rate), stores it in para and, for Servo1 to
			// Servo3, broadcasts with animation false. Nothing is sent here; the last
			// onProgressChanged already did that.
			public void onStopTrackingTouch(SeekBar seekBar) {
				TREX150.setMessageFlag(false);
				float data = para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue;
				if (paraName == Param.Cyclic_aileron_P.Idx || paraName == Param.Cyclic_aileron_I.Idx || paraName == Param.Cyclic_aileron_ff.Idx
						|| paraName == Param.Cyclic_elevator_P.Idx || paraName == Param.Cyclic_elevator_ff.Idx
						|| paraName == Param.Tail_P.Idx || paraName == Param.Tail_I.Idx || paraName == Param.Tail_D.Idx
						|| paraName == Param.Tail_P_N.Idx || paraName == Param.Tail_I_N.Idx || paraName == Param.Tail_D_N.Idx
						|| paraName == Param.TailTorqueComp.Idx || paraName == Param.Cyclic_max_rate.Idx
						|| paraName == Param.Tail_max_rate.Idx)
					data = para.ParserUItoMCU(paraName, seekBar.getProgress());
				if (seekBar.getProgress() <= 30 && paraName == Param.Cyclic_max_rate.Idx) {
					data = (float) (seekBar.getProgress() * 1.0667);
					data = data + pro.minValue;
				} else if (seekBar.getProgress() <= 70 && paraName == Param.Cyclic_max_rate.Idx)
					data = (float) (seekBar.getProgress() * 4.8) - 32;
				// The only point at which a dragged value reaches para for the edited key.
				para.set(paraName, data);
				if(paraName == Param.Servo1.Idx || paraName == Param.Servo2.Idx || paraName == Param.Servo3.Idx){
					Intent mIntent = new Intent();
					mIntent.setAction(TREX150.BROADCAST_MESSAGE_UPDATE_UI);
					mIntent.putExtra("paraName", paraName);
					mIntent.putExtra("animation", false);
					mContext.sendBroadcast(mIntent);
				}
			}
		});

		// A tap on plus moves the bar one step, which fires onProgressChanged (label and an
		// immediate send), then stores the value and sends it again through the branches below. At
		// max, setProgress clamps, no change event fires, and the unchanged value is stored and
		// sent again.
		btnPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setProgress clamps to 0..max, so the step is lost at the end of the range.
				seekBar.setProgress(seekBar.getProgress() + 1);
				// Resets the flag that onProgressChanged has just set to true.
				TREX150.setMessageFlag(false);
				if(paraName == Param.Servo1.Idx || paraName == Param.Servo2.Idx || paraName == Param.Servo3.Idx){
					Intent mIntent = new Intent();
					mIntent.setAction(TREX150.BROADCAST_MESSAGE_UPDATE_UI);
					mIntent.putExtra("paraName", paraName);
					mIntent.putExtra("animation", false);
					mContext.sendBroadcast(mIntent);
				}
				// Same derivation as onStopTrackingTouch, including the piecewise Cyclic_max_rate
				// ranges.
				float data = para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue;
				if (paraName == Param.Cyclic_aileron_P.Idx || paraName == Param.Cyclic_aileron_I.Idx || paraName == Param.Cyclic_aileron_ff.Idx
						|| paraName == Param.Cyclic_elevator_P.Idx || paraName == Param.Cyclic_elevator_ff.Idx
						|| paraName == Param.Tail_P.Idx || paraName == Param.Tail_I.Idx || paraName == Param.Tail_D.Idx
						|| paraName == Param.Tail_P_N.Idx || paraName == Param.Tail_I_N.Idx || paraName == Param.Tail_D_N.Idx
						|| paraName == Param.TailTorqueComp.Idx || paraName == Param.Cyclic_max_rate.Idx
						|| paraName == Param.Tail_max_rate.Idx)
					data = para.ParserUItoMCU(paraName, seekBar.getProgress());
				if (seekBar.getProgress() <= 30 && paraName == Param.Cyclic_max_rate.Idx) {
					data = (float) (seekBar.getProgress() * 1.0667);
					data = data + pro.minValue;
				} else if (seekBar.getProgress() <= 70 && paraName == Param.Cyclic_max_rate.Idx)
					data = (float) (seekBar.getProgress() * 4.8) - 32;
				para.set(paraName, data);
				if (paraName == Param.Calibration_AccX_Trim.Idx || paraName == Param.Calibration_AccY_Trim.Idx || paraName == Param.Calibration_AccZ_Trim.Idx) {
					float[] f1 = new float[1];
					byte[] fdata_trim = new byte[7];
					fdata_trim[6] = 3;
					f1[0] = -1 * (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = IntArrayToByteArray(f1);
					fdata_trim[0] = cdata[0];
					fdata_trim[1] = cdata[1];
					if (paraName == Param.Calibration_AccX_Trim.Idx)
						fdata_trim[4] = 0x0A;
					else if (paraName == Param.Calibration_AccY_Trim.Idx)
						fdata_trim[4] = 0x0B;
					else if (paraName == Param.Calibration_AccZ_Trim.Idx)
						fdata_trim[4] = 0x0C;
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 7) TREX150.Trans.Parameter_Setting(fdata_trim);
				} else if (paraName == Param.Calibration_AccX_Angle_Trim.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xBB;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 7) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Calibration_AccY_Angle_Trim.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xBC;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 7) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Servo1.Idx || paraName == Param.Servo2.Idx || paraName == Param.Servo3.Idx || paraName == Param.Servo_Pitch.Idx) {
					float[] f1 = new float[1];
					byte[] fdata_servo = new byte[7];
					fdata_servo[6] = 3;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = IntArrayToByteArray(f1);
					fdata_servo[0] = cdata[0];
					fdata_servo[1] = cdata[1];
					if (paraName == Param.Servo1.Idx)
						fdata_servo[4] = (byte) 0xB5;
					else if (paraName == Param.Servo2.Idx)
						fdata_servo[4] = (byte) 0xB4;
					else if (paraName == Param.Servo3.Idx)
						fdata_servo[4] = (byte) 0xB6;
					else if (paraName == Param.Servo_Pitch.Idx)
						fdata_servo[4] = (byte) 0xB7;
					// On this path servo and collective commands go out whenever a device is
					// connected, without the page checks used during a drag.
					if (TREX150.getDeviceConnectFlag())
						TREX150.Trans.Parameter_Setting(fdata_servo);
				} else if (paraName == Param.Positive_Collective.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xB8;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Negative_Collective.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xB9;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Cyclic_aileron_P.Idx) {
					int eleName = Param.Cyclic_elevator_P.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA2;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					para.set(eleName, data);
					fdata[4] = (byte) 0xA7;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Cyclic_elevator_P.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA7;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Cyclic_aileron_I.Idx) {
					int eleName = Param.Cyclic_elevator_I.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA3;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					para.set(eleName, data);
					fdata[4] = (byte) 0xA8;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Cyclic_elevator_I.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA8;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Cyclic_aileron_ff.Idx) {
					int eleName = Param.Cyclic_elevator_ff.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA5;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					para.set(eleName, data);
					fdata[4] = (byte) 0xAA;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Cyclic_elevator_ff.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xAA;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Tail_P.Idx) {
					int eleName = Param.Tail_P_N.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xAC;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					para.set(eleName, data);
					fdata[4] = (byte) 0xAF;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Tail_I.Idx) {
					int eleName = Param.Tail_I_N.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xAD;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					para.set(eleName, data);
					fdata[4] = (byte) 0xB0;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
				}				
				else if (paraName == Param.Tail_D.Idx) {
					int eleName = Param.Tail_D_N.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xAE;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					para.set(eleName, data);
					fdata[4] = (byte) 0xB1;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.TailTorqueComp.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xB3;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Cyclic_max_rate.Idx) {
					// Cyclic max rate sends what was just stored in para, so the piecewise
					// conversion above is what goes out.
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0x9E;
					fdata[6] = 0x06;
					f1[0] = para.get(paraName);
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Tail_max_rate.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0x9F;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++) fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.External_LED_Intensity.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xBE;
					fdata[6] = 0x02;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = IntArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++) fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 6) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Cyclic_aileron_D.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA4;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}  else if (paraName == Param.Cyclic_elevator_D.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA9;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}
			}
		});
		
		// Press-and-hold for plus: a touch down sends the current value and schedules mAction
		// after REPEAT_TIME_START; each run adds n to the bar, and onProgressChanged sends every
		// step. Release or cancel stops the repeats and stores the final value. The counters
		// belong to this one listener instance and persist between presses until reset.
		btnPlus.setOnTouchListener(new View.OnTouchListener() {
			
			// delay in ms between repeats while the button is held
			private int delayTime = REPEAT_TIME_LEVEL_1;
			// step added per repeat
			private int n = REPEAT_N_LEVEL_1;
			// number of repeats so far
			private int count = 0;

			// repeats the step while the button is held, speeding up over time
			Runnable mAction = new Runnable() {
				@Override
				public void run() {
					// Speeds up by repeat count: runs 1 to 9 wait 100 ms, from run 10 60 ms, from
					// run 30 20 ms; from run 50 each step adds 2 and from run 80 it adds 3. The
					// first repeat comes at 500 ms and run 10 at 500 + 9 * 100 = 1400 ms.
					switch(++count) {
					case REPEAT_EDGE_1:
						delayTime = REPEAT_TIME_LEVEL_2;
						break;
					case REPEAT_EDGE_2:
						delayTime = REPEAT_TIME_LEVEL_3;
						break;
					case REPEAT_EDGE_3:
						n = REPEAT_N_LEVEL_2;
						break;
					case REPEAT_EDGE_4:
						n = REPEAT_N_LEVEL_3;
						break;
					}
					// Clamped by setProgress, so at max the repeats keep running but change
					// nothing until release.
					seekBar.setProgress(seekBar.getProgress() + n);
					mHandler.postDelayed(this, delayTime);
				}
			};
			// Non-null exactly while a press is active, so it doubles as the busy flag.
			private Handler mHandler = null;
			
			// Handles only down, up and cancel; other actions such as moves fall through.
			// Returning false leaves the event to the button itself, so its click listener still
			// runs on release.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:{
					// A second down while a press is active is consumed and ignored, so only one
					// repeat chain is ever scheduled.
					if (mHandler != null) return true;
					TREX150.setMessageFlag(true);	
					// Created on the UI thread that delivers the touch, so mAction runs on that
					// thread too and can change the SeekBar directly.
					mHandler = new Handler();
					// 按下後0.5 秒後才會跑mAction
					mHandler.postDelayed(mAction, REPEAT_TIME_START);
					// Sends the value the bar holds before any step, using the same per-key
					// commands as the click handler.
					if (paraName == Param.Calibration_AccX_Trim.Idx || paraName == Param.Calibration_AccY_Trim.Idx || paraName == Param.Calibration_AccZ_Trim.Idx) {
						float[] f1 = new float[1];
						byte[] fdata_trim = new byte[7];
						fdata_trim[6] = 3;
						f1[0] = -1 * (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
						byte[] cdata = IntArrayToByteArray(f1);
						fdata_trim[0] = cdata[0];
						fdata_trim[1] = cdata[1];
						if (paraName == Param.Calibration_AccX_Trim.Idx)
							fdata_trim[4] = 0x0A;
						else if (paraName == Param.Calibration_AccY_Trim.Idx)
							fdata_trim[4] = 0x0B;
						else if (paraName == Param.Calibration_AccZ_Trim.Idx)
							fdata_trim[4] = 0x0C;
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 7) TREX150.Trans.Parameter_Setting(fdata_trim);
					} else if (paraName == Param.Calibration_AccX_Angle_Trim.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xBB;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 7) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Calibration_AccY_Angle_Trim.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xBC;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 7) TREX150.Trans.Parameter_Setting(fdata);
					}
					else if (paraName == Param.Servo1.Idx || paraName == Param.Servo2.Idx || paraName == Param.Servo3.Idx || paraName == Param.Servo_Pitch.Idx) {
						float[] f1 = new float[1];
						byte[] fdata_servo = new byte[7];
						fdata_servo[6] = 3;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
						byte[] cdata = IntArrayToByteArray(f1);
						fdata_servo[0] = cdata[0];
						fdata_servo[1] = cdata[1];
						if (paraName == Param.Servo1.Idx)
							fdata_servo[4] = (byte) 0xB5;
						else if (paraName == Param.Servo2.Idx)
							fdata_servo[4] = (byte) 0xB4;
						else if (paraName == Param.Servo3.Idx)
							fdata_servo[4] = (byte) 0xB6;
						else if (paraName == Param.Servo_Pitch.Idx)
							fdata_servo[4] = (byte) 0xB7;
						if (TREX150.getDeviceConnectFlag())
							TREX150.Trans.Parameter_Setting(fdata_servo);
					} else if (paraName == Param.Positive_Collective.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xB8;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Negative_Collective.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xB9;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Cyclic_aileron_P.Idx) {
						int eleName = Param.Cyclic_elevator_P.Idx;
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xA2;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
						float data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						para.set(eleName, data);
						fdata[4] = (byte) 0xA7;
						f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++) fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Cyclic_elevator_P.Idx) {
						int eleName = Param.Cyclic_elevator_P.Idx;
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xA7;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Cyclic_aileron_I.Idx) {
						int eleName = Param.Cyclic_elevator_I.Idx;
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xA3;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++) fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
						float data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						para.set(eleName, data);
						fdata[4] = (byte) 0xA8;
						f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++) fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Cyclic_elevator_I.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xA8;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Cyclic_aileron_ff.Idx) {
						int eleName = Param.Cyclic_elevator_ff.Idx;
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xA5;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
						float data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						para.set(eleName, data);
						fdata[4] = (byte) 0xAA;
						f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Cyclic_elevator_ff.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xAA;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Tail_P.Idx) {
						int eleName = Param.Tail_P_N.Idx;
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xAC;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
						float data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						para.set(eleName, data);
						fdata[4] = (byte) 0xAF;
						f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Tail_I.Idx) {
						int eleName = Param.Tail_I_N.Idx;
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xAD;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
						float data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						para.set(eleName, data);
						fdata[4] = (byte) 0xB0;
						f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					}				
					else if (paraName == Param.Tail_D.Idx) {
						int eleName = Param.Tail_D_N.Idx;
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xAE;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
						float data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						para.set(eleName, data);
						fdata[4] = (byte) 0xB1;
						f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Tail_ff.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xB2;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.TailTorqueComp.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xB3;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Cyclic_max_rate.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0x9E;
						fdata[6] = 0x06;
						// Sends the value already stored in para, which is the one from the last
						// release, not a fresh conversion of the progress.
						f1[0] = para.get(paraName);
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Tail_max_rate.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0x9F;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.External_LED_Intensity.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xBE;
						fdata[6] = 0x02;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = IntArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++) fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 6) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Cyclic_aileron_D.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xA4;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					}  else if (paraName == Param.Cyclic_elevator_D.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xA9;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					}
					break;
				}
				// ACTION_UP 與 ACTION_CANCEL 都要取消
				case MotionEvent.ACTION_UP:
				// Up and cancel both stop the repeats; without this branch the runnable would keep
				// reposting itself indefinitely.
				case MotionEvent.ACTION_CANCEL:{
					// An up or cancel with no matching down is consumed and ignored.
					if (mHandler == null) return true;
					// 移除mAction
					mHandler.removeCallbacks(mAction);
					// Clearing the handler re-arms the down branch for the next press.
					mHandler = null;
					// 變數恢復為初始值
					count = 0;
					n = REPEAT_N_LEVEL_1;
					delayTime = REPEAT_TIME_LEVEL_1;
					// Final value derived as in the click handler; writing it to para here means a
					// hold updates the model once, at release.
					float data = para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue;
					if (paraName == Param.Cyclic_aileron_P.Idx || paraName == Param.Cyclic_aileron_I.Idx || paraName == Param.Cyclic_aileron_ff.Idx
							|| paraName == Param.Cyclic_elevator_P.Idx || paraName == Param.Cyclic_elevator_ff.Idx
							|| paraName == Param.Tail_P.Idx || paraName == Param.Tail_I.Idx || paraName == Param.Tail_D.Idx
							|| paraName == Param.Tail_P_N.Idx || paraName == Param.Tail_I_N.Idx || paraName == Param.Tail_D_N.Idx
							|| paraName == Param.TailTorqueComp.Idx || paraName == Param.Cyclic_max_rate.Idx
							|| paraName == Param.Tail_max_rate.Idx)
						data = para.ParserUItoMCU(paraName, seekBar.getProgress());
					if (seekBar.getProgress() <= 30 && paraName == Param.Cyclic_max_rate.Idx) {
						data = (float) (seekBar.getProgress() * 1.0667);
						data = data + pro.minValue;
					} else if (seekBar.getProgress() <= 70 && paraName == Param.Cyclic_max_rate.Idx)
						data = (float) (seekBar.getProgress() * 4.8) - 32;
					para.set(paraName, data);
					// Cleared only after para is updated, closing the span opened at touch down.
					TREX150.setMessageFlag(false);	
					break;
				}
				}
				// false, so the view's own handling, including the click on release, still
				// happens.
				return false;
			}

		});
		
		// Mirror of the plus tap, one step down; at progress 0 the clamp leaves the bar unchanged.
		btnMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At 0 the clamp keeps progress at 0, so no change event fires, but the value
				// below is still stored and sent.
				seekBar.setProgress(seekBar.getProgress() - 1);
				TREX150.setMessageFlag(false);
				if(paraName == Param.Servo1.Idx || paraName == Param.Servo2.Idx || paraName == Param.Servo3.Idx){
					Intent mIntent = new Intent();
					mIntent.setAction(TREX150.BROADCAST_MESSAGE_UPDATE_UI);
					mIntent.putExtra("paraName", paraName);
					mIntent.putExtra("animation", false);
					mContext.sendBroadcast(mIntent);
				}
				float data = para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue;
				if (paraName == Param.Cyclic_aileron_P.Idx || paraName == Param.Cyclic_aileron_I.Idx || paraName == Param.Cyclic_aileron_ff.Idx
						|| paraName == Param.Cyclic_elevator_P.Idx || paraName == Param.Cyclic_elevator_ff.Idx
						|| paraName == Param.Tail_P.Idx || paraName == Param.Tail_I.Idx || paraName == Param.Tail_D.Idx
						|| paraName == Param.Tail_P_N.Idx || paraName == Param.Tail_I_N.Idx || paraName == Param.Tail_D_N.Idx
						|| paraName == Param.TailTorqueComp.Idx || paraName == Param.Cyclic_max_rate.Idx
						|| paraName == Param.Tail_max_rate.Idx)
					data = para.ParserUItoMCU(paraName, seekBar.getProgress());
				if (seekBar.getProgress() <= 30 && paraName == Param.Cyclic_max_rate.Idx) {
					data = (float) (seekBar.getProgress() * 1.0667);
					data = data + pro.minValue;
				} else if (seekBar.getProgress() <= 70 && paraName == Param.Cyclic_max_rate.Idx)
					data = (float) (seekBar.getProgress() * 4.8) - 32;
				para.set(paraName, data);
				if (paraName == Param.Calibration_AccX_Trim.Idx || paraName == Param.Calibration_AccY_Trim.Idx || paraName == Param.Calibration_AccZ_Trim.Idx) {
					float[] f1 = new float[1];
					byte[] fdata_trim = new byte[7];
					fdata_trim[6] = 3;
					f1[0] = -1 * (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = IntArrayToByteArray(f1);
					fdata_trim[0] = cdata[0];
					fdata_trim[1] = cdata[1];
					if (paraName == Param.Calibration_AccX_Trim.Idx)
						fdata_trim[4] = 0x0A;
					else if (paraName == Param.Calibration_AccY_Trim.Idx)
						fdata_trim[4] = 0x0B;
					else if (paraName == Param.Calibration_AccZ_Trim.Idx)
						fdata_trim[4] = 0x0C;
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 7) TREX150.Trans.Parameter_Setting(fdata_trim);
				} else if (paraName == Param.Calibration_AccX_Angle_Trim.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xBB;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 7) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Calibration_AccY_Angle_Trim.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xBC;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 7) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Servo1.Idx || paraName == Param.Servo2.Idx || paraName == Param.Servo3.Idx || paraName == Param.Servo_Pitch.Idx) {
					float[] f1 = new float[1];
					byte[] fdata_servo = new byte[7];
					fdata_servo[6] = 3;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = IntArrayToByteArray(f1);
					fdata_servo[0] = cdata[0];
					fdata_servo[1] = cdata[1];
					if (paraName == Param.Servo1.Idx)
						fdata_servo[4] = (byte) 0xB5;
					else if (paraName == Param.Servo2.Idx)
						fdata_servo[4] = (byte) 0xB4;
					else if (paraName == Param.Servo3.Idx)
						fdata_servo[4] = (byte) 0xB6;
					else if (paraName == Param.Servo_Pitch.Idx)
						fdata_servo[4] = (byte) 0xB7;
					if (TREX150.getDeviceConnectFlag())
						TREX150.Trans.Parameter_Setting(fdata_servo);
				} else if (paraName == Param.Positive_Collective.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xB8;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Negative_Collective.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xB9;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Cyclic_aileron_P.Idx) {
					int eleName = Param.Cyclic_elevator_P.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA2;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					para.set(eleName, data);
					fdata[4] = (byte) 0xA7;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Cyclic_elevator_P.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA7;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Cyclic_aileron_I.Idx) {
					int eleName = Param.Cyclic_elevator_I.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA3;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					para.set(eleName, data);
					fdata[4] = (byte) 0xA8;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Cyclic_elevator_I.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA8;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Cyclic_aileron_ff.Idx) {
					int eleName = Param.Cyclic_elevator_ff.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA5;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					para.set(eleName, data);
					fdata[4] = (byte) 0xAA;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Cyclic_elevator_ff.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xAA;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Tail_P.Idx) {
					int eleName = Param.Tail_P_N.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xAC;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					para.set(eleName, data);
					fdata[4] = (byte) 0xAF;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Tail_I.Idx) {
					int eleName = Param.Tail_I_N.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xAD;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					para.set(eleName, data);
					fdata[4] = (byte) 0xB0;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
				}				
				else if (paraName == Param.Tail_D.Idx) {
					int eleName = Param.Tail_D_N.Idx;
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xAE;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					para.set(eleName, data);
					fdata[4] = (byte) 0xB1;
					f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
					cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Tail_ff.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xB2;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.TailTorqueComp.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xB3;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Cyclic_max_rate.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0x9E;
					fdata[6] = 0x06;
					f1[0] = para.get(paraName);
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Tail_max_rate.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0x9F;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.External_LED_Intensity.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xBE;
					fdata[6] = 0x02;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = IntArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 6) TREX150.Trans.Parameter_Setting(fdata);
				} else if (paraName == Param.Cyclic_aileron_D.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA4;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}  else if (paraName == Param.Cyclic_elevator_D.Idx) {
					float[] f1 = new float[1];
					byte[] fdata = new byte[7];
					fdata[4] = (byte) 0xA9;
					fdata[6] = 0x06;
					f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
					byte[] cdata = floatArrayToByteArray(f1);
					for (int i=0; i<cdata.length; i++)
						fdata[i] = cdata[i];
					if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
				}
			}
		});
		
		// Press-and-hold for minus, with the same schedule and reset rules as the plus listener,
		// but subtracting n.
		btnMinus.setOnTouchListener(new View.OnTouchListener() {
			
			// delay in ms between repeats while the button is held
			private int delayTime = REPEAT_TIME_LEVEL_1;
			// step subtracted per repeat
			private int n = REPEAT_N_LEVEL_1;
			// number of repeats so far
			private int count = 0;

			// repeats the step while the button is held, speeding up over time
			Runnable mAction = new Runnable() {
				@Override
				public void run() {
					// Same schedule as for plus: the delay shortens at runs 10 and 30, and the
					// step grows at runs 50 and 80.
					switch(++count) {
					case REPEAT_EDGE_1:
						delayTime = REPEAT_TIME_LEVEL_2;
						break;
					case REPEAT_EDGE_2:
						delayTime = REPEAT_TIME_LEVEL_3;
						break;
					case REPEAT_EDGE_3:
						n = REPEAT_N_LEVEL_2;
						break;
					case REPEAT_EDGE_4:
						n = REPEAT_N_LEVEL_3;
						break;
					}
					// Clamped at 0 by setProgress, so at the bottom the repeats continue without
					// effect until release.
					seekBar.setProgress(seekBar.getProgress() - n);
					mHandler.postDelayed(this, delayTime);
				}
			};
			private Handler mHandler = null;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:{
					// A down while a press is already active is consumed without starting a second
					// chain.
					if (mHandler != null) return true;
					TREX150.setMessageFlag(true);	
					mHandler = new Handler();
					// 按下後0.5 秒後才會跑mAction
					mHandler.postDelayed(mAction, REPEAT_TIME_START);
					if (paraName == Param.Calibration_AccX_Trim.Idx || paraName == Param.Calibration_AccY_Trim.Idx || paraName == Param.Calibration_AccZ_Trim.Idx) {
						float[] f1 = new float[1];
						byte[] fdata_trim = new byte[7];
						fdata_trim[6] = 3;
						f1[0] = -1 * (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
						byte[] cdata = IntArrayToByteArray(f1);
						fdata_trim[0] = cdata[0];
						fdata_trim[1] = cdata[1];
						if (paraName == Param.Calibration_AccX_Trim.Idx)
							fdata_trim[4] = 0x0A;
						else if (paraName == Param.Calibration_AccY_Trim.Idx)
							fdata_trim[4] = 0x0B;
						else if (paraName == Param.Calibration_AccZ_Trim.Idx)
							fdata_trim[4] = 0x0C;
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 7) TREX150.Trans.Parameter_Setting(fdata_trim);
					} else if (paraName == Param.Calibration_AccX_Angle_Trim.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xBB;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 7) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Calibration_AccY_Angle_Trim.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xBC;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 7) TREX150.Trans.Parameter_Setting(fdata);
					}
					else if (paraName == Param.Servo1.Idx || paraName == Param.Servo2.Idx || paraName == Param.Servo3.Idx || paraName == Param.Servo_Pitch.Idx) {
						float[] f1 = new float[1];
						byte[] fdata_servo = new byte[7];
						fdata_servo[6] = 3;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
						byte[] cdata = IntArrayToByteArray(f1);
						fdata_servo[0] = cdata[0];
						fdata_servo[1] = cdata[1];
						if (paraName == Param.Servo1.Idx)
							fdata_servo[4] = (byte) 0xB5;
						else if (paraName == Param.Servo2.Idx)
							fdata_servo[4] = (byte) 0xB4;
						else if (paraName == Param.Servo3.Idx)
							fdata_servo[4] = (byte) 0xB6;
						else if (paraName == Param.Servo_Pitch.Idx)
							fdata_servo[4] = (byte) 0xB7;
						if (TREX150.getDeviceConnectFlag())
							TREX150.Trans.Parameter_Setting(fdata_servo);
					} else if (paraName == Param.Positive_Collective.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xB8;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Negative_Collective.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xB9;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue);
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Cyclic_aileron_P.Idx) {
						int eleName = Param.Cyclic_elevator_P.Idx;
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xA2;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
						float data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						para.set(eleName, data);
						fdata[4] = (byte) 0xA7;
						f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++) fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Cyclic_elevator_P.Idx) {
						int eleName = Param.Cyclic_elevator_P.Idx;
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xA7;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Cyclic_aileron_I.Idx) {
						int eleName = Param.Cyclic_elevator_I.Idx;
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xA3;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++) fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
						float data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						para.set(eleName, data);
						fdata[4] = (byte) 0xA8;
						f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++) fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Cyclic_elevator_I.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xA8;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Cyclic_aileron_ff.Idx) {
						int eleName = Param.Cyclic_elevator_ff.Idx;
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xA5;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
						float data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						para.set(eleName, data);
						fdata[4] = (byte) 0xAA;
						f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Cyclic_elevator_ff.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xAA;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Tail_P.Idx) {
						int eleName = Param.Tail_P_N.Idx;
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xAC;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
						float data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						para.set(eleName, data);
						fdata[4] = (byte) 0xAF;
						f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Tail_I.Idx) {
						int eleName = Param.Tail_I_N.Idx;
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xAD;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
						float data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						para.set(eleName, data);
						fdata[4] = (byte) 0xB0;
						f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					}				
					else if (paraName == Param.Tail_D.Idx) {
						int eleName = Param.Tail_D_N.Idx;
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xAE;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
						float data = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						para.set(eleName, data);
						fdata[4] = (byte) 0xB1;
						f1[0] = (para.ParserUItoMCU(eleName, seekBar.getProgress()));
						cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Tail_ff.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xB2;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.TailTorqueComp.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xB3;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag()) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Cyclic_max_rate.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0x9E;
						fdata[6] = 0x06;
						f1[0] = para.get(paraName);
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Tail_max_rate.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0x9F;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.External_LED_Intensity.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xBE;
						fdata[6] = 0x02;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = IntArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++) fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 6) TREX150.Trans.Parameter_Setting(fdata);
					} else if (paraName == Param.Cyclic_aileron_D.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xA4;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					}  else if (paraName == Param.Cyclic_elevator_D.Idx) {
						float[] f1 = new float[1];
						byte[] fdata = new byte[7];
						fdata[4] = (byte) 0xA9;
						fdata[6] = 0x06;
						f1[0] = (para.ParserUItoMCU(paraName, seekBar.getProgress()));
						byte[] cdata = floatArrayToByteArray(f1);
						for (int i=0; i<cdata.length; i++)
							fdata[i] = cdata[i];
						if (TREX150.getDeviceConnectFlag() && TREX150.getCurrentPage() == 5) TREX150.Trans.Parameter_Setting(fdata);
					}
					break;
				}
				// ACTION_UP 與 ACTION_CANCEL 都要取消
				case MotionEvent.ACTION_UP:
				// Stops the repeats, resets the counters and stores the final value, exactly as
				// for plus.
				case MotionEvent.ACTION_CANCEL:{
					if (mHandler == null) return true;
					// 移除mAction
					mHandler.removeCallbacks(mAction);
					mHandler = null;
					// 變數恢復為初始值
					count = 0;
					delayTime = REPEAT_TIME_LEVEL_1;
					n = REPEAT_N_LEVEL_1;
					float data = para.ParserUItoMCU(paraName, seekBar.getProgress()) + pro.minValue;
					if (paraName == Param.Cyclic_aileron_P.Idx || paraName == Param.Cyclic_aileron_I.Idx || paraName == Param.Cyclic_aileron_ff.Idx
							|| paraName == Param.Cyclic_elevator_P.Idx || paraName == Param.Cyclic_elevator_ff.Idx
							|| paraName == Param.Tail_P.Idx || paraName == Param.Tail_I.Idx || paraName == Param.Tail_D.Idx
							|| paraName == Param.Tail_P_N.Idx || paraName == Param.Tail_I_N.Idx || paraName == Param.Tail_D_N.Idx
							|| paraName == Param.TailTorqueComp.Idx || paraName == Param.Cyclic_max_rate.Idx
							|| paraName == Param.Tail_max_rate.Idx)
						data = para.ParserUItoMCU(paraName, seekBar.getProgress());
					if (seekBar.getProgress() <= 30 && paraName == Param.Cyclic_max_rate.Idx) {
						data = (float) (seekBar.getProgress() * 1.0667);
						data = data + pro.minValue;
					} else if (seekBar.getProgress() <= 70 && paraName == Param.Cyclic_max_rate.Idx)
						data = (float) (seekBar.getProgress() * 4.8) - 32;
					para.set(paraName, data);
					TREX150.setMessageFlag(false);	
					break;
				}
				}
				// false, so the button's own click still fires on release.
				return false;
			}
		});
	}

    /**
     * Converts each float to a short by cast and passes the shorts to
     * Parser.ShortArrayToByteArray, then reorders the bytes with Parser.SwapByteArrayOrderType
     * using ORDER_TYPE_SHORT; callers take bytes 0 and 1 of the result for one value.
     */
    private byte[] IntArrayToByteArray(float[] Data) {
        byte[] allData = new byte[Data.length * 2];
        short[] tempEachData = new short[Data.length];
        for (int index = 0; index < tempEachData.length; index++) {
            // The Java cast goes float to int, then to short: fractions drop toward zero (-3.9
            // becomes -3) and values outside -32768..32767 wrap, so 40000 becomes -25536.
            tempEachData[index] = (short)Data[index];
        }
        allData = Parser.ShortArrayToByteArray(tempEachData);
        allData = Parser.SwapByteArrayOrderType(allData, Parser.ORDER_TYPE_SHORT);
        return allData;
    }

    /**
     * Float counterpart: Parser.FloatArrayToByteArray, then the byte reorder for ORDER_TYPE_FLOAT;
     * callers copy the result into the start of a 7-byte command.
     */
    private byte[] floatArrayToByteArray(float[] floatdata){
        byte[] allData = new byte[floatdata.length * 4];
        allData = Parser.FloatArrayToByteArray(floatdata);
        allData = Parser.SwapByteArrayOrderType(allData,Parser.ORDER_TYPE_FLOAT);
        return allData;
    }

    /**
     * Enables or disables the slider and both buttons and fades them, while the labels only get
     * the alpha. Needs initParameterBar first, because the buttons are looked up only there.
     */
    public void setUIEnable(boolean enable, float alpha) {
        seekBar.setEnabled(enable);
        seekBar.setAlpha(alpha);
        btnMinus.setEnabled(enable);
        btnMinus.setAlpha(alpha);
        btnPlus.setEnabled(enable);
        btnPlus.setAlpha(alpha);
        maxText.setAlpha(alpha);
        value.setAlpha(alpha);
        minText.setAlpha(alpha);
    }

    /**
     * Asks the parent of the min/max label row not to intercept touch events, so a scrolling
     * container does not take over a drag. Depends on maxminTextArea, which only initParameterBar
     * sets.
     */
    private void attemptClaimDrag() {
        if (this.maxminTextArea.getParent() != null) {
            this.maxminTextArea.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Reads the stored device value, converts it to a UI integer and places the bar at its offset
     * from uiMin, clamped to 0..max with the label flagged red outside that range. Once the
     * listener is attached, moving the bar here fires onProgressChanged, which rewrites the label
     * and may send the value.
     */
    public void updateParameterBarValue(){
       float DataValue = para.get(paraName);
       // The default conversion goes through para.round to one decimal before the int cast
       // truncates it.
       int UIvalue = (int)para.round(para.ParserMCUtoUI(paraName, DataValue),1);

        // Servo and calibration keys skip the rounding and truncate the converted value directly,
        // so 12.96 shows as 12.
        if (paraName == Param.Servo1.Idx || paraName == Param.Servo2.Idx ||
                paraName == Param.Servo3.Idx || paraName == Param.Servo_Pitch.Idx)
        {
            UIvalue = (int) para.ParserMCUtoUI(paraName,DataValue);

        }
        else if (paraName == Param.Calibration_AccX_Trim.Idx || paraName == Param.Calibration_AccY_Trim.Idx ||
                 paraName == Param.Calibration_AccZ_Trim.Idx || paraName == Param.Calibration_AccX_Angle_Trim.Idx ||
                 paraName == Param.Calibration_AccY_Angle_Trim.Idx)
        {
            UIvalue = (int) para.ParserMCUtoUI(paraName,DataValue);
        }else if (paraName == Param.Cyclic_max_rate.Idx) {
            // piecewise conversion of the cyclic rate to UI units
            if (DataValue< 113){
                // Inverse of the piecewise mapping used when the bar moves: below 113 the value is
                // taken as (value - 80) / 1.0667, and up to 304 as (value + 32) / 4.8, so a stored
                // 116.8 gives 31 and 304 gives 70. Values above 304 keep the default conversion.
                UIvalue = (int) para.round((float)((DataValue-80) / 1.0667),1);
            }else if (DataValue <=304){
                UIvalue = (int) para.round((float)((DataValue+32) / 4.8),1);
            }
        }
        // Bar position counts from uiMin; with uiMin 10, a UI value of 25 sits at progress 15.
        int progressValue = UIvalue - uiMin;
        // For angle trim the label shows the device value to two decimals and the position is
        // (value + 10) * 5, so -10 maps to 0 and 2.4 to 62, matching the five steps per unit set
        // up in initParameterBar.
        if(paraName == Param.Calibration_AccX_Angle_Trim.Idx){
            // angle trim is shown with two decimals; the bar is offset by 10 with five steps per unit
            value.setText((para.round(DataValue,2)) + unit);
            progressValue = (int) (((para.round(DataValue,2)) + 10)*5);
        }else {
            value.setText(UIvalue + unit);
        }

            // Clamps and flags as the channel bar does, while the label keeps showing the
            // out-of-range value.
            if (progressValue > (this.seekBar.getMax())) {
            progressValue = this.seekBar.getMax();
            seekBar.setProgress(progressValue);
            setRadioError(true);
        } else if (progressValue < 0) {
            progressValue = 0;
            seekBar.setProgress(progressValue);
            setRadioError(true);
        } else {
            seekBar.setProgress(progressValue);
            setRadioError(false);
        }
    }
}
