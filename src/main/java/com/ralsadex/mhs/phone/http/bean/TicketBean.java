package com.ralsadex.mhs.phone.http.bean;

import com.ralsadex.mhs.android.service.model.ServiceResponse;

/** The WeChat ticket the users/wechat/ticket call answers with. */
public class TicketBean {
    public static class TicketResponse implements ServiceResponse {
        private static final long serialVersionUID = 1L;
        public String ticket;
    }
}
