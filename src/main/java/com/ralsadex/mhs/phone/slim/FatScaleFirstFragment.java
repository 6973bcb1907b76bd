/*
 * First page of the fat-scale pager. It inflates its layout, then reads the current user's male
 * flag to pick one of two background drawables and one of two text color resources.
 */
package com.ralsadex.mhs.phone.slim;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.modules.R;

public class FatScaleFirstFragment extends PhoneFragment {
    private static final String TAG = "FatScaleFirstFragment";

    private View rootView;
    private View imageView;
    private TextView weightTextView;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_fat_one, container, false);

        imageView = rootView.findViewById(R.id.imageView1);
        weightTextView = (TextView) rootView.findViewById(R.id.textView1);

        // The flag is read on each view creation, so the page follows whichever user is current
        // when it is built; a null current user would throw here.
        if (UserMgr.getCurrentUser(context).male) {
            imageView.setBackgroundResource(R.drawable.man_scale1);
            weightTextView.setTextColor(getResources().getColor(R.color.c_1abc9c));
        }
        else {
            imageView.setBackgroundResource(R.drawable.fat_scale_one);
            weightTextView.setTextColor(getResources().getColor(R.color.c_f85e7e));
        }

		return rootView;
	}

}
