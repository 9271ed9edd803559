/*
 * Wraps SecureStringSocketEngine send and receive, turning IOException into false or null so
 * callers test a value instead of catching.
 */
package com.obdevex.kids.utils;

import com.obdevex.kids.network.socket.SecureStringSocketEngine;

import java.io.IOException;

public class IOUtil {

    /** False when the link is down. */
    public static boolean write(SecureStringSocketEngine engine, String text) {
        try {
            engine.send(text);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Null when the link has ended. */
    public static String read(SecureStringSocketEngine engine) {
        try {
            return engine.receive();
        } catch (IOException e) {
            return null;
        }
    }
}
