/*
 * Feeds a list view with register orders, filling one reused row per order with its number,
 * creation time, people, hospital, time slot, department, fee and two status texts. Each row is
 * inflated once and its ten text views are cached in a holder kept as the view tag, so rebinding a
 * recycled row only sets text.
 */
package com.ralsadex.mhs.phone.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.Logger;
import com.ralsadex.mhs.phone.http.bean.register.RegisterOrder;
import com.ralsadex.mhs.phone.utilities.R;

import java.util.List;

public class RegisterOrderAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private List<RegisterOrder> orders;
    /**
     * Holds the order last bound by getView and is replaced on every call.
     */
    private RegisterOrder currentOrder;

    public RegisterOrderAdapter(Context context, List<RegisterOrder> orders)
    {
        this.context = context;
        this.orders = orders;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // A null order list reports zero rows.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position)
    {
        return orders == null ? null : orders.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Logs each row position as it is bound, so it runs on every bind, scrolling included.
        Logger.log("hgf", "hgf=====================" + position);
        RegisterOrderViewHolder holder;

        // The lookups below run only on first inflation, and recycled rows reuse the cached views.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_list_register_order, null);
            holder = new RegisterOrderViewHolder();
            holder.orderIdTv = (TextView) convertView.findViewById(R.id.vOrderID);
            holder.orderDateTimeTv = (TextView) convertView.findViewById(R.id.vOrderDateTime);
            holder.doctorManTv = (TextView) convertView.findViewById(R.id.vDoctorMan);
            holder.hospitalTv = (TextView) convertView.findViewById(R.id.vHospital);
            holder.timeTv = (TextView) convertView.findViewById(R.id.vTime);
            holder.sectionTv = (TextView) convertView.findViewById(R.id.vSection);
            holder.doctorsTv = (TextView) convertView.findViewById(R.id.vDoctors);
            holder.orderFeeTv = (TextView) convertView.findViewById(R.id.vOrderFee);
            holder.orderStatusTv = (TextView) convertView.findViewById(R.id.vOrderStatus);
            holder.feeStatusTv = (TextView) convertView.findViewById(R.id.vFeeStatus);
            convertView.setTag(holder);
        }
        else
        {
            holder = (RegisterOrderViewHolder) convertView.getTag();
        }

        // Only positions below getCount reach here, so a null list never does.
        currentOrder = orders.get(position);

        holder.orderIdTv.setText(currentOrder.orderNo);
        holder.orderDateTimeTv.setText(currentOrder.createDate);
        holder.doctorManTv.setText(currentOrder.truename);
        holder.hospitalTv.setText(currentOrder.unitName);
        // Shows the date, two spaces, then begin and end joined by a dash, such as 08:00-08:30
        // after the date.
        holder.timeTv.setText(currentOrder.toDate + "  " + currentOrder.beginTime + "-" + currentOrder.endTime);
        holder.sectionTv.setText(currentOrder.depName);
        holder.doctorsTv.setText(currentOrder.doctorName);
        // Appends the yuan sign to the amount, so an amount of 15 shows as 15元.
        holder.orderFeeTv.setText(currentOrder.guahaoAmt + "元");
        holder.orderStatusTv.setText(currentOrder.itemStatus);
        holder.feeStatusTv.setText(currentOrder.payState);

        return convertView;
    }

    /**
     * Caches the row's ten text views so each bind skips findViewById.
     */
    private static class RegisterOrderViewHolder
    {
        private TextView orderIdTv;
        private TextView orderDateTimeTv;
        private TextView doctorManTv;
        private TextView hospitalTv;
        private TextView timeTv;
        private TextView sectionTv;
        private TextView doctorsTv;
        private TextView orderFeeTv;
        private TextView orderStatusTv;
        private TextView feeStatusTv;
    }
}
