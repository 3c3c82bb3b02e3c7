/*
 * Copies the body of a URL into a caller-supplied file stream as UTF-8 text, reporting completion
 * to an optional listener. download checks its three arguments, opens a connection, pipes
 * characters through a 1024-char buffer and closes both streams whether or not copying fails. Any
 * IOException, including a malformed URL, is logged and rethrown wrapped in DownloadException.
 */
package com.selnedor.lib.download;

import com.selnedor.lib.AppLogger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {
    private static String TAG = "BITLOCKER";
    public static String versionFileName = "BitLockerVersion_v2.json";
    public static String adsFileName = "BitAds_v2.json";
    public static String appExchangeFileName = "BitAppExchange_v2.json";
    public static String mainProductFileName = "BitMainProduct_v2.json";

    DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Never returns false: it returns true or throws. DownloadException is a non-static inner
     * class, so creating one needs a FileDownloader instance.
     */
    public boolean download(String jobId, String urlString, FileOutputStream outputStream) throws DownloadException {
        try {
            if (null == jobId || 0 == jobId.length()) {
                throw new DownloadException("Job invalid");
            }
            if (null == urlString || 0 == urlString.length()) {
                throw new DownloadException("URL invalid");
            }
            if (null == outputStream) {
                throw new DownloadException("File output invalid");
            }
            AppLogger.log("ServiceDownloader", "Download Start for job " + jobId + urlString);
            URL url = new URL(urlString);

            long startTime = System.currentTimeMillis();
            URLConnection connection = url.openConnection();

            connection.addRequestProperty("Content-Type", "text/xml; charset=utf-8");

            // The input is decoded with the platform default charset and re-encoded as UTF-8 by
            // the writer below.
            InputStreamReader isr = new InputStreamReader(connection.getInputStream());
            OutputStreamWriter osw = new OutputStreamWriter(outputStream, "utf-8");

            try {
                char[] bb = new char[1024];
                int n;
                // read blocks until at least one char is available and returns -1 at end of
                // stream, which ends the loop.
                while ((n = isr.read(bb)) > 0) {
                    osw.write(bb, 0, n);
                }
                osw.flush();

                AppLogger.log(TAG, jobId + " download ready in " + ((System.currentTimeMillis() - startTime)) + " milisec");

            } finally {
                // Closing the writer also closes the caller's FileOutputStream, so that stream
                // cannot be written to after download.
                isr.close();
                osw.close();
            }

            // The listener is notified only after both streams are closed, and only when copying
            // succeeded.
            if (null != listener) listener.onDownloaded(jobId);

            return true;
        } catch (IOException e) {
            AppLogger.logError(e);
            throw new DownloadException("IOException", e);
        }
    }

    public interface DownloadListener {
        void onDownloaded(String jobId);
    }

    public class DownloadException extends Exception {
        public DownloadException(String message) {
            super(message);
        }

        public DownloadException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
