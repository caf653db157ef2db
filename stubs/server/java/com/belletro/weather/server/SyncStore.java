package com.belletro.weather.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's cloud copy of the synced items (events, or notes and notebooks), one list a
 * token. A push stores each item {uuid, uid, status, updatetime, data} and answers it back with the
 * server's uuid (a new one for a new item), status (9 synced, 10 deleted for a pushed -1) and
 * update time; a pull answers the items changed after the asked update time; count counts the
 * items not deleted.
 */
class SyncStore {
    static final int SYNCED = 9;
    static final int DELETED = 10;

    private final Map<String, Map<String, JsonObject>> items = new LinkedHashMap<>();
    private long lastUpdate;

    /** dataList: the JSON array of the items, as sent (URL-encoded once more by the apps). */
    synchronized JsonObject push(String token, String dataList) throws StandInServer.Failure {
        Map<String, JsonObject> stored = itemsOf(token);
        String list = dataList == null ? "" : dataList.trim();
        if (!list.startsWith("[")) {
            list = URLDecoder.decode(list, StandardCharsets.UTF_8).trim();
        }
        if (!list.startsWith("[")) {
            throw new StandInServer.Failure(40001, "dataList is not a list");
        }
        JsonArray echo = new JsonArray();
        for (JsonElement element : JsonParser.parseString(list).getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            String uuid = string(item, "uuid");
            if (uuid.isEmpty()) {
                uuid = UUID.randomUUID().toString();
            }
            item.addProperty("uuid", uuid);
            item.addProperty("status", item.has("status") && item.get("status").getAsInt() == -1 ? DELETED : SYNCED);
            item.addProperty("updatetime", nextUpdateTime());
            if (string(item, "uid").isEmpty()) {
                item.addProperty("uid", uidOf(item));
            }
            stored.put(uuid, item);
            echo.add(item);
        }
        return listAnswer(echo);
    }

    /** The items changed after updatetime (milliseconds; empty is 0), oldest first. */
    synchronized JsonObject pull(String token, String updatetime) {
        long after = updatetime == null || updatetime.trim().isEmpty() ? 0 : Long.parseLong(updatetime.trim());
        List<JsonObject> changed = new ArrayList<>();
        for (JsonObject item : itemsOf(token).values()) {
            if (item.get("updatetime").getAsLong() > after) {
                changed.add(item);
            }
        }
        changed.sort((a, b) -> Long.compare(a.get("updatetime").getAsLong(), b.get("updatetime").getAsLong()));
        JsonArray list = new JsonArray();
        changed.forEach(list::add);
        return listAnswer(list);
    }

    synchronized JsonObject count(String token) {
        int total = 0;
        for (JsonObject item : itemsOf(token).values()) {
            if (item.get("status").getAsInt() != DELETED) {
                total++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", total);
        return answer;
    }

    /** The stored item of a uuid, whoever pushed it; null when there is none. */
    synchronized JsonObject find(String uuid) {
        for (Map<String, JsonObject> stored : items.values()) {
            if (stored.containsKey(uuid)) {
                return stored.get(uuid);
            }
        }
        return null;
    }

    private Map<String, JsonObject> itemsOf(String token) {
        return items.computeIfAbsent(token == null ? "" : token, k -> new LinkedHashMap<>());
    }

    /** Strictly rising, so a pull from the last seen time never misses an item of the same millisecond. */
    private long nextUpdateTime() {
        lastUpdate = Math.max(lastUpdate + 1, System.currentTimeMillis());
        return lastUpdate;
    }

    /** The owner named in the item's data: a note's uid or an event's account name. */
    private static String uidOf(JsonObject item) {
        JsonObject data = item.has("data") && item.get("data").isJsonObject() ? item.getAsJsonObject("data") : null;
        if (data != null && data.has("data") && data.get("data").isJsonObject()) {
            data = data.getAsJsonObject("data");
        }
        if (data == null) {
            return "";
        }
        String uid = string(data, "uid");
        return uid.isEmpty() ? string(data, "accountName") : uid;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject listAnswer(JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.add("data", list);
        return answer;
    }
}
