/*
 * Checks a drawn gesture against the key passed in the starting Intent. Each pattern from
 * LockPatternView is turned into a key with patternToKey and compared with the stored key. A match
 * finishes with RESULT_OK. Anything else marks the drawing wrong and waits for another try.
 */
package com.ralsadex.mhs.phone.ui.patternlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.List;

/**
 * Asks for the gesture password (action com.ralsadex.mhs.phone.ACTION_USER_UNLOCK): the key to
 * match comes in EXTRA_GESTURE_PASSWORD (or KEY_PASSWORD); a matching pattern closes the screen
 * with RESULT_OK, back closes it cancelled.
 */
public class UnlockGesturePasswordActivity extends Activity implements LockPatternView.OnPatternListener {

	public static final String EXTRA_GESTURE_PASSWORD = "gesture_password";
	/**
	 * Same extra name as EXTRA_GESTURE_PASSWORD, so either constant reads the same value.
	 */
	public static final String KEY_PASSWORD = EXTRA_GESTURE_PASSWORD;

	private LockPatternView patternView;
	private TextView tipText;
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_password_core);
		TitleBarHelper.setTitle(this, R.string.core_gesture_unlock_title);
		TitleBarHelper.setBackListener(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		key = getIntent().getStringExtra(EXTRA_GESTURE_PASSWORD);
		tipText = (TextView) findViewById(R.id.gesture_tip);
		patternView = (LockPatternView) findViewById(R.id.gesture_pattern);
		patternView.setOnPatternListener(this);
		tipText.setText(R.string.core_gesture_draw);
	}

	@Override
	public void onPatternDetected(List<Integer> pattern) {
		// Without the extra, key is null and every pattern counts as wrong; the screen can then be
		// left only with back, which leaves the default cancelled result.
		if (key != null && key.equals(LockPatternView.patternToKey(pattern))) {
			setResult(RESULT_OK);
			finish();
		} else {
			patternView.setWrong();
			tipText.setText(R.string.core_gesture_wrong);
		}
	}
}
