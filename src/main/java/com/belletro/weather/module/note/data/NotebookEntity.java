/*
 * Serializable bundle of a notebook, its notes and a count. notesSize is stored separately and
 * never derived from the notes list, so callers must keep the two consistent themselves.
 */
package com.belletro.weather.module.note.data;

import java.io.Serializable;
import java.util.List;

public class NotebookEntity implements Serializable {

    private Notebook notebook;
    private List<Note> notes;
    private int notesSize;

    public Notebook getNotebook() {
        return notebook;
    }

    public void setNotebook(Notebook notebook) {
        this.notebook = notebook;
    }

    public List<Note> getNotes() {
        return notes;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    public int getNotesSize() {
        return notesSize;
    }

    public void setNotesSize(int mNotesSize) {
        this.notesSize = mNotesSize;
    }
}
