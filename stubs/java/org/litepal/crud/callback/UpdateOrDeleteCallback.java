// Stand-in for LitePal's UpdateOrDeleteCallback, written from its callers: told the rows an async update/delete touched.
package org.litepal.crud.callback;

public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}
