// Stand-in for LitePal's SaveCallback, written from its callers: told when an async save has finished.
package org.litepal.crud.callback;

public interface SaveCallback {
    void onFinish(boolean success);
}
