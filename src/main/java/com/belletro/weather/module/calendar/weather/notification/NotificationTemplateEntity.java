package com.belletro.weather.module.calendar.weather.notification;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The texts the server offers for weather notifications (getpushtemplates): one template a kind
 * of notification.
 */
@Keep
public class NotificationTemplateEntity {
    private List<Template> templates;

    public List<Template> getTemplates() {
        return templates;
    }

    @Keep
    public static class Template {
        private String type;
        private String title;
        private String content;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
