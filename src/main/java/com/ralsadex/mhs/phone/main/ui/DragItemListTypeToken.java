/*
 * Gson TypeToken subclass that captures the full ArrayList<IconDragView.DragItem> generic type,
 * and also holds a HealthToolsFragment.
 */
package com.ralsadex.mhs.phone.main.ui;

import com.google.gson.reflect.TypeToken;
import com.ralsadex.mhs.phone.view.IconDragView;

import java.util.ArrayList;

class DragItemListTypeToken extends TypeToken<ArrayList<IconDragView.DragItem>>
{
	final HealthToolsFragment owner;
	DragItemListTypeToken(HealthToolsFragment owner)
	{
		this.owner = owner;
	}
}
