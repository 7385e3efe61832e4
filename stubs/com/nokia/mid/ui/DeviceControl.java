// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: only what the game calls.
package com.nokia.mid.ui;

/**
 * The phone's backlight is a device the emulator does not have, so setting it does nothing.
 */
public class DeviceControl
{
    public static void setLights(int num, int level)
    {
    }
}
