/*
 * Lists avatars the user has used before in a four-column grid, reading them from the local
 * LitePal database. onCreate reads the current avatar id from the arguments. onCreateView builds
 * the grid and an adapter around that id, then runs loadAvatars. loadAvatars or refresh can run
 * again later, but only once the adapter exists. Positions that the adapter reports as headers
 * span the whole row.
 */
package com.eldeno.clock.starclock.ui.fragment;

import com.eldeno.clock.starclock.R;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvonix.calendar.analytics.EventTracker;
import com.eldeno.clock.starclock.analytics.EventKeys.EventIds;
import com.eldeno.clock.starclock.models.StarMedia;
import com.eldeno.clock.starclock.ui.adapter.MineAvatarAdapter;
import com.eldeno.clock.starclock.widget.StarResItemDecoration;

import java.util.List;

import org.litepal.LitePal;

public class MineAvatarFragment extends Fragment {
    private RecyclerView mRecyclerView;

    private MineAvatarAdapter avatarAdapter;

    private int avatarId;

    public static MineAvatarFragment newInstance(Bundle args) {
        MineAvatarFragment fragment = new MineAvatarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments or no such key, the id stays 0.
            avatarId = bundle.getInt("avatar_id", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.star_res_avatar_fragment, container, false);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.star_res_list);

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new StarResItemDecoration(4, true));
        avatarAdapter = new MineAvatarAdapter(getActivity(), avatarId);
        mRecyclerView.setAdapter(avatarAdapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes all 4 spans, so it sits alone on its row; every other item takes
                // one cell.
                return avatarAdapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });

        loadAvatars();
        EventTracker.event("SCRhListPageClk", EventIds.E_STAR_AVATAR_LIST_PAGE)
            .param("from", "\u6211\u7684\u5934\u50cf")
            .commit();
        return root;
    }

    public void loadAvatars() {
        // The current avatar is looked up on its own because the query below excludes its id. For
        // example, with used ids 5 (time 300) and 7 (time 100) and current id 7, the query returns
        // [5] and the insert gives [7, 5].
        StarMedia current =  LitePal.find(StarMedia.class, avatarId);
        // Only rows with a nonzero last_used_time are listed, most recent use first.
        List<StarMedia> choices = LitePal.where("last_used_time != 0 and id != ?", Integer.toString(avatarId))
            .order("last_used_time desc")
            .find(StarMedia.class);
        // A current avatar that is missing or has last_used_time 0 is left out of the list.
        if(current != null && current.getLast_used_time() != 0) {
            choices.add(0, current);
        }
        avatarAdapter.setData(choices);
        avatarAdapter.notifyDataSetChanged();
    }

    public void refresh() {
        // Runs the same query again and rebinds the grid.
        loadAvatars();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter built in onCreateView, so this relies on the view having been
        // created.
        avatarAdapter.destroy();
    }

}
