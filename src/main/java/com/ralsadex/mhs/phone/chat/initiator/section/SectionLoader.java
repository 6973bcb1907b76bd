/*
 * Builds a chain of list dialogs from the department table: show starts with the level-1
 * departments, and each pick either opens a new dialog of its children through the same routine or
 * reports the leaf's id and name to the listener.
 */
package com.ralsadex.mhs.phone.chat.initiator.section;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralsadex.mhs.phone.chat.R;
import com.ralsadex.mhs.phone.db.bean.DepartmentBean;
import com.ralsadex.mhs.phone.db.dao.DepartmentDao;

import java.util.List;

/**
 * Lets the user pick the section (a main department, then one of its sub-departments when it has
 * any) of a new consultation.
 */
public class SectionLoader {

	public interface Listener {
		void onSectionSelected(SectionLoader dialog, long id, String name);
	}

	private final Context context;
	private final DepartmentDao dao;

	public SectionLoader(Context context) {
		this.context = context;
		this.dao = new DepartmentDao(context);
	}

	public void show(Listener listener) {
		choose(dao.listByLevel(1L), listener);
	}

	private void choose(final List<DepartmentBean> sections, final Listener listener) {
		// Items are the names in the order the DAO returned them, so the clicked index which maps
		// straight back into sections.
		String[] names = new String[sections.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = sections.get(i).name;
		}
		new AlertDialog.Builder(context).setTitle(R.string.chat_cs_send_section_title)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DepartmentBean picked = sections.get(which);
						List<DepartmentBean> children = dao.listByParent(picked.did);
						// A department without children is a final choice; otherwise a new dialog
						// lists its children.
						if (children.isEmpty()) {
							listener.onSectionSelected(SectionLoader.this, picked.did, picked.name);
						} else {
							choose(children, listener);
						}
					}
				}).show();
	}
}
