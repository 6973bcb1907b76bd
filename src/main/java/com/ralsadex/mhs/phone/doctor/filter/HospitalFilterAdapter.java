/*
 * Supplies a two-level hospital-then-department picker to the combo base class. getRootOptions
 * fills hospitals with level-1 sections from HospitalDao, and getChildOptions fills departments
 * with the sections whose parent is the chosen hospital. Both lists are cleared and refilled in
 * place, and only their names reach the option views, so getChildItem turns a child position back
 * into its SectionBean, or null when the position is past the end. There is no synthetic "all"
 * root entry, so root index 0 is the first hospital.
 */
package com.ralsadex.mhs.phone.doctor.filter;

import android.content.Context;

import com.ralsadex.mhs.phone.db.dao.HospitalDao;
import com.ralsadex.mhs.phone.db.bean.SectionBean;
import com.ralsadex.mhs.phone.ui.combo.ComboAdapterBase;
import com.ralsadex.mhs.phone.ui.combo.options.ChildOptions;
import com.ralsadex.mhs.phone.ui.combo.options.OptionsBase;
import com.ralsadex.mhs.phone.ui.combo.options.RootOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 按照医院筛选医生
 * 
 *
 */
public class HospitalFilterAdapter extends ComboAdapterBase{
	
	List<SectionBean> hospitals;
	List<SectionBean> departments;

	public HospitalFilterAdapter(Context context) {
		super(context);
	}

	@Override
	protected OptionsBase getChildOptions(int rootIndex) {
		SectionBean parent = hospitals.get(rootIndex);
		
		if(departments == null){
			departments = new ArrayList<SectionBean>();
		}else{
			departments.clear();
		}
		
		HospitalDao dao = new HospitalDao(context);
		
		if(dao != null){
			if(dao.listByParent(parent.id) != null){
				
				departments.addAll(dao.listByParent(parent.id));
			}
		}
		
		//构建本地数据列表
		List<String> list = new ArrayList<String>();
		for(SectionBean p: departments){
			list.add(p.name);
		}
		
		//构建Child Options
		return new ChildOptions(context, list);
	}

	@Override
	protected OptionsBase getRootOptions() {
		if(hospitals == null){
			hospitals = new ArrayList<SectionBean>();
		}else{
			hospitals.clear();
		}
		HospitalDao dao = new HospitalDao(context);
		if(dao != null){
			if(dao.listByLevel(1L) != null){
				hospitals.addAll(dao.listByLevel(1L));
			}
		}
		//构建本地数据列表
		List<String> list = new ArrayList<String>();
		for(SectionBean p: hospitals){
			list.add(p.name);
		}
		
		//构建Root Options
		return new RootOptions(context, list);
	}
	public SectionBean getChildItem(int index ) {
		return departments != null && departments.size() > index ? departments.get(index): null;
	}
}
