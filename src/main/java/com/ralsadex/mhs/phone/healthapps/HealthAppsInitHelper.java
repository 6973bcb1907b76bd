/*
 * Program initialisation hook for the health apps module: logs a startup line, starts reminders
 * through CommonUtils, and returns 1.
 */
package com.ralsadex.mhs.phone.healthapps;

import android.content.Context;

import com.ralsadex.mhs.phone.IBaseProgramInit;
import com.ralsadex.mhs.phone.healthapps.common.CommonUtils;

public class HealthAppsInitHelper implements IBaseProgramInit{

	@Override
	public int init(Context context) {
		System.out.println("HealthAppsInitHelper初始化");
		CommonUtils.startReminders(context);
		return 1;
	}
}
