/*
 * Adds a fragment to the activity in one fragment-manager transaction, optionally with slide
 * animations and optionally on the back stack. The argument variants first store an int under
 * fragment_arg and use a different container. Two instance methods start an upload or a sync for
 * the current member when its id is positive.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.network.HealthSyncDownloader;
import com.ralsadex.mhs.phone.healthcenter.network.HealthUploader;

public class FragmentHelper extends PhoneFragment {

	/**
	 * Adds f to hlth_ctr_container on the back stack, so a back press or popFragment removes it
	 * again. An already added fragment is skipped, and exceptions are printed rather than thrown,
	 * so the caller gets no failure signal.
	 */
	public static void addFragment(Activity act, Fragment f, boolean track) {
		try {
    		if (!f.isAdded()) {    			
                FragmentTransaction ft = act.getFragmentManager().beginTransaction();
                // The same two animators serve as enter/popEnter and exit/popExit, so the slide
                // also plays when the entry is popped.
                if (track){
	                ft.setCustomAnimations(R.animator.fragment_slide_enter, 
	                		R.animator.fragment_slide_exit, 
	                		R.animator.fragment_slide_enter, 
	                		R.animator.fragment_slide_exit);
                }
                ft.add(R.id.hlth_ctr_container, f);
                ft.addToBackStack(null);
                ft.commit();
    		}
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
	}

	/**
	 * Without addToBackStack, popping the stack does not remove this fragment.
	 */
	public static void addFragmentNoBackStack(Activity act, Fragment f,
			boolean track) {
		try {
			if (!f.isAdded()) {
				FragmentTransaction ft = act.getFragmentManager()
						.beginTransaction();
				if (track) {
					ft.setCustomAnimations(R.animator.fragment_slide_enter,
							R.animator.fragment_slide_exit,
							R.animator.fragment_slide_enter,
							R.animator.fragment_slide_exit);
				}
				ft.add(R.id.hlth_ctr_container, f);
				ft.commit();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Reverses the most recent back-stack transaction, such as one from addFragment or
	 * addFragmentWithArgs.
	 */
	public static void popFragment(Activity act) {
		act.getFragmentManager().popBackStack();
	}

	/**
	 * currentMember must be set before calling, because its _id is read directly; ids of zero or
	 * below start nothing.
	 */
	public void loadPrimaryData() {

		if (HlthCtrApplication.currentMember._id > 0) {
			HealthUploader downloader = new HealthUploader();
			downloader.execute(HlthCtrApplication.currentMember._id);
		}
	}

	/**
	 * Same positive-id rule as loadPrimaryData, but the whole member object is passed.
	 */
	public void loadSecondaryData() {

		if (HlthCtrApplication.currentMember._id > 0) {
			HealthSyncDownloader downloader = new HealthSyncDownloader();
			downloader.execute(HlthCtrApplication.currentMember);
		}
	}
	
	/**
	 * Replaces any arguments on f with a new Bundle holding i, then adds f to R.id.container
	 * rather than hlth_ctr_container, on the back stack. The arguments are set only while f is not
	 * yet added.
	 */
	public static void addFragmentWithArgs(Activity act, Fragment f, boolean track,int i) {
		try {
    		if (!f.isAdded()) {    			
                FragmentTransaction ft = act.getFragmentManager().beginTransaction();
                if (track){
	                ft.setCustomAnimations(R.animator.fragment_slide_enter, 
	                		R.animator.fragment_slide_exit, 
	                		R.animator.fragment_slide_enter, 
	                		R.animator.fragment_slide_exit);
                }
                Bundle args = new Bundle();
                args.putInt("fragment_arg", i);
                f.setArguments(args);
                ft.add(R.id.container, f);
                ft.addToBackStack(null);
                ft.commit();
    		}
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
	}

	public static void addFragmentWithArgsNoBackStack(Activity act, Fragment f,boolean track, int i) {
		try {
			if (!f.isAdded()) {
				FragmentTransaction ft = act.getFragmentManager().beginTransaction();
				if (track) {
					ft.setCustomAnimations(R.animator.fragment_slide_enter,R.animator.fragment_slide_exit,
							R.animator.fragment_slide_enter,R.animator.fragment_slide_exit);
				}
				Bundle args = new Bundle();
		        args.putInt("fragment_arg", i);
		        f.setArguments(args);
				ft.add(R.id.container, f);
				ft.commit();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
