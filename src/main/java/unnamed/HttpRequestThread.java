/*
 * Background worker that drains a two-slot request queue kept in ScoreUploader: pendingUrls[0] is
 * the request being served and pendingUrls[1] the one waiting, with matching ids and list starts.
 * For each request it opens an HTTP read connection and, on status 200, reads the whole body and
 * hands it to the current MenuScreen as text or bytes according to the owner's mode; other
 * outcomes pass a message to ScoreUploader.handleResult. The finally block closes the stream and
 * connection, promotes slot 1 into slot 0 and clears the running and stopped flags.
 */
package unnamed;

import Core.GameEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpRequestThread extends Thread {
    HttpRequestThread(ScoreUploader owner) {
        this.owner = owner;
    }

    /**
     * One request per pass while slot 0 is non-empty and the game stays in state 9; a return
     * inside the try still runs finally, so the queue is shifted, but the thread then ends without
     * serving the promoted request.
     */
    public final synchronized void run() {
        while(ScoreUploader.getPendingUrls(this.owner)[0].length() > 0 && GameEngine.instance.currentState.stateId == 9) {
            // The cast relies on state id 9 being a MenuScreen; responses go to this captured
            // instance.
            MenuScreen state = (MenuScreen)GameEngine.instance.currentState;
            byte[] data = null;
            this.owner.running = true;



            try {
                ScoreUploader.setConnection(this.owner, (HttpConnection)Connector.open(ScoreUploader.getPendingUrls(this.owner)[0], Connector.READ));
                ScoreUploader.getConnection(this.owner).setRequestProperty("User-Agent", "J2ME;" + ResultScreen.gameCode + "-" + GameEngine.instance.version);
                // The stopped flag is rechecked before and after each blocking step so a cancel
                // takes effect without delivering data.
                if (ScoreUploader.getConnection(this.owner) != null && !ScoreUploader.isStopped(this.owner)) {
                    if (ScoreUploader.getConnection(this.owner).getResponseCode() == HttpConnection.HTTP_OK) {
                        ScoreUploader.setInputStream(this.owner, ScoreUploader.getConnection(this.owner).openInputStream());
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        int read;
                        if (ScoreUploader.getInputStream(this.owner) == null || ScoreUploader.isStopped(this.owner)) {
                            this.owner.running = false;
                            ScoreUploader.clearStopped(this.owner, false);
                            return;
                        }

                        // Reads one byte at a time until read() returns -1 at end of stream.
                        while((read = ScoreUploader.getInputStream(this.owner).read()) != -1) {
                            buffer.write(read);
                        }

                        if (ScoreUploader.getInputStream(this.owner) == null || ScoreUploader.isStopped(this.owner)) {
                            this.owner.running = false;
                            ScoreUploader.clearStopped(this.owner, false);
                            return;
                        }

                        data = buffer.toByteArray();
                        buffer.close();
                        if (ScoreUploader.getInputStream(this.owner) == null || ScoreUploader.isStopped(this.owner)) {
                            this.owner.running = false;
                            ScoreUploader.clearStopped(this.owner, false);
                            return;
                        }
                    } else if (ScoreUploader.getConnection(this.owner).getResponseCode() == HttpConnection.HTTP_NOT_FOUND) {
                        ScoreUploader.handleResult(this.owner, "Ask not authentic!");
                    } else {
                        ScoreUploader.handleResult(this.owner, "The server is not available! Please try again later!");
                    }
                } else {
                    this.owner.running = false;
                    ScoreUploader.clearStopped(this.owner, false);
                    return;
                }
            } catch (SecurityException e) {
                ScoreUploader.handleResult(this.owner, "You not connect!\nYou need to allow this application is allowed to access the network!");
            } catch (IOException e) {
                ScoreUploader.handleResult(this.owner, "Access not available! Please try again later!");
            } catch (Exception e) {
                // Any other exception ends the request with no message; data stays null, so no
                // response callback is made.
                this.owner.running = false;
                ScoreUploader.clearStopped(this.owner, false);
            } finally {
                try {
                    if (ScoreUploader.getInputStream(this.owner) != null) {
                        ScoreUploader.getInputStream(this.owner).close();
                    }

                    if (ScoreUploader.getConnection(this.owner) != null) {
                        ScoreUploader.getConnection(this.owner).close();
                    }
                } catch (IOException e) {
                    System.out.println("HTTTP Error: Not be connected!");
                }

                ScoreUploader.setInputStream(this.owner, null);
                ScoreUploader.setConnection(this.owner, null);
                // data is non-null only when a 200 body was read completely without a stop; a mode
                // other than 0 or 1 drops it.
                if (data != null) {
                    if (ScoreUploader.getMode(this.owner) == 0) {
                        try {
                            state.onTextResponse(ScoreUploader.getPendingIds(this.owner)[0], new String(data, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (ScoreUploader.getMode(this.owner) == 1) {
                        state.onDataResponse(ScoreUploader.getPendingIds(this.owner)[0], data);
                    }
                }

                // Promotes the waiting request into slot 0, or empties slot 0, which ends the
                // outer loop.
                if (ScoreUploader.getPendingUrls(this.owner)[1].length() > 0) {
                    ScoreUploader.getPendingIds(this.owner)[0] = ScoreUploader.getPendingIds(this.owner)[1];
                    this.owner.pendingStarts[0] = this.owner.pendingStarts[1];
                    // A data request is queued with start -1, a page request with its list start.
                    ScoreUploader.setMode(this.owner, (short) (this.owner.pendingStarts[0] < 0 ? 1 : 0));
                    ScoreUploader.getPendingUrls(this.owner)[0] = ScoreUploader.getPendingUrls(this.owner)[1];
                    ScoreUploader.getPendingUrls(this.owner)[1] = "";
                } else {
                    ScoreUploader.getPendingUrls(this.owner)[0] = "";
                }

                this.owner.running = false;
                ScoreUploader.clearStopped(this.owner, false);
            }
        }

    }


    private final ScoreUploader owner;
}
