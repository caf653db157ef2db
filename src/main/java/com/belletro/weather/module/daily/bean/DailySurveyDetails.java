package com.belletro.weather.module.daily.bean;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * One daily test: its question and the answers to pick from (options A to D). isCheck is 1 when
 * the signed-in user has answered it already.
 */
@Keep
public class DailySurveyDetails implements Serializable {
    private int id;
    private String title;
    private String question;
    private int isCheck;
    private List<Answer> answer;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getQuestion() {
        return question;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public List<Answer> getAnswer() {
        return answer;
    }

    /** One answer: its option letter, its text and the reading shown once it is picked. */
    @Keep
    public static class Answer implements Serializable {
        private int id;
        private String option;
        private String answer;
        private String desc;

        public int getId() {
            return id;
        }

        public String getOption() {
            return option;
        }

        public String getAnswer() {
            return answer;
        }

        public String getDesc() {
            return desc;
        }
    }
}
