/*
 * Delivers decode results on the thread that created the QRDecoder, passing each result text, null
 * when nothing was decoded, to every DecodeListener.
 */
package com.ralsadex.mhs.phone.ui.qrscaner.decoder;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class ResultHandler extends Handler 
{
	final QRDecoder decoder;
	
	ResultHandler(QRDecoder decoder)
	{
		this.decoder = decoder;
	}
	
	@Override
	public void handleMessage(Message message) 
	{
	    switch(message.what)
	    {
	        // decode result
	        case QRDecoder.MSG_RESULT:
	        {
	            String result = null;
	            if(message.obj != null)
	            {
	                result = (String)message.obj;
	            }
	            // Iterating a copy lets a listener add or remove listeners from inside onResult
	            // without disturbing this loop.
	            for(QRDecoder.DecodeListener listener : new ArrayList<QRDecoder.DecodeListener>(this.decoder.listeners))
	            {
	                listener.onResult(result);
	            }
	        }
	        break;
	    }
		super.handleMessage(message);
	} // end of method
}
