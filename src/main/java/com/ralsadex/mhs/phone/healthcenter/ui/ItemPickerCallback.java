/*
 * After a pick in the item dialog, reloads the DeviceTestFragment's data, reports the change and
 * rebuilds its chart.
 */
package com.ralsadex.mhs.phone.healthcenter.ui;

import com.ralsadex.mhs.phone.healthcenter.ui.adddata.ItemPickerDialog;

//项目选择的回调类
class ItemPickerCallback implements ItemPickerDialog.OnPickedListener {
	ItemPickerCallback(ItemPickerClickListener itemPickerListener) {
		this.itemPickerListener = itemPickerListener;
	}
	final ItemPickerClickListener itemPickerListener;	
	@Override
	public void onPicked() {
		// 添加完数据后重新加载数据，并按图表类型重新初始化图表
		itemPickerListener.fragment.loadData();
		itemPickerListener.fragment.onDataChanged();
		// days is 30 unless dataType is 1, which uses 12. The second initChart argument depends on
		// chartType: 8000 for 1; 200 for 2, 4 and 6; 40 for 3; 20 for 5. For example, chartType 3
		// with dataType 1 calls initChart(12, 40, 0, 1); any other chartType leaves the chart as
		// it was.
		int days = 30;
		if (itemPickerListener.fragment.dataType == 1) {
			days = 12;
		}
		switch (itemPickerListener.fragment.chartType) {
		case 1:
			itemPickerListener.fragment.initChart(days, 8000,0, itemPickerListener.fragment.dataType);
			break;
		case 2:
			itemPickerListener.fragment.initChart(days, 200,0, itemPickerListener.fragment.dataType);
			break;
		case 3:
			itemPickerListener.fragment.initChart(days, 40,0, itemPickerListener.fragment.dataType);
			break;
		case 4:
			itemPickerListener.fragment.initChart(days, 200,0, itemPickerListener.fragment.dataType);
			break;
		case 5:
			itemPickerListener.fragment.initChart(days, 20,0, itemPickerListener.fragment.dataType);
			break;
		case 6:
			itemPickerListener.fragment.initChart(days, 200,0, itemPickerListener.fragment.dataType);
			break;
		}
	}
}
