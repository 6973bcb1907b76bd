/*
 * Handles messages on the decode thread's looper. A decode message runs the owning QRDecoder's
 * decodeData on the frame, clears its busy flag so requestDecode accepts the next frame, and posts
 * the text to the result handler. A quit message stops the looper, which lets DecodeThread.run
 * return and QRDecoder.stop's join finish.
 */
package com.ralsadex.mhs.phone.ui.qrscaner.decoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DecodeHandler extends Handler 
{
    final DecodeThread decodeThread;
    
    DecodeHandler(DecodeThread decodeThread)
    {
        this.decodeThread = decodeThread;
    }
    
    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
            case QRDecoder.MSG_DECODE:
                QRDecoder.DecoderData data = (QRDecoder.DecoderData)message.obj;
                // The result is null when nothing was decoded; it is still posted, so listeners
                // also hear about failed frames.
                String result = decodeThread.decoder.decodeData(data);
                synchronized(decodeThread.decoder.busy)
                {
                    decodeThread.decoder.busy = Boolean.valueOf(false);
                }
                if(decodeThread.decoder.resultHandler != null)
                {
                    Message resultMessage = new Message();
                    resultMessage.what = QRDecoder.MSG_RESULT;
                    resultMessage.obj = result;
                    decodeThread.decoder.resultHandler.sendMessage(resultMessage);
                }
            break;
            
            case QRDecoder.MSG_QUIT:
                // Quitting makes the looper stop without processing the messages still queued.
                Looper.myLooper().quit();
                
                synchronized(decodeThread.decoder.busy)
                {
                    decodeThread.decoder.busy = Boolean.valueOf(false);
                }
            break;
            
            default:
            break;
        }
        super.handleMessage(message);
    } // end of method
}
