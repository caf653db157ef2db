/*
 * Gson deserializer that turns one pushed sync record into a NoteSyncEntity.Item. It reads the
 * integer "type" field and parses the "data" object with a separate default Gson into a Note for
 * type 1 or a Notebook for type 2. Input that is null or not a JSON object yields null and is
 * logged.
 */
package com.belletro.weather.module.note.sync;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.module.note.data.Note;
import com.belletro.weather.module.note.data.Notebook;

import java.lang.reflect.Type;

@Keep
public class NotePushDataDeserializer implements JsonDeserializer<NoteSyncEntity.Item> {

    @Override
    public NoteSyncEntity.Item deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {
        NoteSyncEntity.Item remoteItem = null;
        if (null != json && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            JsonElement jsonElementType = jsonObject.get("type");
            JsonObject jsonObjectData = jsonObject.getAsJsonObject("data");
            // A missing "type" field leaves jsonElementType null, so the record must always carry
            // it.
            int type = jsonElementType.getAsInt();
            remoteItem = new NoteSyncEntity.Item();
            remoteItem.setType(type);
            // Any type other than 1 or 2 still returns an Item with its type set, but its data is
            // never set.
            if (type == 1) {
                // A fresh Gson without this deserializer is used, so parsing the payload cannot
                // recurse back into this method.
                remoteItem.setData(new Gson().fromJson(jsonObjectData, Note.class));
            } else if (type == 2) {
                remoteItem.setData(new Gson().fromJson(jsonObjectData, Notebook.class));
            }

        } else {
            LogUtil.error("data is null or not a json object");
        }
        return remoteItem;
    }
}
