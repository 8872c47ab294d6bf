/*
 * Fetches a list of receiver firmware file names from an update server, lets the user download one
 * into memory, then streams it to the connected device in 128-byte blocks as device replies arrive
 * as broadcasts. A worker thread fills list and sends an UPDATE_UI broadcast that mBroadcast2
 * answers by rebuilding the spinner. The download thread fills FileData and sendCount and then
 * sets DownloadFlag. The update button sets StartFlag and calls ReceiverUpdate, after which
 * mBroadcast routes each UPDATE_FIRMWARE broadcast to YmodemSTR (size and CRC header), Update (one
 * block) or completion. Both receivers exist only between onStart and onStop.
 */
package tw.com.pelvotix.grs.parameterpage;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.struct.Crc32Mpeg2;
import tw.com.pelvotix.grs.struct.Parser;
import tw.com.pelvotix.grs.ui.WarningDialog;
import tw.com.pelvotix.trex150.R;

public class ParameterFragment8 extends Fragment {

	private final static String TAG = "TREX150ParameterFragment8";
	// Debugging
	private static final boolean D = true;
	
	private TextView response;
	private ProgressBar progressbar;
	
	private Spinner spinner;
	private Button download;
	/**
	 * Spinner position of the chosen file, used as the index into list when downloading.
	 */
	private int selection;
	/**
	 * File names read from the server's list, or the single entry "Null" when there is no usable
	 * network; written by the fetch thread and read on the UI thread.
	 */
	private String[] list;
	
	/**
	 * FileData holds the whole downloaded image that YmodemSTR checksums and Update slices into
	 * blocks.
	 */
	private byte[] FileData,cdata;
	/**
	 * count is the byte offset used for the progress percentage, num the block the device last
	 * asked for, and sendCount the block count plus one, e.g. 1000 bytes gives 1000/128+1 = 8.
	 */
	private int ResponseC=0,num=0,count=0,sendCount;
	/**
	 * StartFlag is true from pressing the update button until EOT; mBroadcast ignores firmware
	 * broadcasts while it is false.
	 */
	private boolean StartFlag=false;
	private boolean STRFlag=false;
	private ProgressDialog progressDialog;
	private Button BtnUpdate;
	/**
	 * DownloadFlag becomes true only after a file has been read completely, and it gates the
	 * update button.
	 */
	private boolean DownloadFlag=false,Dialog=true;
	private boolean UpdateUIFlag=true;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "++ onCreate ++");
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
		Log.d(TAG, "++ onCreateView ++");
		View v = inflater.inflate(R.layout.parameter_fragment8, container, false);
		response = (TextView) v.findViewById(R.id.ppf8_response_text);
		progressbar = (ProgressBar) v.findViewById(R.id.ppf8_progressbar);
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.ppf6_downloading));
		
		spinner = (Spinner)v.findViewById(R.id.ppf8_spinner);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        public void onItemSelected(AdapterView<?> parent, View view, int pos, long columnIndex){
		        	selection = pos;
		        }
		        public void onNothingSelected(AdapterView<?> arg0) {
		        }
		    });
		
		// fetch the list of available receiver firmware files
		new Thread() { 
            public void run() { 
            	ConnectivityManager CM = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    			NetworkInfo info = CM.getActiveNetworkInfo(); 		
    			
    			// With no active network there is nothing to fetch, so the spinner gets the "Null"
    			// placeholder and the download button is disabled.
    			if (info == null) {
    				list = new String[1];
					list[0] = "Null";
					UpdateUIFlag = true;
					getActivity().runOnUiThread(disableDownload);
    			}
    			else {
        			if (info.isAvailable()) {
                		DefaultHttpClient client = new DefaultHttpClient();
        				HttpGet get=new HttpGet("http://updates.example/updateFirmware/150grs/receiver/Update.txt");
        				
        				try{
        				HttpResponse resp=client.execute(get);
        				HttpEntity entity=resp.getEntity();
        				InputStream in=entity .getContent();
        				BufferedReader bf=new BufferedReader(new InputStreamReader(in));
        				String line;
        				// Each line of the response is one file name offered in the spinner.
        				String[] lines = new String[100];
        				int count = 0;
        				while((line=bf.readLine())!=null){
        					lines[count] = line;
        					count++;
        				}
        				
        				list = new String[count];
        				for (int i=0; i<list.length; i++)
        					list[i] = lines[i];
        				
        				UpdateUIFlag = true;
        				
        				// The spinner is rebuilt by mBroadcast2 rather than here, because this
        				// code runs off the UI thread.
        				Intent intent = new Intent();
    					intent.setAction(TREX150.BROADCAST_MESSAGE_UPDATE_UI); 
    					getActivity().sendBroadcast(intent);
    					
        				in.close();
        				}
        				catch(Exception e) {}
        				finally {
        					// Runs on success and failure alike, releasing the client's
        					// connections.
        					client.getConnectionManager().shutdown();
        				}
    				}
    				else {
    					list = new String[1];
    					list[0] = "Null";
    					UpdateUIFlag = true;
    					getActivity().runOnUiThread(disableDownload);
    				}
    			}
            } 
        }.start();
		
		BtnUpdate = (Button) v.findViewById(R.id.ppf8_firmware);		
		BtnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {										
				getActivity().getWindow().setFlags
				(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   
		             WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
				// The transfer needs a completed download and a connected device; without a
				// download a warning is shown, and without a connection the click does nothing
				// more.
				if (DownloadFlag) {
					if (TREX150.getDeviceConnectFlag()) {

			    		TREX150.setUpdateFirmwareFlag(true);
			    		TREX150.setUpdateReceiverFlag(true);
			    		TREX150.setMessageFlag(false);
			    		
			 			try {
			 				Thread.sleep(200);							
			 			} catch (InterruptedException e) {
			 				e.printStackTrace();
			 			}	
			 			
						
						// StartFlag must be set before ReceiverUpdate so that the device's first
						// reply is not ignored by mBroadcast.
						StartFlag = true;
						STRFlag = true;
						response.setText(getResources().getString(R.string.ppf6_preparing));
						TREX150.Trans.ReceiverUpdate();
					}
				}
				else {
					DialogFragment df = WarningDialog.newInstance(getString(R.string.temp_warning_title_1),
							getString(R.string.ppf6_download_message),
							getString(R.string.temp_warning_ok),
							null, null, null);
					df.show(getActivity().getFragmentManager(), "Warning_Dialog");
				}						
			}
		});
		
		download = (Button) v.findViewById(R.id.ppf8_download);		
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.show();
				new Thread() { 
		            public void run() { 
		            	// The chosen name is appended to the server directory path to form the
		            	// file's address.
		            	String fileName = list[selection];
		            	String urlPath = "http://updates.example/updateFirmware/150grs/receiver/";
		            	
		            	urlPath = urlPath + fileName;
                		DefaultHttpClient client = new DefaultHttpClient();
        				HttpGet get=new HttpGet(urlPath);
        				
        				try{
        				HttpResponse resp=client.execute(get);
        				// An error page is no firmware.
        				if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
        					throw new IOException(resp.getStatusLine().toString());
        				HttpEntity entity=resp.getEntity();
        				InputStream in=entity .getContent();
        				
        				// The length is not known in advance, so bytes are collected one at a time
        				// and copied into FileData afterwards.
        				ArrayList<Byte> array = new ArrayList<Byte>();
        				int temp;
        				
        				while ((temp=in.read())!=-1) {
        					array.add((byte)temp);
        				}
        				
        				FileData = new byte[array.size()];
        				for (int i=0; i<FileData.length; i++)
        					FileData[i] = array.get(i);
        				
        				// A file of exactly 1024 bytes gives 1024/128+1 = 9, so there is always
        				// one block index past the data, which Update fills with 0xFF.
        				sendCount = FileData.length/128+1;
        				
        				in.close();
        				Thread.sleep(1000);
        				progressDialog.dismiss();
    					
    					DialogFragment df = WarningDialog.newInstance(getString(R.string.temp_warning_title_1),
    							getString(R.string.ppf6_download_success),
    							getString(R.string.temp_warning_ok),
    							null, null, null);
    					df.show(getActivity().getFragmentManager(), "Warning_Dialog");
    					
    					// Set last, so a read that fails partway never enables the update button.
    					DownloadFlag = true;
        				}
        				catch(Exception e) {
        					progressDialog.dismiss();
        					DialogFragment df = WarningDialog.newInstance(getString(R.string.temp_warning_title_1),
        							getString(R.string.fail),
        							getString(R.string.temp_warning_ok),
        							null, null, null);
        					df.show(getActivity().getFragmentManager(), "Warning_Dialog");
        				}
        				finally {
        					client.getConnectionManager().shutdown();
        				}
		            } 
		        }.start();
			}
		} );
		return v;
    }
		
	@Override
	public void onStart() {
		Log.d(TAG, "++ onStart ++");
		super.onStart();
		getActivity().registerReceiver(mBroadcast, new IntentFilter(TREX150.BROADCAST_MESSAGE_UPDATE_FIRMWARE));
		getActivity().registerReceiver(mBroadcast2, new IntentFilter(TREX150.BROADCAST_MESSAGE_UPDATE_UI));
		// The fetch thread may not have finished yet, so the spinner starts with the "Null"
		// placeholder until UPDATE_UI rebuilds it.
		if(list == null) {
			list = new String[1];
			list[0] = "Null";
		}
		ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(),R.layout.spinner_style_type1, list);
		spinner.setAdapter(adp);
	}
	@Override
	public void onDestroy() {
		Log.d(TAG, "++ onDestroy ++");
		super.onDestroy();	
		TREX150.setYmodemERRFlag(false);
	}	
	@Override
	public void onStop() {
		Log.d(TAG, "++ onStop ++");
		super.onStop();
		// Matches the two registrations in onStart, so no receiver outlives the started state.
		getActivity().unregisterReceiver(mBroadcast);
		getActivity().unregisterReceiver(mBroadcast2);
	}
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent mIntent) {
			String mAction = mIntent.getAction();
			
			if (TREX150.BROADCAST_MESSAGE_UPDATE_FIRMWARE.equals(mAction)) {
				if (DownloadFlag && StartFlag) {
					// Only one of the CA, ACK and EOT flags is handled per broadcast, checked in
					// that order, and each is cleared before acting so the same event is not
					// handled twice.
					if (TREX150.getYmodemCAFlag()) {
						count = 0;
						STRFlag = false;
						TREX150.setYmodemCAFlag(false);						
						YmodemSTR();
					}
					else if (TREX150.getYmodemACKFlag()) {
						TREX150.setYmodemACKFlag(false);				
						Update();
					}
					else if (TREX150.getYmodemEOTFlag())  {			
						if(D) Log.i("devlog", "EOT");
						// Setting count to the file length makes the progress below show 100%.
						count = FileData.length;							
						StartFlag = false;
						TREX150.setYmodemEOTFlag(false);						
						TREX150.setUpdateFirmwareFlag(false);
						TREX150.setUpdateReceiverFlag(false);
						TREX150.setYmodemENDFlag(true);
						DialogFragment df = WarningDialog.newInstance(getString(R.string.temp_warning_title_1),
								getString(R.string.success),
								getString(R.string.temp_warning_ok),
								null, null, null);
						df.show(getActivity().getFragmentManager(), "Warning_Dialog");
					}	
					
					// count comes from Update as num*128; for a 1000-byte file at block 4, count
					// is 512 and sum is 512*100/1000 = 51.
					int sum = ((count*100)/FileData.length);
									
					// Zero, as right after YmodemSTR resets count, shows the "preparing" text
					// instead of "0%".
					if (sum == 0) {
						progressbar.setProgress(sum);							
						response.setText(getResources().getString(R.string.ppf6_preparing));
					}
					else {
						progressbar.setProgress(sum);							
						response.setText(progressbar.getProgress() + "%");
					}																
				}				
			}				
		}
	};

    // The list thread posts this to the UI thread, where download is set by then.
    private Runnable disableDownload = new Runnable() {
		@Override
		public void run() {
			download.setEnabled(false);
			download.setAlpha(0.3f);
		}
	};

    private BroadcastReceiver mBroadcast2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent mIntent) {
	        // Broadcasts are delivered on the UI thread, so the adapter can be rebuilt here from
	        // whatever list the fetch thread stored.
	        ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(), 
	        		R.layout.spinner_style_type1, list);
	        spinner.setAdapter(adp);
		}
	};
	private void YmodemSTR() {
		count = 0;
		
		// The unpadded length is what the device receives as the file size, even though the CRC
		// may cover padding.
		int FileSize = FileData.length;
		
		// pad the data to a multiple of 4 bytes for the CRC
		int len = FileData.length%4;
		byte[] fdata = null;
		if (len != 0) {						
			// New arrays start zeroed, so padding bytes are 0; for 1001 bytes len is 1 and fdata
			// holds 1004 bytes.
			fdata = new byte[FileData.length + (4-len)];
			for (int i=0; i<FileData.length; i++) {
				fdata[i] = FileData[i];
			}
		}
		Crc32Mpeg2 crc = new Crc32Mpeg2();							
		if (len != 0)
			crc.update(fdata);
		else
			crc.update(FileData);

		// toHexString drops leading zeros, so the string is left-padded to 8 digits to keep the
		// four two-digit slices valid, e.g. "abcdef" becomes "00abcdef".
		String crcHex = Long.toHexString(crc.getValue());
				
		if (crcHex.length() < 8) {
			int n = 8-crcHex.length();
			for (int i=0; i<n; i++) {
				crcHex = "0" + crcHex;
			}
		}
				
		// The hex digits are split into four bytes, most significant first, before Parser reorders
		// them.
		byte[] cdata = {
				(byte)Integer.parseInt(crcHex.substring(0, 2), 16),
				(byte)Integer.parseInt(crcHex.substring(2, 4), 16),
				(byte)Integer.parseInt(crcHex.substring(4, 6), 16),
				(byte)Integer.parseInt(crcHex.substring(6, 8), 16)
		};				
				
		cdata = Parser.SwapByteArrayOrderType(cdata, Parser.ORDER_TYPE_INT);
		// The header is sent only if the device is still connected.
		if (TREX150.getDeviceConnectFlag()) 
			TREX150.Trans.FirmwareSTA(FileSize, cdata); 
	}

	/**
	 * The device names the block it wants through getSectionID; block num covers bytes num*128 to
	 * num*128+127, and bytes past the end of the file are sent as 0xFF.
	 */
	private void Update() {						
		num = TREX150.getSectionID();					
		count = num*128;
			
		byte[] fileData = new byte[128];					
		// For a 1000-byte file, block 7 carries bytes 896 to 999 followed by 24 bytes of 0xFF, and
		// block 8, equal to sendCount, is all 0xFF.
		if (num != sendCount) {
			for (int i=0; i<128; i++) {
				if (count+i < FileData.length)
					fileData[i] = FileData[count+i];
				else
					fileData[i] = (byte)0xFF;
			}
		}
		else {
			for (int i=0; i<128; i++)
				fileData[i] = (byte)0xFF;
		}
		TREX150.Trans.FirmwareTRA(num, fileData);		
	}
}
