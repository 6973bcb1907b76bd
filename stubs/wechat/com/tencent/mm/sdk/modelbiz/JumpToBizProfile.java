/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: the request
 * that opens an official account's profile in WeChat.
 */
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class JumpToBizProfile {
    public static class Req extends BaseReq {
        public String toUserName;
        public int profileType;
        public String extMsg;
    }
}
