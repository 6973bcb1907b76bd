/*
 * Supplies a two-level department picker to the combo base class. getRootOptions fills departments
 * with a synthetic "all departments" entry (did -1) followed by the level-1 departments, and
 * getChildOptions uses the chosen root index to fill subDepartments. Both lists are cleared and
 * refilled in place, and only their names reach the option views, so getChildItem maps a child
 * position back to its bean, or to null past the end. getRootOptions must run before
 * getChildOptions, because getChildOptions reads departments.
 */
package com.ralsadex.mhs.phone.doctor.filter;

import android.content.Context;

import com.ralsadex.mhs.phone.db.dao.DepartmentDao;
import com.ralsadex.mhs.phone.db.bean.DepartmentBean;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.combo.ComboAdapterBase;
import com.ralsadex.mhs.phone.ui.combo.options.ChildOptions;
import com.ralsadex.mhs.phone.ui.combo.options.OptionsBase;
import com.ralsadex.mhs.phone.ui.combo.options.RootOptions;

import java.util.ArrayList;
import java.util.List;

public class DepartmentFilterAdapter extends ComboAdapterBase{
	List<DepartmentBean> departments;
	List<DepartmentBean> subDepartments;
	

	public DepartmentFilterAdapter(Context context) {
		super(context);
	}

	@Override
	protected OptionsBase getChildOptions(int rootIndex) {
		DepartmentBean parent = departments.get(rootIndex);
		
		if(subDepartments == null){
			subDepartments = new ArrayList<DepartmentBean>();
		}else{
			subDepartments.clear();
		}
		
		DepartmentDao dao = new DepartmentDao(context);
		
		
		// The synthetic "all" entry has did -1, so choosing it lists every level-2 department
		// instead of the children of one parent.
		if(parent.did < 1)
		{
			if(dao.listByLevel(2L) != null){
				subDepartments.addAll(dao.listByLevel(2L));
			}
		}
		else
		{
			if(dao.listByParent(parent.did) != null)
			{
				subDepartments.addAll(dao.listByParent(parent.did));
			}
		}
	
		//构建本地数据列表
		List<String> list = new ArrayList<String>();
		for(DepartmentBean p: subDepartments){
			list.add(p.name);
		}
		
		//构建Child Options
		return new ChildOptions(context, list);
	}

	@Override
	protected OptionsBase getRootOptions() {
		if(departments == null){
			departments = new ArrayList<DepartmentBean>();
		}else{
			departments.clear();
		}
		
		DepartmentBean all = new DepartmentBean();
		all.did = -1;
		all.name = context.getString(R.string.doctor_search_all_department);
		
		departments.add(all); //添加全部
		
		DepartmentDao dao = new DepartmentDao(context);
		if(dao.listByLevel(1L) != null){
			departments.addAll(dao.listByLevel(1L));
		}
		
		
		//构建本地数据列表
		List<String> list = new ArrayList<String>();
		for(DepartmentBean p: departments){
			list.add(p.name);
		}
		
		//构建Root Options
		return new RootOptions(context, list);
	}
	
	public DepartmentBean getChildItem(int index ){
		return subDepartments != null && subDepartments.size() > index ? subDepartments.get(index) : null;
	}
}
