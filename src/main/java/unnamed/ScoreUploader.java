package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.HttpConnection;

/**
 * Runs at most one HTTP request at a time, with two slots: slot 0 is the request in progress and
 * slot 1 the one waiting.
 */
public class ScoreUploader
{
    private String[] pendingUrls;
    private short[] pendingIds;
    public int[] pendingStarts;
    public boolean running;
    private boolean stopped;
    private InputStream inputStream;
    private HttpConnection connection;
    private short mode;
    private MenuScreen owner;

    public ScoreUploader() {
    }

    /**
     * Decodes a fixed base64-style constant with Core.Codec; returns null if UTF-8 is
     * unavailable.
     */
    public static String decodeEmbeddedText() {
        try {
            return new String(new Core.Codec().decode("AAAAELKV6ucPWzgbSfGxkgJCFmc=".getBytes("UTF-8")), "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    ScoreUploader(final MenuScreen owner) {
        this.owner = owner;
        this.pendingUrls = new String[] { "", "" };
        this.pendingIds = new short[] { -1, -1 };
        this.pendingStarts = new int[] { -1, -1 };
        this.running = false;
        this.stopped = false;
        this.inputStream = null;
        this.connection = null;
    }

    public void requestPage(final int start, final short id, final String query) {
        // Page requests go to the highscore path on the configured host, with query appended
        // as given. The mode is set only when this request starts, so enqueue sees the running one.
        if (this.enqueue(start, id, new StringBuffer().append("http://").append(LoadingScreen2.hostName).append("/highscore").append(query).toString())) {
            this.mode = 0;
            this.startWorker();
        }
    }

    public void requestData(final short id, final String url) {
        if (this.enqueue(-1, id, url)) {
            this.mode = 1;
            this.startWorker();
        }
    }

    // slot 0 is the active request; returns true when a new worker has to be started
    public boolean enqueue(final int start, final short id, final String url) {
        int slot = 0;
        if (this.running) {
            // While a data request is running, the new request only waits in slot 1.
            if (this.mode == 1) {
                slot = 1;
            }
            else {
                // The same page URL already in flight is dropped; a different one waits in slot 1
                // and the running request is stopped.
                if (url.equals(this.pendingUrls[0])) {
                    return false;
                }
                slot = 1;
                this.stop();
            }
        }
        this.pendingIds[slot] = id;
        this.pendingStarts[slot] = start;
        this.pendingUrls[slot] = url;
        // Only when slot 0 was free does the caller start a worker.
        return slot == 0;
    }

    public void reset() {
        this.pendingUrls[1] = (this.pendingUrls[0] = "");
        this.stop();
    }

    /**
     * Only acts while running; sets the stop flag and closes the connection and stream to unblock
     * the worker.
     */
    public void stop() {
        try {
            if (this.running) {
                this.stopped = true;
                if (this.connection != null) {
                    this.connection.close();
                    this.connection = null;
                }
                if (this.inputStream != null) {
                    this.inputStream.close();
                    this.inputStream = null;
                }
            }
        }
        catch (IOException ex) {
        }
    }

    private void startWorker() {
        new HttpRequestThread(this).start();
    }

    static String[] getPendingUrls(final ScoreUploader scoreUploader) {
        return scoreUploader.pendingUrls;
    }

    static short[] getPendingIds(final ScoreUploader scoreUploader) {
        return scoreUploader.pendingIds;
    }

    static HttpConnection setConnection(final ScoreUploader scoreUploader, final HttpConnection connection) {
        return scoreUploader.connection = connection;
    }

    static HttpConnection getConnection(final ScoreUploader scoreUploader) {
        return scoreUploader.connection;
    }

    static boolean isStopped(final ScoreUploader scoreUploader) {
        return scoreUploader.stopped;
    }

    /**
     * Always clears the flag and ignores value.
     */
    static boolean clearStopped(final ScoreUploader scoreUploader, final boolean value) {
        return scoreUploader.stopped = false;
    }

    static InputStream setInputStream(final ScoreUploader scoreUploader, final InputStream inputStream) {
        return scoreUploader.inputStream = inputStream;
    }

    static InputStream getInputStream(final ScoreUploader scoreUploader) {
        return scoreUploader.inputStream;
    }

    /**
     * Page results show in a message box that does not close by itself; data results skip it, and
     * the other-games screen (state 9) is told only for page requests.
     */
    static void handleResult(final ScoreUploader scoreUploader, final String message) {
        if (scoreUploader.mode != 1) {
            final MessageBox messageBox = scoreUploader.owner.messageBox;
            messageBox.show(message);
            messageBox.visibleTimer = -1;
        }
        if (Core.GameEngine.instance.currentState.stateId == 9) {
            final MenuScreen screen = (MenuScreen)Core.GameEngine.instance.currentState;
            if (scoreUploader.mode == 0) {
                screen.onTextResponse(scoreUploader.pendingIds[0], null);
            }
        }
        // Marks the worker finished so the next enqueue uses slot 0 again.
        scoreUploader.running = false;
        scoreUploader.stopped = false;
    }

    static short getMode(final ScoreUploader scoreUploader) {
        return scoreUploader.mode;
    }

    static void setMode(final ScoreUploader scoreUploader, final short mode) {
        scoreUploader.mode = mode;
    }
}
