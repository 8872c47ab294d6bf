package tw.com.pelvotix.grs.ui;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import tw.com.pelvotix.grs.struct.Param;
import tw.com.pelvotix.grs.struct.ParamDatas;
import tw.com.pelvotix.grs.struct.Parser;

public class SeekbarManager {
    public SeekBar seekBar;
    public Button btnMinus;
    public Button btnPlus;
    public TextView minText;
    public TextView maxText;
    public TextView value;
    public String unit = "%";
    private ParamDatas para;
    private int paraName;
    private int  uiMin;
    public LinearLayout maxminTextArea;

    private byte[] IntArrayToByteArray(float[] Data) {
        byte[] allData = new byte[Data.length * 2];
        short[] tempEachData = new short[Data.length];
        for (int index = 0; index < tempEachData.length; index++) {
            tempEachData[index] = (short)Data[index];
        }
        allData = Parser.ShortToByteArray(tempEachData);
        allData = Parser.SwapByteArrayOrderType(allData, 2);
        return allData;
    }

    private byte[] floatArrayToByteArray(float[] floatdata){
        byte[] allData = new byte[floatdata.length * 4];
        allData = Parser.FloatArrayToByteArray(floatdata);
        allData = Parser.SwapByteArrayOrderType(allData,4);
        return allData;
    }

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

    private void attemptClaimDrag() {
        if (this.maxminTextArea.getParent() != null) {
            // Stops a scrolling parent from taking over the touch stream while the bar is dragged.
            this.maxminTextArea.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    public void updateParameterBarValue(){
       float DataValue = para.get(paraName);
       int UIvalue = (int)para.round(para.ParserMCUtoUI(paraName, DataValue),1);

        if (paraName == Param.Servo1.Idx || paraName == Param.Servo2.Idx ||
                paraName == Param.Servo3.Idx || paraName == Param.Servo_Pitch.Idx)
        {
            // Servo and trim values are cut toward zero without first rounding to one decimal.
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
                // Below 113 the rate maps as (DataValue - 80) / 1.0667, so 96 gives 15.
                UIvalue = (int) para.round((float)((DataValue-80) / 1.0667),1);
            }else if (DataValue <=304){
                // From 113 to 304 it maps as (DataValue + 32) / 4.8, so 304 gives 70; above 304
                // the rounded conversion from above is kept.
                UIvalue = (int) para.round((float)((DataValue+32) / 4.8),1);
            }
        }
        // Progress counts from uiMin, so uiMin itself sits at position 0.
        int ProggressValue = UIvalue - uiMin;
        if(paraName == Param.Calibration_AccX_Angle_Trim.Idx){
            // angle trim is shown with two decimals; the bar is offset by 10 with five steps per unit
            value.setText((para.round(DataValue,2)) + unit);
            // This progress ignores uiMin; a value of -1.5 gives (-1.5 + 10) * 5 = 42.5, cut to
            // 42.
            ProggressValue = (int) (((para.round(DataValue,2)) + 10)*5);
        }else {
            value.setText(UIvalue + unit);
        }

            // Out-of-range values pin the bar to its nearest end and set the error state; in-range
            // values clear it.
            if (ProggressValue > (this.seekBar.getMax())) {
            ProggressValue = this.seekBar.getMax();
            seekBar.setProgress(ProggressValue);
            setRadioError(true);
        } else if (ProggressValue < 0) {
            ProggressValue = 0;
            seekBar.setProgress(ProggressValue);
            setRadioError(true);
        } else {
            seekBar.setProgress(ProggressValue);
            setRadioError(false);
        }
    }
}
