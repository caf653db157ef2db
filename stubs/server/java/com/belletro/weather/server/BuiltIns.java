package com.belletro.weather.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's computed endpoints, registered on every server (a test may register its own
 * handler over one): event sync (/data/*) and note sync (/api/v1/data/*) on SyncStore with a synced
 * note's content for its web share page (/api/v1/h5share/GetContent), the upgrade
 * check (the newest release the data file holds, with the URL and md5 of its apk file), the ticket
 * check (a ticket is good until it is posted to /user/clientlogout), the phone sign-in (a plain
 * stand-in), the notes' settings of each token
 * (each push changes the fields it sends), feedback (each message, text or uploaded picture, gets the
 * reply of the data file api/v1/message.json a minute later), the uploaded avatar's URL, holidays, the health list page
 * by page, what each token follows (/api/follow/*), a city's traffic restrictions, the almanac, the
 * constellation fortune, a person's daily fortune and the weather (Almanac, Weather).
 */
final class BuiltIns {
    private BuiltIns() {
    }

    static void register(StandInServer server) {
        SyncStore events = new SyncStore();
        SyncStore notes = new SyncStore();
        server.register("/data/PushAllData", (r, s) -> events.push(r.param("token"), r.param("dataList")));
        server.register("/data/pullData", (r, s) -> events.pull(r.param("token"), r.param("updatetime")));
        server.register("/data/GetUserEventNumber", (r, s) -> events.count(r.param("token")));
        server.register("/api/v1/data/PushAllData", (r, s) -> notes.push(r.param("token"), r.param("dataList")));
        server.register("/api/v1/data/pullData", (r, s) -> notes.pull(r.param("token"), r.param("updatetime")));
        server.register("/api/v1/h5share/GetContent", (r, s) -> {
            // what the web share page (data file app/notes/share.html) shows: the synced note of the uuid
            JsonObject item = notes.find(r.param("uuid"));
            if (item == null || item.get("status").getAsInt() == SyncStore.DELETED) {
                throw new StandInServer.Failure(40401, "no shared note " + r.param("uuid"));
            }
            return item.getAsJsonObject("data").get("data");
        });

        server.register("/api/app/upgrade", BuiltIns::upgrade);
        server.register("/user/checkTicket", (r, s) -> {
            String ticket = r.param("tk");
            for (JsonElement logout : s.posted("/user/clientlogout")) {
                if (logout.isJsonObject() && logout.getAsJsonObject().has("tk")
                        && logout.getAsJsonObject().get("tk").getAsString().equals(ticket)) {
                    ticket = null;
                }
            }
            if (ticket == null || ticket.isEmpty()) {
                throw new StandInServer.Failure(40101, "ticket expired");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("tk", ticket);
            return answer;
        });
        // sign-in is not rebuilt: a plain stand-in that texts no code and signs a number in with any code, as the
        // user of that number (a new token each time, the placeholder picture files/avatar.png)
        server.register("/user/sendMobileCode", (r, s) -> new JsonObject());
        server.register("/user/mobileShortRegAndLogin", (r, s) -> {
            String mobile = String.valueOf(r.param("mobile"));
            JsonObject user = new JsonObject();
            user.addProperty("uid", mobile);
            user.addProperty("mobile", mobile);
            user.addProperty("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            user.addProperty("picture", s.url() + "/files/avatar.png");
            user.addProperty("ssoToken", UUID.randomUUID().toString());
            return user;
        });
        Feedback feedback = new Feedback();
        server.register("/api/v1/message", (r, s) -> feedback.send(r, s));
        server.register("/api/v1/feedback/messagelist", (r, s) ->
                feedback.after(r.param("token"), r.param("timestamp") == null ? 0 : Long.parseLong(r.param("timestamp"))));
        server.register("/user/uploadPhoto", (r, s) -> {
            JsonObject avatar = new JsonObject();
            avatar.addProperty("photo", r.param("picture"));
            return avatar;
        });
        server.register("/api/v1/feedback/messagetime", (r, s) -> feedback.lastReply(r.param("token")));
        Map<String, JsonObject> settings = new ConcurrentHashMap<>();
        server.register("/usersetting/PushSetting", (r, s) -> {
            JsonObject changed = JsonParser.parseString(String.valueOf(r.param("data"))).getAsJsonObject();
            JsonObject kept = settings.computeIfAbsent(String.valueOf(r.param("sso_tk")), k -> noteSettings());
            changed.entrySet().forEach(e -> kept.add(e.getKey(), e.getValue()));
            return new JsonPrimitive(true);
        });
        server.register("/usersetting/pullsetting", (r, s) ->
                settings.getOrDefault(String.valueOf(r.param("sso_tk")), noteSettings()));
        Map<String, JsonArray> follows = new ConcurrentHashMap<>();
        server.register("/api/follow/list", (r, s) -> followed(follows, r, s));
        server.register("/api/follow/add", (r, s) -> follow(follows, r, s, true));
        server.register("/api/follow/cancel", (r, s) -> follow(follows, r, s, false));
        server.register("/api/traffic/restriction", (r, s) -> {
            // the asked city's rules, with every city held to pick from; a city not held gets no days
            JsonObject cities = s.data(r.path).getAsJsonObject();
            String city = String.valueOf(r.param("city"));
            JsonObject answer = cities.has(city) ? cities.getAsJsonObject(city).deepCopy() : new JsonObject();
            answer.addProperty("city", city);
            answer.addProperty("cityList", String.join(",", cities.keySet()));
            return answer;
        });
        server.register("/api/v2/calendar/holiday", BuiltIns::holidays);
        server.register("/tool/GetMessageByTx", BuiltIns::healthPage);

        server.register("/almanac/almanacDay", (r, s) ->
                new Almanac(s.data(r.path).getAsJsonObject()).day(Almanac.parseDate(r.param("date"))));
        server.register("/almanac/almanacDays", (r, s) -> {
            Almanac almanac = new Almanac(s.data("/almanac/almanacDay").getAsJsonObject());
            String[] range = String.valueOf(r.param("date")).split(",");
            LocalDate from = Almanac.parseDate(range[0]);
            LocalDate to = range.length > 1 ? Almanac.parseDate(range[1]) : from;
            JsonArray days = new JsonArray();
            for (LocalDate day = from; !day.isAfter(to) && days.size() < 62; day = day.plusDays(1)) {
                days.add(almanac.day(day));
            }
            return days;
        });
        server.register("/almanac/DailyFate", (r, s) -> {
            if (r.param("birthday") == null || r.param("birthday").isEmpty()) {
                throw new StandInServer.Failure(40003, "no birthday");
            }
            return Almanac.dailyFate(s.data("/almanac/getconstellation").getAsJsonObject(), LocalDate.now(),
                    r.param("birthday") + "|" + r.param("name") + "|" + r.param("gender") + "|" + r.param("time"));
        });
        server.register("/almanac/getconstellation", (r, s) -> Almanac.constellation(s.data(r.path).getAsJsonObject(),
                Almanac.parseDate(r.param("date")), StandInServer.intParam(r, "star_id", 0)));

        StandInServer.Handler forecast = (r, s) -> new Weather(s.data("/api/v2/weather/getweatherforecast").getAsJsonObject(),
                r.param("province"), r.param("city"), r.param("county"))
                .forecast(r.param("province"), r.param("city"), r.param("county"));
        server.register("/api/v2/weather/getweatherforecast", forecast);
        server.register("/api/v1/weather/getweatherforpush", forecast);
        server.register("/card/GetWeatherInfo", (r, s) -> new Weather(s.data("/api/v2/weather/getweatherforecast").getAsJsonObject(),
                r.param("province"), r.param("cityName"), r.param("district")).card(s.data(r.path).getAsJsonObject()));
    }

    /** What a token follows, by category: the data file's groups at first. */
    private static JsonArray followed(Map<String, JsonArray> follows, StandInServer.Request request, StandInServer server)
            throws java.io.IOException {
        JsonArray initial = server.data("/api/follow/list").getAsJsonArray();
        return follows.computeIfAbsent(String.valueOf(request.param("sso_tk")), k -> initial);
    }

    /** Following puts the item into its category's group (unless it is there), cancelling takes it out. */
    private static JsonElement follow(Map<String, JsonArray> follows, StandInServer.Request request, StandInServer server,
            boolean add) throws java.io.IOException {
        int category = Integer.parseInt(request.param("category"));
        int id = Integer.parseInt(request.param("follow_id"));
        JsonArray groups = followed(follows, request, server);
        synchronized (groups) {
            JsonObject group = null;
            for (JsonElement each : groups) {
                if (each.getAsJsonObject().get("categoryId").getAsInt() == category) {
                    group = each.getAsJsonObject();
                }
            }
            if (group == null) {
                group = new JsonObject();
                group.addProperty("categoryId", category);
                group.add("tags", new JsonArray());
                groups.add(group);
            }
            JsonArray tags = group.getAsJsonArray("tags");
            int found = -1;
            for (int i = 0; i < tags.size(); i++) {
                if (tags.get(i).getAsJsonObject().get("followId").getAsInt() == id) {
                    found = i;
                }
            }
            if (!add && found >= 0) {
                tags.remove(found);
            } else if (add && found < 0) {
                JsonObject tag = new JsonObject();
                tag.addProperty("followId", id);
                tag.addProperty("categoryId", category);
                tag.addProperty("status", 1);
                tags.add(tag);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("follow_id", id);
        answer.addProperty("followed", add);
        return answer;
    }

    /** A user's note settings before any change: plain card, no signature, no lock pattern. */
    private static JsonObject noteSettings() {
        JsonObject settings = new JsonObject();
        settings.addProperty("cardtype", 0);
        settings.addProperty("signature", 0);
        settings.addProperty("encrypt", "");
        return settings;
    }

    /** The newest release held for the asked package (a full apk), with the URL and md5 of its file. */
    private static JsonElement upgrade(StandInServer.Request request, StandInServer server) throws Exception {
        JsonObject newest = null;
        for (JsonElement element : server.data(request.path).getAsJsonArray()) {
            JsonObject release = element.getAsJsonObject();
            if (release.get("packageName").getAsString().equals(request.param("packageName"))
                    && (newest == null || release.get("apkVersion").getAsInt() > newest.get("apkVersion").getAsInt())) {
                newest = release;
            }
        }
        if (newest == null) {
            throw new StandInServer.Failure(40401, "no release of " + request.param("packageName"));
        }
        String file = "/" + newest.get("file").getAsString();
        byte[] apk = server.file(file);
        JsonObject info = new JsonObject();
        info.addProperty("apkVersion", newest.get("apkVersion").getAsString());
        info.addProperty("fileUrl", server.url() + file);
        info.addProperty("fileMd5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
        info.addProperty("packageType", "1");
        info.addProperty("description", newest.get("description").getAsString());
        return info;
    }

    /** The holidays of the data file (month-day, name, icon 1 rest, 2 work, 3 festival) in this year and the next. */
    private static JsonElement holidays(StandInServer.Request request, StandInServer server) throws Exception {
        JsonArray holidays = new JsonArray();
        int year = LocalDate.now().getYear();
        for (int y = year; y <= year + 1; y++) {
            for (JsonElement element : server.data(request.path).getAsJsonArray()) {
                JsonObject held = element.getAsJsonObject();
                JsonObject holiday = new JsonObject();
                holiday.addProperty("name", held.get("name").getAsString());
                holiday.addProperty("markTime", y + "-" + held.get("day").getAsString());
                holiday.addProperty("icon", held.get("icon").getAsInt());
                holidays.add(holiday);
            }
        }
        return holidays;
    }

    /** A page (page from 1, page_size; without them all) of the health tips, isfinish 2 on the last one. */
    private static JsonElement healthPage(StandInServer.Request request, StandInServer server) throws Exception {
        JsonArray all = server.data(request.path).getAsJsonArray();
        int size = StandInServer.intParam(request, "page_size", all.size());
        int page = StandInServer.intParam(request, "page", 1);
        JsonArray items = StandInServer.select(all, request);
        JsonObject answer = new JsonObject();
        answer.addProperty("isfinish", page * size >= all.size() ? 2 : 1);
        answer.add("data", items);
        return answer;
    }

    /** The feedback desk: the messages of each token and the desk's replies to them. */
    private static final class Feedback {
        private final List<JsonObject> messages = new ArrayList<>();
        private long lastId;

        synchronized JsonObject send(StandInServer.Request request, StandInServer server) throws Exception {
            long now = System.currentTimeMillis();
            String picture = request.param("picture");
            JsonObject message = message(request.param("token"), 1, picture != null ? picture : request.param("content"), now);
            message.addProperty("msg_type", StandInServer.intParam(request, "msg_type", 1));
            JsonObject reply = message(request.param("token"), 2,
                    server.data(request.path).getAsJsonObject().get("reply").getAsString(), now + 60_000);
            messages.add(message);
            messages.add(reply);
            return message;
        }

        private JsonObject message(String token, int type, String content, long time) {
            JsonObject message = new JsonObject();
            message.addProperty("id", ++lastId);
            message.addProperty("token", String.valueOf(token));
            message.addProperty("type", type);
            message.addProperty("msg_type", 1);
            message.addProperty("content", content == null ? "" : content);
            message.addProperty("time", time);
            return message;
        }

        /** The messages and replies of a token after a time (milliseconds), the replies only once they are due. */
        synchronized JsonArray after(String token, long time) {
            JsonArray list = new JsonArray();
            for (JsonObject message : messages) {
                long at = message.get("time").getAsLong();
                if (String.valueOf(token).equals(message.get("token").getAsString()) && at > time
                        && at <= System.currentTimeMillis()) {
                    list.add(message);
                }
            }
            return list;
        }

        /** When the desk last replied to the token: {response_time}, 0 before any reply. */
        synchronized JsonObject lastReply(String token) {
            long last = 0;
            for (JsonElement message : after(token, 0)) {
                if (message.getAsJsonObject().get("type").getAsInt() == 2) {
                    last = Math.max(last, message.getAsJsonObject().get("time").getAsLong());
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("response_time", last);
            return answer;
        }
    }
}
