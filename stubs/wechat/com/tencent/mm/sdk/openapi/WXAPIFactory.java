/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves. There is no
 * WeChat app here: the handle keeps the last request it was given (lastRequest) and answers false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    /** The last request handed to any handle, for a test to read. */
    public static BaseReq lastRequest;

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                lastRequest = req;
                return false;
            }
        };
    }
}
