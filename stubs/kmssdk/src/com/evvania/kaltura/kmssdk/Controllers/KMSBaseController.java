/*
 * Stand-in for the media server SDK (see KMS): requests answered from the content in memory.
 */
package com.evvania.kaltura.kmssdk.Controllers;

import android.os.Handler;
import android.os.Looper;

import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.KMSServer;

/**
 * Answers come on the main thread, after the call returns, like a network reply.
 */
public abstract class KMSBaseController {
    protected final KMS mKms;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    KMSBaseController(KMS kms) {
        mKms = kms;
    }

    protected void post(Runnable answer) {
        mHandler.post(answer);
    }

    public void cancelAllRequests() {
        mHandler.removeCallbacksAndMessages(null);
    }

    protected KMSServer server() {
        return mKms.getServer();
    }

    protected String userId() {
        return mKms.getUserAccess().getUserId();
    }
}
