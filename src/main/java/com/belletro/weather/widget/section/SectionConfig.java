/*
 * Holds the layout ids for one Section, built only through the nested builder. The builder's
 * constructor requires the item layout; the header, footer and empty layouts are optional Integers
 * left null when not set. SectionBuilder adds alias setters over the base builder, and Builder is
 * the same builder under a shorter name. No setter here fills loadingResourceId or
 * failedResourceId, so every built config leaves them null.
 */
package com.belletro.weather.widget.section;

import android.support.annotation.LayoutRes;

public class SectionConfig {

    @LayoutRes
    public final Integer headerResourceId;

    @LayoutRes
    public final Integer footerResourceId;

    @LayoutRes
    public final int itemResourceId;

    @LayoutRes
    public final Integer loadingResourceId;

    @LayoutRes
    public final Integer failedResourceId;

    @LayoutRes
    public final Integer emptyResourceId;

    /**
     * Private, so build() is the only way to create one. It copies the builder's values at that
     * moment, and later builder changes don't reach configs already built.
     */
    private SectionConfig(SectionConfigBuilder builder) {
        this.headerResourceId = builder.headerResourceId;
        this.footerResourceId = builder.footerResourceId;
        this.itemResourceId = builder.itemResourceId;
        this.loadingResourceId = builder.loadingResourceId;
        this.failedResourceId = builder.failedResourceId;
        this.emptyResourceId = builder.emptyResourceId;
    }

    public static class SectionConfigBuilder {

        @LayoutRes
        private Integer headerResourceId;

        @LayoutRes
        private Integer footerResourceId;

        /**
         * Final and set by the constructor, so every config has an item layout.
         */
        @LayoutRes
        private final int itemResourceId;

        @LayoutRes
        private Integer loadingResourceId;

        @LayoutRes
        private Integer failedResourceId;

        @LayoutRes
        private Integer emptyResourceId;

        public SectionConfigBuilder(@LayoutRes int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        /**
         * The int is boxed into a non-null Integer, which makes Section treat the header as
         * present; no setter resets it to null.
         */
        public SectionConfigBuilder setHeaderResourceId(@LayoutRes int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionConfigBuilder setFooterResourceId(@LayoutRes int footerResourceId) {
            this.footerResourceId = footerResourceId;
            return this;
        }

        /**
         * Returns the base builder type, so chaining a SectionBuilder alias after this call does
         * not compile without a cast.
         */
        public SectionConfigBuilder setEmptyResourceId(@LayoutRes int emptyResourceId) {
            this.emptyResourceId = emptyResourceId;
            return this;
        }

        public SectionConfig build() {
            return new SectionConfig(this);
        }

    }

    /**
     * The builder under the other version's names: headerLayout / headerResourceId /
     * setHeaderLayout set the header, footerLayout / footerResourceId / setFooterLayout /
     * setMarginLayoutId the footer.
     */
    public static class SectionBuilder extends SectionConfigBuilder {

        public SectionBuilder(@LayoutRes int itemResourceId) {
            super(itemResourceId);
        }

        /**
         * Returning SectionBuilder keeps the alias methods available along the chain; the other
         * header aliases delegate here.
         */
        public SectionBuilder headerLayout(@LayoutRes int id) {
            setHeaderResourceId(id);
            return this;
        }

        public SectionBuilder headerResourceId(@LayoutRes int id) {
            return headerLayout(id);
        }

        public SectionBuilder setHeaderLayout(@LayoutRes int id) {
            return headerLayout(id);
        }

        /**
         * The footer aliases below all delegate here.
         */
        public SectionBuilder footerLayout(@LayoutRes int id) {
            setFooterResourceId(id);
            return this;
        }

        public SectionBuilder footerResourceId(@LayoutRes int id) {
            return footerLayout(id);
        }

        public SectionBuilder setFooterLayout(@LayoutRes int id) {
            return footerLayout(id);
        }

        public SectionBuilder setMarginLayoutId(@LayoutRes int id) {
            return footerLayout(id);
        }
    }

    /**
     * Adds nothing to SectionBuilder, so its setters still return SectionBuilder rather than
     * Builder.
     */
    public static class Builder extends SectionBuilder {

        public Builder(@LayoutRes int itemResourceId) {
            super(itemResourceId);
        }
    }

}
