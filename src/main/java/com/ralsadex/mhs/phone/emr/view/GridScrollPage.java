/*
 * Vertical scroll page that builds a two-column grid of square cells from an EmrBaseAdapter's
 * views. All rows sit in one vertical LinearLayout, the scroll view's only child. The currentRow
 * field ties populateGrid to addRow and addCell: each new row becomes current and cells are added
 * to it. setAdapter passes the click listener on and registers a count listener on the adapter.
 * The grid is rebuilt from scratch from the measured width, so it needs the view to have been
 * measured.
 */
package com.ralsadex.mhs.phone.emr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.emr.R;
import com.ralsadex.mhs.phone.emr.adapter.EmrBaseAdapter;

/**
 * Vertically scrolling page that lays out the adapter's views in a grid of rows
 */
public class GridScrollPage extends ScrollView
{
	private static final String			TAG			= GridScrollPage.class.getSimpleName();

	private int							rows		= 4;
	private int							columns		= 2;

	private EmrBaseAdapter				adapter;
	private OnClickListener				itemClickListener;

	/** The current row */
	private LinearLayout				currentRow;
	private LinearLayout				contentLayout;

	private FrameLayout.LayoutParams	cellParams;
	/**
	 * Pixel gap between columns and below each row.
	 */
	private int							spacing		= 10;

	private Context						context;

	public GridScrollPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		cellParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		contentLayout = new LinearLayout(this.context);
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		addView(contentLayout);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(EmrBaseAdapter adapter, OnClickListener l)
	{
		this.adapter = adapter;
		this.itemClickListener = l;
		this.adapter.setClickListener(itemClickListener);
		this.adapter.setCountListener(new GridPageListener(this));
	}

	@Override
	public void removeAllViews()
	{
		// Clears only the rows; contentLayout itself stays as the scroll view's single child.
		contentLayout.removeAllViews();
	}

	/**
	 * Re-create the grid page, remove all the views first
	 */
	final void populateGrid()
	{
		// Package-private, so only code in this package can rebuild the grid.
		int index = 0;
		removeAllViews();

		int count = adapter.getCount();
		int pageCount = (int) Math.ceil(count * 1.0f / (rows * columns));

		int scrollWidth = this.getMeasuredWidth();
		int scrollHeight = this.getMeasuredHeight();
		Logger.d(TAG, "scrollWidth=" + scrollWidth + "; scrollHeight=" + scrollHeight);
		// Cells are square: a measured width of 730 with spacing 10 gives (730 - 10) / 2 = 360 px,
		// used as the height while weights split the width.
		int cellWidth = (scrollWidth - spacing * (columns - 1)) / columns;
		int cellHeight = cellWidth;
		LinearLayout.LayoutParams lp = null;
		// Each pass adds one row and fills up to columns cells, leaving the inner loop early once
		// items run out.
		while (index < count)
		{
			currentRow = addRow(spacing);
			for (int colIdx = 0; colIdx < columns; colIdx++)
			{
				lp = new LinearLayout.LayoutParams(0, cellHeight, 1.0f);
				if (colIdx > 0)
					lp.setMargins(spacing, 0, 0, 0);
				else
					lp.setMargins(0, 0, 0, 0);
				// A null convertView, so every item gets a fresh view.
				View v = adapter.getView(index, null, this);
				addCell(v, lp);

				index++;
				if (index < count)
				{
					continue;
				}
				else
				{
					break;
				}
			}
		}

		// With two columns, an odd count leaves one item in the last row. One invisible cell of
		// equal weight takes the other half so that item keeps half width; count 5 gives three
		// rows and one padding cell.
		int delta = count % columns;
		if (delta != 0)
		{
			for (int idx = 0; idx < delta; idx++)
			{
				LinearLayout.LayoutParams padParams = new LinearLayout.LayoutParams(0, cellHeight, 1.0f);
				padParams.setMargins(spacing, 0, 0, 0);
				View view = addCell(null, padParams);
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	/** Add a new row below the existing rows and make it the current row */
	public LinearLayout addRow(int spacing)
	{

		// Also sets currentRow, so later addCell calls go into this row.
		currentRow = new LinearLayout(context);
		currentRow.setOrientation(LinearLayout.HORIZONTAL);
		currentRow.setGravity(Gravity.TOP);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, spacing);
		contentLayout.addView(currentRow, lp);
		return currentRow;
	}

	/** Add a new cell holding the given view, if any, to the current row */
	public View addCell(View cell, LinearLayout.LayoutParams lp)
	{
		LinearLayout cellView = new LinearLayout(context);
		cellView.setOrientation(LinearLayout.VERTICAL);
		cellView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		if (cell != null)
			cellView.addView(cell, cellParams);
		// Needs a row from addRow first; currentRow is null until then.
		currentRow.addView(cellView, lp);
		return cellView;
	}

	/** Add a new empty cell container to the current row */
	public LinearLayout addEmptyCell(LinearLayout.LayoutParams lp)
	{
		// The inflated layout's root must be a LinearLayout for this cast.
		LinearLayout cell = (LinearLayout) View.inflate(context, R.layout.grid_cell_container, null);
		cell.setOrientation(LinearLayout.VERTICAL);
		currentRow.addView(cell, lp);
		return cell;
	}
}
