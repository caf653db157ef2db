/*
 * Lists wallpapers the user has used before in a three-column grid, loaded from the local LitePal
 * database. The wallpaper id read from the arguments in onCreate is passed to the adapter in
 * onCreateView. loadWallpapers also uses that id to pin that wallpaper at the top of the list.
 * loadWallpapers and refresh touch the adapter, so they only work after onCreateView has created
 * it. Header positions fill a whole row.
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
import com.eldeno.clock.starclock.models.WallPaper;
import com.eldeno.clock.starclock.ui.adapter.MineWallpaperAdapter;
import com.eldeno.clock.starclock.widget.StarResItemDecoration;

import java.util.List;

import org.litepal.LitePal;

public class MineWallpaperFragment extends Fragment {
    private RecyclerView mRecyclerView;

    private MineWallpaperAdapter wallpaperAdapter;

    private int wallpaperId;

    public static MineWallpaperFragment newInstance(Bundle args) {
        MineWallpaperFragment fragment = new MineWallpaperFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments or a missing key leave the id at 0.
            wallpaperId = bundle.getInt("wallpaper_id", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.star_res_fragment, container, false);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.star_res_list);

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new StarResItemDecoration(3, true));
        wallpaperAdapter = new MineWallpaperAdapter(getActivity(), wallpaperId);
        mRecyclerView.setAdapter(wallpaperAdapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers take the full span count of 3; regular wallpapers take one cell each.
                return wallpaperAdapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });

        loadWallpapers();
        EventTracker.event("SCRpListPageClk", EventIds.E_STAR_WALLPAPER_LIST_PAGE)
            .param("from", "\u6211\u7684\u56fe\u7247")
            .commit();

        return root;
    }

    public void loadWallpapers() {
        // Fetched separately because the query below excludes this id. For example, with used ids
        // 2 (time 50) and 4 (time 90) and current id 2, the query returns [4] and the insert gives
        // [2, 4].
        WallPaper current = LitePal.find(WallPaper.class, wallpaperId);
        // Rows whose last_used_time is 0 are skipped; the rest are sorted newest use first.
        List<WallPaper> choices = LitePal.where("last_used_time != 0 and id != ?", Integer.toString(wallpaperId))
            .order("last_used_time desc")
            .find(WallPaper.class);
        if (current != null && current.getLast_used_time() != 0) {
            choices.add(0, current);
        }
        wallpaperAdapter.setData(choices);
        // The whole grid is rebound because the list is replaced wholesale.
        wallpaperAdapter.notifyDataSetChanged();
    }

    public void refresh() {
        // Rebuilds the list from the database with the same id.
        loadWallpapers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter created in onCreateView, so the view must have been created before
        // this runs.
        wallpaperAdapter.destroy();
    }

}
