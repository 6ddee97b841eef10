/*
 * Shared base for the SOS controllers: a subclass reports setup success or failure by posting 0 or
 * 1 to handler, whose ControllerHandler passes it to notifyCallback and on to the callback set
 * here.
 */
package com.android.internal.keyguard.sos;

import android.content.Context;
import android.os.Handler;

public abstract class BaseController {
    private InitCallback callback;
    protected Context context;
    protected Handler handler = new ControllerHandler(this);

    public BaseController(Context context) {
        this.context = context;
    }

    protected void notifyCallback(boolean result) {
        if (callback != null) {
            callback.onInitResult(result);
        }
    }

    public void setCallback(InitCallback callback) {
        this.callback = callback;
    }
}
