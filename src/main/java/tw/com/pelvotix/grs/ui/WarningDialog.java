package tw.com.pelvotix.grs.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

import tw.com.pelvotix.trex150.R;

/**
 * Arguments are kept in static fields, not in the fragment's arguments Bundle. Every WarningDialog
 * shows what the latest newInstance call set.
 */
public class WarningDialog extends DialogFragment {
	
	/** Properties */
    private static final String TAG = "MRSWarningDialog";
    private static final boolean DEBUG = true;
    
    /** Static value for static factory method. */
    private static String mTitle = null;
    private static String mMessage = null;

    private static String mPositiveButtonText = null;
    private static String mNegativeButtonText = null;

    private static OnClickListener mPositiveButtonOnClickListener = null;
    private static OnClickListener mNegativeButtonOnClickListener = null;

    /**
     * Create a new instance of WarningDialog, 
     * providing "title", "message", "Button Text" and "Button onClickListener"
     * as arguments.
     * 
     * @param title - The title of dialog.
     * @param message - The message of dialog.
     * @param positiveButtonText - The positive button text.
     * @param positiveButtonOnClickListener - The positive button onClickListener.
     * @param negativeButtonText - The negative button text.
     * @param negativeButtonOnClickListener - The negative button onClickListener.
     */
    public static WarningDialog newInstance(
            String title,
            String message,
            String positiveButtonText,
            OnClickListener positiveButtonOnClickListener,
            String negativeButtonText,
            OnClickListener negativeButtonOnClickListener) {
        
        WarningDialog warningDialog = new WarningDialog();

        // onCreateDialog reads these only when the dialog is built. A second newInstance call
        // before the first dialog is shown changes both dialogs.
        mTitle = title;
        mMessage = message;
        mPositiveButtonText = positiveButtonText;
        mNegativeButtonText = negativeButtonText;
        mPositiveButtonOnClickListener = positiveButtonOnClickListener;
        mNegativeButtonOnClickListener = negativeButtonOnClickListener;
        
        return warningDialog;
    }
    
    
    /**
     * Create a new instance of WarningDialog, 
     * providing "title", "message", "Button Text" and "Button onClickListener"
     * as arguments.
     * 
     * @param title - The title of dialog.
     * @param message - The message of dialog.
     * @param positiveButtonText - The positive button text.
     * @param positiveButtonOnClickListener - The positive button onClickListener.
     */
    public static WarningDialog newInstance(
            String title,
            String message,
            String positiveButtonText,
            OnClickListener positiveButtonOnClickListener) {
        
        WarningDialog warningDialog = new WarningDialog();

        mTitle = title;
        mMessage = message;
        mPositiveButtonText = positiveButtonText;
        mPositiveButtonOnClickListener = positiveButtonOnClickListener;
        // no negative button for this dialog
        mNegativeButtonText = null;
        mNegativeButtonOnClickListener = null;
        
        return warningDialog;
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
    }
    
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder =  
                new AlertDialog.Builder(this.getActivity(), R.style.dialog);
        
        builder.setTitle(mTitle);
        builder.setMessage(mMessage);
        builder.setPositiveButton(mPositiveButtonText, mPositiveButtonOnClickListener);
        // With null text, AlertDialog shows no negative button. The four-argument newInstance
        // relies on this to show a single button.
        builder.setNegativeButton(mNegativeButtonText, mNegativeButtonOnClickListener);

        return builder.create();
    }
}
