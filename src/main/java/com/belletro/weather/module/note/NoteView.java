/*
 * View contract for showing one note, moving to a position, or showing the empty state.
 */
package com.belletro.weather.module.note;

import com.belletro.weather.module.note.data.Note;

public interface NoteView {
    void showNote(Note note);
    void showPosition(int position);
    void showEmpty();
}
