package com.belletro.weather.module.note.data;

/**
 * Reported to a callback's onFailure when the note provider gives no cursor.
 */
public class NoteDataException extends Exception {

    public NoteDataException() {
        super("note provider returned no cursor");
    }
}
