/*
 * Shows a list of nearby hospitals in listView1 through an adapter that reports a fixed count of
 * twelve rows. Each row is inflated from the shared hospital and pharmacy item layout, and its
 * photo, name, address and distance views are found once and kept in a holder on the row's tag.
 */
package com.ralsadex.mhs.phone.main.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mhs.phone.modules.R;

public class NearbyHospitalsFragment extends Fragment
{
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frg_main_nearby_hospitals, container, false);

        initList(view);

        return view;
    }

    private void initList(View view)
    {
        // The adapter is built with the hosting activity as context for its inflater.
        listView = (ListView) view.findViewById(R.id.listView1);

        listView.setAdapter(new HospitalAdapter(getActivity()));
    }

    private class HospitalAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        public HospitalAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // The row count is the constant twelve; getItem returns null and getItemId 0 for every
            // position.
            return 12;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            HospitalHolder holder;
            // A recycled convertView already carries its holder in the tag, so the findViewById
            // lookups run only when a new row is inflated.
            if ( convertView == null )
            {
                holder = new HospitalHolder();

                // Inflated with a null parent, so the root's layout parameters are not resolved
                // against the ListView.
                convertView = inflater.inflate(R.layout.item_main_hospitals_pharmacy, null);

                holder.photo = (ImageView) convertView.findViewById(R.id.photo);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.distance = (TextView) convertView.findViewById(R.id.distance);

                convertView.setTag(holder);
            }
            else
            {
                holder = (HospitalHolder) convertView.getTag();
            }

            return convertView;
        }

    }

    /**
     * Caches the four subviews of one row; an instance stays on the row's tag for as long as that
     * row view is recycled.
     */
    private class HospitalHolder
    {
        public ImageView photo;
        public TextView name;
        public TextView address;
        public TextView distance;
    }
}
