/*
 * Backs a list view with subscribers, one row per entry showing only the subscriber name, with
 * each row inflated once and then reused through a holder kept as its tag.
 */
package com.ralsadex.mhs.phone.doctor.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.mhs.phone.http.bean.hospital.Subscriber;
import com.ralsadex.mhs.phone.utilities.R;

import java.util.List;

public class OnlineOrderUserAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private List<Subscriber> users;
    /**
     * Overwritten on each getView call with the subscriber being bound.
     */
    private Subscriber currentUser;

    private int extraInt;
    private Handler handler;

    public OnlineOrderUserAdapter(Context context, List<Subscriber> users)
    {
        this.context = context;
        this.users = users;
        this.extraInt = extraInt;
        this.handler = handler;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position)
    {
        return users == null ? null : users.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        UserViewHolder holder;

        // Only a fresh row is inflated and given a holder, while a recycled row already carries
        // its holder as its tag and skips the findViewById lookup.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_list_online_order_user, null);
            holder = new UserViewHolder();
            holder.orderNameTv = (TextView) convertView.findViewById(R.id.orderNameTv);
            convertView.setTag(holder);
        }
        else
        {
            holder = (UserViewHolder) convertView.getTag();
        }

        // getView is only reached for positions below getCount, so a null list never gets here.
        currentUser = users.get(position);

        holder.orderNameTv.setText(currentUser.subscriberName);


        return convertView;
    }

    private static class UserViewHolder
    {
        private TextView orderNameTv;
    }
}
