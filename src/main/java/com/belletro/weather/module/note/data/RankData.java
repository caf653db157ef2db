/*
 * Groups two read-only nested holders: SelfData for one user's standing and UserRankInfo for each
 * row of top_list.
 */
package com.belletro.weather.module.note.data;

import java.util.List;

/**
 * The note rank: the signed-in user's own entry and the top list.
 */
public class RankData {

    private SelfData self;
    private List<UserRankInfo> top_list;

    public SelfData getSelf() {
        return self;
    }

    public List<UserRankInfo> getTop_list() {
        return top_list;
    }

    public static class SelfData {
        /**
         * rank and beat_rate are kept as strings, so callers receive them as given rather than as
         * numbers.
         */
        private String rank;
        private String beat_rate;
        private int total;
        private int recent_seven_num;

        public String getRank() {
            return rank;
        }

        public String getBeat_rate() {
            return beat_rate;
        }

        public int getTotal() {
            return total;
        }

        public int getRecent_seven_num() {
            return recent_seven_num;
        }
    }

    public static class UserRankInfo {
        /**
         * One top-list row; num is an integer while rank stays a string, as in SelfData.
         */
        private String rank;
        private String nickname;
        private String avatar;
        private String medal_icon;
        private int num;

        public String getRank() {
            return rank;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMedal_icon() {
            return medal_icon;
        }

        public int getNum() {
            return num;
        }
    }
}
