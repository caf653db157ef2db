/*
 * Supports the note editing fragment: it inserts and updates notes, loads a note and its formatted
 * content, manages the used stationery list, and resolves picked images to file URIs. Repository
 * work goes through NoteStore and StationeryRepository, and each result is forwarded to the
 * NoteEditFragment view. Work built here with Observable.create runs on the io scheduler and
 * delivers on the main thread. Every subscription is tracked with addDisposable, so work can be
 * disposed together with the presenter.
 */
package com.belletro.weather.module.note.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.data.NoteCallbacks;
import com.belletro.weather.module.note.data.NoteStore;
import com.belletro.weather.module.note.data.Note;
import com.belletro.weather.module.note.data.Notebook;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.data.StationeryRepository;
import com.belletro.weather.module.note.ui.NoteEditFragment;
import com.belletro.weather.util.ContentUtils;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class NoteEditPresenter extends BasePresenter<NoteEditFragment> {

    private NoteStore noteRepository = new NoteStore();
    private StationeryRepository stationeryRepository = new StationeryRepository();

    /**
     * Inserts the note into the given notebook, passing the enforce flag to the repository. The
     * local id it gets back goes to the view.
     */
    public void saveNote(Note note, Notebook notebook, boolean enforce){
        addDisposable(noteRepository.insertNote(note, notebook, enforce, new NoteCallbacks.ResultIdCallback() {

            @Override
            public void onSaved(long localId) {
                getView().saveNote(localId);
            }

            @Override
            public void onFailure() {

            }

        }));
    }

    public void loadNote(long id){
        addDisposable(noteRepository.queryNoteById(id, new NoteCallbacks.ObjectCallback<Note>() {

            @Override
            public void onSuccess(Note note) {
                getView().showNote(note);
            }

            @Override
            public void onFailure() {

            }

        }));
    }

    /**
     * Uses the same repository call as loadStationeryCategories. The two differ only in the view
     * method that receives the list: setStationeries here, updateStationeries there.
     */
    public void loadStationeries(){
        addDisposable(stationeryRepository.loadUsedStationeries(new NoteCallbacks.ListCallback<Stationery>() {

            @Override
            public void onSuccess(List<Stationery> items) {
                getView().setStationeries(items);
            }

            @Override
            public void onFailure() {

            }

        }));
    }

    public void loadStationeryCategories(){
        addDisposable(stationeryRepository.loadUsedStationeries(new NoteCallbacks.ListCallback<Stationery>() {
            @Override
            public void onSuccess(List<Stationery> items) {
                getView().updateStationeries(items);
            }

            @Override
            public void onFailure() {

            }
        }));
    }

    /**
     * When the update succeeds, the view posts an event carrying the note's id.
     */
    public void updateNote(final Note note, boolean update, Notebook newNotebook){
        addDisposable(noteRepository.updateNote(note, update, newNotebook, new NoteCallbacks.SaveCallback() {
            @Override
            public void onSuccess() {
                getView().postNoteEvent(note.getId());
            }

            @Override
            public void onFailure() {

            }
        }));
    }

    /**
     * Converts a picked content Uri into a file Uri. Resolving the path happens on the io
     * scheduler.
     */
    public void insertImage(final Uri uri){
        addDisposable(Observable.create(new ObservableOnSubscribe<Uri>() {
            @Override
            public void subscribe(ObservableEmitter<Uri> emitter) throws Exception {
                String path = ContentUtils.getPathFromUri(uri);
                // When no file path can be resolved, an error is signalled so the view can show
                // the image-insert error instead of inserting anything.
                if (path == null){
                    emitter.onError(new Exception());
                    return;
                }
                emitter.onNext(Uri.fromFile(new File(path)));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Uri>() {
            @Override
            public void accept(Uri uri) throws Exception {
                getView().insertImage(uri);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                getView().showInsertImageError();
            }
        }));
    }

    public void loadNoteContent(final Note note){
        // The lookup and formatting run on the io scheduler; the result is set on the main thread.
        addDisposable(Observable.create(new ObservableOnSubscribe<CharSequence>() {
            @Override
            public void subscribe(ObservableEmitter<CharSequence> emitter) throws Exception {
                // Without a last-used stationery, the content is formatted with a null stationery.
                final String stationery = note.getLastUseStationery();
                Stationery usableStationery = null;
                if (!TextUtils.isEmpty(stationery)){
                    usableStationery = stationeryRepository.findUsableStationery(stationery);
                }
                emitter.onNext(getView().formatContent(note.getNote(), usableStationery));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence sequence) throws Exception {
                getView().setContentText(sequence);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    /**
     * Only calls updateLastUseTime for the stationery. Both callbacks are empty, so the view is
     * not told the result.
     */
    public void deleteStationery(Stationery stationery){
        addDisposable(stationeryRepository.updateLastUseTime(stationery, new NoteCallbacks.SaveCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        }));
    }
}
