/*
 * Links voice recording to the fragment's voiceRecorder: startRecord creates a file path and
 * records into it, cancelRecord aborts, and stopRecord ends the recording and sends it as a
 * message of type 3 when it passes the size and length checks. recordPath is the state shared
 * between start and stop, so stopRecord acts on the path of the last startRecord. When
 * voiceRecorder is null, each method returns false or null or does nothing.
 */
package com.ralsadex.mhs.phone.chat.doctor.ui;

import android.text.TextUtils;

import java.io.File;

import com.jalroza.im.chat.ImChatHelper;
import com.jalroza.consultantionsdk.api.listener.VoiceRecordListener;
import com.ralsadex.mhs.phone.chat.voice.VoiceRecordHelper;

class RecordUploadCallback implements VoiceRecordHelper.RecordCallback {
    /**
     * Path of the current recording, or null when none was started or starting failed.
     */
    String recordPath = null;
    final BaseChatFragment fragment;

    RecordUploadCallback(BaseChatFragment baseChatFragment) {
        this.fragment = baseChatFragment;
    }

    @Override
    public boolean canRecord() {
        return this.fragment.voiceRecorder != null;
    }

    @Override
    public void cancelRecord() {
        if (this.fragment.voiceRecorder != null) {
            this.fragment.voiceRecorder.cancelVoiceRecord();
        }
    }

    @Override
    public String startRecord(VoiceRecordListener listener) {
        String path = null;
        if (this.fragment.voiceRecorder != null) {
            this.recordPath = this.fragment.createRecordFilePath();
            // When the recorder refuses to start, the created file is deleted and the path
            // cleared, so startRecord returns null and a later stopRecord sends nothing.
            if (!this.fragment.voiceRecorder.startVoiceRecord(this.fragment.consultId + "", this.recordPath, listener)) {
                try {
                    if (!TextUtils.isEmpty(this.recordPath)) {
                        new File(this.recordPath).delete();
                    }
                } catch (Exception e) {
                    // the leftover file is only a cleanup target
                }
                this.recordPath = null;
            }
            path = this.recordPath;
        }
        return path;
    }

    @Override
    public boolean stopRecord() {
        boolean result = false;
        if (this.fragment.voiceRecorder != null) {
            this.fragment.voiceRecorder.stopVoiceRecord();
            // An empty path means starting failed; stopVoiceRecord has still been called above.
            if (!TextUtils.isEmpty(this.recordPath)) {
                File recordFile = new File(this.recordPath);
                // For example, a recording under one second, or a file of 10 bytes or fewer, is
                // dropped and stopRecord returns false.
                int duration = ImChatHelper.getVoiceDurationSeconds(this.recordPath);
                // Only recordings with content and a minimum duration are sent
                if (recordFile.exists() && recordFile.length() > 10 && duration >= 1) {
                    this.fragment.sendMessage(3, this.recordPath);
                    result = true;
                }
            }
        }
        return result;
    }
}
