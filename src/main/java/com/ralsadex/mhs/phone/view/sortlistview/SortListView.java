/*
 * setData puts a new adapter over the two parallel arrays. Each row shows its name, and shows its
 * letter in R.id.catalog only when that letter differs from the previous row's. The headers group
 * names correctly only if the arrays come sorted by letter.
 */
package com.ralsadex.mhs.phone.view.sortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.R;

/**
 * A list of names sorted by their index letters: the first name of each letter has the letter
 * above it. Rows have the name in R.id.title.
 */
public class SortListView extends ListView {

	private String[] names = new String[0];
	private String[] letters = new String[0];

	public SortListView(Context context) {
		super(context);
	}

	public SortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** names[i] is listed under letters[i]. */
	public void setData(String[] names, String[] letters) {
		// Null arrays become empty ones, so the adapter never reads null. The given arrays are
		// kept by reference, not copied.
		this.names = names == null ? new String[0] : names;
		this.letters = letters == null ? new String[0] : letters;
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return SortListView.this.names.length;
			}

			@Override
			public Object getItem(int position) {
				return SortListView.this.names[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.sort_list_item_core, parent, false);
				String letter = letterAt(position);
				TextView catalog = (TextView) v.findViewById(R.id.catalog);
				// A header shows on row 0 and wherever the letter changes. Letters a, A, b put
				// headers on rows 0 and 2, because both letters are upper-cased before the
				// comparison.
				boolean first = position == 0 || !letter.equals(letterAt(position - 1));
				catalog.setVisibility(first ? View.VISIBLE : View.GONE);
				catalog.setText(letter);
				((TextView) v.findViewById(R.id.title)).setText(SortListView.this.names[position]);
				return v;
			}
		});
	}

	private String letterAt(int position) {
		String l = position < letters.length ? letters[position] : null;
		// A null letter, or a row past the end of letters, reads as #. Letters are upper-cased in
		// the default locale.
		return l == null ? "#" : l.toUpperCase();
	}
}
