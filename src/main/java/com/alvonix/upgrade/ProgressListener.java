/*
 * Callback that receives the bytes read so far, the expected total and an end-of-stream flag.
 */
package com.alvonix.upgrade;

public interface ProgressListener {

    void onProgress(long current, long total, boolean finish);

}
