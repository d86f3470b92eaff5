package suite;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts one MIDlet in MicroEmulator inside the test JVM and drives it through the MIDP API. */
public final class Emulator {
    public static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    public final MIDlet midlet;
    public final ClassLoader loader;

    private Emulator(MIDlet midlet) {
        this.midlet = midlet;
        this.loader = midlet.getClass().getClassLoader();
    }

    public static Emulator start(int width, int height, String midletClass) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--resizableDevice", "" + width, "" + height, "--appclasspath", "target/classes", midletClass});
        waitUntil(10000, () -> MIDletBridge.getCurrentMIDlet() != null
                && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null);
        return new Emulator(MIDletBridge.getCurrentMIDlet());
    }

    public Canvas canvas() {
        return (Canvas) Display.getDisplay(midlet).getCurrent();
    }

    /** Presses and releases a key on the current canvas, holding it for the given time. */
    public void press(int keyCode, long holdMillis) throws Exception {
        call("keyPressed", keyCode);
        Thread.sleep(holdMillis);
        call("keyReleased", keyCode);
    }

    /** Holds a key for the given time on a thread of its own, so the test can watch the game meanwhile. */
    public Thread pressInBackground(int keyCode, long holdMillis) {
        Thread thread = new Thread(() -> {
            try {
                press(keyCode, holdMillis);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        return thread;
    }

    public void press(int keyCode) throws Exception {
        press(keyCode, 120);
    }

    /**
     * For games whose loop reads a key's flag and clears it a frame later: presses the key until
     * done holds, and after each press waits until done holds or the canvas's held-key flag is
     * cleared, so no press is still pending to act again once done is seen.
     */
    public void pressUntil(int key, String heldFlag, long timeoutMillis, Callable<Boolean> done) throws Exception {
        waitUntil(timeoutMillis, () -> {
            if (done.call()) {
                return true;
            }
            press(key, 60);
            long end = System.currentTimeMillis() + 2000; // a loop that is busy elsewhere gets the key again
            while (!done.call() && (Boolean) get(canvas(), heldFlag) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            return done.call();
        });
    }

    /** Moves a menu's cursor field to the entry with up/down (at most 12 presses) and picks it. */
    public void select(Object menu, String cursor, int entry) throws Exception {
        for (int i = 0; i < 12 && (Integer) get(menu, cursor) != entry; i++) {
            press((Integer) get(menu, cursor) < entry ? DOWN : UP);
        }
        if ((Integer) get(menu, cursor) != entry) {
            throw new AssertionError(cursor + " did not reach " + entry);
        }
        press(FIRE);
    }

    public boolean destroyed() {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    private void call(String name, int keyCode) throws Exception {
        if (destroyed()) {
            return;
        }
        Canvas c;
        try {
            c = canvas();
        } catch (RuntimeException e) {
            if (destroyed()) {
                return; // the MIDlet quit between two checks
            }
            throw e;
        }
        if (c == null) {
            return; // the MIDlet is quitting and has left the display empty
        }
        Method m = Canvas.class.getDeclaredMethod(name, int.class);
        m.setAccessible(true);
        m.invoke(c, keyCode);
    }

    /** Paints the current canvas into a fresh image, as the host would. */
    public Image frame() throws Exception {
        Canvas c = canvas();
        Image image = Image.createImage(c.getWidth(), c.getHeight());
        Method m = Canvas.class.getDeclaredMethod("paint", javax.microedition.lcdui.Graphics.class);
        m.setAccessible(true);
        m.invoke(c, image.getGraphics());
        return image;
    }

    public Class<?> type(String name) throws Exception {
        return Class.forName(name, true, loader);
    }

    /** Reads a field (static when target is a class name) of the running game. */
    public Object get(Object target, String field) throws Exception {
        Class<?> c = target instanceof String ? type((String) target) : target.getClass();
        Field f = find(c, field);
        return f.get(target instanceof String ? null : target);
    }

    public void set(Object target, String field, Object value) throws Exception {
        Class<?> c = target instanceof String ? type((String) target) : target.getClass();
        Field f = find(c, field);
        f.set(target instanceof String ? null : target, value);
    }

    /** Calls a method (static when target is a class name) of the running game. */
    public Object invoke(Object target, String name, Object... args) throws Exception {
        Class<?> c = target instanceof String ? type((String) target) : target.getClass();
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof String ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i].isPrimitive() ? !(args[i] instanceof Number || args[i] instanceof Boolean) : args[i] != null && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Field find(Class<?> c, String field) throws NoSuchFieldException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(field);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(field);
    }

    public static void waitUntil(long timeoutMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms");
            }
            Thread.sleep(20);
        }
    }
}
