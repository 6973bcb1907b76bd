/*
 * Orders relations by ascending value through a raw Comparator that casts each argument to a
 * relation.
 */
package com.ralsadex.mhs.phone.emr.ui;

import com.ralsadex.mhs.phone.emr.EMR;

import java.util.Comparator;

class RelationComparator implements Comparator
{
	final MemberListFragment fragment;
	
	RelationComparator(MemberListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public int compare(Object object, Object object2)
	{
		return compareRelations((EMR.Relation)object, (EMR.Relation)object2);
	}
	
    public int compareRelations(EMR.Relation relation, EMR.Relation relation2)
    {
    	// Uses plain subtraction; for example, values 1 and 3 give -2, so 1 sorts first.
    	return relation.value - relation2.value;
    }
}
