package com.alvonix.calendar.module.homepage.ui.view;

import android.app.Activity;
import android.view.View;

import com.alvonix.calendar.bean.RecommendTab;
import com.alvonix.calendar.data.homepage.ResourceItem;
import com.alvonix.calendar.module.follow.more.AlbumMorePagerActivity;
import com.alvonix.calendar.module.homepage.ui.StarPageActivity;

import java.util.ArrayList;

/**
 * A star's works (films, series, shows, MVs); "more" opens the works pager with one tab per kind
 * of work the star has, the type of a resource item being its work kind.
 */
public class AlbumSection extends FollowableResourceSection {

    public AlbumSection(Activity activity) {
        super(activity, "明星主页作品");
    }

    @Override
    protected View.OnClickListener getMoreListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<RecommendTab> tabs = new ArrayList<>();
                ArrayList<Integer> types = new ArrayList<>();
                for (ResourceItem item : resource.getResourceItemList()) {
                    int type = item.getType();
                    if (!types.contains(type)) {
                        types.add(type);
                        RecommendTab tab = new RecommendTab();
                        tab.type = type;
                        tab.name = item.getDescription();
                        tabs.add(tab);
                    }
                }
                int tagId = mActivity instanceof StarPageActivity ? ((StarPageActivity) mActivity).getTagId() : -1;
                AlbumMorePagerActivity.start(mActivity, types.get(0), resource.getResourceName(), tagId, tabs);
            }
        };
    }
}
