package com.android.internal.keyguard.sos;

import android.os.Handler;
import android.os.Message;

/**
 * Turns init messages into callback results: 0 reports success, 1 reports failure.
 */
class ControllerHandler extends Handler {
    final BaseController controller;

    ControllerHandler(BaseController baseController) {
        this.controller = baseController;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean result = true;
        switch (msg.what) {
            case 0:
                this.controller.notifyCallback(true);
                return;
            case 1:
                BaseController baseController = this.controller;
                // what is 1 in this branch, so result always becomes false.
                if (msg.what != 0) {
                    result = false;
                }
                baseController.notifyCallback(result);
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
