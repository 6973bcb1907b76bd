/*
 * Shows addresses as rows with consignee, phone and one address line, and ticks the row at the
 * selected position. The list, selection and checkbox flag come from setters that do not call
 * notifyDataSetChanged, so callers must refresh the list themselves. Each row is built in getView
 * from a recycled or newly inflated view and its ViewHolder.
 */
package com.ralsadex.mhs.phone.address.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.mhs.phone.http.bean.address.Address;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.modules.R;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
    private static final String TAG = "UCAddressAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<Address> addresses;
    /**
     * -1 matches no position, so no row is ticked until a selection is set.
     */
    private int selectedPosition = -1;
    /**
     * Read only when a row view is first inflated; recycled rows keep the checkbox setup they were
     * created with.
     */
    private boolean showCheckBox = true;

    public AddressListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not called before setAddresses.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, not the address id.
        return position;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The colour used for the default label is looked up on every call.
        int highlightColor = ThemeManager.getColor(context, "title_bar_bg", R.color.title_bar_bg);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_uc_address, null);
            holder.addressView = (TextView) convertView.findViewById(R.id.vAddress);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.vCheckBox);
            holder.nameView = (TextView) convertView.findViewById(R.id.vName);
            holder.phoneView = (TextView) convertView.findViewById(R.id.vPhone);
            convertView.setTag(holder);
            // The hidden checkbox stays INVISIBLE rather than GONE, and its margins are cleared to
            // reduce the space it takes.
            if (!showCheckBox) {
                holder.checkBox.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.checkBox.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
            } else {
                ThemeManager.applyCheckBoxTheme(context, holder.checkBox);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The checked state is set on every call because recycled rows would otherwise keep an
        // earlier row's tick.
        if (selectedPosition == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        Address address = addresses.get(position);
        holder.nameView.setText(address.consignee);
        holder.phoneView.setText(address.tel);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Only isDefault == 1 gets the label. The span covers just the label: a 4-char label
        // colours chars 0 to 4, and the address text after it keeps the default colour.
        if (address.isDefault == 1) {
            String defaultString = (String) context.getText(R.string.user_address_default);
            ssb.append(defaultString);
            ssb.setSpan(new ForegroundColorSpan(highlightColor), 0, defaultString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Province, city, district and detail are joined with no separators.
        ssb.append(address.provinceName)
                .append(address.cityName)
                .append(address.districtName)
                .append(address.address);
        holder.addressView.setText(ssb);
        return convertView;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView addressView;
        CheckBox checkBox;
        TextView nameView;
        TextView phoneView;
    }
}
