/*
 * Groups callback interfaces for note data operations, each with a success path and a failure path
 * that carries no detail. ResultIdCallback reports the saved row id.
 */
package com.belletro.weather.module.note.data;

import java.util.List;

public interface NoteCallbacks {
    interface ResultIdCallback {
        void onFailure();
        void onSaved(long id);
    }

    interface SaveCallback {
        void onSuccess();
        void onFailure();
    }

    interface ItemCallback<T> {
        void onSuccess(T t);
        void onFailure();
    }

    interface ObjectCallback<T> {
        void onSuccess(T t);
        void onFailure();
    }

    interface ListCallback<T> {
        void onSuccess(List<T> t);
        void onFailure();
    }
}
