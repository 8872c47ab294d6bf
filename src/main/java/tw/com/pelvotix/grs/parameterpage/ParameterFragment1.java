/*
 * Shows the transmitter settings page: five stick bars with reverse checkboxes, a two-state
 * flight-mode bar, a receiver-type spinner and a calibration button. onCreateView builds and binds
 * the views. onStart syncs the checkboxes and spinner from TREX150.paramDatas, registers for radio
 * broadcasts and, under the same flag conditions as ParameterFragment0, turns messaging on with
 * ModeRequest(1). Every radio broadcast refreshes all bar values and checkboxes until onStop
 * unregisters the receiver. A spinner change that alters the stored receiver type is written to
 * paramDatas and, when connected, sent to the device as a 7-byte Parameter_Setting frame.
 */
package tw.com.pelvotix.grs.parameterpage;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.struct.Param;
import tw.com.pelvotix.grs.struct.ParamDatas;
import tw.com.pelvotix.grs.struct.Radio;
import tw.com.pelvotix.grs.struct.RadioDatas;
import tw.com.pelvotix.grs.ui.SeekbarManager;
import tw.com.pelvotix.grs.ui.StatebarManager;
import tw.com.pelvotix.grs.ui.WarningDialog;
import tw.com.pelvotix.trex150.R;

public class ParameterFragment1 extends Fragment {
    /**
     * DEBUG用設定
     */
    private final static String TAG = "MRSParameterFragment1";
    private static final boolean D = true;

    private Spinner receiver;
    private ImageView img_receiver_type;

    /**
     * Indexed by RadioBar ordinal, with Length giving 6 slots. The GER slot is never assigned
     * here; the flight-mode channel lives in statebarManager instead.
     */
    SeekbarManager seekbarManager[] = new SeekbarManager[RadioBar.Length
            .ordinal()];
    /**
     * One slot, for the flight-mode state bar.
     */
    private StatebarManager[] statebarManager = new StatebarManager[STATE.Length.ordinal()];

    private enum RadioBar {
        Aileron, Elevator, Rudder, Throttle, GER, Pitch, Length
    }

    private enum STATE {
        FlightMode, Length
    }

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

        View v = inflater.inflate(R.layout.parameter_fragment1, container,
                false);

        this.img_receiver_type = (ImageView) v
                .findViewById(R.id.ppf1_img_receiver_type);

        // Each bar is bound to a radio channel and gets a reverse checkbox tied to its own Param
        // index (Ail_Rev, Ele_Rev and so on), all labelled with the same check-box text.
        this.seekbarManager[RadioBar.Aileron.ordinal()] = new SeekbarManager(
                getActivity(), v.findViewById(R.id.ppf1_aileron));
        SeekbarManager sbm = seekbarManager[RadioBar.Aileron.ordinal()];
        sbm.initRadioBar(Radio.CH1.Idx);
        sbm.title.setText(R.string.ppf1_aileron_title);
        sbm.minText.setText(R.string.ppf1_aileron_min_text);
        sbm.maxText.setText(R.string.ppf1_aileron_max_text);
        sbm.initRadioBarTitleCheckBox(Param.Ail_Rev.Idx,
                getString(R.string.ppf1_transmitter_title_check_box));

        this.seekbarManager[RadioBar.Elevator.ordinal()] = new SeekbarManager(
                getActivity(), v.findViewById(R.id.ppf1_elevator));
        sbm = seekbarManager[RadioBar.Elevator.ordinal()];
        sbm.initRadioBar(Radio.CH2.Idx);
        sbm.title.setText(R.string.ppf1_elevator_title);
        sbm.minText.setText(R.string.ppf1_elevator_min_text);
        sbm.maxText.setText(R.string.ppf1_elevator_max_text);
        sbm.initRadioBarTitleCheckBox(Param.Ele_Rev.Idx,
                getString(R.string.ppf1_transmitter_title_check_box));

        // The Throttle slot is built on the ppf1_rudder view, while its channel (CH3), labels and
        // Thr_Rev checkbox all follow Throttle. The Rudder slot below uses ppf1_throttle in the
        // same way.
        this.seekbarManager[RadioBar.Throttle.ordinal()] = new SeekbarManager(
                getActivity(), v.findViewById(R.id.ppf1_rudder));
        sbm = seekbarManager[RadioBar.Throttle.ordinal()];
        sbm.initRadioBar(Radio.CH3.Idx);
        sbm.title.setText(R.string.ppf1_throttle_title);
        sbm.minText.setText(R.string.ppf1_throttle_min_text);
        sbm.maxText.setText(R.string.ppf1_throttle_max_text);
        sbm.initRadioBarTitleCheckBox(Param.Thr_Rev.Idx,
                getString(R.string.ppf1_transmitter_title_check_box));

        this.seekbarManager[RadioBar.Rudder.ordinal()] = new SeekbarManager(
                getActivity(), v.findViewById(R.id.ppf1_throttle));
        sbm = seekbarManager[RadioBar.Rudder.ordinal()];
        sbm.initRadioBar(Radio.CH4.Idx);
        sbm.title.setText(R.string.ppf1_rudder_title);
        sbm.minText.setText(R.string.ppf1_rudder_min_text);
        sbm.maxText.setText(R.string.ppf1_rudder_max_text);
        sbm.initRadioBarTitleCheckBox(Param.Rud_Rev.Idx,
                getString(R.string.ppf1_transmitter_title_check_box));

        this.seekbarManager[RadioBar.Pitch.ordinal()] = new SeekbarManager(
                getActivity(), v.findViewById(R.id.ppf1_pitch));
        sbm = seekbarManager[RadioBar.Pitch.ordinal()];
        sbm.initRadioBar(Radio.CH6.Idx);
        sbm.title.setText(R.string.ppf1_pitch_title);
        sbm.minText.setText(R.string.ppf1_pitch_min_text);
        sbm.maxText.setText(R.string.ppf1_pitch_max_text);
        sbm.initRadioBarTitleCheckBox(Param.Pit_Rev.Idx,
                getString(R.string.ppf1_transmitter_title_check_box));

        Button radioCalibration = (Button) v.findViewById(R.id.ppf1_calibration);
        radioCalibration.setOnClickListener(onClickCalibration);

        // Unlike the seek bars, the state bar gets its state kind and the Ger_Rev parameter in its
        // constructor. It is then bound to CH5, and its two state labels sit at indices 0 and 1.
        this.statebarManager[STATE.FlightMode.ordinal()] = new StatebarManager(
                getActivity(), v.findViewById(R.id.ppf1_flight_mode), RadioDatas.STATE.FlightMode, Param.Ger_Rev.Idx);
        StatebarManager stbm = statebarManager[STATE.FlightMode.ordinal()];
        stbm.initRadioBar(Radio.CH5.Idx);
        stbm.title.setText(R.string.ppf1_ger_title);
        stbm.stateText[0].setText(R.string.ppf1_ger_min_text);
        stbm.stateText[1].setText(R.string.ppf1_ger_max_text);

        receiver = (Spinner) v.findViewById(R.id.ppf1_receiver);
        String[] list = getResources().getStringArray(R.array.ppf1_receiver_list);
        ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_style_type1, list);
        receiver.setAdapter(adp);
        // Also fires when updateReceiverType calls setSelection. The inequality check below means
        // a selection that only matches the stored value sends nothing.
        receiver.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Maps spinner position to a UI value that skips 1: position 0 gives 0, 1 gives 2,
                // 2 gives 3 and 4 gives 5.
                int select = position;
                if (select > 0) {
                    select++;
                }
                // The picture follows the raw position; any position above 4 leaves the current
                // image unchanged.
                switch (position) {
                    case 0:
                        img_receiver_type.setImageResource(R.drawable.pic_receiver_type1);
                        break;
                    case 1:
                        img_receiver_type.setImageResource(R.drawable.pic_receiver_type2);
                        break;
                    case 2:
                        img_receiver_type.setImageResource(R.drawable.pic_receiver_type3);
                        break;
                    case 3:
                        img_receiver_type.setImageResource(R.drawable.pic_receiver_type4);
                        break;
                    case 4:
                        img_receiver_type.setImageResource(R.drawable.pic_receiver_type5);
                        break;
                }
                ParamDatas para = TREX150.paramDatas;
                float data;
                int name = Param.ReceiverType.Idx;
                // The UI value is converted to the device representation before it is compared and
                // stored, so the check uses the same units as paramDatas.
                data = para.ParserUItoMCU(name, select);
                if (data != para.get(name)) {
                    // 防止設定狀態時，其他狀態判斷機為Enable
                    TREX150.setMessageFlag(false);
                    para.set(name, data);
                    // The stored value is narrowed to a byte in slot 0. Byte 4 is fixed at 13 and
                    // byte 6 at 0; the other bytes stay zero.
                    byte[] fdata = new byte[7];
                    fdata[0] = (byte) para.get(name);
                    fdata[4] = 13;
                    fdata[6] = 0;
                    // paramDatas is updated even without a connection; only the send to the device
                    // is skipped.
                    if (TREX150.getDeviceConnectFlag()) {
                        TREX150.Trans.Parameter_Setting(fdata);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });

        return v;
    }

    /**
     * Fragment生命週期 ( 開始時 )
     */
    @Override
    public void onStart() {
        if (D)
            Log.d(TAG, "++ onStart ++");
        super.onStart();
        // The checkboxes and spinner are synced from paramDatas before the receiver starts
        // delivering updates.
        updateRadioDir();
        updateReceiverType();
        // 註冊Broadcast監聽Radio訊息
        getActivity().registerReceiver(mBroadcast,
                new IntentFilter(TREX150.BROADCAST_MESSAGE_RADIO));
        // Same three conditions ParameterFragment0.onDestroy checks before turning messaging back
        // on.
        if (TREX150.getPitchFlag() && TREX150.getDeviceConnectFlag()
                && !TREX150.getUpdateFirmwareFlag()) {
            TREX150.setMessageFlag(true);
            TREX150.Trans.ModeRequest(1);
        }
    }

    /**
     * 更新遙控通道方向
     */
    private void updateRadioDir() {
        seekbarManager[RadioBar.Aileron.ordinal()]
                .updateRadioBarTitleCheckBox();
        seekbarManager[RadioBar.Elevator.ordinal()]
                .updateRadioBarTitleCheckBox();
        seekbarManager[RadioBar.Rudder.ordinal()]
                .updateRadioBarTitleCheckBox();
        seekbarManager[RadioBar.Throttle.ordinal()]
                .updateRadioBarTitleCheckBox();
        seekbarManager[RadioBar.Pitch.ordinal()]
                .updateRadioBarTitleCheckBox();
        statebarManager[STATE.FlightMode.ordinal()]
                .updateRadioBarTitleCheckBox();
    }

    /**
     * 更新接收器類型
     */
    private void updateReceiverType() {
        ParamDatas para = TREX150.paramDatas;
        int select;
        // Inverts the spinner mapping for stored values: 2 becomes position 1 and 5 becomes 4.
        // Both 0 and 1 become position 0.
        select = (int) para.get(Param.ReceiverType.Idx);
        if (select > 0) {
            select--;
        }
        receiver.setSelection(select);
    }

    /**
     * Fragment生命週期 ( 刪除時 )
     */
    @Override
    public void onDestroy() {
        if (D)
            Log.d(TAG, "++ onDestroy ++");
        super.onDestroy();
    }

    /**
     * Fragment生命週期 ( 結束時 )
     */
    @Override
    public void onStop() {
        if (D)
            Log.d(TAG, "++ onStop ++");
        super.onStop();
        // Pairs with the registration in onStart, so radio updates stop while the page is not
        // visible.
        getActivity().unregisterReceiver(mBroadcast);
    }

    /**
     * 校正按鈕
     */
    private View.OnClickListener onClickCalibration = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With a connection, the non-cancelable CalibrationDialog opens on the activity's
            // framework fragment manager, since it is an android.app.DialogFragment. Without one,
            // a warning with only an OK button and null listeners is shown instead.
            if (TREX150.getDeviceConnectFlag()) {
                DialogFragment df = CalibrationDialog.newInstance();
                df.setCancelable(false);
                df.show(getActivity().getFragmentManager(), "Calibration_Dialog");
            } else {
                DialogFragment df = WarningDialog.newInstance(getString(R.string.ppf1_calibration_dialog_title),
                        getString(R.string.ppf1_calibration_dialog_message),
                        getString(R.string.temp_warning_ok), null, null, null);
                df.setCancelable(false);
                df.show(getActivity().getFragmentManager(), "Calibration_Warning_Dialog");
            }
        }
    };

    /**
     * 處理Radio訊息廣播
     */
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            // Each matching broadcast first refreshes all six bar values, then re-reads every
            // reverse checkbox, so checkbox changes made elsewhere appear here too.
            if (TREX150.BROADCAST_MESSAGE_RADIO.equals(mIntent.getAction())) {
                seekbarManager[RadioBar.Aileron.ordinal()].updateRadioBarValue();
                seekbarManager[RadioBar.Elevator.ordinal()].updateRadioBarValue();
                seekbarManager[RadioBar.Rudder.ordinal()].updateRadioBarValue();
                seekbarManager[RadioBar.Throttle.ordinal()].updateRadioBarValue();
                statebarManager[STATE.FlightMode.ordinal()].updateRadioBarValue();
                seekbarManager[RadioBar.Pitch.ordinal()].updateRadioBarValue();
                seekbarManager[RadioBar.Aileron.ordinal()].updateRadioBarTitleCheckBox();
                seekbarManager[RadioBar.Elevator.ordinal()].updateRadioBarTitleCheckBox();
                seekbarManager[RadioBar.Rudder.ordinal()].updateRadioBarTitleCheckBox();
                seekbarManager[RadioBar.Throttle.ordinal()].updateRadioBarTitleCheckBox();
                statebarManager[STATE.FlightMode.ordinal()].updateRadioBarTitleCheckBox();
                seekbarManager[RadioBar.Pitch.ordinal()].updateRadioBarTitleCheckBox();
            }
        }
    };

}
