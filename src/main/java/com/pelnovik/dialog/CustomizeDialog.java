package com.pelnovik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelnovik.DanceInBreeze.R;

/**
 * Notice dialog of the settings screens. OK stores the "do not show again" box under
 * Key_NoticeCheckBox and closes the dialog.
 */
public class CustomizeDialog extends Dialog implements View.OnClickListener
{
	private TextView dialogTitle;
	private TextView dialogMessage;
	private CheckBox checkBox;

	public CustomizeDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eb_customdialog_checkbox);

		dialogTitle = findViewById(R.id.dialogTitle);
		dialogMessage = findViewById(R.id.dialogMessage);
		checkBox = findViewById(R.id.checkBox1);
		Button okButton = findViewById(R.id.OkButton);
		okButton.setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence title)
	{
		dialogTitle.setText(title);
	}

	public void setMessage(CharSequence message)
	{
		dialogMessage.setText(message);
	}

	@Override
	public void onClick(View v)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(getContext().getText(R.string.Key_NoticeCheckBox).toString(), checkBox.isChecked());
		editor.commit();
		dismiss();
	}
}
