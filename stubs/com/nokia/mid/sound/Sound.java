// Stand-in for the Nokia UI API's Sound, which no registry serves: it plays nothing, prints one
// line for a started tune and keeps its state, playing from play until stop.
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;
    public static final int SOUND_PLAYING = 0;
    private static final int STOPPED = 1;

    private final byte[] data;
    private int state = STOPPED;

    public Sound(byte[] data, int type) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public void play(int loop) {
        state = SOUND_PLAYING;
        System.out.println("Tune started: " + data.length + " bytes, " + loop + " time(s)");
    }

    public void stop() {
        state = STOPPED;
    }
}
