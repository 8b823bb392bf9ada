/*
 * Holds the fields of one received packet: a command, two arguments, the payload and packet
 * lengths, a checksum, a magic value and the payload bytes. Nothing here parses or checks them,
 * and toString prints every field with the payload as a list of bytes.
 */
package com.braderio.m9ikandian.model.connect.entity;

import java.util.Arrays;

public class AdbReceiverData {
    public int command;
    public int arg1;
    public int arg2;
    public int payloadLength;
    public int packetLength;
    public int checksum;
    public int magic;
    public byte[] payload;


    @Override
    public String toString() {
        return "AdbReceiverData{" +
                "command=" + command +
                ", arg1=" + arg1 +
                ", arg2=" + arg2 +
                ", payloadLength=" + payloadLength +
                ", packetLength=" + packetLength +
                ", checksum=" + checksum +
                ", magic=" + magic +
                ", payload=" + Arrays.toString(payload) +
                '}';
    }
}
