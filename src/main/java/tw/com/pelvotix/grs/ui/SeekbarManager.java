package tw.com.pelvotix.grs.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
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
import tw.com.pelvotix.grs.struct.Property;
import tw.com.pelvotix.grs.struct.Radio;
import tw.com.pelvotix.grs.struct.RadioDatas;
import tw.com.pelvotix.trex150.R;

public class SeekbarManager {
	private static final boolean D = true;
	
	private static final String TAG = "MRSSeekbarManager";
	
	private static final String UNIT_PERCENTAGE = "%"; 
	
    // 子頁面View或FragmentView
	private View v;
	// 子頁面Activity或FragmentActivity
	private Context mContext;
	
	// Buttons
    public Button btnMinus;
    public Button btnPlus;
    public ImageButton btnQuestion;
	
	// 進度條物件區
    // 標題
	public TextView title;
	public RelativeLayout titleArea;
    // 標題勾選框
	public LinearLayout checkBoxArea;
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
	private int uiMin;
	private int uiMax;
	
	// 數值單位
	public String unit = UNIT_PERCENTAGE;
	
	// Data Model
	private ParamDatas para;
	private int paraName;
	private RadioDatas radioDatas;
	private int radioName;
	private Property pro;
	// Checkbox active flag
	private boolean checkBoxFlag = false;
	
    public SeekbarManager(Context context, View view) {
    	mContext = context;
    	v = view;
    }
    
    /****************
     * RadioBar set up methods
     ****************/
    private int[] reverse = TREX150.getTransmitterReverse();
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
        // The bar only displays the radio value. The user never drags it.
        seekBar.setEnabled(false);

		radioDatas = TREX150.getRadio();
		radioName = Name;
		pro = radioDatas.getProperty(radioName);
        uiMin = (int)radioDatas.ParserMCUtoUI(radioName, pro.minValue);
        uiMax = (int)radioDatas.ParserMCUtoUI(radioName, pro.maxValue);
        // abs keeps the range non-negative even if the MCU-to-UI mapping turns min above max.
        // Progress is always counted from uiMin.
        seekBar.setMax(Math.abs(uiMax - uiMin));

        minValue.setText(String.valueOf(uiMin) + unit);
        maxValue.setText(String.valueOf(uiMax) + unit);

    	setRadioBarValue(pro.getDefaultValue());
    }
    /**
     * This needs initRadioBar to have run first so that radioDatas and the view fields exist.
     */
    public void updateRadioBarValue() {
    	float data = radioDatas.get(radioName);
    	setRadioBarValue(data);
    }
    private void setRadioBarValue(float data) {

    	// CH2 shows the negated UI value, and progress is that shown value minus uiMin. With uiMin
    	// -100 and a UI value of 30, the text reads -30 and progress is -(30 + -100) = 70.
    	if (radioName == Radio.CH2.Idx) {
    		// CH2 is shown inverted
    		int val = Math.round(radioDatas.ParserMCUtoUI(radioName, data));
        	value.setText(String.valueOf(val * (-1)) + unit);
        	val += uiMin;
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
    		int val = Math.round(radioDatas.ParserMCUtoUI(radioName, data));
        	value.setText(String.valueOf(val) + unit);
        	val -= uiMin;
        	// Out-of-range values are clamped to the bar ends and flagged red, while the text
        	// still shows the real value.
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
    private void setRadioError(boolean enable) {
    	if (enable == true) {
    		// A blank error string shows the error icon with no message. Passing null clears it.
    		value.setError(" ");
        	value.setTextColor(0xFFFF0000);
    	} else {
    		value.setError(null);
        	value.setTextColor(0xFFFFFFFF);
    	}
    }
    
    public void initQuestionButton(final String text) {
		// Button Q
		btnQuestion = (ImageButton)v.findViewById(R.id.sb_title_button);
		btnQuestion.setVisibility(View.VISIBLE);
		btnQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context passed to the constructor must be an Activity, or this cast throws.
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
     * The view must contain the sbr_title_check_box views, or the lookups return null and the
     * calls below throw.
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
				int select = (int)para.get(Param.ReceiverType.Idx);
				if (checkBox.isChecked()) {
					// Checked stores the UI value -1 and unchecked stores 1. The update method
					// reads this back with an exact -1 comparison.
					float data = para.ParserUItoMCU(paraName, -1.0F);
					para.set(paraName, data);
				} else {
					float data = para.ParserUItoMCU(paraName, 1.0F);
					para.set(paraName, data);
				}
				// Only bytes 0, 4 and 6 are set and the rest stay zero. A paraName not listed
				// below leaves index byte 4 at zero.
				byte cmd[] = new byte[7];
				cmd[0] = (byte)(int)para.get(paraName);
				cmd[6] = 0x01;
				// Command index of the reverse setting depends on receiver type and channel
				int x = 0;
				switch (select) {
					case 0: x = 0; break;
					case 1: x = 4; break;
					case 2: x = 1; break;
					case 3: x = 2; break;
					case 4: x = 3; break;
					case 5: x = 5; break;
				}
				// Receiver types 2, 3 and 4 swap the Ail, Ele and Thr offsets. Each receiver type
				// spans 0x18 indices, so type 1 (x = 4) with Ail gives 0x1e + 0x60 = 0x7e.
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
				// The local parameter is already changed above even when no device is connected,
				// and then nothing is sent.
				if (TREX150.getDeviceConnectFlag()) {
					TREX150.Trans.Parameter_Setting(cmd);
				}
			}
		});
    }
    public void updateRadioBarTitleCheckBox() {
    	// This does nothing until initRadioBarTitleCheckBox has run, because para and checkBox are
    	// unset before that.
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
}
