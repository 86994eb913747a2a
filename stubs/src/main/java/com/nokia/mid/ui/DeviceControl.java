/*
 * Stand-in for the Nokia UI API's DeviceControl, which MicroEmulator lacks:
 * the backlight level is printed to the console.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    private static int level = -1;

    private DeviceControl() {
    }

    public static void setLights(int num, int level) {
        if (level < 0 || level > 100) {
            throw new IllegalArgumentException("Light level " + level);
        }
        if (DeviceControl.level != level) {
            DeviceControl.level = level;
            System.out.println("[Nokia DeviceControl] light " + num + " level " + level);
        }
    }
}
