/*
 * Holds one TCP socket and its streams, and moves CoderFactory frames over it. A client calls
 * connect, then send and receive, then disconnect. The second constructor instead wraps a socket
 * that is already open. send takes the object's lock so that concurrent writers never interleave
 * frames; receive does not lock and returns decoded texts one at a time.
 */
package com.obdevex.kids.network.socket;

import com.obdevex.kids.network.codec.CoderFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP link of coder-framed texts; a long link (a remote scan) reads without a time limit.
 */
public class SecureStringSocketEngine {
    private static final int CONNECT_TIMEOUT = 10000;
    /**
     * Milliseconds a single blocking read may wait on a short link; past that, the read throws
     * SocketTimeoutException.
     */
    private static final int READ_TIMEOUT = 20000;

    private final String host;
    private final int port;
    private final CoderFactory coderFactory;
    private final boolean longLink;
    private Socket socket;
    private DataInputStream in;
    private OutputStream out;

    public SecureStringSocketEngine(String host, int port, CoderFactory coderFactory, boolean longLink) {
        this.host = host;
        this.port = port;
        this.coderFactory = coderFactory;
        this.longLink = longLink;
    }

    /** Wraps a link already open (a server's). */
    public SecureStringSocketEngine(Socket socket, CoderFactory coderFactory) throws IOException {
        // longLink is set true here, but the flag is read only in connect, so a wrapped socket
        // keeps whatever read timeout it already had.
        this(null, 0, coderFactory, true);
        open(socket);
    }

    public synchronized void connect() throws IOException {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            s.setSoTimeout(longLink ? 0 : READ_TIMEOUT);
            open(s);
        } catch (IOException e) {
            // Closing on failure means a socket that failed to connect or to open its streams is
            // not left behind.
            s.close();
            throw e;
        }
    }

    private void open(Socket s) throws IOException {
        socket = s;
        in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        out = s.getOutputStream();
    }

    public void disconnect() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void send(String text) throws IOException {
        byte[] frame = coderFactory.encode(text);
        // Encoding happens outside the lock; only the write and flush of the whole frame are
        // serialized.
        synchronized (this) {
            out.write(frame);
            out.flush();
        }
    }

    /**
     * Returns null when the stream ends cleanly before a frame header.
     */
    public String receive() throws IOException {
        return coderFactory.decode(in);
    }
}
