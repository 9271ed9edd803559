/*
 * encode builds one outgoing frame in a single array and decode reads one frame back, so the
 * socket engine sends and receives whole texts.
 */
package com.obdevex.kids.network.codec;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * The watch service's framing: a 4-byte big-endian length, then that many bytes of UTF-8.
 */
public class CoderFactory {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public byte[] encode(String text) {
        byte[] body = text.getBytes(UTF8);
        // The prefix counts bytes, not chars: "ab" becomes 00 00 00 02 61 62, six bytes in all,
        // and "é" is two UTF-8 bytes, so its prefix is 2.
        return ByteBuffer.allocate(body.length + 4).putInt(body.length).put(body).array();
    }

    /** Null when the stream ends before a frame. */
    public String decode(DataInputStream in) throws IOException {
        int length;
        try {
            // A stream that ends partway through the 4 header bytes also returns null here; one
            // that ends inside the body throws EOFException from readFully.
            length = in.readInt();
        } catch (EOFException e) {
            return null;
        }
        byte[] body = new byte[length];
        in.readFully(body);
        return new String(body, UTF8);
    }
}
