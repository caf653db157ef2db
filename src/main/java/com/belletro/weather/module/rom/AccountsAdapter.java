/*
 * Shows each device account as a row with its name and a switch, and turns each switch change into
 * a stored per-account boolean plus a bus notice. The list comes from setData, and the caller must
 * call notifyDataSetChanged afterwards because setData does not. On bind, the row's text and
 * switch state come from the item at that position, and a fresh listener is attached that writes
 * to Prefs under the account name and posts a NamedValue named show_events.
 */
package com.belletro.weather.module.rom;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.module.setting.NamedValue;
import com.belletro.weather.util.ButterKnifeUtil;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.widget.LeSwitch;
import com.belletro.weathercal.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AccountsAdapter extends RecyclerView.Adapter {
    private ArrayList<AccountItem> data;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newItemViewHolder(parent, viewType);
    }

    public ItemViewHolder newItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.accounts_item_layout, parent, false);
        return new ItemViewHolder(itemView);
    }

    public void bindItem(final ItemViewHolder holder, final int position) {
        holder.nameText.setText(data.get(position).getName());
        // Detach the recycled holder's old listener first; otherwise setChecked below would fire
        // it and save this row's state under the previous item's account name.
        holder.mSwitchValue.setOnCheckedChangeListener(null);
        holder.mSwitchValue.setChecked(data.get(position).isSelected());
        holder.mSwitchValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                holder.mSwitchValue.setChecked(isChecked);
                Prefs.put(data.get(position).getName(), isChecked);
                EventBus.getDefault().post(new NamedValue<>("show_events"));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null data, before setData is called, counts as an empty list.
        return data != null ? data.size() : 0;
    }

    public void setData(ArrayList<AccountItem> items) {
        this.data = items;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.account_name_txt)
        TextView nameText;

        @BindView(R.id.account_item_switch)
        LeSwitch mSwitchValue;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtil.bindButterKnifeWithTarget(this, itemView);
        }
    }
}
