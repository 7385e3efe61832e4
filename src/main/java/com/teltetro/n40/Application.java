/*
 * Abstract MIDlet base that runs a subclass's gameLoop on its own thread and lets it draw into a
 * 176x208 off-screen image. GameCanvas feeds key input back into it. Key changes update keyStates
 * and, when events are enabled, are pushed into a 256-byte ring buffer that the game drains with
 * dequeue. requestRepaint has the canvas copy the image to the screen. When gameLoop returns, the
 * MIDlet ends itself.
 */
package com.teltetro.n40;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class Application extends MIDlet implements Runnable
{
    /**
     * Set by the constructor; GameCanvas reaches every field here through it.
     */
    static Application instance;
    GameCanvas canvas;
    Image buffer;
    Graphics bufferGraphics;
    int pendingRepaints;
    boolean[] keyStates;
    byte[] eventQueue;
    boolean eventsEnabled;
    boolean forceSend;
    int queueHead;
    int queueTail;
    Thread gameThread;
    public static boolean firstStart = true;

    final synchronized void enqueue(byte b)
    {
        // One slot is always left empty so full and empty states differ, giving 255 usable
        // entries; when full, the new byte is dropped.
        if ((queueTail + 1) % 256 != queueHead)
        {
            eventQueue[queueTail] = b;
            queueTail = (queueTail + 1) % 256;
        }
    }

    protected Application()
    {
        instance = this;
        buffer = Image.createImage(176, 208);
        bufferGraphics = buffer.getGraphics();
        canvas = new GameCanvas();
        pendingRepaints = 0;
        // Indices 0-9 are digit keys, 10 is '#', 11 is '*', and 12-18 are the other keys mapped in
        // GameCanvas.
        keyStates = new boolean[19];
        eventQueue = new byte[256];
        eventsEnabled = false;
        forceSend = false;
        queueHead = 0;
        queueTail = 0;

        for (int i = 0; i < keyStates.length; ++i)
            keyStates[i] = false;

        gameThread = new Thread(this);
    }

    protected final void startApp()
    {
        // startApp may run again after a pause; the static flag keeps the thread from being
        // started twice, which Thread.start would reject.
        if (firstStart)
        {
            firstStart = false;
            Display.getDisplay(this).setCurrent(canvas);
            gameThread.start();
        }
    }

    protected final void pauseApp()
    {
        canvas.hidden = true;
    }

    protected final void destroyApp(boolean unconditional)
    {
    }

    public abstract void gameLoop();

    public final void run()
    {
        gameLoop();
        destroyApp(true);
        notifyDestroyed();
    }

    public final Graphics getBufferGraphics()
    {
        return bufferGraphics;
    }

    public final void requestRepaint()
    {
        if (!canvas.hidden)
        {
            // The counter tells paint to copy the buffer; serviceRepaints blocks until that paint
            // has run.
            ++pendingRepaints;
            canvas.repaintIfVisible();
            canvas.serviceRepaints();
        }
    }

    public final boolean isKeyDown(int n)
    {
        if (0 <= n && n < keyStates.length)
            return keyStates[n];
        else
            throw new IllegalArgumentException();
    }

    public final synchronized void setEventsEnabled(boolean aEventsEnabled)
    {
        eventsEnabled = aEventsEnabled;
        // Resetting both indices discards any queued events.
        queueHead = queueTail = 0;
    }

    public final byte dequeue()
    {
        byte b;

        if (queueHead != queueTail)
        {
            b = eventQueue[queueHead];
            queueHead = (queueHead + 1) % 256;
        }
        else
        {
            // -1 (0xFF) marks an empty queue and cannot clash with an event, since a press of the
            // highest index 18 encodes as 0x92.
            b = -1;
        }

        return b;
    }

    public final boolean isCanvasShown()
    {
        return canvas.isShown();
    }

    public final boolean isHidden()
    {
        return canvas.hidden;
    }
}
