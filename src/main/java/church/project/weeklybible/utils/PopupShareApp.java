package church.project.weeklybible.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import church.project.weeklybible.R;

public class PopupShareApp implements View.OnClickListener {
	private AlertDialog alertDialog;
	private Context context;
	// Check box that toggles whether the share dialog is shown again
	private CheckBox cbShowShareDialog;
	// Layout of view
	private int layoutId;
	
	public PopupShareApp(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	public void show(boolean isShowCheckBoxWindow) {
		// Get layout inflater of the application's context
		LayoutInflater inflater = LayoutInflater.from(this.context);

		// Inflate the custom layout/view
		View customView = inflater.inflate(layoutId, null);

		cbShowShareDialog = (CheckBox) customView.findViewById(R.id.cbShowShareDialog);
		cbShowShareDialog.setOnClickListener(this);
		if (isShowCheckBoxWindow) {
			cbShowShareDialog.setVisibility(View.VISIBLE);
		}
		else {
			cbShowShareDialog.setVisibility(View.GONE);
		}

		// Initialize a new AlertDialog.Builder instance
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

		// Create the title dialog
		TextView dialogTitle = new TextView(this.context);
		dialogTitle.setText("Chia sẻ");
		dialogTitle.setTypeface(Typeface.DEFAULT_BOLD);
		dialogTitle.setBackgroundResource(R.drawable.gradient_bg_hover);
		dialogTitle.setPadding(10, 10, 10, 10);
		dialogTitle.setGravity(Gravity.CENTER);
		dialogTitle.setTextSize(22f);
		builder.setCustomTitle(dialogTitle);

		// Set the custom view for alert dialog
		builder.setView(customView);

		// Set the alert dialog negative/cancel button
		builder.setNegativeButton("Để sau", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		// Set the alert dialog positive/share button
		builder.setPositiveButton("Chia sẻ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utilities.shareMyApp(context);
			}
		});

		// Display the custom alert dialog on interface
		alertDialog = builder.create();

		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cbShowShareDialog) {
			if (cbShowShareDialog.isChecked()) {
				AppStartUtils.saveShowDialogFlag(context, "KEY_REFERENCE_APP_SHARE_FLAG", 1);
			}
			else {
				AppStartUtils.saveShowDialogFlag(context, "KEY_REFERENCE_APP_SHARE_FLAG", 0);
			}
		}
	}

	public boolean isShow() {
		return alertDialog != null && alertDialog.isShowing();
	}

	public void dismissPopup() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}
}
