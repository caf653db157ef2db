/*
 * Turns note-list actions from a NoteListFragment into calls on a note store, a stationery store
 * and an encryption store, and maps each store callback back onto a view method. Each store call
 * returns something that is handed to addDisposable, and most success callbacks end select mode.
 * The class also implements NoteView, so code that holds it as a NoteView reaches the fragment
 * through showEmpty, showNote and showPosition. Stationery resets and the medal note-count report
 * write to Prefs rather than to the view.
 */
package com.belletro.weather.module.note.presenter;

import android.support.annotation.NonNull;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.MedalManager;
import com.belletro.weather.module.note.NoteView;
import com.belletro.weather.module.note.data.Note;
import com.belletro.weather.module.note.data.NoteCallbacks;
import com.belletro.weather.module.note.data.NoteEncrypt;
import com.belletro.weather.module.note.data.NoteStore;
import com.belletro.weather.module.note.data.Notebook;
import com.belletro.weather.module.note.data.StationeryRepository;
import com.belletro.weather.module.note.ui.NoteListFragment;
import com.belletro.weather.util.Prefs;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;

import java.util.List;

public class NoteListPresenter extends BasePresenter<NoteListFragment> implements NoteView {

    private NoteStore noteRepository = new NoteStore();
    private StationeryRepository stationeryRepository = new StationeryRepository();
    private NoteEncrypt notebookRepository = new NoteEncrypt();

    public void searchNotes(String filter) {
        // The filter string is passed as the notebook argument of queryNotesByNotebook. A failed
        // query calls onEmptyClick on the view instead of setting notes.
        addDisposable(noteRepository.queryNotesByNotebook(filter, new NoteCallbacks.ListCallback<Note>() {
            @Override
            public void onSuccess(List<Note> result) {
                getView().setNotes(result);
            }

            @Override
            public void onFailure() {
                getView().onEmptyClick();
            }
        }));
    }

    @Override
    public void showEmpty() {
        getView().enterSelectMode();
    }

    public void lockNotes(@NonNull List<Note> notess, final boolean isStick) {
        // isStick is forwarded as the last argument of stickNotes. Only success leaves select
        // mode; a failure keeps the view as it is.
        addDisposable(noteRepository.stickNotes(notess, new NoteCallbacks.SaveCallback() {
            @Override
            public void onSuccess() {
                getView().finishSelectMode();
            }

            @Override
            public void onFailure() {

            }
        }, isStick));
    }

    public void unlockNotes(@NonNull List<Note> notes, final boolean isPasswordLock) {
        // isPasswordLock is forwarded to encryptNotes. On success select mode ends, and the
        // unlocked toast shows only when isPasswordLock is false.
        addDisposable(noteRepository.encryptNotes(notes, new NoteCallbacks.SaveCallback() {
            @Override
            public void onSuccess() {
                getView().finishSelectMode();
                if (!isPasswordLock) {
                    ToastUtils.showToastResource(R.string.note_unlocked);
                }
            }

            @Override
            public void onFailure() {

            }
        }, isPasswordLock));
    }

    public void moveNotesToNotebook(@NonNull List<Note> notes, final Notebook nb) {
        // The notebook's id and name are passed separately, so nb must be non-null. Its name is
        // reused in the success toast.
        addDisposable(noteRepository.moveNotesToNotebook(notes, nb.getId(), nb.getName(), new NoteCallbacks.SaveCallback() {
            @Override
            public void onSuccess() {
                getView().finishSelectMode();
                getView().showToast(R.string.note_move_to_notebook, nb.getName());
            }

            @Override
            public void onFailure() {

            }
        }));
    }

    public void updateNoteMeta(String id, int viewWrapper, String noteId) {
        // Forwards id, viewWrapper and noteId unchanged to the store's deleteNote call, and closes
        // the slide menu once that call succeeds.
        addDisposable(noteRepository.deleteNote(id, viewWrapper, noteId, new NoteCallbacks.SaveCallback() {
            @Override
            public void onSuccess() {
                getView().closeSlideMenu();
            }

            @Override
            public void onFailure() {

            }
        }));
    }

    @Override
    public void showNote(Note bean) {
        getView().deleteNote(bean);
    }

    public void deleteNotes(@NonNull List<Note> notes) {
        addDisposable(noteRepository.deleteNotes(notes, new NoteCallbacks.SaveCallback() {
            @Override
            public void onSuccess() {
                getView().finishSelectMode();
            }

            @Override
            public void onFailure() {

            }
        }));
    }

    @Override
    public void showPosition(int count) {
        getView().updateSelectionTitle(count);
    }

    public void deleteNotesByIds(String[] ids) {
        // Keeps only what insertDefaultNotes returns for the ids. No callback is given, so the
        // view is not told when it finishes.
        addDisposable(noteRepository.insertDefaultNotes(ids));
    }

    public void resetInnerStationery() {
        // Once the preset stationery is initialised, the save_inner_stationery flag is cleared. If
        // initialisation fails, the flag keeps its value.
        addDisposable(stationeryRepository.initPresets(new NoteCallbacks.SaveCallback() {
            @Override
            public void onSuccess() {
                Prefs.putBoolean("save_inner_stationery", false);
            }

            @Override
            public void onFailure() {

            }
        }));
    }

    public void resetUserStationery() {
        addDisposable(stationeryRepository.initUserRecords(new NoteCallbacks.SaveCallback() {
            @Override
            public void onSuccess() {
                Prefs.putBoolean("save_inner_user_stationery", false);
            }

            @Override
            public void onFailure() {

            }
        }));
    }

    public void uploadNote(String title, String content, String wave, String noteid) {
        // Passes all four strings to replaceDefaultNote and keeps only the disposable. No callback
        // reaches the view.
        addDisposable(noteRepository.replaceDefaultNote(title, content, wave, noteid));
    }

    public void loadNoteDetail(String id) {
        addDisposable(notebookRepository.checkEncrypted(id, new NoteCallbacks.SaveCallback() {
            @Override
            public void onSuccess() {
                getView().refreshEncryptIcon();
            }

            @Override
            public void onFailure() {

            }
        }));
    }

    public void setNoteEncrypted(String id, final boolean encryptRemain) {
        // Both outcomes call onLockStateChanged, with true for success and false for failure, and
        // encryptRemain is passed through unchanged.
        addDisposable(notebookRepository.checkEncrypted(id, new NoteCallbacks.SaveCallback() {
            @Override
            public void onSuccess() {
                getView().onLockStateChanged(true, encryptRemain);
            }

            @Override
            public void onFailure() {
                getView().onLockStateChanged(false, encryptRemain);
            }
        }));
    }

    public void reportLocalNoteCount(final String id) {
        // The count callback's result is cast to Integer, so countNotes must report an Integer.
        addDisposable(noteRepository.countNotes(new NoteCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(Object result) {
                reportNoteCount((Integer) result);
            }

            public void reportNoteCount(Integer count) {
                // Stores the raw count for the medal record and clears the first-report flag keyed
                // by this id, so each id keeps its own flag.
                Prefs.put("record_new_note_for_medal", count);
                Prefs.put("first_report_local_note_count_" + id, false);
                // Level rule: a count above 100 gives 3, a count from 11 to 100 gives 2, and
                // anything else gives 1. For example, 100 notes give level 2, 10 give level 1 and
                // 101 give level 3.
                int level = 1;
                if (count > 100) {
                    level = 3;
                } else if (count > 10) {
                    level = 2;
                }
                MedalManager.getInstance().uploadMedal(level);
            }

            @Override
            public void onFailure() {
            }
        }));
    }

}
