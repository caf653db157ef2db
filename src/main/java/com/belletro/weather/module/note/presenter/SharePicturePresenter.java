/*
 * Moves the share screen's heavy work off the main thread. It renders a note image in one of two
 * styles for preview, writes the image to storage, resolves the file path and passes it to the
 * view's share action, and reports shares for a medal counter. The view's own methods do the
 * bitmap and path work, called inside Observable.create on the io scheduler, and results return on
 * the main thread. The medal counter lives in Prefs under "medal_share_note_count" and is also
 * updated by WebNoteSharePresenter.
 */
package com.belletro.weather.module.note.presenter;

import android.graphics.Bitmap;

import com.belletro.weather.module.account.SessionManager;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.ui.SharePictureWeaActivity;
import com.belletro.weather.network.ApiServiceFactory;
import com.belletro.weather.network.Result;
import com.belletro.weather.util.AppUtil;
import com.belletro.weather.util.Prefs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SharePicturePresenter extends BasePresenter<SharePictureWeaActivity> {

    /**
     * Renders the plain text image. A null bitmap becomes an error, so the view shows its failure
     * message instead of an empty preview.
     */
    public void shareMainBitmap() {
        addDisposable(
                Observable.create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                        // Called on an io thread, so renderTextBitmap runs outside the main
                        // thread.
                        Bitmap bitmap = getView().renderTextBitmap();
                        if (bitmap != null) {
                            emitter.onNext(bitmap);
                        } else {
                            // A bare Throwable is enough, because the error consumer ignores its
                            // content.
                            emitter.onError(new Throwable());
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Bitmap>() {

                            @Override
                            public void accept(Bitmap bitmap) throws Exception {
                                setPreview(bitmap);
                            }

                            public void setPreview(Bitmap bitmap) throws Exception {
                                getView().setPreviewBitmap(bitmap);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                getView().showCreatePicFail();
                            }
                        })
        );
    }

    /**
     * Same flow as shareMainBitmap, but renders the stationery-styled image.
     */
    public void shareAltBitmap() {
        addDisposable(
                Observable.create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                        Bitmap bitmap = getView().renderStationeryBitmap();
                        if (bitmap != null) {
                            emitter.onNext(bitmap);
                        } else {
                            emitter.onError(new Throwable());
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Bitmap>() {
                            @Override
                            public void accept(Bitmap bitmap) throws Exception {
                                setPreview(bitmap);
                            }

                            public void setPreview(Bitmap bitmap) throws Exception {
                                getView().setPreviewBitmap(bitmap);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                getView().showCreatePicFail();
                            }
                        })
        );
    }

    /**
     * Emits a new Object only to signal that saving has returned, so showSaveSuccess is called
     * only after saveBitmapToStorage finishes.
     */
    public void prepareShare() {
        addDisposable(
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        getView().saveBitmapToStorage();
                        emitter.onNext(new Object());
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Object>() {

                            @Override
                            public void accept(Object bitmap) throws Exception {
                                getView().showSaveSuccess();
                            }

                        })
        );
    }

    /**
     * Counts the share locally before anything else, so the counter grows even when the user has
     * no token. For example, with a stored value of 3 and addCount 1, it writes 4, reports 3 + 1 =
     * 4 to the server, and on an OK result shows medal 4. The medal is the stored value plus one,
     * regardless of addCount.
     */
    public void reportNoteShare(final int addCount) {
        final int shareNoteCount = Prefs.getInt("medal_share_note_count", 0);
        Prefs.put("medal_share_note_count", shareNoteCount + 1);
        if (!SessionManager.hasToken()) {
            return;
        }
        addDisposable(
                ApiServiceFactory.getNoteSyncService()
                        .reportAction(SessionManager.getToken(),
                                "share",
                                "starnote",
                                shareNoteCount + addCount,
                                AppUtil.getPackageName())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result>() {
                            @Override
                            public void accept(Result o) throws Exception {
                                handleResult(o);
                            }

                            public void handleResult(Result result) throws Exception {
                                // The medal is shown only when the server confirms; failures are
                                // dropped without notice.
                                if (result.isOk()) {
                                    getView().showMedal(shareNoteCount + 1);
                                }
                            }

                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        })
        );
    }

    /**
     * isWx is passed straight through to the view's share action. A null path emits nothing, so no
     * share starts and no error is shown.
     */
    public void shareImage(final boolean isWx) {
        addDisposable(
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        String path = getView().getSharePicturePath();
                        if (path != null) {
                            emitter.onNext(path);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                onPath(s);
                            }

                            public void onPath(String path) throws Exception {
                                getView().shareBitmap(isWx, path);
                            }
                        })
        );
    }

}
