/*
 * Treats a group of image buttons as one choice whose index is a parameter's UI value. A click
 * finds the pressed button's index. When equalsUIvsMCU is false for it, the button is highlighted
 * and the others dimmed. The index is then converted to device scale, stored, and flagged for
 * sending. If setWarningDialog was called before setOnClickListener, that change waits for the
 * dialog's positive button. updateImageButtonState redraws the highlight from the stored value.
 */
package tw.com.pelvotix.grs.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.struct.ParamDatas;
import tw.com.pelvotix.grs.struct.Property;

public class ImageButtonManager {
	private static final String TAG = "MRSImageButtonManager";
	private static final boolean D = true;
	/**
	 * The selected button gets this background and full alpha; the others get a transparent
	 * background and 0.4 alpha.
	 */
	private static final String checkedColor = "#F044A1ED";
	private static final String uncheckedColor = "#00000000";
	private static final float checkedAlpha = 1.0f;
	private static final float uncheckedAlpha = 0.4f;

	private TREX150 trex150;
	private ParamDatas para;
	private Property pro;
	private int paraName;

	public ImageButton[] imageButtons;
	private boolean dialogWarning = false;
	private FragmentActivity mFragmentActivity;
	private Context mContext;

	private String warningTitle = null, warningMessage = null;
	private String warningPositiveButton = null, warningNegativeButton = null;

	public ImageButtonManager(FragmentActivity mFragmentActivity,
			int Name, ImageButton[] ib) {
		this.mFragmentActivity = mFragmentActivity;
		mContext = this.mFragmentActivity.getBaseContext();
		paraName = Name;
		imageButtons = ib;
		para = TREX150.getParameter();
	}

	/**
	 * dialogWarning is read only here, so setWarningDialog must come first; calling this again
	 * replaces every listener.
	 */
	public void setOnClickListener() {
		if (dialogWarning) {
			setOnWarningDialogClickListener();
		} else {
			setOnImageButtonClickListener();
		}
	}

	private void setOnImageButtonClickListener() {
		for (int i = 0; i < imageButtons.length; i++) {
			imageButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// findViewById returns the view itself when its own id matches, so this
					// resolves to v.
					ImageButton selectImageButton = (ImageButton) v
							.findViewById(v.getId());
					int select = 0;
					// Identity search; if nothing matches, select ends equal to
					// imageButtons.length.
					for (select = 0; select < imageButtons.length; select++) {
						if (selectImageButton.equals(imageButtons[select])) {
							break;
						}
					}
					// When equalsUIvsMCU returns true for this index, the click has no effect.
					if (!para.equalsUIvsMCU(paraName, select)) {
						for (int i = 0; i < imageButtons.length; i++) {
							if (i == select) {
								imageButtons[i].setAlpha(checkedAlpha);
								imageButtons[i].setBackgroundColor(Color
										.parseColor(checkedColor));
							} else {
								imageButtons[i].setAlpha(uncheckedAlpha);
								imageButtons[i].setBackgroundColor(Color
										.parseColor(uncheckedColor));
							}
						}
						// The index itself is the UI value: the third button stores
						// ParserUItoMCU(paraName, 2).
						float val = para.ParserUItoMCU(paraName, select);
						para.set(paraName, val);
						TREX150.setUpdateParaName(paraName);
					}
				}
			});
		}
	}

	public void setWarningDialog(String title, String message,
			String positiveButton, String negativeButton) {
		this.dialogWarning = true;
		this.warningTitle = title;
		this.warningMessage = message;
		this.warningPositiveButton = positiveButton;
		this.warningNegativeButton = negativeButton;
	}

	private void setOnWarningDialogClickListener() {
		for (int i = 0; i < imageButtons.length; i++) {
			imageButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageButton selectImageButton = (ImageButton) v
							.findViewById(v.getId());
					int select = 0;
					for (select = 0; select < imageButtons.length; select++) {
						if (selectImageButton.equals(imageButtons[select])) {
							break;
						}
					}
					// The dialog opens only when equalsUIvsMCU is false; the negative button gets
					// no listener here.
					if (!para.equalsUIvsMCU(paraName, select)) {
						DialogFragment df = WarningDialog.newInstance(
								warningTitle, warningMessage,
								warningPositiveButton,
								new OnWarningDialogClickListener(select),
								warningNegativeButton, null);
						df.show(mFragmentActivity.getFragmentManager(),
								"Warning_Dialog");
					}
				}
			});
		}
	}

	/**
	 * update gui
	 */
	public void updateImageButtonState() {
		float val = para.get(paraName);
		int intVal = (int) para.ParserMCUtoUI(paraName, val);
		for (int i = 0; i < imageButtons.length; i++) {
			// The truncated value picks the button; a value with no matching index, such as -1,
			// leaves every button dimmed.
			if (i == intVal) {
				imageButtons[i].setAlpha(checkedAlpha);
				imageButtons[i].setBackgroundColor(Color
						.parseColor(checkedColor));
			} else {
				imageButtons[i].setAlpha(uncheckedAlpha);
				imageButtons[i].setBackgroundColor(Color
						.parseColor(uncheckedColor));
			}
		}
	}

	/**
	 * On warning button
	 */
	private class OnWarningDialogClickListener implements
			DialogInterface.OnClickListener {
		/**
		 * Index captured at click time, applied when this positive-button listener fires.
		 */
		int select = 0;

		public OnWarningDialogClickListener(int select) {
			this.select = select;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			for (int i = 0; i < imageButtons.length; i++) {
				if (i == select) {
					imageButtons[i].setAlpha(checkedAlpha);
					imageButtons[i].setBackgroundColor(Color
							.parseColor(checkedColor));
				} else {
					imageButtons[i].setAlpha(uncheckedAlpha);
					imageButtons[i].setBackgroundColor(Color
							.parseColor(uncheckedColor));
				}
			}
			float val = para.ParserUItoMCU(paraName, select);
			para.set(paraName, val);
			TREX150.setUpdateParaName(paraName);
		}
	}

}
