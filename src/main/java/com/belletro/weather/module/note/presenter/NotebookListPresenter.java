/*
 * Manages notebooks for the notebook list screen: it loads, creates, renames and deletes them, and
 * checks a new name before acting on it. Every call builds a fresh NotebookRepository and
 * registers its subscription with addDisposable. Each successful change reloads the list through
 * loadNotebooks, so the view is refreshed from the repository rather than edited in place. Toasts
 * report the outcomes, and creating or renaming also sends an analytics event.
 */
package com.belletro.weather.module.note.presenter;

import com.belletro.weather.analytics.AnalyticsTracker;
import com.belletro.weather.analytics.EventLabels;
import com.belletro.weather.module.base.BasePresenter;
import com.belletro.weather.module.note.data.NoteCallbacks;
import com.belletro.weather.module.note.data.Notebook;
import com.belletro.weather.module.note.data.NotebookEntity;
import com.belletro.weather.module.note.data.NotebookRepository;
import com.belletro.weather.module.note.ui.NotebookListActivity;
import com.belletro.weather.util.ToastUtils;
import com.belletro.weathercal.R;

import java.util.List;

public class NotebookListPresenter extends BasePresenter<NotebookListActivity> {

    public void loadNotebooks() {
        addDisposable(new NotebookRepository().loadNotebooks(new NoteCallbacks.ListCallback<NotebookEntity>() {

            @Override
            public void onSuccess(List<NotebookEntity> entities) {
                getView().updateNotebooks(entities);
            }

            @Override
            public void onFailure() {

            }

        }));
    }

    /**
     * The uid, id, name and token are passed straight to the repository. On success the list is
     * reloaded before the toast is shown.
     */
    public void deleteNotebook(final String uid, final long id, final String name, final String token) {
        addDisposable(new NotebookRepository().deleteNotebook(uid, id, name, token, new NoteCallbacks.SaveCallback() {

            @Override
            public void onSuccess() {
                loadNotebooks();
                ToastUtils.showToastResource(R.string.notebook_delete_success);
            }

            @Override
            public void onFailure() {
                ToastUtils.showToastResource(R.string.notebook_delete_fail);
            }

        }));
    }

    /**
     * The repository answers with a key string, and this method acts on it. "new_notebook" creates
     * a notebook, "rename_notebook" renames the given notebook, and "exit_notebook_name" shows the
     * name-exists toast. Any other answer does nothing.
     */
    public void checkNotebookName(final String newName, final Notebook notebook, final boolean finish, final String token) {
        addDisposable(new NotebookRepository().checkNotebookName(newName, notebook, token, new NoteCallbacks.ItemCallback<String>() {

            @Override
            public void onSuccess(String item) {
                switch (item){
                    case "new_notebook":
                        createNotebook(newName, finish);
                        break;
                    case "rename_notebook":
                        renameNotebook(newName, notebook);
                        break;
                    case "exit_notebook_name":
                        ToastUtils.showToastResource(R.string.notebook_neme_exist);
                        break;
                }
            }

            @Override
            public void onFailure() {
            }

        }));
    }

    /**
     * Both timestamps come from separate clock reads, so they can differ by a millisecond.
     */
    public void createNotebook(final String name, final boolean finish) {

        final Notebook notebook = new Notebook();
        notebook.setName(name);
        notebook.setModifyTime(System.currentTimeMillis());
        notebook.setAddTime(System.currentTimeMillis());

        addDisposable(new NotebookRepository().addNotebook(notebook, new NoteCallbacks.ResultIdCallback() {
            @Override
            public void onSaved(long id) {
                // Copies the repository-assigned id onto the notebook so that the object returned
                // to the view is complete.
                notebook.setId(id);
                // With finish set, the notebook goes back to the view without a toast or analytics
                // event. Either way, the list is reloaded afterwards.
                if (finish) {
                    getView().finishWithNotebook(notebook);
                } else {
                    ToastUtils.showToastResource(R.string.notebook_add_success);
                    AnalyticsTracker.obtain("NpCMAddInputBoxAcc", EventLabels.EventTypes.ADD).send();
                }
                loadNotebooks();
            }

            @Override
            public void onFailure() {
            }
        }));
    }

    /**
     * A rename failure is ignored: no toast is shown and the list is not reloaded.
     */
    public void renameNotebook( String name, Notebook notebook){
        addDisposable(new NotebookRepository().renameNotebook(name, notebook, new NoteCallbacks.SaveCallback() {

            @Override
            public void onSuccess() {
                ToastUtils.showToastResource(R.string.notebook_rename_success);
                AnalyticsTracker.obtain("NpCMRenameInputBoxAcc", EventLabels.EventTypes.ADD).send();
                loadNotebooks();
            }

            @Override
            public void onFailure() {

            }

        }));

    }
}
