/*
 * Lets the user pick a city from an expandable list of city groups loaded from DrugDao, with a
 * header row that shows the city found by Baidu location. onCreate builds the views, loads the
 * groups and their children map, and prepares the LocationClient. It then either reuses the
 * coordinates already held in the static CityCodes fields or starts locating. CityLocationListener
 * writes the fix into CityCodes, stops the client, matches the city name against the local table
 * to set CityCodes.cityId, and updates the header. Clicks on the header and on cities go to
 * separate listener classes that receive this activity.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.android.tools.ToastUtils;
import com.ralsadex.mhs.phone.BaseModulesActivity;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.db.dao.DrugDao;
import com.ralsadex.mhs.phone.db.dao.DrugDao.CityGroup;
import com.ralsadex.mhs.phone.db.dao.DrugDao.CityItem;
import com.ralsadex.mhs.phone.http.bean.doctor.CityCodes;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

import java.util.List;
import java.util.Map;

public class MainAppraiseDoctorCity extends BaseModulesActivity
{

	private ExpandableListView cityListView;
	private DrugDao dbHelper;
	CityAdapter adapter;
	private List<CityGroup> groups = null;
	private Map<Long, List<CityItem>> childrenMap = null;
	private View headerView;
	TextView locationCityText;
	private ProgressBar progressBar;
	private LocationClient locationClient;

	private ExpandableListView.OnChildClickListener childClickListener = new CityChildClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new LocateCityClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		pageName = AppConfig.PageIds.appraiseDoctorCity;
		setContentView(R.layout.frg_main_appraise_doctor_city);

		// initViews must come before loadCityData, which calls adapter.notifyDataSetChanged, and
		// initLocation must come before startLocating, which uses locationClient.
		initViews();
		loadCityData();
		initLocation();

		// Both coordinates above 0 mean a fix stored by an earlier run is reused. Otherwise,
		// including zero or negative values, the spinner is shown and a new fix is requested.
		if (CityCodes.latitude > 0 && CityCodes.longitude > 0)
		{
			// Double.MIN_VALUE is the smallest positive double, about 4.9e-324, so it passes the
			// check above. Here it is treated as no fix: both values are cleared and the location
			// prompt is shown.
			if (CityCodes.latitude == Double.MIN_VALUE || CityCodes.longitude == Double.MIN_VALUE)
			{
				CityCodes.latitude = 0;
				CityCodes.longitude = 0;
				ToastUtils.showToastResId(this, R.string.doctor_sure_open_location);
			}
			else
			{
				showCity(CityCodes.city);
			}
		}
		else
		{
			progressBar.setVisibility(View.VISIBLE);
			startLocating();
		}
	}

	/**
	 * The parameter only chooses between the two cases; the text shown is read from
	 * CityCodes.city, which is what every caller passes.
	 */
	private void showCity(String city)
	{
		if (!TextUtils.isEmpty(city))
		{
			locationCityText.setText(CityCodes.city);
		}
		else
		{
			locationCityText.setText(R.string.doctor_loc_city_failed);
		}
	}

	private void loadCityData()
	{
		dbHelper = new DrugDao(this);
		// groups gives the order of the rows shown, and childrenMap maps each group's id to its
		// cities.
		groups = dbHelper.loadGroups();
		childrenMap = dbHelper.loadChildrenMap();
		adapter.notifyDataSetChanged();
	}

	private void initViews()
	{
		initTitleBar();

		adapter = new CityAdapter(this);
		headerView = LayoutInflater.from(this).inflate(R.layout.item_list_main_expendlist_location, null);
		locationCityText = (TextView) headerView.findViewById(R.id.locationCityTv);
		progressBar = (ProgressBar) headerView.findViewById(R.id.circleProgressBar);
		cityListView = (ExpandableListView) findViewById(R.id.vCityList);
		// The header is added as selectable, so taps on it reach itemClickListener, while taps on
		// city rows go to childClickListener.
		cityListView.addHeaderView(headerView, null, true);
		// A null indicator removes the default expand arrow; getGroupView draws its own up or down
		// arrow instead.
		cityListView.setGroupIndicator(null);
		cityListView.setOnChildClickListener(childClickListener);
		cityListView.setOnItemClickListener(itemClickListener);
		cityListView.setAdapter(adapter);
	}

	private void initTitleBar()
	{
		TitleBarHelper.setTitleRes(this, R.string.main_city_choose_title);
		TitleBarHelper.setLeftClickListener(this, new CloseClickListener2(this));
	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onDestroy()
	{
		// Stopping and clearing the client here means that a late location callback finds
		// locationClient null and skips stopping it.
		if (null != locationClient)
		{
			locationClient.stop();
			locationClient = null;
		}
		super.onDestroy();
	}

	private void initLocation()
	{
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new CityLocationListener());

		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
        option.setScanSpan(1000);   //设置发起定位请求的间隔时间1s
        option.setNeedDeviceDirect(true);

        // The address lookup is what lets getCity and getAddrStr return values in the listener.
        option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
	}

	private void startLocating()
	{
		System.out.println("开始定位");
		locationClient.start();
		// requestLocation follows start so that a fix is asked for at once; the listener stops the
		// client after the first result, so the 1 s scan interval does not keep running.
		locationClient.requestLocation();
	}

	private class GroupHolder
	{
		private TextView titleView;
		private ImageView iconView;
	}

	private class ChildHolder
	{
		private TextView textView;
	}

	public class CityAdapter extends BaseExpandableListAdapter
	{

		private LayoutInflater inflater;
		private Context context;

		public CityAdapter(Context context)
		{
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public int getGroupCount()
		{
			// groups is null only before loadCityData runs, and then the list shows no groups.
			return null == groups ? 0 : groups.size();
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			// Group and child ids are a constant 0 and hasStableIds reports false, so the list
			// cannot use ids to track rows.
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return groups.get(groupPosition);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			GroupHolder holder = null;
			CityGroup group = (CityGroup) getGroup(groupPosition);
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_list_main_expendlist_group, null);
				holder = new GroupHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.text);
				holder.iconView = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			}
			else
			{
				holder = (GroupHolder) convertView.getTag();
			}
			holder.titleView.setText(group.name);

			if (isExpanded)
			{
				holder.iconView.setImageResource(R.drawable.icon_arrow_up);
			}
			else
			{
				holder.iconView.setImageResource(R.drawable.icon_arrow_down);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// A group whose id has no entry in childrenMap reports 0 children, so no child rows
			// are requested for it.
			Long id = groups.get(groupPosition).id;
			List<CityItem> items = childrenMap.get(id);
			return null == items ? 0 : items.size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			CityGroup group = (CityGroup) getGroup(groupPosition);
			List<CityItem> items = childrenMap.get(group.id);
			return null == items ? null : items.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			ChildHolder holder = null;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_list_main_expendlist_item, null);
				holder = new ChildHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ChildHolder) convertView.getTag();
			}
			// getChild returns null only for a group with no map entry, and getChildrenCount
			// already reports such a group as empty.
			CityItem item = (CityItem) getChild(groupPosition, childPosition);
			holder.textView.setText(item.name);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}

	}

	public class CityLocationListener implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// The fix is kept in static CityCodes fields, so it outlives this activity and the
			// next onCreate can reuse it.
			CityCodes.latitude = location.getLatitude();
			CityCodes.longitude = location.getLongitude();
			CityCodes.city = location.getCity();
			CityCodes.address = location.getAddrStr();
			CityCodes.updateTime = System.currentTimeMillis();

			if (null != locationClient)
			{
				// Stopping after the first result turns locating into a one-shot request.
				if (locationClient.isStarted())
					locationClient.stop();
			}
			progressBar.setVisibility(View.GONE);
			String bdCity = location.getCity();
			if (bdCity != null)
			{
				// match the located city against the local city table to get its id
				List<CityItem> cityItems = dbHelper.findCities(bdCity);
				if (null != cityItems)
				{
					for (int i = 0; i < cityItems.size(); i++)
					{
						CityItem item = cityItems.get(i);
						// Only an exact name match sets cityId, and the first match wins. With no
						// match, CityCodes.city keeps the raw located name and cityId keeps its
						// earlier value.
						if (item.name.equals(bdCity))
						{
							CityCodes.city = item.name;
							CityCodes.cityId = item.id;
							Logger.debug("cityId", "cityId:" + item.id.longValue());
							break;
						}
					}
				}
			}
			showCity(CityCodes.city);
			// This check runs after showCity, so the header still shows whatever city was returned
			// when the coordinates are cleared.
			if (CityCodes.latitude == Double.MIN_VALUE || CityCodes.longitude == Double.MIN_VALUE)
			{
				CityCodes.latitude = 0;
				CityCodes.longitude = 0;
				ToastUtils.showToastResId(MainAppraiseDoctorCity.this, R.string.doctor_sure_open_location);
			}
		}

		public void onLocationChanged(BDLocation location)
		{

		}
	}

}
