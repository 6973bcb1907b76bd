/*
 * Small index helpers: finding a string among string resources, and mapping small numbers to a
 * two-way flag.
 */
package com.ralsadex.mhs.phone.healthcenter.util;

import android.content.Context;

public class IndexUtil {

	public static int indexOfResource(int[] res, Context context, String value){
		// Compares value with each resource's text in order and returns the first matching
		// position, or -1 if none matches. If value equals the text of res[2], the result is 2. A
		// null value throws.
		int index = -1;
		for(int i = 0; i < res.length; i++){
			if(value.equals(context.getString(res[i]))){
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * maps 1, 3 and 5 to 0, 2, 4 and 6 to 1, anything else to -1.
	 * 
	 * @param x
	 * @return
	 */
	public static int toFlag(int x){
		int flag = -1;
		switch(x){
		case 1:
		case 3:
		case 5:
			flag = 0;
			break;
		case 2:
		case 4:
		case 6:
			flag = 1;
			break;
		default:
			break;
		}
		return flag;
	}
}
