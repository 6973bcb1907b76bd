/*
 * Rebuilds QRDecoder.DecoderData from a Parcel, reading format, format name, frame bytes, width
 * and height in exactly the order writeToParcel writes them; changing one order requires changing
 * the other.
 */
package com.ralsadex.mhs.phone.ui.qrscaner.decoder;

import android.os.Parcel;
import android.os.Parcelable;

final class DecoderDataCreator
implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source)
    {
        return readData(source);
    }
    
    @Override
    public Object[] newArray(int size)
    {
        return newDataArray(size);
    }
    
    public QRDecoder.DecoderData readData(Parcel source)
    {
        QRDecoder.DecoderData data = new QRDecoder.DecoderData();
        data.format = source.readInt();
        data.formatName = source.readString();
        data.data = source.createByteArray();
        data.width = source.readInt();
        data.height = source.readInt();
        return data;
    }
    
    public QRDecoder.DecoderData[] newDataArray(int size)
    {
        return new QRDecoder.DecoderData[size];
    }
    
}
