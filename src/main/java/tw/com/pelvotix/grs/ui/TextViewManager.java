package tw.com.pelvotix.grs.ui;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.struct.ParamDatas;
import tw.com.pelvotix.grs.struct.Property;

/**
 * Shows one ParamDatas entry in a TextView, either as a whole number or as the label of a matching
 * Item.
 */
public class TextViewManager {

    /** Properties */
    private static final String TAG = "MRSTextViewManager"; // Tag for Log
    private static final boolean DEBUG = true; // Enable/Disable Log
    
    /** View Units */
    public TextView mTextView = null;
    private Item[] items; //List items, TextView items
    
    /** Objects */
    private TREX150 trex150;
    private Context mContext;    //To get resource.
    private ParamDatas para;     //To get MCU data. Just to get parameter.
    private Property pro;        //To get parameter property.
    
    /** parameters */
    private int paraName = 0;
    
    public TextViewManager(Context context) {
        mContext = context;
        para = TREX150.getParameter();
    } // end constructor | 建構子結束

    /**
     * Init value text view class.
     * @param Name
     */
    public void initValueTextView(int Name, TextView tv) {
        
        // get parameters
        paraName = Name;
        
        // get views
        mTextView = tv;
    }
    
    
    /*
     * update TextView by ParamDatas.  | 更新TextView.
     */
    public void updateValueTextView() {
        float data = 0;
        
        data = para.get(paraName); // get parameter data.
        data = para.ParserMCUtoUI(paraName, data);
        // set to TextView
        mTextView.setText(String.format("%.0f", data));
    }
    
    
    /**
     * Init Object textview.
     * @param Name - The Idx number that shows in ParamDatas.
     * @param tv - The target TextView.
     * @param items - The TextViewManager.Item Object array.
     * 
     */
    public void initObjectTextView(int Name, TextView tv, Item[] items) {
        
        paraName = Name;
        mTextView = tv;
        this.items = items;
    }
    
    
    /**
     * Update TextView Object.
     * 
     */
    public void updateObjectTextView() {
        // Requires initObjectTextView first, which sets items.
        float data = para.get(paraName); // get MCU value
        int position = 0;
        
        // Exact float equality: Item values must match the stored MCU values.
        for (position = 0; position < items.length; position++) {
            if (data == items[position].getValue())
                break;
        }
        
        // Falls back to the first label, so items must hold at least one entry.
        if (position >= items.length) {
            Log.e(TAG, "Text View item error. data: " + data);
            mTextView.setText(items[0].getContent());
        } else {
            mTextView.setText(items[position].getContent());
        }
            
        
    }
    
    
    /** Items class | 項目類別宣告 */
    /**
     * TextView Items.<br>
     * There are 2 elements inside, float mValue:int saved value, 
     * String mContent: the String show up in TextView.
     */
    public static class Item {
        private float mValue;
        private String mContent;

        public Item(float value, String content) {
            mValue = value;
            mContent = content;
        }

        public float getValue() {
            return mValue;
        }

        public String getContent() {
            return mContent;
        }

        @Override
        public String toString() {
            return mContent;
        }
    }
    /* items class end | 項目類別宣告結束 */
    
}// end class
