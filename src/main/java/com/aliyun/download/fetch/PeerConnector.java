/*
 * Opens one HTTP range request by trying a list of URLs in order until one answers 200 or 206,
 * then exposes that connection's stream and length. connect must be called before getInputStream,
 * getContentLength or disconnect. connection holds the last connection opened.
 */
package com.aliyun.download.fetch;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

import com.aliyun.net.error.ConnectionException;
import com.aliyun.download.exception.DownloadException;
import com.aliyun.net.http.HttpConnectionFactory;
import com.aliyun.storage.file.DebugLog;

public class PeerConnector {

    private HttpURLConnection connection;
    private long contentLength;
    
    class RangeSpec {
        long start;
        long end;
        final List<String> urls;
        
        /**
         * At least one bound must be non-negative, or this throws IllegalArgumentException, which
         * connect does not catch.
         */
        RangeSpec(List<String> urls, long start, long end) {
            this.urls = urls;
            if (start < 0 && end < 0) {
                throw new IllegalArgumentException("Invalid range values");
            }

            this.start = start;
            this.end = end;
        }

        private boolean isRangeValid() {
            if (start < 0 && end < 0) {
                return false;
            }
            if (end >= 0 && start > end) {
                return false;
            }
            return true;
        }

        /**
         * A negative bound is left empty. Start 300 with end -1 gives bytes=300-, start 0 with end
         * 99 gives bytes=0-99, and start -1 with end 500 gives bytes=-500. A start past the end
         * gives null.
         */
        public String buildRangeHeader() {
            if (!isRangeValid()) {
                return null;
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append("bytes=");

            if (start >= 0) {
                buffer.append(start);
            }
            buffer.append('-');
            if (end >= 0) {
                buffer.append(end);
            }
            return buffer.toString();
        }
    }
    
    /**
     * Every URL after the first sets downloader.urlSwitched. A status other than 200 or 206
     * disconnects and moves on; when the last URL answers that way, its status is returned and
     * contentLength stays 0. A connect or read failure is fatal only on the last URL, where it
     * becomes DownloadException. An empty list returns 0.
     */
    public int connect(List<String> urls, long from, long to, FileDownloader downloader)
        throws DownloadException {
        RangeSpec rangeSpec = new RangeSpec(urls, from, to);
        int responseCode = 0;
        long start = System.currentTimeMillis();
        int count = 0;
        for (String url : rangeSpec.urls) {
            if (++count > 1) {
                downloader.urlSwitched = true;
            }
            String ranges = rangeSpec.buildRangeHeader();
            DebugLog.verbose("PeerConnector", "Range request string: " + ranges);
            try {
                connection = HttpConnectionFactory.openRangeConnection(url, ranges);
                responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_PARTIAL || responseCode == HttpURLConnection.HTTP_OK) {
                    // HttpURLConnection.getContentLength gives -1 when the length is unknown or
                    // too large for an int, and createConnector treats that as no content.
                    contentLength = connection.getContentLength();
                    break;
                }
                
                DebugLog.error("PeerConnector",
                        "PeerConnector.tryConnect remote server responseCode = " + responseCode);
                disconnect();
            } catch (ConnectionException e) {
                DebugLog.error("PeerConnector",
                        "PeerConnector.tryConnect xception msg: " + e.getMessage());
                if (count == rangeSpec.urls.size()) {
                    throw new DownloadException(getClass(), "can not connect");
                }
            } catch (IOException e) {
                disconnect();
                if (count == rangeSpec.urls.size()) {
                    long total = System.currentTimeMillis() - start;
                    throw new DownloadException(getClass(),
                            "can not read file info from server, elapsed time= " + total, e);
                }
            }
        }
        return responseCode;
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    public long getContentLength() {
        return contentLength;
    }

    public void disconnect() {
        HttpConnectionFactory.closeConnection(this.connection);
    }
}
