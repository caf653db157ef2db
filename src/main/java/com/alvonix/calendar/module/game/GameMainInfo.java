/*
 * Holds the early-rising game's home data as nested beans: the game, the punch state, the results
 * and the rolling notice. Fields are private with getters only and no explicit constructors or
 * setters, so values arrive only through reflection-based parsing into the fields; with a
 * field-name-based parser such as Gson, renaming a field such as rolling_hint or yestoday changes
 * the key it reads.
 */
package com.alvonix.calendar.module.game;

import java.util.List;

/**
 * The early-rising game's home data from the game server: the current game, the user's punch
 * state, yesterday's and today's results with their top stars, and the rolling notice.
 */
public class GameMainInfo {
    /**
     * Each part may be null when its key is absent, as no field here has an initial value.
     */
    private GameBean game;
    private PunchBean punch;
    private ResultBean result;
    private RollingHintBean rolling_hint;

    public GameBean getGame() {
        return game;
    }

    public PunchBean getPunch() {
        return punch;
    }

    public ResultBean getResult() {
        return result;
    }

    public RollingHintBean getRolling_hint() {
        return rolling_hint;
    }

    public static class GameBean {
    private int game_no;
    private String title;
    /**
     * Money amounts are floats, as is GameLastAward's money.
     */
    private float price;
    private float total_money;

    public int getGame_no() {
        return game_no;
    }

    public String getTitle() {
        return title;
    }

    public float getPrice() {
        return price;
    }

    public float getTotal_money() {
        return total_money;
    }

    }

    public static class PunchBean {
    private int status;
    private int applyNameNo;
    private int punchGameNo;
    /**
     * countdown is an int held as received; no unit is applied here.
     */
    private int countdown;

    public int getStatus() {
        return status;
    }

    public int getApplyNameNo() {
        return applyNameNo;
    }

    public int getPunchGameNo() {
        return punchGameNo;
    }

    public int getCountdown() {
        return countdown;
    }

    }

    public static class RollingHintBean {
    private int show;
    private String display;
    private String link;

    public int getShow() {
        return show;
    }

    public String getDisplay() {
        return display;
    }

    public String getLink() {
        return link;
    }

    }

    public static class ResultBean {
        private int show;
        private TodayBean today;
        private YestodayBean yestoday;

        public int getShow() {
            return show;
        }

        public TodayBean getToday() {
            return today;
        }

        public YestodayBean getYestoday() {
            return yestoday;
        }

        /**
         * TodayBean is also the base of YestodayBean, so both days expose the same counts and star
         * list; a change here changes both.
         */
        public static class TodayBean {
            private int success;
            private int fail;
            /**
             * Null when the answer has no stars key, since nothing here initialises it.
             */
            private List<StarsBean> stars;

            public int getSuccess() {
                return success;
            }

            public int getFail() {
                return fail;
            }

            public List<StarsBean> getStars() {
                return stars;
            }

            /**
             * Nested in TodayBean, so yesterday's stars are the same StarsBean type as today's.
             */
            public static class StarsBean {
                private String nickname;
                private String desc;
                private String avatar;
                private String title;

                public String getNickname() {
                    return nickname;
                }

                public String getDesc() {
                    return desc;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getTitle() {
                    return title;
                }

            }
        }

        /** Yesterday's results: the same fields as today's. */
        public static class YestodayBean extends TodayBean {
        }

    }
}
