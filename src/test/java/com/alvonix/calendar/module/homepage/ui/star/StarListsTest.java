/*
 * Tests that the two star-page fragments fill a SectionedRecyclerViewAdapter from the server
 * rule's responses. show hosts a fragment in a bare Robolectric activity whose content is a
 * FrameLayout carrying R.id.container, commits it synchronously and returns the adapter of the
 * view found by R.id.recycler_view. Each test then waits on the main looper for the expected shape
 * before asserting it.
 */
package com.alvonix.calendar.module.homepage.ui.star;

import static com.belletro.weathercal.MainLooper.awaitMain;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.alvonix.calendar.module.homepage.ui.view.MoreFooterSection;
import com.alvonix.calendar.module.homepage.ui.view.NewsNoIconSection;
import com.alvonix.calendar.module.homepage.ui.view.NewsOneIconSection;
import com.alvonix.calendar.module.homepage.ui.view.NewsThreeIconSection;
import com.belletro.weather.server.ServerRule;
import com.belletro.weather.widget.section.Section;
import com.belletro.weather.widget.section.SectionedRecyclerViewAdapter;
import com.belletro.weathercal.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lists of a star's page (news, related stars) on the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class StarListsTest {
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The frame must get R.id.container before the transaction runs, because the fragment is added
     * into that id. commitNow builds the fragment's view at once, so findViewById can reach the
     * recycler view right after. The cast assumes the fragment installs a
     * SectionedRecyclerViewAdapter.
     */
    private static SectionedRecyclerViewAdapter show(AbstractStarFragment list) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(page);
        frame.setId(R.id.container);
        page.setContentView(frame);
        Bundle args = new Bundle();
        // setArguments is called before the fragment is added, while it is still detached; the
        // fragment gets starId 7 and type 0.
        args.putInt("starId", 7);
        args.putInt("type", 0);
        list.setArguments(args);
        page.getFragmentManager().beginTransaction().add(R.id.container, list).commitNow();
        return (SectionedRecyclerViewAdapter) ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter();
    }

    @Test
    public void newsAreShownByTheirKindWithTheEndMarkAfterTheLastPage() throws Exception {
        SectionedRecyclerViewAdapter adapter = show(new StarNewsFragment());
        // The asserts below compare by position, so they depend on the order in which
        // getSectionsMap's values iterate: three news kinds, then the footer section.
        awaitMain(() -> adapter.getSectionsMap().size() == 4);
        List<Class<?>> kinds = new ArrayList<>();
        for (Section section : adapter.getSectionsMap().values()) {
            kinds.add(section.getClass());
        }
        assertEquals(4, kinds.size());
        assertEquals(NewsNoIconSection.class, kinds.get(0));
        assertEquals(NewsOneIconSection.class, kinds.get(1));
        assertEquals(NewsThreeIconSection.class, kinds.get(2));
        assertEquals(MoreFooterSection.class, kinds.get(3));
    }

    @Test
    public void relatedStarsAreListed() throws Exception {
        SectionedRecyclerViewAdapter adapter = show(new StarRelativeFragment());
        // The count is of items, not sections: both related stars sit in the single section
        // asserted below.
        awaitMain(() -> adapter.getItemCount() == 2);
        assertEquals(2, adapter.getItemCount());
        assertEquals(1, adapter.getSectionsMap().size());
    }
}
