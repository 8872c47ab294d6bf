/*
 * Gates first use behind an agreement. The start button stays disabled until the checkbox is
 * ticked. Pressing it stores the agree value under the agreement key in the "tw.com.pelvotix"
 * preferences, opens MainActivity and finishes this screen. WelcomeActivity reads that same key to
 * choose between this screen and MainActivity.
 */
package tw.com.pelvotix.grs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import tw.com.pelvotix.grs.locale.BaseActivity;
import tw.com.pelvotix.trex150.R;

public class LicenseActivity extends BaseActivity{

	CheckBox firstUseAgreeCheckBox;
	Button firstUseStartButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_use);
		
		firstUseStartButton = (Button) findViewById(R.id.first_use_start);
		firstUseAgreeCheckBox = (CheckBox) findViewById(R.id.first_use_agree);
		
		// Disabled up front so nothing can start before the box is ticked.
		firstUseStartButton.setEnabled(false);
		
		firstUseStartButton.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View view) {
				
		        SharedPreferences sharedPreferences =
		                getSharedPreferences("tw.com.pelvotix", Activity.MODE_PRIVATE);
		        // commit writes synchronously, so the agreement is stored before MainActivity
		        // opens and is seen by WelcomeActivity on the next launch.
		        sharedPreferences.edit().putString(TREX150.AGREEMENT_KEY, TREX150.AGREE).commit();
		        
		        Intent intent = new Intent();
		        intent.setClass(LicenseActivity.this, MainActivity.class);
		    	startActivity(intent);
				// Finishing removes this screen from the back stack, so Back from MainActivity
				// does not return here.
				finish();
		    }
		});
		
		
		firstUseAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				
				// The button's enabled state follows the checkbox both ways; unticking disables it
				// again.
				if(checked == true){
					firstUseStartButton.setEnabled(true);
				}
				else{
					firstUseStartButton.setEnabled(false);
				}
				
			}
			
		});
	}

	
}
