package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runs the stand-in server (stubs/StandInServer.java, started as the README says) on a free
 * loopback port, points the program's HTTP proxy setting at it, and holds the few Swing waits the
 * network tests share.
 */
final class StandInFixture implements AutoCloseable {

    final int port;
    private final Process process;
    private final File log;

    StandInFixture() throws Exception {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        File root = new File(System.getProperty("basedir", ".")).getAbsoluteFile();
        log = File.createTempFile("stand-in", ".log");
        log.deleteOnExit();
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        process = new ProcessBuilder(java, "stubs/StandInServer.java", Integer.toString(port))
                .directory(root).redirectErrorStream(true).redirectOutput(log).start();
        // Also ended when the test JVM exits without close().
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 500);
                break;
            } catch (Exception notYet) {
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("stand-in did not start: " + read(log));
                }
                Thread.sleep(200);
            }
        }
    }

    /** The setting Tools > Network Settings... stores for a Web/HTTP proxy. */
    void useAsProxy() {
        Preferences.put("http.ProxyHost", "localhost");
        Preferences.put("http.ProxyPort", Integer.toString(port));
        Preferences.put("http.ProxySet", Boolean.TRUE);
        Preferences.put("socks.ProxySet", Boolean.FALSE);
        Preferences.put("http.NoProxySet", Boolean.FALSE);
    }

    /** Number of requests the stand-in has answered so far. */
    int requestCount() throws Exception {
        int count = 0;
        for (String line : read(log).split("\n")) {
            if (line.contains(" -> ")) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void close() throws Exception {
        if (process.isAlive()) {
            process.destroy();
            process.waitFor();
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // ---- Swing helpers -----------------------------------------------------------------------

    static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** Polls the condition on the event thread until it holds; fails after the timeout. */
    static void waitUntil(String what, long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!Boolean.TRUE.equals(onEdt(condition))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(100);
        }
    }

    /** Clicks a Tools menu item later on the event thread, so a modal dialog it opens may block. */
    static void clickToolsItem(MainFrame frame, String text) {
        SwingUtilities.invokeLater(() -> {
            for (Component c : frame.toolsMenu.getMenuComponents()) {
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                    ((JMenuItem) c).doClick();
                    return;
                }
            }
            throw new IllegalStateException("no Tools menu item " + text);
        });
    }

    /** The showing window of the given class, or null. */
    static <W extends Window> W showing(Class<W> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }

    /** The option pane of the showing dialog whose title starts with the text, or null. */
    static JOptionPane optionPane(String titleStart) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle() != null
                    && ((JDialog) w).getTitle().startsWith(titleStart)) {
                Component pane = find(w, JOptionPane.class, null);
                if (pane != null) {
                    return (JOptionPane) pane;
                }
            }
        }
        return null;
    }

    /** The button with the given text inside the container. */
    static AbstractButton button(Container container, String text) {
        return (AbstractButton) find(container, AbstractButton.class, text);
    }

    private static Component find(Container container, Class<?> type, String text) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return c;
            }
            if (c instanceof Container) {
                Component inner = find((Container) c, type, text);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
