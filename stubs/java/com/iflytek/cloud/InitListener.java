// Stand-in for iFlytek's InitListener, written from its callers: told when the synthesizer is ready (0) or failed.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
