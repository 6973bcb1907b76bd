/*
 * Writes the choice from two radio buttons into CureAppraiseFragment.helpValue: 1 for one button,
 * 0 for the other.
 */
package com.ralsadex.mhs.phone.forum.lastest.ui;

import android.widget.RadioGroup;

import com.ralsadex.mhs.phone.modules.R;

/**
 * 单选帮助
 */
class HelpRadioListener implements RadioGroup.OnCheckedChangeListener
{
	final CureAppraiseFragment fragment;

	HelpRadioListener(CureAppraiseFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Any other checked id leaves helpValue as it was.
		if(checkedId == R.id.helpRadioButton)
		{// 有用
			fragment.helpValue = 1;
		}
		else if(checkedId == R.id.nohelpRadioButton)
		{// 无用
			fragment.helpValue = 0;
		}
	}

}
