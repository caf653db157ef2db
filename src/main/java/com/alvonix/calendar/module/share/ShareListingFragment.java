/*
 * Lists the past shares of the loaded data as text rows, each with its listing date and its name
 * and code, on the home page text-row layout.
 */
package com.alvonix.calendar.module.share;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvonix.calendar.bean.NewShare;
import com.belletro.weathercal.R;

/** The shares already subscribed, by the day they come to market (undated ones last). */
public class ShareListingFragment extends AbstractShareFragment {

    @Override
    public void initData(Bundle savedInstanceState) {
        // The adapter is set after the base initData, and mRecyclerView must already have been
        // found by bindUI.
        super.initData(savedInstanceState);
        mRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_home_page_text_row, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // A missing or empty listing date shows "--" in the time cell; the content cell
                // joins name and code with a space.
                NewShare share = mShareData.pastShares.list.get(position);
                ((TextView) holder.itemView.findViewById(R.id.text_row_time))
                        .setText(TextUtils.isEmpty(share.listingdate) ? "--" : share.listingdate);
                ((TextView) holder.itemView.findViewById(R.id.text_row_content)).setText(share.name + " " + share.code);
            }

            @Override
            public int getItemCount() {
                // No data gives an empty list rather than a crash when the tab shows before data
                // is set.
                return mShareData == null ? 0 : mShareData.pastShares.list.size();
            }
        });
    }
}
