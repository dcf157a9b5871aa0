package unnamed;

import java.awt.Component;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Runs the stand-in server (stubs/StandInServer.java, started as the README says) on a free
 * loopback port, points the program's HTTP proxy setting at it, and clicks the Tools menu items the
 * network tests open.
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
}
