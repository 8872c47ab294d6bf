/*
 * Shows a static page from parameter_fragment0 with no controls wired in code. Each onStart turns
 * the global message flag off. In onDestroy the flag is turned back on and ModeRequest(1) is sent,
 * but only when the pitch flag is set, a device is connected and no firmware update is running.
 * ParameterFragment1.onStart checks the same three conditions.
 */
package tw.com.pelvotix.grs.parameterpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.trex150.R;

public class ParameterFragment0 extends Fragment {
    /**
     * DEBUG用設定
     */
    private final static String TAG = "MRSParameterFragment0";
    private static final boolean D = true;

    String[] list;

    /**
     * Fragment生命週期 ( 建立時 )
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (D)
            Log.d(TAG, "++ onCreate ++");
        super.onCreate(savedInstanceState);
    }

    /**
     * Fragment週期 ( View建立時 )
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (D)
            Log.d(TAG, "++ onCreateView ++");

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.parameter_fragment0, container, false);
    }

    /**
     * Fragment生命週期 ( 開始時 )
     */
    @Override
    public void onStart() {
        if (D)
            Log.d(TAG, "++ onStart ++");
        super.onStart();
        // Runs each time the page becomes visible, not just once, so messaging stays off while
        // this page is showing.
        TREX150.setMessageFlag(false);
    }

    /**
     * Fragment生命週期 ( 刪除時 )
     */
    @Override
    public void onDestroy() {
        if (D)
            Log.d(TAG, "++ onDestroy ++");
        super.onDestroy();
        // All three conditions must hold: pitch flag set, device connected and no firmware update
        // in progress. Otherwise messaging stays off after the page is destroyed.
        if (TREX150.getPitchFlag() && TREX150.getDeviceConnectFlag()
                && !TREX150.getUpdateFirmwareFlag()) {
            TREX150.setMessageFlag(true);
            TREX150.Trans.ModeRequest(1);
        }
    }

    /**
     * Fragment生命週期 ( 結束時 )
     */
    @Override
    public void onStop() {
        if (D)
            Log.d(TAG, "++ onStop ++");
        super.onStop();
    }

}
