/*
 * Lists hospital sections, each row holding the section name and a fixed-width grid of department
 * cells whose width is a third of the grid width. Each department cell gets a view id encoding its
 * section and department index, plus the shared DeptClickListener, which decodes the id and sends
 * the department through the handler passed in here.
 */
package com.ralsadex.mhs.phone.doctor.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.DisplayUtil;
import com.ralsadex.mhs.phone.http.bean.hospital.HospitalSection;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.view.FixGridLayout;

import java.util.List;

public class SectionGridAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read by DeptClickListener, so it must still hold the list the ids were built from when a tap
     * arrives.
     */
    List<HospitalSection> sections;
    Handler handler;
    private HospitalSection currentSection;
    private int availableWidth;
    /**
     * One listener serves every department cell and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new DeptClickListener(this);

    public SectionGridAdapter(Context context, List<HospitalSection> sections, int availableWidth, Handler handler)
    {
        this.context = context;
        this.sections = sections;
        this.availableWidth = availableWidth;
        this.handler = handler;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return sections == null ? 0 : sections.size();
    }

    @Override
    public Object getItem(int position)
    {
        return sections == null ? null : sections.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SectionViewHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_list_docotor_hospital_section, null);
            holder = new SectionViewHolder();
            holder.dividerView = convertView.findViewById(R.id.dividerLine);
            holder.sectionNameTv = (TextView) convertView.findViewById(R.id.sectionNameTv);
            holder.itemLayout = (FixGridLayout) convertView.findViewById(R.id.sectionItemlayout);
            convertView.setTag(holder);
        }
        else
        {
            holder = (SectionViewHolder) convertView.getTag();
        }

        currentSection = sections.get(position);
        // The first row hides its divider line so the list does not start with one.
        if (position == 0)
        {
            holder.dividerView.setVisibility(View.GONE);
        }
        else
        {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // Grid width is the given width minus 20dp, e.g. 1080px at 3x density gives 1020px and
        // cells of 340px.
        int availableGridWidth = availableWidth - DisplayUtil.dipToPx(context, 20.0F);

        holder.sectionNameTv.setText(currentSection.name);
        holder.itemLayout.setmCellWidth(availableGridWidth / 3);
        holder.itemLayout.setmCellHeight(DisplayUtil.dipToPx(context, 42.0F));
        holder.itemLayout.setmWidth(availableGridWidth);
        // Recycled rows still hold the previous section's cells, so they are cleared before new
        // ones are added.
        holder.itemLayout.removeAllViews();
        if (currentSection != null)
        {
            int deptCount = currentSection.depts.size();
            for (int i = 0; i < deptCount; i++)
            {
                // Each cell is 4px narrower than its grid slot, e.g. 340 becomes 336.
                int itemWidth = (int) (availableGridWidth / 3 - 4.0F);
                LinearLayout deptItemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_list_doctor_dept2, null);
                TextView deptNameTv = (TextView) deptItemLayout.findViewById(R.id.deptNameTv);
                // Only the name TextView is kept, and it is detached from its inflated parent
                // because a view that already has a parent cannot be added to the grid.
                deptItemLayout.removeAllViews();
                deptNameTv.setText(currentSection.depts.get(i).name);
                // Section and dept indexes are encoded in the view id, decoded by DeptClickListener
                int id = 1000 * (position + 1) + (i + 1);
                deptNameTv.setId(id);
                deptNameTv.setWidth(itemWidth);
                deptNameTv.setOnClickListener(clickListener);
                holder.itemLayout.addView(deptNameTv);
            }
        }

        return convertView;
    }

    private static class SectionViewHolder
    {
        private View dividerView;
        private TextView sectionNameTv;
        private FixGridLayout itemLayout;
    }
}
