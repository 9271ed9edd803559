package com.obdevex.kids.network.codec;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The framing of the watch service: each text is sent as a 4-byte big-endian length followed by
 * that many bytes of UTF-8.
 */
public class CoderFactory {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public byte[] encode(String text) {
        byte[] body = text.getBytes(UTF8);
        byte[] frame = new byte[body.length + 4];
        frame[0] = (byte) (body.length >>> 24);
        frame[1] = (byte) (body.length >>> 16);
        frame[2] = (byte) (body.length >>> 8);
        frame[3] = (byte) body.length;
        System.arraycopy(body, 0, frame, 4, body.length);
        return frame;
    }

    /**
     * Reads one text; null when the stream ends cleanly before a frame.
     */
    public String decode(DataInputStream in) throws IOException {
        int length;
        try {
            length = in.readInt();
        } catch (EOFException e) {
            return null;
        }
        byte[] body = new byte[length];
        in.readFully(body);
        return new String(body, UTF8);
    }
}
