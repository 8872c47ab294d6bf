/*
 * Shows a titled list of menu entry names in a dialog. Tapping an entry passes its list position
 * to the host ParameterPageActivity as a pager index and then dismisses the dialog. The list rows
 * come from a SimpleAdapter that maps each name under the key "item" to one text view in the row
 * layout.
 */
package tw.com.pelvotix.grs.parameterpage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import tw.com.pelvotix.trex150.R;

public class ParameterPageMenuDialog extends DialogFragment 
	implements AdapterView.OnItemClickListener {
	
	private static final boolean D = true;
    private static final String TAG = "MRSParameterPageMenuDialog";
    
	public static ParameterPageMenuDialog newInstance() {
		return new ParameterPageMenuDialog();
	}//end newInstance

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}//end onCreate
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {		
    	ListView listView = new ListView(getActivity());
    	listView.setOnItemClickListener(this);
    	
    	// Thirteen fixed entry names are each wrapped in a one-key map. The "item" key must match
    	// the from array below so that the adapter finds the text.
    	final String[] itemName = 
    		{"MRS飛行控制器設定","接收器","遙控器","飛行機選擇","感度設定"
    		,"相機設定","雲台設定","影像定位系統","安全保護設定","燈號設定"
    		,"飛行前檢測","OSD顯示設定","尋機功能"};
    	 ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();  
    	 for(int i = 0;i < itemName.length; i++){ 
    	   HashMap<String, String> hm = new HashMap<String, String>();  
    	   hm.put("item", itemName[i]);  
    	   list.add(hm);  
    	 }  
    	   
		 String[] from = {"item"};  
		 int[] to = {R.id.pager_menu_item_name};  
		 SimpleAdapter adapter = 
    		 new SimpleAdapter(getActivity(),list,R.layout.pager_menu_item,from,to);  
    	
    	listView.setAdapter(adapter);
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.dialog);
    	builder.setTitle(getResources().getString(R.string.pager_menu_title));
    	builder.setView(listView);
		return builder.create();

	}//end onCreateDialog
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(D) Log.d(TAG,"COUNT=" + parent.getAdapter().getCount());
		((ParameterPageActivity)getActivity()).setCurrentPage(position);
		dismiss();
	}//end onItemClick

	
}//end ParameterPageMenuDialog
