package com.belletro.weather.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Random;

/**
 * The stand-in server's weather, made up for the asked place and the current time: each place of
 * the data file api/v2/weather/getweatherforecast.json has a yearly mean temperature, a seasonal swing,
 * a daily range, a rain chance and its sunrise and sunset (places it does not name take "default"),
 * and may fix the kind of its weather ("kind": a list of the file, such as snow or haze) and carry
 * weather alerts (published today at the given time, or yesterday if that is still to come).
 * The weather of a place on a day is drawn from a random sequence seeded by the place and the day,
 * so asking again gives the same forecast: yesterday and fifteen days on, the next 24 hours, and
 * the humidity and life indexes of the weather card.
 */
class Weather {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final JsonObject data;
    private final JsonObject place;
    private final String name;

    Weather(JsonObject data, String province, String city, String county) {
        this.data = data;
        String found = null;
        for (String asked : new String[]{county, city, province}) {
            if (found == null && asked != null && data.getAsJsonObject("places").has(asked)) {
                found = asked;
            }
        }
        this.place = found != null ? data.getAsJsonObject("places").getAsJsonObject(found) : data.getAsJsonObject("default");
        // the weather of a named place is the same whichever of its names was asked (city page or weather card)
        this.name = found != null ? found : county + "/" + city + "/" + province;
    }

    /** One day of a place: {low, high, condition index list, wet, wind, aqi level, humidity}. */
    private final class Day {
        final LocalDate date;
        final int low;
        final int high;
        final JsonObject condition;
        final int wind;
        final int windScale;
        final int aqi;
        final int humidity;

        Day(LocalDate date) {
            this.date = date;
            Random random = new Random(name.hashCode() * 31L + date.toEpochDay());
            double season = -Math.cos(2 * Math.PI * (date.getDayOfYear() - 15) / 365.0);
            double mean = num("mean") + num("swing") * season + random.nextGaussian() * 2;
            low = (int) Math.round(mean - num("range") / 2);
            high = (int) Math.round(mean + num("range") / 2);
            boolean wet = random.nextDouble() < num("rain");
            String kind = place.has("kind") ? place.get("kind").getAsString() : !wet ? "dry" : high <= 1 ? "snow" : "wet";
            JsonArray kinds = data.getAsJsonArray(kind);
            condition = kinds.get(random.nextInt(kinds.size())).getAsJsonObject();
            wind = random.nextInt(8);
            windScale = 1 + random.nextInt(wet ? 5 : 3);
            aqi = wet ? 1 : 1 + random.nextInt(4);
            humidity = wet ? 75 + random.nextInt(20) : 30 + random.nextInt(35);
        }

        JsonObject entry(String key, String value) {
            JsonObject entry = new JsonObject();
            entry.addProperty("date", DAY.format(date));
            entry.addProperty(key, value);
            return entry;
        }
    }

    private double num(String key) {
        return place.get(key).getAsDouble();
    }

    private String word(String list, int index) {
        JsonArray words = data.getAsJsonArray(list);
        return words.get(Math.min(index, words.size() - 1)).getAsString();
    }

    /** The sunrise or sunset of a day, "HH:mm": later in winter for the sunrise, earlier for the sunset. */
    private String sun(String which, LocalDate date) {
        String[] time = place.get(which).getAsString().split(":");
        double winter = Math.cos(2 * Math.PI * (date.getDayOfYear() + 10) / 365.0);
        int minutes = Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1])
                + (int) Math.round(("sunrise".equals(which) ? 45 : -45) * winter);
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private JsonObject time(String value) {
        JsonObject time = new JsonObject();
        time.addProperty("time", value);
        return time;
    }

    JsonObject forecast(String province, String city, String county) {
        LocalDateTime now = LocalDateTime.now();
        LocalDate today = now.toLocalDate();
        Day day = new Day(today);
        int hour = now.getHour();
        int temperature = temperatureAt(day, hour);
        String sunrise = sun("sunrise", today);
        String sunset = sun("sunset", today);
        String clock = String.format("%02d:%02d", hour, now.getMinute());
        JsonObject weather = new JsonObject();
        weather.addProperty("province", province);
        weather.addProperty("city", city);
        weather.addProperty("county", county);
        weather.addProperty("servertime", now.atZone(ZoneId.systemDefault()).toEpochSecond());
        weather.addProperty("temperature", temperature);
        weather.addProperty("weathercon", day.condition.get("value").getAsString());
        weather.addProperty("weathercondesc", day.condition.get("desc").getAsString());
        weather.addProperty("isdaytime", clock.compareTo(sunrise) >= 0 && clock.compareTo(sunset) < 0 ? 1 : 0);
        weather.addProperty("humidity", String.valueOf(day.humidity));
        weather.addProperty("aqi", String.valueOf(day.aqi));
        weather.addProperty("aqidesc", word("aqi", day.aqi - 1));
        weather.addProperty("aqivalue", day.aqi * 40 - 15);
        weather.addProperty("pm25", day.aqi * 30 - 12);
        weather.addProperty("pm10", day.aqi * 45 - 10);
        weather.addProperty("so2", 3 + day.aqi * 2);
        weather.addProperty("no2", 10 + day.aqi * 8);
        int uv = uvLevel(day);
        weather.addProperty("ultraviolet", String.valueOf(uv));
        weather.addProperty("ultravioletdesc", word("uv", uv - 1));
        JsonObject wind = new JsonObject();
        wind.addProperty("Direction", String.valueOf(day.wind));
        wind.addProperty("DirectionDesc", word("winds", day.wind));
        wind.addProperty("Scale", String.valueOf(day.windScale));
        wind.addProperty("ScaleDesc", day.windScale + "级");
        weather.add("wind", wind);
        JsonObject astro = new JsonObject();
        astro.add("sunrise", time(sunrise));
        astro.add("sunset", time(sunset));
        weather.add("astro", astro);
        weather.add("daily", daily(today));
        weather.add("hourly", hourly(now));
        JsonObject alert = new JsonObject();
        alert.add("content", new JsonArray());
        for (JsonElement given : place.has("alerts") ? place.getAsJsonArray("alerts") : new JsonArray()) {
            JsonObject content = given.getAsJsonObject().deepCopy();
            LocalDateTime published = today.atTime(LocalTime.parse(content.remove("published").getAsString()));
            published = published.isAfter(now) ? published.minusDays(1) : published;
            content.addProperty("province", province);
            content.addProperty("city", city);
            content.addProperty("county", county);
            content.addProperty("pubtimestamp", published.atZone(ZoneId.systemDefault()).toEpochSecond());
            alert.getAsJsonArray("content").add(content);
        }
        weather.add("alert", alert);
        return weather;
    }

    private int temperatureAt(Day day, int hour) {
        // lowest at dawn, highest in the early afternoon
        double warm = (1 - Math.cos(2 * Math.PI * Math.floorMod(hour - 5, 24) / 24.0)) / 2;
        return (int) Math.round(day.low + (day.high - day.low) * warm);
    }

    private int uvLevel(Day day) {
        return day.humidity > 70 ? 1 : Math.max(1, Math.min(5, (day.high + 5) / 7));
    }

    /** Yesterday and the fifteen days from today. */
    private JsonObject daily(LocalDate today) {
        String[] lists = {"temperature", "weathercon", "wind", "aqi", "ultraviolet", "carwashing", "astro"};
        JsonObject daily = new JsonObject();
        for (String list : lists) {
            daily.add(list, new JsonArray());
        }
        for (int i = -1; i < 15; i++) {
            LocalDate date = today.plusDays(i);
            Day day = new Day(date);
            JsonObject temperature = day.entry("max", null);
            temperature.addProperty("max", day.high);
            temperature.addProperty("min", day.low);
            temperature.addProperty("avg", (day.high + day.low) / 2);
            JsonObject condition = day.entry("value", day.condition.get("value").getAsString());
            condition.addProperty("desc", day.condition.get("desc").getAsString());
            JsonObject wind = day.entry("direction", String.valueOf(day.wind));
            wind.addProperty("directiondesc", word("winds", day.wind));
            wind.addProperty("scale", String.valueOf(day.windScale));
            wind.addProperty("scaledesc", day.windScale + "级");
            JsonObject aqi = day.entry("aqi", String.valueOf(day.aqi));
            aqi.addProperty("desc", word("aqi", day.aqi - 1));
            aqi.addProperty("value", String.valueOf(day.aqi * 40 - 15));
            int uv = uvLevel(day);
            JsonObject ultraviolet = day.entry("value", String.valueOf(uv));
            ultraviolet.addProperty("desc", word("uv", uv - 1));
            boolean wet = day.humidity > 70;
            JsonObject carwashing = day.entry("value", wet ? "2" : "1");
            carwashing.addProperty("desc", wet ? "不宜" : "适宜");
            JsonObject astro = day.entry("date", DAY.format(date));
            astro.add("sunrise", time(sun("sunrise", date)));
            astro.add("sunset", time(sun("sunset", date)));
            JsonObject[] entries = {temperature, condition, wind, aqi, ultraviolet, carwashing, astro};
            for (int k = 0; k < lists.length; k++) {
                daily.getAsJsonArray(lists[k]).add(entries[k]);
            }
        }
        return daily;
    }

    /** The 24 hours from the current one. */
    private JsonObject hourly(LocalDateTime now) {
        String[] lists = {"temperature", "weathercon", "wind", "aqi"};
        JsonObject hourly = new JsonObject();
        for (String list : lists) {
            hourly.add(list, new JsonArray());
        }
        LocalDateTime start = now.withMinute(0).withSecond(0).withNano(0);
        for (int i = 0; i < 24; i++) {
            LocalDateTime at = start.plusHours(i);
            Day day = new Day(at.toLocalDate());
            String datetime = HOUR.format(at);
            JsonObject temperature = new JsonObject();
            temperature.addProperty("datetime", datetime);
            temperature.addProperty("value", temperatureAt(day, at.getHour()));
            JsonObject condition = new JsonObject();
            condition.addProperty("datetime", datetime);
            condition.addProperty("value", day.condition.get("value").getAsString());
            condition.addProperty("desc", day.condition.get("desc").getAsString());
            String clock = String.format("%02d:00", at.getHour());
            condition.addProperty("isdaytime", clock.compareTo(sun("sunrise", day.date)) >= 0
                    && clock.compareTo(sun("sunset", day.date)) < 0 ? 1 : 0);
            JsonObject wind = new JsonObject();
            wind.addProperty("datetime", datetime);
            wind.addProperty("direction", String.valueOf(day.wind));
            wind.addProperty("directiondesc", word("winds", day.wind));
            wind.addProperty("scale", String.valueOf(day.windScale));
            wind.addProperty("scaledesc", day.windScale + "级");
            JsonObject aqi = new JsonObject();
            aqi.addProperty("datetime", datetime);
            aqi.addProperty("aqi", String.valueOf(day.aqi));
            aqi.addProperty("desc", word("aqi", day.aqi - 1));
            aqi.addProperty("value", String.valueOf(day.aqi * 40 - 15));
            JsonObject[] entries = {temperature, condition, wind, aqi};
            for (int k = 0; k < lists.length; k++) {
                hourly.getAsJsonArray(lists[k]).add(entries[k]);
            }
        }
        return hourly;
    }

    /** The weather card: humidity of today and the next two days, today's life indexes, moon and rain. */
    JsonObject card(JsonObject indexes) {
        LocalDate today = LocalDate.now();
        Day day = new Day(today);
        JsonObject card = new JsonObject();
        JsonArray humidity = new JsonArray();
        for (int i = 0; i < 3; i++) {
            Day next = new Day(today.plusDays(i));
            JsonObject h = next.entry("avg", null);
            h.addProperty("avg", next.humidity / 100.0);
            h.addProperty("max", Math.min(100, next.humidity + 12) / 100.0);
            h.addProperty("min", Math.max(5, next.humidity - 15) / 100.0);
            humidity.add(h);
        }
        card.add("humidity", humidity);
        boolean wet = day.humidity > 70;
        int warmth = day.high >= 28 ? 0 : day.high >= 20 ? 1 : day.high >= 10 ? 2 : day.high >= 0 ? 3 : 4;
        card.add("dressing", index(indexes, "dressing", warmth, day));
        card.add("comfort", index(indexes, "comfort", Math.min(warmth, 3) == 1 ? 0 : wet ? 2 : 1, day));
        card.add("coldRisk", index(indexes, "coldRisk", day.high - day.low >= 10 || warmth >= 3 ? 1 : 0, day));
        card.add("carWashing", index(indexes, "carWashing", wet ? 1 : 0, day));
        JsonArray uv = index(indexes, "ultraviolet", uvLevel(day) - 1, day);
        uv.get(0).getAsJsonObject().addProperty("index", String.valueOf(uvLevel(day)));
        card.add("ultraviolet", uv);
        int lunarDay = Integer.parseInt(Almanac.lunar(today)[2]);
        int phase = (int) Math.floor(((lunarDay - 1) % 30) / 30.0 * 8 + 0.5) % 8;
        JsonObject moon = new JsonObject();
        moon.addProperty("code", phase);
        moon.addProperty("name", word("moon", phase));
        card.add("moonInfo", moon);
        JsonObject rain = new JsonObject();
        rain.addProperty("description", wet ? "未来两小时有" + day.condition.get("desc").getAsString() : "未来两小时无降水");
        card.add("precipitatio", rain);
        return card;
    }

    private JsonArray index(JsonObject indexes, String name, int level, Day day) {
        JsonArray levels = indexes.getAsJsonArray(name);
        JsonArray chosen = levels.get(Math.max(0, Math.min(level, levels.size() - 1))).getAsJsonArray();
        JsonObject entry = day.entry("desc", chosen.get(0).getAsString());
        entry.addProperty("content", chosen.get(1).getAsString());
        JsonArray list = new JsonArray();
        list.add(entry);
        return list;
    }
}
