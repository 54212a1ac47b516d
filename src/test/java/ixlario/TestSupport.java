/*
 * Base of the tests: each test starts on a fresh simulated chip in stubs/chip (the tests run in
 * stubs/, the working directory the utility is started in) and ends with every window disposed.
 * Helpers: the chip's settings and flash, the start page, private components read by name, and
 * modal dialogs found, read and answered from the test thread.
 */
package ixlario;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

abstract class TestSupport {

    static final File STUBS = new File(System.getProperty("user.dir"));
    static final File CHIP = new File(STUBS, "chip");
    static final long TIMEOUT_MS = 30000;

    /** Removes the simulated chip; the stand-ins make a fresh one on their next run. */
    @Before
    public void startOnFreshChip() throws IOException {
        deleteTree(CHIP);
    }

    /** Disposes every window, so the next test starts with none, and lets every stand-in start. */
    @After
    public void disposeWindows() {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        for (File exe : STUBS.listFiles((dir, name) -> name.endsWith(".exe"))) {
            exe.setExecutable(true, false);
        }
    }

    /** Takes the stand-in's execute bits away until the test ends, so it cannot be started. */
    static void unstartable(String name) {
        new File(STUBS, name).setExecutable(false, false);
    }

    /** Shows a new start page. */
    static FT9x_startpageGUI startPage() {
        return onEdt(() -> {
            FT9x_startpageGUI start = new FT9x_startpageGUI();
            start.setVisible(true);
            return start;
        });
    }

    /** Picks the task of the named radio button on the start page and presses Next. */
    static void next(FT9x_startpageGUI start, String radio) {
        onEdt(() -> ((JRadioButton) field(start, radio)).setSelected(true));
        click(field(start, "jStartPageNextbtn"));
    }

    /** Opens the page of the named task from a new start page, as a user does. */
    static <T extends Window> T openFromStartPage(String radio, Class<T> page) {
        next(startPage(), radio);
        return window(page);
    }

    private static void deleteTree(File f) throws IOException {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        Files.deleteIfExists(f.toPath());
    }

    /** Adds a key=value line to the chip's settings; the stand-ins fill in the keys not given. */
    static void chipSetting(String key, String value) throws IOException {
        CHIP.mkdirs();
        Files.write(new File(CHIP, "settings.txt").toPath(),
                (key + "=" + value + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** The chip's flash image, as the stand-ins last wrote it. */
    static byte[] flash() throws IOException {
        return Files.readAllBytes(new File(CHIP, "flash.bin").toPath());
    }

    /** Runs a stand-in in stubs/ and returns its standard output. */
    static String run(String... cmd) throws IOException, InterruptedException {
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        Process p = pb.start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError("no field " + name, ex);
        }
    }

    /** Sets the text of the owner's named text field on the event thread. */
    static void set(Object owner, String name, String value) {
        onEdt(() -> ((JTextField) field(owner, name)).setText(value));
    }

    static <T> T onEdt(Supplier<T> s) {
        AtomicReference<T> result = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> result.set(s.get()));
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
        return result.get();
    }

    static void onEdt(Runnable r) {
        onEdt(() -> {
            r.run();
            return null;
        });
    }

    /** Clicks without waiting, so a handler that opens a modal dialog does not block the test. */
    static void click(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    static void waitUntil(BooleanSupplier cond, String what) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!onEdt(cond::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(50);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits for a showing window of the class, the newest first. */
    static <T extends Window> T window(Class<T> cls) {
        AtomicReference<T> found = new AtomicReference<>();
        waitUntil(() -> {
            Window[] all = Window.getWindows();
            for (int i = all.length - 1; i >= 0; i--) {
                if (cls.isInstance(all[i]) && all[i].isShowing()) {
                    found.set(cls.cast(all[i]));
                    return true;
                }
            }
            return false;
        }, cls.getSimpleName());
        return found.get();
    }

    private static JOptionPane optionPane(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane) {
                return (JOptionPane) child;
            }
            if (child instanceof Container) {
                JOptionPane p = optionPane((Container) child);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Waits for a showing message or option dialog, answers it with the value (an option index
     * such as JOptionPane.YES_OPTION, or OK_OPTION for a message) and returns its title and
     * message as "title: message".
     */
    static String answerDialog(int value) {
        AtomicReference<String> text = new AtomicReference<>();
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane pane = optionPane((JDialog) w);
                    if (pane != null) {
                        text.set(((JDialog) w).getTitle() + ": " + pane.getMessage());
                        pane.setValue(value);
                        return true;
                    }
                }
            }
            return false;
        }, "a message dialog");
        return text.get();
    }

    static String closeDialog() {
        return answerDialog(JOptionPane.OK_OPTION);
    }
}
