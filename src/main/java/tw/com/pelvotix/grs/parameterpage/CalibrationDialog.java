/*
 * Shows live stick positions for five radio channels while a radio calibration runs on the
 * connected device. onStart registers for radio broadcasts and shows a non-cancelable warning
 * dialog. Its Start button sends RadioCalibration(0); its Cancel button closes everything. The
 * Finish button and the Back key send RadioCalibration(1), clear the message flag and dismiss.
 * Each of these device commands is sent only while TREX150 reports a connection. Each radio
 * broadcast refreshes every bar, and the receiver is unregistered in onStop, so the bars update
 * only between onStart and onStop.
 */
package tw.com.pelvotix.grs.parameterpage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.struct.Radio;
import tw.com.pelvotix.grs.ui.SeekbarManager;
import tw.com.pelvotix.grs.ui.WarningDialog;
import tw.com.pelvotix.trex150.R;

public class CalibrationDialog extends DialogFragment {
    /**
     * DEBUG用設定
     */
    private final static String TAG = "MRSInputCodeDialog";
    /**
     * Turns the Log.d calls in onStart and onStop on or off.
     */
    private static final boolean D = true;

    private static final int CALIBRATION_BTN_START = 0;
    private static final int CALIBRATION_BTN_FINISH = 1;
    private int State = CALIBRATION_BTN_START;

    /**
     * Holds one bar per RADIO entry, indexed by ordinal, with Length giving 5 slots; the slots
     * stay null until onCreateDialog fills them.
     */
    SeekbarManager seekbarManager[] = new SeekbarManager[RADIO.Length
            .ordinal()];

    /**
     * Length is a count sentinel, not a channel. The enum order does not follow channel numbers:
     * onCreateDialog binds Throttle to CH3, Rudder to CH4 and Pitch to CH6.
     */
    private enum RADIO {
        Aileron, Elevator, Throttle, Rudder, Pitch, Length
    }

    /**
     * DailogFragment method
     */
    // 初始化DailogFragment
    public static CalibrationDialog newInstance() {
        // Takes no arguments; all views and bars are built later in onCreateDialog.
        return new CalibrationDialog();
    }

    // DailogFragment生命週期 ( 開始建立時 )
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // DailogFragment生命週期 ( view建立時 )
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // getDialog() can be used here because a DialogFragment creates its dialog through
        // onCreateDialog before onCreateView is called.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                    KeyEvent event) {
                // Stays false for any key other than BACK and MENU, so the dialog's normal key
                // handling still applies to those.
                boolean event_key = false;
                switch (keyCode) {
                // Unlike MENU, this branch does not check the event action, so it runs for every
                // Back key event delivered to the listener.
                case KeyEvent.KEYCODE_BACK:
                    event_key = true;
                    // The end-of-calibration command needs a connection, but the message flag is
                    // cleared and the dialog dismissed either way.
                    if (TREX150.getDeviceConnectFlag()) {
                        TREX150.Trans.RadioCalibration(1);
                    }
                    TREX150.setMessageFlag(false);
                    dismiss();
                    break;
                case KeyEvent.KEYCODE_MENU:
                    event_key = true;
                    // MENU sends the same command once, on the key's press, but leaves the dialog
                    // open.
                    if (TREX150.getDeviceConnectFlag() && event.getAction() == KeyEvent.ACTION_DOWN) {
                        TREX150.Trans.RadioCalibration(1);
                    }
                    break;
                }
                return event_key;
            }
        });
        // The default Fragment implementation returns null, so the visible content is the
        // AlertDialog view set in onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    // DailogFragment生命週期 ( 建立對話視窗時 )
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null root because builder.setView attaches it to the dialog below.
        View vCalibrationDialog = getActivity().getLayoutInflater().inflate(
                R.layout.calibration_dialog, null);
        Button btn = (Button) vCalibrationDialog
                .findViewById(R.id.cb_btn_calibration);
        // This is the Finish button; it ends calibration the same way the Back key does.
        btn.setOnClickListener(onClickCalibrationFinish);

        // Each bar wraps a sub-view of the layout, is bound to one radio channel index by
        // initRadioBar, and gets a literal title plus min/max labels from string resources.
        this.seekbarManager[RADIO.Aileron.ordinal()] = new SeekbarManager(
                getActivity(), vCalibrationDialog.findViewById(R.id.cd_aileron));
        SeekbarManager sbm = seekbarManager[RADIO.Aileron.ordinal()];
        sbm.initRadioBar(Radio.CH1.Idx);
        sbm.title.setText("AIL");
        sbm.minText.setText(R.string.ppf1_aileron_min_text);
        sbm.maxText.setText(R.string.ppf1_aileron_max_text);

        this.seekbarManager[RADIO.Elevator.ordinal()] = new SeekbarManager(
                getActivity(), vCalibrationDialog.findViewById(R.id.cd_elevator));
        sbm = seekbarManager[RADIO.Elevator.ordinal()];
        sbm.initRadioBar(Radio.CH2.Idx);
        sbm.title.setText("ELE");
        sbm.minText.setText(R.string.ppf1_elevator_min_text);
        sbm.maxText.setText(R.string.ppf1_elevator_max_text);

        // Rudder is built before Throttle, but every slot is addressed by ordinal, so the creation
        // order has no effect.
        this.seekbarManager[RADIO.Rudder.ordinal()] = new SeekbarManager(
                getActivity(), vCalibrationDialog.findViewById(R.id.cd_rudder));
        sbm = seekbarManager[RADIO.Rudder.ordinal()];
        sbm.initRadioBar(Radio.CH4.Idx);
        sbm.title.setText("RUD");
        sbm.minText.setText(R.string.ppf1_rudder_min_text);
        sbm.maxText.setText(R.string.ppf1_rudder_max_text);

        this.seekbarManager[RADIO.Throttle.ordinal()] = new SeekbarManager(
                getActivity(), vCalibrationDialog.findViewById(R.id.cd_throttle));
        sbm = seekbarManager[RADIO.Throttle.ordinal()];
        sbm.initRadioBar(Radio.CH3.Idx);
        sbm.title.setText("THR");
        sbm.minText.setText(R.string.ppf1_throttle_min_text);
        sbm.maxText.setText(R.string.ppf1_throttle_max_text);

        this.seekbarManager[RADIO.Pitch.ordinal()] = new SeekbarManager(
                getActivity(), vCalibrationDialog.findViewById(R.id.cd_pitch));
        sbm = seekbarManager[RADIO.Pitch.ordinal()];
        sbm.initRadioBar(Radio.CH6.Idx);
        sbm.title.setText("PIT");
        sbm.minText.setText(R.string.ppf1_pitch_min_text);
        sbm.maxText.setText(R.string.ppf1_pitch_max_text);

        // Wraps the inflated view in an AlertDialog using the app's dialog style; this becomes the
        // fragment's dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
        builder.setView(vCalibrationDialog);
        return builder.create();
    }

    // DailogFragment生命週期 ( Dailog開始時 )
    @Override
    public void onStart() {
        if (D)
            Log.d(TAG, "++ onStart ++");
        super.onStart();

        // 註冊Broadcast監聽Radio訊息
        getActivity().registerReceiver(mBroadcast,
                new IntentFilter(TREX150.BROADCAST_MESSAGE_RADIO));

        // The warning appears on every onStart, so it shows again whenever the dialog restarts. It
        // is non-cancelable, so the user must press either Start or Cancel. It goes on the
        // activity's fragment manager as a separate dialog above this one.
        DialogFragment df = WarningDialog.newInstance(getString(R.string.ppf1_calibration_dialog_title),
                getString(R.string.ppf1_calibration_dialog_text),
                getString(R.string.ppf1_calibration_dialog_btn_start), onClickCalibrationStart,
                getString(R.string.ppf1_calibration_dialog_btn_cancel), onClickCalibrationCancel);
        df.setCancelable(false);
        df.show(getActivity().getFragmentManager(), "Calibration_Warning_Dialog");
    }

    // DailogFragment生命週期 ( Dailog停止時 )
    @Override
    public void onStop() {
        if (D)
            Log.d(TAG, "++ onStop ++");
        super.onStop();
        // DialogFragment Stop之前需先反注册Broadcast接收器
        getActivity().unregisterReceiver(mBroadcast);
    }

    /**
     * Warning對話視窗按鈕選項
     */
    private DialogInterface.OnClickListener onClickCalibrationStart = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // If no device is connected, pressing Start sends nothing and leaves the calibration
            // dialog open.
            if (TREX150.getDeviceConnectFlag()) {
                TREX150.Trans.RadioCalibration(0);
            }
        }
    };

    private DialogInterface.OnClickListener onClickCalibrationCancel = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // No end command is sent because calibration was never started. The call to dismiss()
            // closes this calibration fragment.
            TREX150.setMessageFlag(false);
            dismiss();
        }
    };

    /**
     * Calibration對話視窗按鈕選項
     */
    private View.OnClickListener onClickCalibrationFinish = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Mirrors the Back key: the end command is sent if connected, then messaging is turned
            // off and the dialog closes.
            if (TREX150.getDeviceConnectFlag()) {
                TREX150.Trans.RadioCalibration(1);
            }
            TREX150.setMessageFlag(false);
            dismiss();
        }
    };

    /**
     * 處理Radio訊息廣播
     */
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            // All five bars refresh on each matching broadcast; the bars themselves decide which
            // value to show.
            if (TREX150.BROADCAST_MESSAGE_RADIO.equals(mIntent.getAction())) {
                seekbarManager[RADIO.Aileron.ordinal()].updateRadioBarValue();
                seekbarManager[RADIO.Elevator.ordinal()].updateRadioBarValue();
                seekbarManager[RADIO.Rudder.ordinal()].updateRadioBarValue();
                seekbarManager[RADIO.Throttle.ordinal()].updateRadioBarValue();
                seekbarManager[RADIO.Pitch.ordinal()].updateRadioBarValue();
            }
        }
    };

}
