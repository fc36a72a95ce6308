// Stand-in for the Nokia UI API's DeviceControl, which no registry serves: the emulator has no
// vibrator, so a started vibration prints one line.
package com.nokia.mid.ui;

public class DeviceControl {

    public static void startVibra(int frequency, long duration) {
        System.out.println("Vibra started: " + frequency + "%, " + duration + " ms");
    }

    public static void stopVibra() {
    }
}
