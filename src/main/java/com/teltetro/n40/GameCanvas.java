/*
 * Full-screen canvas that receives key callbacks, maps them to Application key indices and paints
 * the off-screen buffer. Press and repeat both report the key as down, release as up, and
 * setKeyState records the state and may queue an event. hidden follows show and hide notifications
 * and pauseApp and blocks repaints while set.
 */
package com.teltetro.n40;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

class GameCanvas extends FullCanvas
{
    public boolean hidden;

    private void setKeyState(int keyCode, boolean down)
    {
        int n = -1;

        // Codes 48-57 are the characters '0'-'9' and map to 0-9; 35 '#' maps to 10 and 42 '*' to
        // 11. The negative device codes map to 12-18, with some sharing an index. Unmapped codes
        // leave n at -1 and are ignored.
        switch (keyCode)
        {
        case -1:
            n = 12;
            break;

        case -2:
            n = 13;
            break;

        case -3:
            n = 14;
            break;

        case -4:
            n = 15;
            break;

        case -5:
        case -6:
            n = 16;
            break;

        case -7:
        case -8:
        case -11:
            n = 17;
            break;

        case -10:
            n = 18;
            break;

        case 35:
            n = 10;
            break;

        case 42:
            n = 11;
            break;

        case 48:
            n = 0;
            break;
        case 49:
            n = 1;
            break;
        case 50:
            n = 2;
            break;
        case 51:
            n = 3;
            break;
        case 52:
            n = 4;
            break;
        case 53:
            n = 5;
            break;
        case 54:
            n = 6;
            break;
        case 55:
            n = 7;
            break;
        case 56:
            n = 8;
            break;
        case 57:
            n = 9;
            break;

        default:
            break;
        }

        if (n != -1)
        {
            // Compared before the overwrite, so with forceSend off a repeat of a held key queues
            // nothing. Example: pressing '5' queues 0x85, releasing it queues 0x05.
            boolean unchanged = (Application.instance.keyStates[n] == down);
            Application.instance.keyStates[n] = down;

            // High bit marks a press, low bits hold the key index
            if (Application.instance.eventsEnabled)
                if (Application.instance.forceSend || !unchanged)
                    Application.instance.enqueue((byte)(((down) ? 0x80 : 0x00) | n));
        }
    }

    protected final void keyPressed(int keyCode)
    {
        setKeyState(keyCode, true);
    }

    protected final void keyRepeated(int keyCode)
    {
        setKeyState(keyCode, true);
    }

    protected final void keyReleased(int keyCode)
    {
        setKeyState(keyCode, false);
    }

    protected final void paint(Graphics g)
    {
        // A paint not preceded by requestRepaint draws nothing, so the screen shows only frames
        // the game has finished.
        if (Application.instance.pendingRepaints > 0)
        {
            g.drawImage(Application.instance.buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
            Application.instance.pendingRepaints = 0;
        }
    }

    public void repaintIfVisible()
    {
        if (!hidden)
            repaint();
    }

    public void hideNotify()
    {
        hidden = true;
    }

    public void showNotify()
    {
        hidden = false;
        // Asks for a repaint once the canvas is visible again.
        repaintIfVisible();
    }
}
