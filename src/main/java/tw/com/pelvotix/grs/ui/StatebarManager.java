package tw.com.pelvotix.grs.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.struct.Param;
import tw.com.pelvotix.grs.struct.ParamDatas;
import tw.com.pelvotix.grs.struct.Property;
import tw.com.pelvotix.grs.struct.RadioDatas;
import tw.com.pelvotix.trex150.R;

/**
 * Drives a title row with a reverse check box, up to three state labels and a read-only percentage
 * bar for one RadioDatas entry.
 */
public class StatebarManager {
	
    /** Properties */
    private static final String TAG = "TREX150StatebarManager";
    private static final boolean DEBUG = true;
    
    /** Variable */
    private boolean checkBoxFlag = false;
    
    /** Resource */
    private Property pro;               //To get parameter property.
    private RadioDatas radioDatas;
    private RadioDatas.STATE radioState;
    private int radioName;
    private int count;
    private int uiMin;  // for radio view.
    private int uiMax;  // for radio view.
    private View v;     // for radio check box listener.
    private int paraName; // for radio check box listener.
	
    /** Title views */
    public TextView title = null;
    public TextView stateText[] = new TextView[3];
    public LinearLayout checkBoxArea;
    public TextView checkBoxText;
    public CheckBox checkBox;
    
    /** Value bar views*/
    public TextView minValue = null;
    public TextView maxValue = null;
    public TextView value = null;
    public SeekBar seekBar = null;
    public ImageButton titleButton1;
    public ImageButton titleButton2;
    public LinearLayout valueArea;
    
    /** Objects */
    private TREX150 trex150;
    private Context mContext; //To get resource.
    
    /**
     *Constructor with title check box
     *@param context - The context of Activity that has spinner.
     *@param view - The external view.
     *@param state - The state titles.
     */
    public StatebarManager(Context context,
    		View view,
    		RadioDatas.STATE state,
    		int Name) {
    	
    	mContext = context;
        checkBoxFlag = true;
        
        v = view;
        paraName = Name;
        TREX150.getTransmitterReverse();
        
        /** Setup Title views */
    	title = (TextView) v.findViewById(R.id.stb_title);
    	stateText[0] = (TextView) v.findViewById(R.id.stb_state_0);
    	stateText[1] = (TextView) v.findViewById(R.id.stb_state_1);
    	stateText[2] = (TextView) v.findViewById(R.id.stb_state_2);
        //setup check box
    	checkBoxArea = (LinearLayout) v.findViewById(R.id.stb_title_check_box_area);
    	checkBoxText = (TextView) v.findViewById(R.id.stb_title_check_box_text);
    	checkBox = (CheckBox) v.findViewById(R.id.stb_title_check_box);
    	checkBoxArea.setVisibility(View.VISIBLE);
    	checkBoxText.setText(R.string.ppf1_transmitter_title_check_box);
    	
    	/** Setup state text view*/
    	radioState = state;
    	// Labels shown = edges + 1: one edge gives two labels and two give three. getCount() must
    	// not exceed 2, because stateText holds three views and setState indexes up to count.
    	count = radioState.getCount() + 1;;
		for(int i = 0; i < stateText.length; i++) {
    		if(i < count) {
    			stateText[i].setVisibility(View.VISIBLE);
    		}
    		else {
    			stateText[i].setVisibility(View.GONE);
    		}
    	}
		
		/** Setup value bar views.*/
    	minValue = (TextView) v.findViewById(R.id.stb_min_value);
    	maxValue = (TextView) v.findViewById(R.id.stb_max_value);
    	value = (TextView) v.findViewById(R.id.stb_value);
    	seekBar = (SeekBar) v.findViewById(R.id.stb_seekbar);
    	valueArea = (LinearLayout) v.findViewById(R.id.stb_value_area);
    	valueArea.setVisibility(View.GONE);
    	
        // Setup listener
    	checkBox.setOnClickListener(new View.OnClickListener() {
			
	    	public void onClick(View v) {
	    		
	    		float inputValue = 0;
	    		float data = 0;
				ParamDatas para = TREX150.getParameter();
		        int select = (int) para.get(Param.ReceiverType.Idx);
		        int x = 0;
		        
		        //get UI input
		    	if(checkBox.isChecked()) 
		    		inputValue = -1;
		    	else 
		    		inputValue = 1;
		    	
		    	//set to paras
		    	data = para.ParserUItoMCU(paraName, inputValue);
		    	para.set(paraName, data);	
		    	
		    	//get paras to be send.
		    	byte[] datas = new byte[7];
		    	// Only the low 8 bits of the stored value go into the frame.
		    	datas[0] = (byte) para.get(paraName);
                datas[6] = 1;
                
		    	// map receiver type to register offset index
		    	switch(select) {
		    	case 0:
		            x = 0;
		    		break;
		        case 1:
		            x = 4;
		            break;
                case 2:
                    x = 1;
                    break;
                case 3:
                    x = 2;
                    break;
		        case 4:
		            x = 3;
		            break;
		        case 5:
		            x = 5;
		            break;
                default:
                    break;
		    	}
		    	
		    	// set up reg data
		    	
		    	if(paraName == Param.Ger_Rev.Idx)
		    		datas[4] = (byte) (34 + x * 24);
                
		    	// Without a connection only ParamDatas changes and nothing is sent.
		    	if(TREX150.getDeviceConnectFlag())
		            TREX150.Trans.Parameter_Setting(datas);
                
	    	}
	    });	
	}// end constructor with title check box
    
    
    /**
     * Update Title View's checked status.
     */
    public void updateRadioBarTitleCheckBox() {
    	if(checkBoxFlag) {
	    	float data = 0;
	        ParamDatas para = TREX150.getParameter();
	    	data = para.get(paraName); // get parameter data.
	    	data = para.ParserMCUtoUI(paraName, data);
	    	if(data == -1.0)
	    		checkBox.setChecked(true);
	    	else
	    		checkBox.setChecked(false);
    	}
    }
    
    

    /**
     * Init view.
     * @param Name - The Idx number that shows in ParamDatas.
     */
    public void initRadioBar(int Name)
    {
        // The bar is display only; the user cannot drag it.
        seekBar.setEnabled(false); // locked
        
        // Must run before updateRadioBarValue, which reads radioDatas and radioName set here.
        radioDatas =TREX150.getRadio(); //get & init radioData
        radioName = Name;
        pro = radioDatas.getProperty(radioName);  //To get parameter property.
        
        uiMin = (int) radioDatas.ParserMCUtoUI(radioName, pro.minValue);
        uiMax = (int) radioDatas.ParserMCUtoUI(radioName, pro.maxValue);

        // Progress counts from uiMin; uiMin -20 and uiMax 120 give a max of 140.
        seekBar.setMax(uiMax - uiMin);
        minValue.setText(uiMin+"%");
        maxValue.setText(uiMax+"%");
        
        setRadioBarValue(pro.getDefaultValue());
    }
    
    /** Update view */
    public void updateRadioBarValue() {
    	float data = 0.0f;
    	data = radioDatas.get(radioName);
    	setRadioBarValue(data);
    }
    
    /** Set View value by data */
    private void setRadioBarValue(float data) {
    	int val = (int) radioDatas.ParserMCUtoUI(radioName, data);
    	value.setText(val+"%");
        // Value 50 with uiMin -20 gives progress 70. Values outside the range are pinned to the
        // nearer end and the text turns red.
        int progress = val - uiMin;
        
        // Over bounds
        if(progress > seekBar.getMax()) {
        	seekBar.setProgress(seekBar.getMax());
        	setRadioError(true);
        }
        // smaller than min
        else if(progress < 0) {
        	seekBar.setProgress(0);
        	setRadioError(true);
        }
        // ok
        else {
        	seekBar.setProgress(progress);
        	setRadioError(false);
        }
        setState(data);
    }
    
    /** Set error status */
    private void setRadioError(boolean enable){
    	if(enable) {
    		// A non-empty message shows the error icon; null clears it.
    		value.setError(" ");
    		value.setTextColor(Color.RED);
    	}
    	else {
    		value.setError(null);
    		value.setTextColor(Color.WHITE);
    	}
    }
    
    /** Set corresponding state */
    private void setState(float data) {
    	// Edges are compared with the raw MCU value, not the UI percentage. A value on an edge
    	// goes to the lower state: with edges {10, 20}, 10 gives state 0, 20 gives state 1 and 21
    	// gives state 2.
    	float[] edge = radioState.getEdge();
    	int state = 0;
    	if(radioState.getCount() == 1) {
    		if(data <= edge[0])
    			state = 0;
    		else
    			state = 1;
    	}
    	else {
	    	if(data <= edge[0]) {
	    		state = 0;
	    	}
	    	else if(edge[0] < data && data <= edge[1]) {
	    		state = 1;
	    	}
	    	else {
	    		state = 2;
	    	}
    	}
    	for(int i = 0; i < count; i++){
    		if(i == state)
    			stateText[i].setBackgroundResource(R.drawable.state_box_fill);
    		else
    			stateText[i].setBackgroundResource(R.drawable.state_box);
    	}
    }
	
}
