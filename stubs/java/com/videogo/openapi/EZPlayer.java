/* Stand-in for the Ezviz (videogo) camera SDK's player (not served by any registry): it remembers
 * what it was asked to play; no video is streamed or shown. */
package com.videogo.openapi;

import java.util.Calendar;

public class EZPlayer {

    private final String deviceSerial;

    EZPlayer(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    /** Starts the live view; true when it started. */
    public boolean startRealPlay() {
        return deviceSerial != null;
    }

    /** Starts playing the recording between start and end; true when it started. */
    public boolean startPlayback(Calendar start, Calendar end) {
        return deviceSerial != null && start.before(end);
    }
}
