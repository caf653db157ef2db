/*
 * Shows the followed items of one category from data that came with that category, without any
 * network request. initData reads the Category from the Intent stored under fragment_args.
 * setupSections then picks the section type from the category id and binds it to the inherited
 * items list, and loadData copies the category's tags into items. For stars, a birthday section is
 * registered as well, and loadData moves the stars whose birthday is today into it, so each star
 * appears in exactly one of the two sections.
 */
package com.alvonix.calendar.module.follow.more;

import android.content.Intent;
import android.os.Bundle;

import com.alvonix.calendar.data.follow.Category;
import com.alvonix.calendar.data.follow.Followable;
import com.alvonix.calendar.data.follow.Star;
import com.alvonix.calendar.module.follow.BirthdayStarSection;
import com.alvonix.calendar.module.follow.MovieSection;
import com.alvonix.calendar.module.follow.StarSection;
import com.alvonix.calendar.module.follow.TVSection;
import com.alvonix.calendar.module.follow.VarietySection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FollowListFragment extends AbstractFragment {

    private Category followCategory;

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle fragment_args = getArguments();
        Intent intent = fragment_args.getParcelable("fragment_args");
        // The Intent must carry a Category under the key category. Otherwise followCategory stays
        // null, and both setupSections and loadData throw NullPointerException.
        followCategory = (Category) intent.getSerializableExtra("category");
        super.initData(savedInstanceState);
    }

    @Override
    protected void setupSections() {
        // Only the movie, star, TV and variety ids are accepted. Any other id throws
        // IllegalArgumentException before a section is added.
        switch (followCategory.getCategoryId()) {
            case Followable.CATEGORY_MOVIE: {
                MovieSection movieSection = new MovieSection(getActivity());
                movieSection.setData(items);
                movieSection.setHeaderVisible(false);
                movieSection.setSourcePage("关注列表");

                sectionAdapter.addSection(followCategory.getName(), movieSection);

                break;
            }

            case Followable.CATEGORY_STAR: {
                // Registered under a fixed key, and loadData must look the section up with the
                // same string.
                BirthdayStarSection birthdayStarSection = new BirthdayStarSection(getActivity());
                birthdayStarSection.setSourcePage("关注列表");
                sectionAdapter.addSection("BirthdayLineStarSection", birthdayStarSection);

                StarSection starSection = new StarSection(getActivity(), 0, 0);
                starSection.setData(items);

                starSection.setSourcePage("关注列表");
                sectionAdapter.addSection(followCategory.getName(), starSection);

                break;
            }

            case Followable.CATEGORY_TV: {
                TVSection tvSection = new TVSection(getActivity(), 0);
                tvSection.setData(items);
                tvSection.setHeaderVisible(false);
                tvSection.setSourcePage("关注列表");

                sectionAdapter.addSection(followCategory.getName(), tvSection);
                break;
            }

            case Followable.CATEGORY_VARIETY: {
                VarietySection varietySection = new VarietySection(getActivity(), 0);
                varietySection.setData(items);
                varietySection.setHeaderVisible(false);
                varietySection.setSourcePage("关注列表");
                sectionAdapter.addSection(followCategory.getName(), varietySection);
                break;
            }

            default:
                throw new IllegalArgumentException("Invalid categoryId");
        }
    }

    @Override
    protected void loadData() {
        if (followCategory.getCategoryId() == Followable.CATEGORY_STAR) {
            BirthdayStarSection birthdayStarSection = (BirthdayStarSection) sectionAdapter.getSection("BirthdayLineStarSection");
            List tags = followCategory.getTags();

            // Stars with a birthday today go to their own section
            List<Star> birthdayStars = new ArrayList<>();
            Iterator it = tags.iterator();
            while (it.hasNext()) {
                Object o = it.next();
                if (o instanceof Star) {
                    Star star = (Star) o;
                    if (star.isTodayBirthday()) {
                        birthdayStars.add(star);
                    }
                }
            }
            // For example, with tags A, B and C where only A has a birthday today, A goes to the
            // birthday section and B and C go to items. Tags that are not Star objects also stay
            // in items.
            tags.removeAll(birthdayStars);
            birthdayStarSection.setData(birthdayStars);
            items.addAll(tags);
        } else {
            items.addAll(followCategory.getTags());
        }
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * No scroll listener is installed, because all the data is already present and there is
     * nothing more to page in.
     */
    @Override
    protected void setupListeners() {
    }
}
