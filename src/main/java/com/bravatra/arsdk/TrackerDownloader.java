package com.bravatra.arsdk;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one cloud target file on a background thread and then registers it. execute takes the
 * URL, the local path and three more values. params[2] is reported with each progress value,
 * passed with params[3] and params[4] to ARSDK.addCloudTarget, and returned as the result. If the
 * local file already exists, the download is skipped and the target is registered at once.
 * Progress comes from the length and readed fields, which openHttpConnection resets for each
 * connection.
 */
public class TrackerDownloader extends AsyncTask<String,String,String> {
    @Override
    protected String doInBackground(String[] params) {
        // All five params are read, so fewer than five values throw.
        String url = params[0];
        String localpath = params[1];
        InputStream is = null;
        FileOutputStream fout = null;
        try {
                File outputFile = new File(localpath);
                if(!outputFile.exists()) {
                    is = openHttpConnection(url);
                    fout = new FileOutputStream(localpath);
                    int tlen;
                    byte[] buff = new byte[1024];
                    do {
                        tlen = is.read(buff);
                        if(tlen<=0) break;
                        fout.write(buff,0,tlen);
                        readed += tlen;
                        // Example: 2048 bytes read of a 4096-byte Content-Length gives 0.5.
                        float percent = (float) readed / length;
                        // Called directly on the background thread, not through publishProgress.
                        ARSDK.downloadCloudTarget(params[2],percent);
                    }while (true);
                    // A short body, for example a connection closed at 3000 of 4096 bytes, counts
                    // as a failed download.
                    if (readed != length) throw new IOException("Incomplete download");
                    fout.close();
                    is.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed download leaves no file and adds no target, so a later lookup tries again.
            new File(localpath).delete();
            return null;
        } finally {
            try {
                if (fout != null) fout.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when the download succeeded or was skipped.
        ARSDK.addCloudTarget(params[2],params[3],params[4]);
        return params[2];
    }

    /**
     * Per-connection counters: length holds Content-Length and readed the bytes read so far.
     */
    int length = 0;
    int readed = 0;

    private InputStream openHttpConnection(String urlString)
            throws IOException
    {
        InputStream in = null;
        int response = -1;

        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();

        if (!(conn instanceof HttpURLConnection))
            throw new IOException("It is not an HTTP connection");

        try{
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            response = httpConn.getResponseCode();

            String contentLength = httpConn.getHeaderField("Content-Length");
            // A missing or non-numeric Content-Length makes parseInt throw, which surfaces as
            // "Error connecting".
            length = Integer.parseInt(contentLength);
            readed = 0;
            // Any other response code returns null.
            if (response == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();

            }
        }
        catch (Exception ex)
        {
            Log.v("Networking",ex.getLocalizedMessage());
            throw new IOException("Error connecting");
        }
        return in;
    }

    @Override
    protected void onProgressUpdate(String[] values) {
    }


    @Override
    protected void onPostExecute(String s) {
    }
}
