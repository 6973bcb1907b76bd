package com.ralsadex.mhs.phone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsadex.mhs.phone.R;

/**
 * The load-failed page as a view: laid over one container of a page with a message.
 */
public class LoadFailedView extends FrameLayout {

	private final TextView messageView;

	public LoadFailedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.frg_load_failed, this, true);
		messageView = (TextView) findViewById(R.id.tvLoadFail);
		setClickable(true);
	}

	/** Lays this view over the view containerId of contentView, showing the message msgResId. */
	public void show(ViewGroup contentView, int containerId, int msgResId) {
		ViewGroup container = (ViewGroup) contentView.findViewById(containerId);
		if (container == null) {
			return;
		}
		if (msgResId != 0) {
			messageView.setText(msgResId);
		}
		container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		bringToFront();
	}

	public void hide(ViewGroup contentView) {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
