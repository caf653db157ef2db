/*
 * Wraps an OkHttp response body so that each read from its stream reports cumulative progress to a
 * listener. Content type and length pass straight through to the wrapped body. source() wraps the
 * original source only once and caches the buffered result; each read through it then updates the
 * running count and calls the listener on the reading thread.
 */
package com.alvonix.upgrade;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 带有进度回调的ResponseBody。其实就是一个包装类，
 * 使用okio对OKhttp原返回的ResponseBody的数据流进行装饰。
 */
public class ProgressResponseBody extends ResponseBody {

    private ResponseBody responseBody;
    private ProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    /**
     * 返回当前可以继续读取的数据流，同样使用okio进行封装。
     */
    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {//做上缓存防止多次封装。
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // The running count lives inside the wrapper, so it stays correct only because
            // source() builds a single wrapper per body.
            long totalRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // Example with a length of 8192 read in two 4096-byte chunks: the listener gets
                // (4096, 8192, false), then (8192, 8192, false). The -1 end marker adds nothing
                // and yields (8192, 8192, true). OkHttp reports the total as -1 when the length is
                // unknown.
                long read = super.read(sink, byteCount);
                totalRead += read != -1 ? read : 0;
                if (progressListener != null) {//如果有监听就进行回调。
                    progressListener.onProgress(totalRead, responseBody.contentLength(), read == -1);
                }
                return read;
            }
        };
    }
}
