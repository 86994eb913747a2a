/*
 * Stand-in for the Siemens game API's Light, which MicroEmulator lacks:
 * the backlight state is printed to the console.
 */
package com.siemens.mp.game;

public class Light {

    private static boolean on;

    private Light() {
    }

    /**
     * This stub only prints. Siemens phones switch the display backlight.
     */
    public static synchronized void setLightOn() {
        if (!on) {
            on = true;
            System.out.println("[Siemens Light] on");
        }
    }

    public static synchronized void setLightOff() {
        if (on) {
            on = false;
            System.out.println("[Siemens Light] off");
        }
    }
}
