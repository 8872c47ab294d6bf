package tw.com.pelvotix.grs.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.struct.ParamDatas;
import tw.com.pelvotix.grs.struct.Property;
import tw.com.pelvotix.trex150.R;

/**
 * Binds one spinner to one ParamDatas entry, picked by paraName. Each init method rebinds the
 * manager to a new parameter and a new view.
 */
public class SpinnerManager {

    /** Properties */
    private static final String TAG = "MRSSpinnerManager"; //Tag for Log
    private static final boolean DEBUG = true; //Enable/Disable Log
    
    /** View Units */
    public Spinner spinner = null;
    public TextView title = null;
    private Item[] items; //List items, spinner items
    
    /** Objects */
    private TREX150 trex150;
    private Context mContext;           //To get resource.
    private ParamDatas para;            //To get MCU data. Just to getParameter.
    private Property pro;               //To get parameter property.
    
    /** parameters */
    private int paraName = 0;
    

    /**
     * Constructor of SpinnerManager.
     * 
     * @param context - The context of Activity that has spinner.
     */
    public SpinnerManager(Context context) {
        mContext = context;
        para = TREX150.getParameter();
    }
    

    /* (non-Javadoc)
     * init spinner by loaded view. | 初始化由外部引入的spinner.
     * 
     * @param Name - The Idx number that shows in ParamDatas
     * @param v - The external layout view. The layout includes a spinner. 
     * @param title - The Title words.
     * @param style - The spinner list words.
     * @param list - The list of string array.
     */
    public void initSpinner(int Name, View v, String title, int style, String[] list) {

        // The listener reads this field when a selection happens. A later init call therefore also
        // changes which parameter an earlier listener writes to.
        paraName = Name;

        // get views
        this.title = (TextView) v.findViewById(R.id.sp_title);
        spinner = (Spinner) v.findViewById(R.id.sp_spinner);

        // set title
        this.title.setText(title);

        // set List
        ArrayAdapter<String> listAdapter = 
                new ArrayAdapter<String>(mContext, style, list);
        // The list position is the UI value passed to ParserUItoMCU. The order of list must match
        // the parameter's UI values, counting from 0.
        spinner.setAdapter(listAdapter);

        // setup listener
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, 
                    int position, long id) {
                float data = 0;
                // Set only when selected item.
                data = para.ParserUItoMCU(paraName, position); // get parameter data.
                para.set(paraName, data); // write data to ParamDatas
                TREX150.setUpdateParaName(paraName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }// end initSpinner


    /* (non-Javadoc)
     * update spinner's selection by ParamDatas. | 更新spinner.
     */
    public void updateSpinner() {
        float data = para.get(paraName); // get parameter data.
        // The UI value is cast to a list position, so a fraction is truncated; 2.7 selects
        // position 2.
        int position = (int) para.ParserMCUtoUI(paraName, data);

        spinner.setSelection(position);

    }

    
    /**
     * Init Object spinner.
     * 
     * @param Name - The Idx number that shows in ParamDatas.
     * @param s - The spinner Object that created by XML.
     * @param itemStyle - The spinner style.
     * @param items - The Spinner.Item Object array.
     * 
     */
    public void initObjectSpinner(int Name, Spinner s, int itemStyle, Item[] items) {
        
        paraName = Name;
        spinner = s;
        this.items = items;
        
        // set List
        ArrayAdapter<Item> itemAdapter = 
                new ArrayAdapter<Item>(mContext, itemStyle, this.items);
        spinner.setAdapter(itemAdapter);
        
        // setup listener
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, 
                    int position, long id) {
                // Set only when selected item.
                Item item = (Item) spinner.getSelectedItem();
                float data = item.getValue(); // get parameter value
                para.set(paraName, data); // write data to ParamDatas
                TREX150.setUpdateParaName(paraName);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    
    
    /**
     * Init spinner Object.
     * 
     * @param Name - The Idx number that shows in ParamDatas.
     * @param s - The spinner Object that created by XML.
     * @param itemStyle - The spinner style.
     * @param items - The Spinner.Item Object array.
     * 
     */
    public void initObjectSpinner(int Name, Spinner s, 
            int itemStyle, int dropDownItemStyle, Item[] items) {

        paraName = Name;
        spinner = s;
        this.items = items;
        
        // set List
        ArrayAdapter<Item> itemAdapter = 
                new ArrayAdapter<Item>(mContext, itemStyle, this.items);
        // The closed spinner uses itemStyle and the open list uses dropDownItemStyle.
        itemAdapter.setDropDownViewResource(dropDownItemStyle);
        spinner.setAdapter(itemAdapter);
        
        // setup listener
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, 
                    int position, long id) {
                // Set only when selected item.
                Item item = (Item) spinner.getSelectedItem();
                // This overload only writes ParamDatas. Unlike the three-argument form, it never
                // calls TREX150.setUpdateParaName.
                float data = item.getValue(); // get parameter value
                para.set(paraName, data); // write data to ParamDatas
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    
    
    /**
     * Update spinner Object.
     * 
     */
    public void updateObjectSpinner() {
        float data = para.get(paraName); // get MCU value
        int position = 0;
        
        // Matching uses exact float equality. Each Item value must equal what ParamDatas stores,
        // not a rounded UI value.
        for (position = 0; position < items.length; position++) {
            if (data == items[position].getValue())
                break;
        }
        
        // If no item matched, the data is logged and the first item is shown. That change of
        // selection may fire the listener and write the first item's value.
        if (position >= items.length) {
            Log.e(TAG, "Spinner item error. data: " + data);
            spinner.setSelection(0);
        } else {
            spinner.setSelection(position);
        }
            
        
    }
    
    
    /** Items class | 項目類別宣告 */
    /**
     * Spinner Items.<br>
     * There are 2 elements inside, float mValue:int saved value, 
     * String mContent: the String show up in Spinner.
     */
    public static class Item {
        /**
         * mValue is what the listeners write to ParamDatas; mContent is only the label.
         */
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

        // This is how the item will be displayed in the spinner
        @Override
        public String toString() {
            // ArrayAdapter labels each row with toString(), so this is the text the spinner shows.
            return mContent;
        }
    }
    /* items class end | 項目類別宣告結束 */
    

}
