package com.ralsadex.mhs.phone.healthcenter.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.BaseRecord;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyFat;
import com.ralsadex.mhs.phone.healthcenter.bean.BodyTemp;
import com.ralsadex.mhs.phone.healthcenter.bean.BpHeart;
import com.ralsadex.mhs.phone.healthcenter.bean.Exercise;
import com.ralsadex.mhs.phone.healthcenter.bean.Glucose;
import com.ralsadex.mhs.phone.healthcenter.bean.ListItem;
import com.ralsadex.mhs.phone.healthcenter.bean.StepCount;
import com.ralsadex.mhs.phone.healthcenter.bean.Weight;
import com.ralsadex.mhs.phone.healthcenter.database.BodyDataDao;
import com.ralsadex.mhs.phone.healthcenter.database.BpHeartStore;
import com.ralsadex.mhs.phone.healthcenter.database.CaloriesStore;
import com.ralsadex.mhs.phone.healthcenter.database.GlucoseStore;
import com.ralsadex.mhs.phone.healthcenter.database.StepCountDao;
import com.ralsadex.mhs.phone.healthcenter.database.TemperatureDao;
import com.ralsadex.mhs.phone.healthcenter.database.WeightDao;
import com.ralsadex.mhs.phone.emr.util.DateFormats;
import com.ralsadex.mhs.phone.healthcenter.view.LineChart;
import com.ralsadex.mhs.phone.healthcenter.view.LineChart.DataPoint;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Health center's list view adapter.<br>
 * This adapter will maintain the data sets and deliver them to ui.<br>
 * And this adapter is a base class, provides following features:
 * <p>Find the item view:<br>
 *  <li>{@link #getCount() }
 *  <li>{@link #getItem(int) }
 *  <li>{@link #getItemId(int) }
 *  <li>{@link #getView(int, View, ViewGroup) }
 * <p>Data loading and controls:
 *  <li>{@link #loadData(int) }
 *  <li>{@link #setupChart(LineChart, int, int, int, int) }
 *  <li>{@link #bindChart(LineChart, int, int, List)}
 *  <li>{@link #fillChartPoint(ArrayList, int, BaseRecord, int)}
 * <p>Other settings:
 *  <li>{@link #colorForType(int)}
 *  <li>{@link #unitForType(int)}
 * 
 */
public class HealthEntryAdapter extends BaseAdapter
{
	/**
	 * Null until setItems is called; getCount then reports 0 and getItem returns null.
	 */
	private List<ListItem> items;
	private View.OnClickListener clickListener = null;
	private Context context;

	/** 0 daily, 1 monthly */
	private int rangeType = 0;

	/**
	 * rtype becomes rangeType. With 0, each chart gets 30 daily points and labels keyed
	 * "month-day". With 1, it gets 12 monthly points keyed by month number.
	 */
	public HealthEntryAdapter(Context ctx, int rtype)
	{
		context = ctx;
		rangeType = rtype;
	}

	public void setItems(List<ListItem> data)
	{
		items = data;
	}

	public void setItemClickListener(View.OnClickListener listener)
	{
		clickListener = listener;
	}

	@Override
	public int getCount()
	{
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the item's type code, not its position, so two items of the same type share an
		// id.
		return items != null ? items.get(position).itemType : 0;
	}

	/**
	 * Load data.
	 * @param itemType
	 * @return The data loaded. Will be used by {@link #setupChart(LineChart, int, int, int, int)}
	 */
	protected List<?> loadData(int itemType)
	{
		// These chart codes (8 steps, 9 sitting, 10 sleeping, ...) differ from ListItem.itemType
		// codes, and getView translates between them. An unknown code returns null, which
		// bindChart treats as nothing to draw.
		List<?> data = null;
		switch(itemType)
		{
		case 8:		// steps
			// Steps, sitting and sleeping share StepCountDao and differ only in the second
			// argument: 0, 1 or 2.
			data = StepCountDao.getInstance(context).listByPeriod(rangeType, 0);
			break;
		case 10:	// sleeping
			data = StepCountDao.getInstance(context).listByPeriod(rangeType, 2);
			break;
		case 9:		// sitting
			data = StepCountDao.getInstance(context).listByPeriod(rangeType, 1);
			break;
		case 1:		// sport
			data = CaloriesStore.getInstance(context).loadTotalByPeriod(rangeType);
			break;
		case 3:		// temp
			data = TemperatureDao.getInstance(context).listByRange(rangeType);
			break;
		case 4:		// weight
			data = WeightDao.getInstance(context).listByPeriod(rangeType);
			break;
		case 2:		// bp
			// Blood pressure and heart rate load the same averaged BpHeart records. fillChartPoint
			// then picks sbp or heartRate from them.
			data = BpHeartStore.getInstance(context).loadAveragedByPeriod(rangeType);
			break;
		case 5:		// glucose
			data = GlucoseStore.getInstance(context).loadAveragedByPeriod(rangeType);
			break;
		case 6:		// heart rate
			data = BpHeartStore.getInstance(context).loadAveragedByPeriod(rangeType);
			break;
		case 7:		// fat ratio
			data = BodyDataDao.getInstance(context).listByRange(rangeType);
			break;
		default:
			break;
		}

		return data;
	}

	/**
	 * Fill the chart point with data.<br>
	 * This will implement a adapter to adapt data to point.<br>
	 * MUST keep data and point in order.
	 * @param ds The target chart points
	 * @param itemType
	 * @param item The data
	 * @param index
	 */
	protected void fillChartPoint(ArrayList<DataPoint> ds, int itemType, BaseRecord item, int index)
	{
		// Each case casts item to the record class its loader returns. itemType must match the
		// list, or the cast throws ClassCastException. An unknown code adds no point.
		switch(itemType)
		{
		case 8:		// steps
			ds.add(new DataPoint( ((StepCount)item).steps, "", index));
			break;
		case 10:	// sleeping, in hours
			float sleeps = (int)((StepCount)item).sleepingtime / (1000*60*60) 
                    + (int)(((StepCount)item).sleepingtime / (1000*60) % 60) / 60f;
			ds.add(new DataPoint( sleeps, "", index));
			break;
		case 9:		// sitting
			ds.add(new DataPoint( ((StepCount)item).restcount, "", index));
			break;
		case 1:		// sport
			ds.add(new DataPoint( ((Exercise)item).calories, "", index));
			break;
		case 3:		// temp
			ds.add(new DataPoint( ((BodyTemp)item).tempValue, "", index));
			break;
		case 4:		// weight
			ds.add(new DataPoint( ((Weight)item).weight, "", index));
			break;
		case 2:		// bp
			ds.add(new DataPoint( ((BpHeart)item).sbp, "", index));
			break;
		case 5:		// glucose
			ds.add(new DataPoint( ((Glucose)item).glucose, "", index));
			break;
		case 6:		// heart rate
			ds.add(new DataPoint( ((BpHeart)item).heartRate, "", index));
			break;
		case 7:		// fat ratio
			ds.add(new DataPoint( ((BodyFat)item).fatRatio, "", index));
			break;
		default:
			break;
		}
	}

	/**
	 * Bind the data to chart<br>
	 * This method will produce the indexs for the data set passed in, then call {@link #fillChartPoint(ArrayList, int, BaseRecord, int)}
	 * to set the indexed data for chart label<br>
	 * @see #fillChartPoint(ArrayList, int, BaseRecord, int)
	 * @param chart
	 * @param xcount
	 * @param itemType
	 * @param data
	 */
	protected void bindChart(LineChart chart, final int xcount, int itemType, List<?> data)
	{
		// A null list leaves the chart with no labels and no data.
		if(data == null)
			return;
		Date from= null;

		// Labels start at the createTime of data.get(0), not at the first plotted record. An empty
		// list starts them at today.
		if(data.size() > 0)
		{
			BaseRecord first = (BaseRecord)data.get(0);
			try 
			{
				from = DateFormats.RECORD_TIME_FORMAT.parse(first.createTime);
			} 
			catch (ParseException e) { }
		}
		else
			from = new Date();

		chart.buildLabels(xcount, from, rangeType);


		// Daily charts use the first and last generated labels as endpoints. Monthly charts show
		// the year of from and the year after it.
		if(rangeType == 0)
		{
			chart.setStartEndpointText(chart.indexToLabel.get(0));
			chart.setEndEndpointText(chart.indexToLabel.get(xcount-1));
		}
		if(rangeType == 1)
		{
			chart.setStartEndpointText(""+(from.getYear()+1900));
			chart.setEndEndpointText(""+(from.getYear()+1900+1));
		}

		int i = 0;

		// Only the last xcount records are plotted. With 45 records and xcount 30, the loop starts
		// at index 15.
		if(data.size() > xcount)
			i = data.size() - xcount;

		ArrayList<DataPoint> dps = new ArrayList<DataPoint>();
		ArrayList<DataPoint> diastolicPoints = new ArrayList<DataPoint>();

		Date date = null;
		for (; i<data.size(); ++i)
		{
			// The index stays -2 only if createTime fails to parse. That point is still added with
			// index -2.
			int index = -2;
			BaseRecord item = (BaseRecord)data.get(i);

			try 
			{
				date = DateFormats.RECORD_TIME_FORMAT.parse(item.createTime);

				if(rangeType == 0)
				{
					// Daily keys are month-day with no padding, e.g. "3-7" for 7 March, because
					// getMonth is zero-based. Records whose day has no label are skipped.
					if(chart.labelToIndex.get((date.getMonth()+1) + "-" + date.getDate()) != null)
						index = chart.labelToIndex.get((date.getMonth()+1) + "-" + date.getDate());
					else
						continue;
				}

				if(rangeType ==1 )
				{
					// Monthly keys are the month 1-12 as a string. Records in a month without a
					// label are skipped.
					if(chart.labelToIndex.get(""+(date.getMonth()+1)) != null)
						index = chart.labelToIndex.get(""+(date.getMonth()+1));
					else
						continue;
				}
			}
			catch (ParseException e) 
			{ 
			}

			fillChartPoint(dps, itemType, item, index);

			// blood pressure also draws the diastolic line
			if(itemType == 2 )
			{
				// dbp takes the same index as the systolic point, which keeps both lines aligned
				// point for point.
				diastolicPoints.add(new LineChart.DataPoint(((BpHeart)item).dbp, "", index));
			}
		}
		// setSecondaryData is called only for blood pressure, so other types never get a second line.
		chart.setData(dps);
		if(itemType == 2)
		{
			chart.setSecondaryData(diastolicPoints);
		}
	}

	/**
	 * Get the color of a data type
	 * @param itemType
	 * @return
	 */
	private int colorForType(int itemType)
	{
		// Unknown codes return opaque white. Steps, sitting and sleeping share one color.
		int color = 0xFFFFFFFF;
		switch(itemType)
		{
		case 8:		// steps
			color = context.getResources().getColor(R.color.value_color_steps);
			break;
		case 10:	// sleeping
			color = context.getResources().getColor(R.color.value_color_steps);
			break;
		case 9:		// sitting
			color =  context.getResources().getColor(R.color.value_color_steps);
			break;
		case 1:		// sport
			color =  context.getResources().getColor(R.color.value_color_sport);
			break;
		case 3:		// temp
			color =  context.getResources().getColor(R.color.value_color_temp);
			break;
		case 4:		// weight
			color =  context.getResources().getColor(R.color.value_color_weight);
			break;
		case 2:		// bp
			color =  context.getResources().getColor(R.color.value_color_bp);
			break;
		case 5:		// glucose
			color =  context.getResources().getColor(R.color.value_color_glu);
			break;
		case 6:		// heart rate
			color =  context.getResources().getColor(R.color.value_color_hr);
			break;
		case 7:		// fat ratio
			color =  context.getResources().getColor(R.color.value_color_fat);
			break;
		default:
			break;
		}	

		return color;
	}

	/**
	 * Get the unit symbol of a given data type
	 * @param itemType
	 * @return
	 */
	private String unitForType(int itemType)
	{
		// Unknown codes get an empty unit string.
		String unit = "";
		switch(itemType)
		{
		case 8:		// steps
			unit = "步";
			break;
		case 10:	// sleeping
			unit = "时";
			break;
		case 9:		// sitting
			unit = "次";
			break;
		case 1:		// sport
			unit = "cal";
			break;
		case 3:		// temp
			unit = "℃";
			break;
		case 4:		// weight
			unit = "kg";
			break;
		case 2:		// bp
			unit = "mmHg";
			break;
		case 5:		// glucose
			unit = "mmol/L";
			break;
		case 6:		// heart rate
			unit = "bpm";
			break;
		case 7:		// fat ratio
			unit = "%";
			break;
		default:
			break;
		}	

		return unit;
	}


	/**
	 * Setup the chart: the range, point on x-axis, colors and units.<br>
	 * This method call {@link #loadData(int)} and {@link #bindChart(LineChart, int, int, List)} 
	 * to really setup the chart.<br>
	 * @param chart
	 * @param itemType
	 * @param xcount
	 * @param max the max range value the chart will display; steps and sport use the largest record plus 500
	 * @param min the min range value the chart will display
	 * @return The records loaded
	 */
	protected List<?> setupChart(LineChart chart, int itemType, int xcount, int max, int min)
	{
		List<?> mData = loadData(itemType);

		// For steps and sport, the largest record plus 500 replaces the max argument. A best value
		// of 6200 gives a range of 0-6700. The passed max applies only when the list is null or
		// empty.
		if(itemType == 8 && mData != null && mData.size() > 0)
		{
			//max
			StepCount best = (StepCount)Collections.max(mData, new StepsComparator(this));
			max = best.steps+500;
		}
		else if(itemType == 1 && mData != null && mData.size() > 0)
		{
			//max
			Exercise best = (Exercise)Collections.max(mData, new CaloriesComparator(this));
			max = best.calories+500;
		}

		chart.setRange(min, max);
		chart.setColorPoint(colorForType(itemType));
		chart.setShowValues(false);
		chart.setShowColumnLines(false);
		// Two fewer grid lines than points: 28 for the daily range, 10 for the monthly range.
		chart.setyLineCount(xcount-2);
		chart.setUnite(unitForType(itemType));

		// Range, color and unit are set first, and refresh runs after bindChart so the redraw sees
		// the new points.
		bindChart(chart, xcount, itemType, mData);
		chart.refresh();

		return mData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is not reused. Every call inflates a new row, queries the stores again and
		// overwrites item.mDBValues.
		ViewHolder holder = new ViewHolder();
		ViewGroup view = (ViewGroup)View.inflate(context, R.layout.list_item_health_entry, null);

		holder.icon = (ImageView)view.findViewById(R.id.img_item);
		holder.title = (TextView)view.findViewById(R.id.txt_title);
		holder.chart = (LineChart)view.findViewById(R.id.chart1);
		view.setTag(holder);

		ListItem item = (ListItem)getItem(position);
		holder.title.setText(item.itemName);


		// 30 points for the daily range, 12 for the monthly range.
		int xcount = 30;
		if(rangeType == 1)
			xcount = 12;
		// ListItem codes map to chart codes: 0→8 steps, 2→4 weight, 4→2 bp, 8→9 sitting, 9→10
		// sleeping. The others keep their number. An unknown code leaves the icon and chart unset.
		switch(item.itemType)
		{
		case 0:		// steps
			holder.icon.setImageResource(R.drawable.ic_steps);
			item.mDBValues = setupChart(holder.chart, 8, xcount, 7000, 0);
			break;
		case 2:		// weight
			holder.icon.setImageResource(R.drawable.ic_weight);
			item.mDBValues = setupChart(holder.chart, 4, xcount, 200, 0);
			break;
		case 1:		// sport
			holder.icon.setImageResource(R.drawable.ic_sport);
			item.mDBValues = setupChart(holder.chart, 1, xcount, 8000, 0);
			break;
		case 3:		// temp
			holder.icon.setImageResource(R.drawable.ic_temp);
			item.mDBValues = setupChart(holder.chart, 3, xcount, 40, 0);
			break;
		case 4:		// bp
			holder.icon.setImageResource(R.drawable.ic_bp);
			item.mDBValues = setupChart(holder.chart, 2, xcount, 200, 0);
			break;
		case 5:		// glucose
			holder.icon.setImageResource(R.drawable.ic_glu);
			item.mDBValues = setupChart(holder.chart, 5, xcount, 20, 0);
			break;
		case 6:		// heart rate
			holder.icon.setImageResource(R.drawable.ic_heart);
			item.mDBValues = setupChart(holder.chart, 6, xcount, 200, 0);
			break;
		case 7:		// fat ratio
			holder.icon.setImageResource(R.drawable.ic_fat);
			item.mDBValues = setupChart(holder.chart, 7, xcount, 100, 0);
			break;
		case 8:		// sitting
			holder.icon.setImageResource(R.drawable.ic_sitting);
			item.mDBValues = setupChart(holder.chart, 9, xcount, 24, 0);
			break;
		case 9:		// sleeping
			holder.icon.setImageResource(R.drawable.ic_sleep);
		    item.mDBValues = setupChart(holder.chart, 10, xcount, 24, 0);
			break;
		default:
			break;
		}
		return view;
	}

	class ViewHolder
	{
		public ImageView icon;
		public TextView title;
		public Button button;
		
		public LineChart chart;
	}

	/**
	 * Load data task in thread.
	 *
	 */
	public class DataLoadTask extends AsyncTask<Object, Void, Object[]>
	{
		/**
		 * doInBackground runs on a worker thread, and onPostExecute passes its array to
		 * handleResult on the UI thread. handleResult does nothing here, so subclasses override
		 * it.
		 */
		@Override
		protected Object[] doInBackground(Object... params) {
			return loadColumns(params);
		}

		@Override
		protected void onPostExecute(Object[] result) {
			handleResult(result);
		}

		protected Object[] loadColumns(Object... params)
		{
			int size = params.length+1;

			// params[1] must be an Integer chart type code, or the cast throws.
			int itemType = (Integer)params[1];
			Object[] result = new Object[size];
			result[5] = loadData(itemType);

			for(int i=0; i<params.length; ++i)
				result[i] = params[i];

			return result;
		}

		protected void handleResult(Object[] params)
		{

		}
	}

}
