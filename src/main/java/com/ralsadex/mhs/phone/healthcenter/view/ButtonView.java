package com.ralsadex.mhs.phone.healthcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * The add/remove button of an item row. It reports its click through OnBtnClickListener so that
 * the row itself stays free for dragging.
 */
public class ButtonView extends Button {

    public interface OnBtnClickListener {
        void onButtonClick();
    }

    private OnBtnClickListener btnClickListener;

    public ButtonView(Context context) {
        super(context);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        btnClickListener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    btnClickListener.onButtonClick();
                }
            }
        });
    }
}
