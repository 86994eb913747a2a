/*
 * Stand-in for the Samsung API's LCDLight, which MicroEmulator lacks:
 * the backlight state is printed to the console.
 */
package com.samsung.util;

public class LCDLight {

    private static boolean on;

    private LCDLight() {
    }

    public static synchronized void on(int duration) {
        on = true;
        System.out.println("[Samsung LCDLight] on for " + duration + " ms");
    }

    public static synchronized void off() {
        if (on) {
            on = false;
            System.out.println("[Samsung LCDLight] off");
        }
    }
}
