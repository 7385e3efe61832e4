import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Starts the MIDlet rollgirl in MicroEmulator's Headless launcher, loaded by the emulator's MIDlet
 * class loader from the built classes, records every frame the phone's screen shows, and presses
 * the device's keys. The MIDlet's objects are reached through that loader.
 */
public class Phone
{
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public static final int W = 176, H = 208;
    static final File CLASSES = new File(System.getProperty("rollgirl.classes", "target/classes"));

    private static Headless headless;
    private static final List<int[]> frames = new ArrayList<int[]>();

    public final MIDlet midlet;
    public final ClassLoader loader;

    private Phone(MIDlet midlet)
    {
        this.midlet = midlet;
        this.loader = midlet.getClass().getClassLoader();
    }

    /**
     * Starts the MIDlet with the given folders ahead of the suite on its class path. A second start
     * in the same JVM is a restart: the in-memory record stores are kept.
     */
    public static Phone start(File... ahead) throws Exception
    {
        StringBuilder cp = new StringBuilder();

        for (File f : ahead)
            cp.append(f.getAbsolutePath()).append(File.pathSeparator);

        return startFrom(cp.append(CLASSES.getAbsolutePath()).toString());
    }

    /** Starts the MIDlet from the given class path alone. */
    public static Phone startFrom(String classPath) throws Exception
    {
        boolean first = headless == null;

        if (first)
            headless = new Headless();

        Common emulator = (Common) field(headless, "emulator");
        emulator.initParams(new ArrayList<Object>(Arrays.asList("--rms", "memory", "--appclasspath", classPath, "rollgirl")),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);

        if (first)
            ((EmulatorContext) field(headless, "context")).getDisplayComponent().addDisplayRepaintListener(image -> {
                int[] rgb = new int[W * H];
                image.getRGB(rgb, 0, W, 0, 0, W, H);

                synchronized (frames)
                {
                    frames.add(rgb);
                }
            });

        clearFrames();
        emulator.initMIDlet(true);
        Class<?> app = MIDletResourceLoader.classLoader.loadClass("com.teltetro.n40.Application");
        Field instance = app.getDeclaredField("instance");
        instance.setAccessible(true);
        return new Phone((MIDlet) instance.get(null));
    }

    public static void clearFrames()
    {
        synchronized (frames)
        {
            frames.clear();
        }
    }

    /** Every frame shown since the last clearFrames, oldest first. */
    public static List<int[]> frames()
    {
        synchronized (frames)
        {
            return new ArrayList<int[]>(frames);
        }
    }

    /** The frame on the screen now, or null before the first. */
    public static int[] screen()
    {
        synchronized (frames)
        {
            return frames.isEmpty() ? null : frames.get(frames.size() - 1);
        }
    }

    public static int pixel(int[] frame, int x, int y)
    {
        return frame[y * W + x] & 0xffffff;
    }

    private DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Presses and releases a key, as a short tap on the phone. */
    public void press(int keyCode) throws InterruptedException
    {
        hold(keyCode, 30);
    }

    public void hold(int keyCode, long ms) throws InterruptedException
    {
        holdUntil(keyCode, () -> false, ms);
    }

    /** Holds a key down until the condition holds or the time is up, and tells which came first. */
    public boolean holdUntil(int keyCode, BooleanSupplier condition, long ms) throws InterruptedException
    {
        display().keyPressed(keyCode);
        boolean met = waitFor(condition, ms);
        display().keyReleased(keyCode);
        Thread.sleep(30);
        return met;
    }

    /** Hides the game, as an incoming call does, or shows it again. */
    public void setHidden(boolean hidden) throws Exception
    {
        Object canvas = get("canvas");
        Method m = canvas.getClass().getMethod(hidden ? "hideNotify" : "showNotify");
        m.setAccessible(true);
        m.invoke(canvas);
    }

    public boolean ended()
    {
        return !((Thread) get("gameThread")).isAlive() && MIDletBridge.getMIDletContext(midlet) == null;
    }

    public Object get(String name)
    {
        return field(midlet, name);
    }

    public void set(String name, Object value) throws Exception
    {
        Field f = findField(midlet.getClass(), name);
        f.set(midlet, value);
    }

    public Object call(Object target, String method, Object... args) throws Exception
    {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.getName().equals(method) && m.getParameterCount() == args.length)
                {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }

        throw new NoSuchMethodException(method);
    }

    /** A new instance of one of the game's classes, loaded by the MIDlet class loader. */
    public Object create(String className) throws Exception
    {
        return loader.loadClass(className).getDeclaredConstructor().newInstance();
    }

    public static Object field(Object target, String name)
    {
        try
        {
            return findField(target.getClass(), name).get(target);
        }
        catch (IllegalAccessException e)
        {
            throw new AssertionError(e);
        }
    }

    private static Field findField(Class<?> c, String name)
    {
        for (; c != null; c = c.getSuperclass())
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch (NoSuchFieldException e)
            {
            }

        throw new AssertionError("no field " + name);
    }

    public static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException
    {
        long end = System.currentTimeMillis() + ms;

        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
                return false;

            Thread.sleep(5);
        }

        return true;
    }
}
