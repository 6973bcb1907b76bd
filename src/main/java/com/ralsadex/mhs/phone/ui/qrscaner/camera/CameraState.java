package com.ralsadex.mhs.phone.ui.qrscaner.camera;

/**
 * Whether the scanner's camera is open now (CameraManager reports opening and closing).
 */
public class CameraState
{
    private static volatile boolean open = false;

    static void opened()
    {
        open = true;
    }

    static void closed()
    {
        open = false;
    }

    public static boolean isOpened()
    {
        return open;
    }
}
