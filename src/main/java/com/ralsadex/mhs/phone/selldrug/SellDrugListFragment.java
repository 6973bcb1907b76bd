/*
 * Shows the drugs for one id taken from the launching intent. On resume it reads the drug id
 * extra; for a positive id it shows a progress indicator and asks SellDrugService for the drug
 * list. DrugLoadCallback then fills DrugListAdapter or shows a message. Each row shows the name,
 * specification, vendor, price and image. Tapping a row opens its drug group page through
 * DrugItemClickListener.
 */
package com.ralsadex.mhs.phone.selldrug;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.phone.ExtraKeys;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.config.AppConfig;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.selldrug.SellDrugService.Drug;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;

public class SellDrugListFragment extends PhoneFragment {

	/**
	 * Package-visible so that DrugLoadCallback can give it new drugs and refresh it.
	 */
	DrugListAdapter drugAdapter;
	private ListView listView;
	private SellDrugService service;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageName = AppConfig.PageIds.SELL_DRUG;

		View v = inflater.inflate(R.layout.frg_sell_drug_list, container, false);
		initViews(v);
		initService();

		return v;
	}

	private void initService() {
		service = new SellDrugService(getActivity());
	}

	private void initViews(View v) {
		initTitleBar(v);
		drugAdapter = new DrugListAdapter(getActivity());
		listView = (ListView) v.findViewById(R.id.vList);
		// itemClickListener is set by a field initializer, so it already exists when onCreateView
		// reaches this method.
		listView.setOnItemClickListener(itemClickListener);
		listView.setAdapter(drugAdapter);
	}

	@SuppressWarnings("unused")
	private void initTitleBar(View v) {
		TitleBarHelper.setTitle(v, R.string.main_sell_drug_title);
		TitleBarHelper.setBackListener(v, new DrugBackListener(this));
	}

	@SuppressWarnings("unused")
	private Drug[] mockDrugs(int c) {
		// Fills the first ten slots with sample drugs that have fixed text and a price of 123.45.
		Drug[] drugs = new Drug[c];

		for (int i = 0; i < 10; i++) {
			Drug drug = new Drug();
			drug.name = "脑残片";
			drug.specifications = "1sX2pX3板";
			drug.companyName = "中美史克";
			drug.retailPrice = 123.45;
			drugs[i] = drug;
		}

		return drugs;
	}

	/**
	 * Stays null until an intent carries the extra. It keeps the last value read, so later resumes
	 * request the list again with it.
	 */
	private Long drugId = null;

	/**
	 * The progress indicator is shown before the request, and DrugLoadCallback hides it once the
	 * result arrives.
	 */
	private void loadDrug(Long id) {
		showProgress(getActivity(), R.id.vAppraiseContant, true);

		service.loadDrugs(id, new DrugLoadCallback(this));
	}

	class DrugListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Null until setDrugs is called; getCount returns zero until then.
		 */
		private Drug[] drugs = null;
		ImageLoader imageLoader;

		public DrugListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			imageLoader = new ImageLoader();
		}

		/**
		 * Stores the given array reference as it is. The caller must call notifyDataSetChanged
		 * afterwards, as DrugLoadCallback does.
		 */
		public void setDrugs(Drug[] ds) {
			drugs = ds;
		}

		@Override
		public int getCount() {
			return (drugs == null ? 0 : drugs.length);
		}

		@Override
		public Object getItem(int i) {
			return drugs[i];
		}

		@Override
		public long getItemId(int i) {
			// Row ids are not used, so every row reports 0.
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			View v = null;
			DrugViewHolder holder = null;

			// Only a fresh view is inflated and has its subviews cached in a holder. Recycled
			// views reuse the holder stored in their tag.
			if (convertView == null) {
				holder = new DrugViewHolder();

				v = inflater.inflate(R.layout.item_sell_drug_list, null);
				holder.imageView = (ImageView) v.findViewById(R.id.vImage);
				holder.nameView = (TextView) v.findViewById(R.id.vName);
				holder.specView = (TextView) v.findViewById(R.id.vSpec);
				holder.vendorView = (TextView) v.findViewById(R.id.vVendor);
				holder.priceView = (TextView) v.findViewById(R.id.vPrice);

				v.setTag(holder);
			} else {
				v = convertView;
				holder = (DrugViewHolder) v.getTag();
			}

			Drug drug = (Drug) this.getItem(i);
			// A missing price is replaced with 0.0 on the Drug object itself, so it shows as ￥0.00
			// now and in later binds.
			if (drug.retailPrice == null) {
				drug.retailPrice = 0.0;
			}
			holder.nameView.setText(drug.name);
			holder.specView.setText(drug.specifications);
			holder.vendorView.setText(drug.companyName);
			holder.priceView.setText(String.format("￥%.2f", drug.retailPrice));
			// An image is requested only for a non-empty url. When the url is empty or the loader
			// returns null, the placeholder drawable is shown.
			if (!TextUtils.isEmpty(drug.image)) {
				Bitmap bmp = imageLoader.loadBitmap(holder.imageView, drug.image);
				if (bmp == null) {
					holder.imageView.setImageResource(R.drawable.bg_add_pic_rect);
				}
			} else {
				holder.imageView.setImageResource(R.drawable.bg_add_pic_rect);
			}

			return v;
		}

		private class DrugViewHolder {
			public TextView nameView;
			public TextView specView;
			public TextView vendorView;
			public TextView priceView;
			public ImageView imageView;
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new DrugItemClickListener(this);
	@Override
	public void onResume() {
		Intent intent = getActivity().getIntent();
		if (intent.hasExtra(ExtraKeys.drugIdKey)) {
			// A value stored under another type gives -1, which the check below rejects. The extra
			// is read again on every resume, so the list is requested each time the screen comes
			// back.
			drugId = intent.getLongExtra(ExtraKeys.drugIdKey, -1);
		}

		// Only positive ids start a load. With no extra and no earlier id, nothing is requested
		// and the list stays empty.
		if (drugId != null && drugId > 0) {
			loadDrug(drugId);
		}

		super.onResume();
	}
}
