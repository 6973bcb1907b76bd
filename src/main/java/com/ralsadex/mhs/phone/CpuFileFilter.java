/*
 * Tests each listed file by its name alone against one compiled pattern.
 */
package com.ralsadex.mhs.phone;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the CPU core entries of /sys/devices/system/cpu/ (cpu0, cpu1, ...).
 */
class CpuFileFilter implements FileFilter {

	private static final Pattern CPU = Pattern.compile("cpu[0-9]+");

	final WelcomeActivity activity;

	CpuFileFilter(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(File file) {
		// matches() has to cover the whole name. cpu0 and cpu12 pass, while cpufreq and cpuidle
		// fail.
		return CPU.matcher(file.getName()).matches();
	}
}
