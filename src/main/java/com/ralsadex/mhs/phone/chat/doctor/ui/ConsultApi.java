package com.ralsadex.mhs.phone.chat.doctor.ui;

import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.ralsadex.mhs.android.b.HttpResponse;

import java.util.Map;

/**
 * The doctor groups serving a consultation, from the consultation server (GET /1/consult/groups).
 */
class ConsultApi {

    /** resultCode is the HTTP status (-1 unreachable), results null unless 200. */
    interface ConsultResponseCallback {
        void onConsultResult(Integer resultCode, ConsultListResult results);
    }

    static class ConsultListResult {
        ConsultGroupInfo[] data;

        /** A group: its name, and the consultation it serves (the EMR page's consult id). */
        static class ConsultGroupInfo {
            long id;
            String name;
        }
    }

    /** Loads the groups of the consultation; the callback runs on the main thread. */
    void fetchConsultInfo(long consultId, final ConsultResponseCallback callback) {
        final Map<String, String> p = ConsultationManager.params();
        p.put("id", String.valueOf(consultId));
        ConsultationManager.run(new Runnable() {
            @Override
            public void run() {
                HttpResponse r = ConsultationManager.get("/groups", p);
                final int code = r == null ? -1 : r.statusCode;
                final ConsultListResult groups = ConsultationManager.parse(r, 200, ConsultListResult.class);
                ConsultationManager.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onConsultResult(code, groups);
                    }
                });
            }
        });
    }
}
