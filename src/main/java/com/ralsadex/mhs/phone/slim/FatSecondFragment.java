/*
 * Second page of the fat-scale pager. It inflates its layout and picks the text color from the
 * current user's male flag. Unlike the first and third pages, both branches set the same image, so
 * only the color changes with the user.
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

public class FatSecondFragment extends PhoneFragment {
    private static final String TAG = "FatSecondFragment";

    private View rootView;
    private View imageView;
    private TextView weightTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       rootView = inflater.inflate(R.layout.frg_fat_two, container, false);

       imageView = rootView.findViewById(R.id.imageView1);
       weightTextView = (TextView) rootView.findViewById(R.id.textView1);

       // The flag is read once per onCreateView, so a later change of user shows only when the
       // view is built again.
       if (UserMgr.getCurrentUser(context).male) {
           imageView.setBackgroundResource(R.drawable.fat_scale_two);
           weightTextView.setTextColor(getResources().getColor(R.color.c_1abc9c));
       }
       else {
           imageView.setBackgroundResource(R.drawable.fat_scale_two);
           weightTextView.setTextColor(getResources().getColor(R.color.c_f85e7e));
       }

       return rootView;
    }
}
