/*
 * Owns the decoder's looper: it prepares it, creates the DecodeHandler on this thread, then
 * processes messages until quit.
 */
package com.ralsadex.mhs.phone.ui.qrscaner.decoder;

import android.os.Looper;

class DecodeThread 
extends Thread
{
    final QRDecoder decoder;
	
	DecodeThread(QRDecoder decoder)
	{
		this.decoder = decoder;
	}
	
	@Override
	public void run() 
	{
		Looper.prepare();
		decoder.decodeHandler = new DecodeHandler(this);
		Looper.loop();
	}
}
