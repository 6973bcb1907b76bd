/*
 * Receives the result code of the board-order upload and writes a debug log line only when the
 * code is 200; any other code is ignored.
 */
package com.ralsadex.mhs.phone.forum.lastest.adapter;

import android.util.Log;

import com.ralsadex.mhs.phone.slim.SlimWorker;

class  ConfigUploadCallback implements SlimWorker.SaveCallback {

    final BoardAdapter boardAdapter;

    ConfigUploadCallback(BoardAdapter adapter)  {
        boardAdapter = adapter;
    }

    @Override
    public void onSaved(Integer code)
    {
        if (code.intValue() == 200) 
            Log.d("debug", "配置上传成功");
    }
}
