/*
 * Drives the note details screen: it loads a note, its formatted content and sibling notes, and
 * handles deleting, saving, locking and sharing. Local data comes from NoteStore,
 * StationeryRepository, MusicRepository and NoteEncrypt, and each result is handed to the
 * NoteDetailsActivity view through callbacks. Network calls run on the io scheduler and deliver on
 * the main thread. Background music works in two steps that share musicCache. fetchBgMusic caches
 * the online track under its id and either inserts an existing file or starts a download.
 * insertRing later reads the cached entry back by parsing the id out of the file name. Every
 * subscription is registered with addDisposable.
 */
package com.belletro.weather.module.note.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.belletro.weather.event.MusicIdHolder;
import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.NoteSyncer;
import com.belletro.weather.module.note.data.MedalBean;
import com.belletro.weather.module.note.data.MusicRepository;
import com.belletro.weather.module.note.data.NoteCallbacks;
import com.belletro.weather.module.note.data.NoteEncrypt;
import com.belletro.weather.module.note.data.NoteStore;
import com.belletro.weather.module.note.data.Music;
import com.belletro.weather.module.note.data.Note;
import com.belletro.weather.module.note.data.Notebook;
import com.belletro.weather.module.note.data.OnlineMusic;
import com.belletro.weather.module.note.data.Stationery;
import com.belletro.weather.module.note.data.StationeryRepository;
import com.belletro.weather.module.note.download.NoteResourceDownloadService;
import com.belletro.weather.module.note.ui.NoteDetailsActivity;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.ContentUtils;
import com.belletro.weather.util.LogUtil;
import com.belletro.weather.util.Prefs;
import com.alvonix.calendar.module.remind.voice.VoiceSquareEntity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class NoteDetailsPresenter extends BasePresenter<NoteDetailsActivity>{

    private NoteStore noteRepository = new NoteStore();
    private StationeryRepository stationeryRepository = new StationeryRepository();
    /**
     * Maps a music id string to the online track metadata fetched for it. insertRing reads it, so
     * an entry must exist before a file with that id is inserted.
     */
    private HashMap<String,OnlineMusic> musicCache = new HashMap<>();
    private MusicRepository ringRepository = new MusicRepository();
    private NoteEncrypt passwordRepository = new NoteEncrypt();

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
     * A null notebook selects a fixed name string used for the all-notes listing, so the
     * repository query is always made with a name.
     */
    public void loadNotes(Notebook notebook){
        String notebookName = (notebook != null ? notebook.getName() : "全部记事");

        addDisposable(noteRepository.queryNotesByNotebook(notebookName, new NoteCallbacks.ListCallback<Note>() {

            @Override
            public void onSuccess(List<Note> items) {
                getView().setData(items);
            }

            @Override
            public void onFailure() {

            }

        }));
    }

    /**
     * No scheduler is set, so the stationery lookup and formatting run synchronously on the
     * subscribing thread before showContent is called.
     */
    public void loadNoteContent(final Note note){
        addDisposable(Observable.create(new ObservableOnSubscribe<CharSequence>() {
            @Override
            public void subscribe(ObservableEmitter<CharSequence> emitter) throws Exception {
                // A note with no last-used stationery is formatted with a null stationery.
                final String stationery = note.getLastUseStationery();
                Stationery usableStationery = null;
                if (!TextUtils.isEmpty(stationery)){
                    usableStationery = stationeryRepository.findUsableStationery(stationery);
                }
                emitter.onNext(getView().formatContent(note.getNote(), usableStationery));
            }
        }).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence sequence) throws Exception {
                getView().showContent(sequence);
            }
        }, new Consumer<Throwable>() {
            // Errors from the lookup or formatting are swallowed, and nothing is shown.
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    /**
     * Closes the screen only after the repository reports the delete succeeded; on failure the
     * screen stays open.
     */
    public void deleteNote(final String uid, final long id, final String name){

        addDisposable(noteRepository.deleteNote(uid, id, name, new NoteCallbacks.SaveCallback() {

            @Override
            public void onSuccess() {
                getView().finish();
            }

            @Override
            public void onFailure() {

            }

        }));
    }

    /**
     * The encrypt flag is set from fromLock before saving: 1 when the save comes from the lock
     * flow, 0 otherwise. No callback is passed, so the view gets no result.
     */
    public void saveNote(Note note, boolean update, Notebook newNotebook, boolean fromLock){
        note.setEncrypt(fromLock ? 1 : 0);
        addDisposable(noteRepository.updateNote(note, update, newNotebook, null));
    }

    /**
     * Fetches the voice square list, stores the whole entity in Prefs under "square_voice" for
     * later reads, and shows only the cloud list.
     */
    public void loadCloudMusicList() {
        addDisposable(ApiServiceFactory.getNoteCategoryService()
            .getVoiceSquare()
            .subscribeOn(Schedulers.io())
            .map(new Function<Result<VoiceSquareEntity>,List<VoiceSquareEntity.CloudBean>>() {
                @Override
                public List<VoiceSquareEntity.CloudBean> apply(Result<VoiceSquareEntity> squareEntityResult) throws Exception {
                    // Returning null from map makes RxJava 2 signal an error, so a missing result,
                    // missing data or missing cloud list ends in showVoicePeopleError.
                    if (squareEntityResult == null){
                        return null;
                    }
                    VoiceSquareEntity voiceSquareEntity = squareEntityResult.getData();
                    if (voiceSquareEntity == null || voiceSquareEntity.getCloud() == null){
                        return null;
                    }
                    Prefs.putObject("square_voice",voiceSquareEntity);
                    return voiceSquareEntity.getCloud();
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<VoiceSquareEntity.CloudBean>>() {
                @Override
                public void accept(List<VoiceSquareEntity.CloudBean> cloudBeans) throws Exception {
                    // An empty list is neither shown nor reported as an error.
                    if (getView() != null && cloudBeans != null && cloudBeans.size() > 0){
                        getView().showVoicePeople(cloudBeans);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (getView() != null){
                        getView().showVoicePeopleError();
                    }
                }
            })
        );
    }

    /**
     * Looks up background music by id and keeps only the first returned track. The local file is
     * named music_<id>.aac in the music directory, so id 2707 gives music_2707.aac.
     */
    public void fetchBgMusic(final String id){
        addDisposable(ApiServiceFactory.getNoteSyncService()
            .getBgMusicInfo(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Result<List<OnlineMusic>>>() {
                @Override
                public void accept(Result<List<OnlineMusic>> listResult) throws Exception {
                    LogUtil.debug("get bg music info success " + id);
                    if (listResult != null){
                        List<OnlineMusic> musics = listResult.getData();
                        if (musics.size() > 0){
                            // The cache entry is written before the existing-file branch calls
                            // insertRing, which reads it back by id.
                            musicCache.put(id, musics.get(0));
                            String name = "music_" + id + ".aac";
                            File file = new File(ContentUtils.getMusicDir(), name);
                            if (file.exists()){
                                // 已存在，直接插入数据库
                                insertRing(file.getAbsolutePath());
                            }else{
                                // 下载文件
                                Intent intent = new Intent(getView(), NoteResourceDownloadService.class);
                                // The download uses the first URL of the first track. The service
                                // gets a relative folder path and the same file name that
                                // insertRing later parses.
                                intent.putExtra("url", musics.get(0).getUrilist().get(0).getUrl());
                                intent.putExtra("path", "AiWeatherNote/bgmusic");
                                intent.putExtra("name", name);
                                getView().startService(intent);
                            }
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogUtil.error("get bg music info error");
                }
            })
        );
    }

    /**
     * Stores a downloaded or existing music file in the MusicRepository, using metadata from
     * musicCache. Nothing happens for an empty path or a missing file.
     */
    public void insertRing(final String path){
        if (!TextUtils.isEmpty(path)){
            File file = new File(path);
            if (file.exists()){
                try {
                    // music_2707.aac
                    String id = file.getName().substring(6, file.getName().length() - 4);
                    LogUtil.debug("insert ringId is " + id);
                    // Depends on fetchBgMusic having cached this id first. Any exception in the
                    // lookup or field copy is caught below, and no row is saved.
                    final OnlineMusic music = musicCache.get(id);
                    final Music ring = new Music();
                    ring.setRing(music.getRingh5());
                    ring.setPath(path);
                    ring.setSinger(music.getSonger());
                    ring.setOnlineUrl(music.getUrilist().get(0).getUrl());
                    ring.setName(music.getName());
                    // The track's ring id becomes the unique key, and it is also what gets
                    // broadcast once the row is saved.
                    ring.setUniqueKey(music.getRingid());
                    addDisposable(ringRepository.saveMusic(ring, new NoteCallbacks.ResultIdCallback() {
                        @Override
                        public void onSaved(long id) {
                            // Announces the saved track on the default EventBus by its unique key,
                            // not by the row id returned from the save.
                            EventBus.getDefault().post(new MusicIdHolder(ring.getUniqueKey()));
                        }

                        @Override
                        public void onFailure() {

                        }
                    }));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pushes one note to the server on the io scheduler. The observable emits false only when
     * there is no uid; a push that goes ahead emits nothing.
     */
    public void pushNote(final long noteId){
        addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                final String uid = SessionManager.getUid();
                if (TextUtils.isEmpty(uid)){
                    LogUtil.error("uid is empty, push note error");
                    emitter.onNext(false);
                    return;
                }
                // pushNoteById is called synchronously inside subscribe, so its work runs on the
                // io thread.
                NoteSyncer noteSyncer = new NoteSyncer();
                noteSyncer.pushNoteById(uid, noteId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (!aBoolean){

                    }
                }
            })
        );
    }

    /**
     * Passes the total note count to the view, which decides whether a medal unlocks.
     */
    public void loadNoteCount(){
        addDisposable(noteRepository.countNotes(new NoteCallbacks.ObjectCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                getView().checkMedalUnlock(integer);
            }

            @Override
            public void onFailure() {

            }
        }));
    }

    /**
     * The request is sent with whatever token the session holds, with no hasToken check, together
     * with the count and the package name.
     */
    public void loadMedals(int csize){
        addDisposable(ApiServiceFactory.getNoteSyncService()
            .getMedals(SessionManager.getToken(), csize, AppUtil.getPackageName())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Result<List<MedalBean>>>() {
                @Override
                public void accept(Result<List<MedalBean>> listResult) throws Exception {
                    if (listResult.isOk()){
                        getView().showMedalList(listResult.getData());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            }));
    }

    /**
     * Raises the local share counter before any network call, and it is raised even when there is
     * no token. The report sends csize plus the old count, and the medal shown uses the new count.
     * With a stored count of 2 and csize 5, the stored count becomes 3, the report sends 7, and
     * showMedalById(3) runs on success.
     */
    public void shareNote(final int csize){
        final int count = Prefs.getInt("medal_share_note_count", 0);
        Prefs.put("medal_share_note_count", count + 1);
        if (SessionManager.hasToken()){
            addDisposable(ApiServiceFactory.getNoteSyncService()
                .reportAction(SessionManager.getToken(), "share", "starnote", (csize + count), AppUtil.getPackageName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        if (result.isOk()){
                            getView().showMedalById(count + 1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
        }
    }

    /**
     * Same query as loadNote, but also starts the web share once the note is shown, so the share
     * always runs after showNote.
     */
    public void openNote(long id){
        addDisposable(noteRepository.queryNoteById(id, new NoteCallbacks.ObjectCallback<Note>() {
            @Override
            public void onSuccess(Note note) {
                getView().showNote(note);
                getView().shareNoteWeb();
            }

            @Override
            public void onFailure() {
            }
        }));
    }

    /**
     * Checks the password through NoteEncrypt and returns both the outcome and the caller's
     * fromLock flag, so the view can tell which flow asked.
     */
    public void verifyNotePassword(String password, boolean fromLock){
        addDisposable(passwordRepository.checkEncrypted(password, new NoteCallbacks.SaveCallback() {
            @Override
            public void onSuccess() {
                getView().onLockResult(true, fromLock);
            }

            @Override
            public void onFailure() {
                getView().onLockResult(false, fromLock);
            }
        }));
    }
}
