/*
 * Rebuilds EMR.Relation objects from a Parcel, reading the value and then the text in the order
 * writeToParcel writes them.
 */
package com.ralsadex.mhs.phone.emr;

import android.os.Parcel;
import android.os.Parcelable;

final class RelationCreator implements Parcelable.Creator<EMR.Relation> {

	@Override
	public EMR.Relation createFromParcel(Parcel source) {
		return new EMR.Relation(source);
	}

	@Override
	public EMR.Relation[] newArray(int size) {
		return new EMR.Relation[size];
	}

}
