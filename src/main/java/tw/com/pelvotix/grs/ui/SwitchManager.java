/*
 * Binds a pair of buttons to one two-state parameter in the shared ParamDatas, where button clicks
 * write either the property's minValue or maxValue and updateParameterSwitch repaints the buttons
 * from the stored value. The constructor only finds the buttons; initParameterSwitch must run
 * before updateParameterSwitch, because it loads para and pro and attaches the click listeners.
 * The direction flag decides which button stands for max, and both the listeners and the repaint
 * follow that same mapping.
 */
package tw.com.pelvotix.grs.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.struct.ParamDatas;
import tw.com.pelvotix.grs.struct.Property;
import tw.com.pelvotix.trex150.R;

public class SwitchManager {
	/** Properties */
    private static final String TAG = "MRSSwitchManager"; //Tag for Log
    private static final boolean DEBUG = true; //Enable/Disable Log
    
    /** Variable */
    public static final boolean DIR_LEFT_1 = false;
    public static final boolean DIR_RIGHT_1 = true;
    /**
     * False (DIR_LEFT_1) makes switch 0 mean maxValue and switch 1 mean minValue; true
     * (DIR_RIGHT_1) swaps them.
     */
    private boolean DirectionFlag = false;
	
	/** Parameters */
	ParamDatas para;  //To get parameter value.
	Property pro; //To get parameter property.
	/**
	 * Index into ParamDatas; it is read by every listener, so it must be set before any click.
	 */
	int paraName;
    
	/** Resource */
	public Button[] switchs = new Button[2];
	private Context mContext;
	private View v;
	
	/**
	 * Constructor of SwitchManager.
	 * 
	 * @param context - The context of Activity that has switchs.
	 * @param view - The external view that has switchs.
	 */
	public SwitchManager(Context context, View view, boolean DirectionFlag) {
		mContext = context;
		v = view;
		this.DirectionFlag = DirectionFlag;
		
		/** Setup view */
		// get switchs
		switchs[0] = (Button) v.findViewById(R.id.sw_switch_0);
		// The passed view must contain both sw_switch_0 and sw_switch_1, or these entries stay
		// null.
		switchs[1] = (Button) v.findViewById(R.id.sw_switch_1);
	}
	
	/** Init Methods */
	public void initParameterSwitch(int paraName){
		this.paraName = paraName;
		para = TREX150.getParameter();  //To get parameter value.
		// The property's minValue and maxValue are the only two values this switch ever writes.
		pro = para.getProperty(paraName);
		
		// The mapping is fixed here once; changing DirectionFlag later would not rewire the
		// listeners.
		if(DirectionFlag) {
            setOnClickListenerRight();
        } else {
            setOnClickListenerLeft();
        }
        
	}
	
	/** update Methods */
	public void updateParameterSwitch(){
		// data is max
		if(para.get(paraName) == pro.maxValue) {
            // The stored value equals max: in left mode switch 0 is filled, in right mode switch
            // 1.
            if(DirectionFlag == DIR_LEFT_1) {
                switchs[0].setBackgroundResource(R.drawable.state_box_fill);
                switchs[1].setBackgroundResource(R.drawable.state_box);
            } else {
                switchs[0].setBackgroundResource(R.drawable.state_box);
                switchs[1].setBackgroundResource(R.drawable.state_box_fill);
            }
		} 
		// data is min
		else {
            // Any value other than maxValue lands here, so a stored value between min and max is
            // drawn as the min state.
            if(DirectionFlag == DIR_LEFT_1) {
                switchs[0].setBackgroundResource(R.drawable.state_box);
                switchs[1].setBackgroundResource(R.drawable.state_box_fill);
            }
            else {
                switchs[0].setBackgroundResource(R.drawable.state_box_fill);
                switchs[1].setBackgroundResource(R.drawable.state_box);
            }
    	}
	}
	
    /** Setup OnClickListeners */
    /** for DirectionFlag mode. */
    private void setOnClickListenerRight()
    {
        switchs[0].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Right mode: switch 0 writes minValue, and a tap while already at min writes
                // nothing and raises no update.
                if (para.get(paraName) != pro.minValue) {
                    switchs[0].setBackgroundResource(R.drawable.state_box_fill);
                    switchs[1].setBackgroundResource(R.drawable.state_box);
                    setMCUValue(pro.minValue);
                }
            }
        });
        switchs[1].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (para.get(paraName) != pro.maxValue) {
                    switchs[0].setBackgroundResource(R.drawable.state_box);
                    switchs[1].setBackgroundResource(R.drawable.state_box_fill);
                    setMCUValue(pro.maxValue);
                }
            }
        });
    }
    
    /** for !DirectionFlag mode. */
    private void setOnClickListenerLeft()
    {
        switchs[0].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Left mode: switch 0 writes maxValue, matching the fill chosen in
                // updateParameterSwitch.
                if (para.get(paraName) != pro.maxValue) {
                    switchs[0].setBackgroundResource(R.drawable.state_box_fill);
                    switchs[1].setBackgroundResource(R.drawable.state_box);
                    setMCUValue(pro.maxValue);
                }
            }
        });
        switchs[1].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (para.get(paraName) != pro.minValue) {
                    switchs[0].setBackgroundResource(R.drawable.state_box);
                    switchs[1].setBackgroundResource(R.drawable.state_box_fill);
                    setMCUValue(pro.minValue);
                }
            }
        });
    }
    
    
    /** set value to MCU */
    private void setMCUValue(float data) {
        // The value is stored first, and only then is paraName passed to
        // TREX150.setUpdateParaName.
        para.set(paraName, data); // write data to ParamDatas
        TREX150.setUpdateParaName(paraName);
    }
    
 }
