package com.ralsadex.mhs.phone.healthcenter.device.command;

/**
 * Commands written to a connected device.
 */
public final class Command {

    private Command() {
    }

    /** Asks the body fat scale to send its latest measurement (answered with a 0xCF packet). */
    public static byte[] getPollCommand() {
        return new byte[] { (byte) 0xCF, 0x01 };
    }
}
