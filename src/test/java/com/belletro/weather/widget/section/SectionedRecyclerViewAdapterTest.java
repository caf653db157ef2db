/*
 * Exercises SectionedRecyclerViewAdapter's row arithmetic through a small TextSection subclass.
 * Sections are added by tag or bare, hidden, put into placeholder states and inserted at the
 * front, and each adapter row is then mapped back to a view type, an owning section and a position
 * inside it. The last test attaches the adapter to a RecyclerView in a Robolectric activity,
 * measures and lays it out at 480 by 800, and reads the bound TextViews, so the bind hooks are
 * checked end to end. Each test builds its own adapter, so no rows carry over between tests.
 */
package com.belletro.weather.widget.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Rows of the sectioned adapter: headers, footers and placeholder rows around the content, and
 * sections that name their count and binding hooks the BaseSection way.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionedRecyclerViewAdapterTest {

    /**
     * The platform's one-line layout, whose root is a TextView, serves every row kind here, so the
     * bind hooks can cast itemView straight to TextView.
     */
    private static final int ITEM = android.R.layout.simple_list_item_1;

    /** Counts and binds like the screens' BaseSection subclasses: getItemCount and bindViewHolder. */
    static class TextSection extends BaseSection {
        /**
         * Arrays.asList gives a fixed-size list over the varargs, and both the content row count
         * and each row's text come from it.
         */
        final List<String> texts;

        TextSection(SectionConfig config, String... texts) {
            super(config);
            this.texts = Arrays.asList(texts);
        }

        @Override
        public int getItemCount() {
            // Only the content rows are counted here; with no texts, as in the empty section, this
            // is zero and any placeholder row comes from the state instead.
            return texts.size();
        }

        /**
         * The position is the index inside this section, not the adapter row: adapter row 2 of the
         * first test is section position 1, text "b".
         */
        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(texts.get(position));
        }

        /**
         * Header rows get fixed text, which the RecyclerView test reads back from its first child.
         */
        @Override
        public void bindHeadViewHolder(RecyclerView.ViewHolder holder) {
            ((TextView) holder.itemView).setText("header");
        }
    }

    @Test
    public void headersFootersAndStatesTakeTheirRowsInOrder() {
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        // Both header and footer layouts are set, so this section takes two items plus two rows;
        // the tag lets it be looked up by name later.
        TextSection first = new TextSection(new SectionConfig.SectionConfigBuilder(ITEM)
                .setHeaderResourceId(ITEM).setFooterResourceId(ITEM).build(), "a", "b");
        TextSection hidden = new TextSection(new SectionConfig.SectionConfigBuilder(ITEM).build(), "x");
        // A hidden section stays in the adapter but must add no rows and shift no later positions.
        hidden.setVisible(false);
        TextSection empty = new TextSection(new SectionConfig.SectionConfigBuilder(ITEM)
                .setEmptyResourceId(ITEM).build());
        // The empty layout is set and the state is EMPTY, so one placeholder row is expected
        // although the section has no items.
        empty.setState(Section.State.EMPTY);
        adapter.addSection("first", first);
        adapter.addSection(hidden);
        adapter.addSection(empty);

        // header, a, b, footer, then the empty section's placeholder row; the hidden one takes none
        assertEquals(5, adapter.getItemCount());
        // Rows traced: 0 header, 1 "a", 2 "b", 3 footer, 4 the empty section's placeholder.
        assertEquals(SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER, adapter.getSectionItemViewType(0));
        assertEquals(SectionedRecyclerViewAdapter.VIEW_TYPE_ITEM_LOADED, adapter.getSectionItemViewType(2));
        assertEquals(SectionedRecyclerViewAdapter.VIEW_TYPE_FOOTER, adapter.getSectionItemViewType(3));
        assertEquals(SectionedRecyclerViewAdapter.VIEW_TYPE_EMPTY, adapter.getSectionItemViewType(4));
        // Row 4 must resolve past the hidden section to the third section added.
        assertSame(empty, adapter.getSectionForPosition(4));
        // Item 1 ("b") of the tagged section: section start 0, plus one header row, plus index 1,
        // gives 2.
        assertEquals(2, adapter.getPositionInAdapter("first", 1));
        // The reverse mapping: adapter row 2 minus the header row gives section position 1.
        assertEquals(1, adapter.getPositionInSection(2));

        TextSection top = new TextSection(new SectionConfig.SectionConfigBuilder(ITEM).build(), "top");
        // Inserting at index 0 puts a one-row section first, so the tagged section's rows each
        // move down by one: its item 1 goes from row 2 to row 3, this time looked up by the
        // section object.
        adapter.insertSection(top, 0);
        assertSame(top, adapter.getSectionForPosition(0));
        assertEquals(3, adapter.getPositionInAdapter(first, 1));
    }

    @Test
    public void aSectionWithItsLoadingAndEmptyRowsTurnedOffShowsItsContentInThoseStatesLater() {
        // An empty layout is configured, yet the loading and empty placeholders are then switched
        // off.
        TextSection section = new TextSection(new SectionConfig.SectionConfigBuilder(ITEM)
                .setEmptyResourceId(ITEM).build(), "a", "b");
        section.setLoadingEnabled(false);
        section.setEmptyEnabled(false);
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        adapter.addSection(section);

        section.setState(Section.State.EMPTY);
        // With the empty row disabled, the EMPTY state still counts both content rows, and the
        // first one is an ordinary item.
        assertEquals(2, adapter.getItemCount());
        assertEquals(SectionedRecyclerViewAdapter.VIEW_TYPE_ITEM_LOADED, adapter.getSectionItemViewType(0));
        section.setState(Section.State.LOADING);
        // Asking for LOADING while loading is disabled is expected to leave the section reporting
        // LOADED.
        assertEquals(Section.State.LOADED, section.getState());
    }

    @Test
    public void aRecyclerViewShowsTheBoundRows() {
        // setup() takes the activity through create, start and resume so it has a window for the
        // RecyclerView.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        // A RecyclerView lays out no children without a layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        adapter.addSection(new TextSection(new SectionConfig.SectionConfigBuilder(ITEM)
                .setHeaderResourceId(ITEM).build(), "one", "two"));
        recyclerView.setAdapter(adapter);
        // No frame drives layout in this test, so exact measure and layout calls do it; 800 pixels
        // of height leave room for all three rows counted below.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);

        assertEquals(3, recyclerView.getChildCount());
        // Child 0 is the header row, child 1 "one" and child 2 "two".
        assertEquals("header", ((TextView) recyclerView.getChildAt(0)).getText().toString());
        assertEquals("two", ((TextView) recyclerView.getChildAt(2)).getText().toString());
    }
}
