/*
 * Collects a new gesture password in two rounds. LockPatternView reports each finished pattern to
 * onPatternDetected, which turns down patterns under MIN_CELLS and keeps the first pattern's key
 * in firstKey. On the second pattern it either returns that key to the caller or goes back to the
 * first round. Only the key from patternToKey leaves the activity, never the cell list.
 */
package com.ralsadex.mhs.phone.ui.patternlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.mhs.phone.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.List;

/**
 * Sets a gesture password: the pattern (at least 4 dots) is drawn twice; when both match, the
 * screen closes with RESULT_OK and the pattern's key in EXTRA_PASSWORD_KEY.
 */
public class CreateGesturePasswordActivity extends Activity implements LockPatternView.OnPatternListener {

	public static final String EXTRA_PASSWORD_KEY = "password_key";
	static final int MIN_CELLS = 4;

	private LockPatternView patternView;
	private TextView tipText;
	/**
	 * Key of the first accepted drawing; null means the next pattern starts the first round.
	 */
	private String firstKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_password_core);
		TitleBarHelper.setTitle(this, R.string.core_gesture_create_title);
		TitleBarHelper.setBackListener(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tipText = (TextView) findViewById(R.id.gesture_tip);
		patternView = (LockPatternView) findViewById(R.id.gesture_pattern);
		patternView.setOnPatternListener(this);
		tipText.setText(R.string.core_gesture_draw);
	}

	@Override
	public void onPatternDetected(List<Integer> pattern) {
		if (pattern.size() < MIN_CELLS) {
			patternView.setWrong();
			tipText.setText(R.string.core_gesture_too_short);
			return;
		}
		String key = LockPatternView.patternToKey(pattern);
		// A too-short pattern returns above, so it never fills firstKey or counts as the second
		// drawing.
		if (firstKey == null) {
			firstKey = key;
			patternView.clearPattern();
			tipText.setText(R.string.core_gesture_again);
		} else if (firstKey.equals(key)) {
			Intent result = new Intent();
			result.putExtra(EXTRA_PASSWORD_KEY, key);
			setResult(RESULT_OK, result);
			finish();
		} else {
			// A mismatch drops the first key, so drawing A, then B, means A or any new pattern
			// must be drawn twice again.
			firstKey = null;
			patternView.setWrong();
			tipText.setText(R.string.core_gesture_mismatch);
		}
	}
}
