/*
 * Runs a content search over stored notes and hands the matching list to the search screen. A new
 * NoteStore is created for each query, and the subscription is tracked with addDisposable. A
 * failed query does not touch the screen, so its current results stay as they were.
 */
package com.belletro.weather.module.note.presenter;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.data.NoteCallbacks;
import com.belletro.weather.module.note.data.Note;
import com.belletro.weather.module.note.data.NoteStore;
import com.belletro.weather.module.note.ui.SearchNoteWeaActivity;

import java.util.List;

public class SearchNotePresenter extends BasePresenter<SearchNoteWeaActivity> {

    public void searchNotes(String query) {

        addDisposable(
                new NoteStore().queryNotesByContent(query, new NoteCallbacks.ListCallback<Note>() {
                    @Override
                    public void onSuccess(List<Note> data) {
                        getView().showSearchResult(data);
                    }

                    @Override
                    public void onFailure() {

                    }
                })
        );
    }
}
