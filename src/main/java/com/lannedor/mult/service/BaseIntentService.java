/*
 * Base for intent services that report back to a caller: the caller puts a ResultReceiver in the
 * intent under "result_receiver", and subclasses call sendResult or sendErrorResult to pass a code
 * and a Bundle to it. An error travels as a Bundle holding one int under "error_code".
 */
package com.lannedor.mult.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.lannedor.mult.util.Logger;

public abstract class BaseIntentService extends IntentService {
    private static final String TAG = "BaseIntentService";

    public BaseIntentService() {
        super(TAG);
    }

    public BaseIntentService(String name) {
        super(name);
    }

    protected void sendResult(Intent intent, int resultCode, Bundle resultObject) {
        Logger.d(TAG, "--- Send result to receiver. resultCode = " + resultCode);
        // Without a receiver in the intent the result is only logged and dropped, so a caller that
        // skips the extra gets no callback.
        Parcelable statusReceiver = intent.getParcelableExtra("result_receiver");
        if (statusReceiver != null) {
            ((ResultReceiver) statusReceiver).send(resultCode, resultObject);
        } else {
            Logger.d(TAG, "--- Status receiver is null");
        }
    }

    protected void sendErrorResult(Intent intent, int resultCode, int errorCode) {
        Logger.d(TAG, "--- Send error to receiver. resultCode = " + resultCode + " errorCode = " + errorCode);
        Bundle bundle = new Bundle();
        bundle.putInt("error_code", errorCode);
        sendResult(intent, resultCode, bundle);
    }
}
