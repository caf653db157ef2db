package com.alvonix.calendar.data.follow;

/**
 * Something the user can follow on the old home page (a star, film, TV series or show): its
 * follow id and category, name, poster and follow state.
 */
public class Followable {
    public static final int CATEGORY_STAR = 2;
    public static final int CATEGORY_MOVIE = 3;
    public static final int CATEGORY_TV = 4;
    public static final int CATEGORY_VARIETY = 5;

    protected int followId;
    protected int categoryId;
    protected String name;
    protected String verticalUrl;
    protected int status;

    public int getFollowId() {
        return followId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getVerticalUrl() {
        return verticalUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
