/*
 * Stand-in for the ZXing barcode scanner screen (the camera): the code the camera would read is
 * typed into a text field. "确定" returns it as CaptureIsbn, "手动输入" returns inputIsbn=true,
 * both with RESULT_OK; back cancels. Views are built in code (no resources).
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity2 extends Activity {

	private EditText etCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		etCode = new EditText(this);
		etCode.setHint("ISBN");
		layout.addView(etCode);

		Button btnOk = new Button(this);
		btnOk.setText("确定");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = etCode.getText().toString().trim();
				if (code.length() == 0) {
					return; // 相机还没读到条码
				}
				Intent data = new Intent();
				data.putExtra("CaptureIsbn", code);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(btnOk);

		Button btnManual = new Button(this);
		btnManual.setText("手动输入");
		btnManual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("inputIsbn", true);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(btnManual);

		setContentView(layout);
	}
}
