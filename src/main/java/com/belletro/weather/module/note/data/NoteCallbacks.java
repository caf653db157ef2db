package com.belletro.weather.module.note.data;

import java.util.List;

/**
 * Result callbacks for note data operations. Each one pairs a success method with a failure
 * method.
 */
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
        void onItemLoaded(T t);
        void onItemLoadFailed();
    }

    interface ObjectCallback<T> {
        void onObjectLoaded(T t);
        void onLoadFailed();
    }

    interface ListCallback<T> {
        void onListLoaded(List<T> t);
        void onLoadFailed();
    }
}
