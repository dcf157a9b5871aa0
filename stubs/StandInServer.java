/*
 * StandInServer: a local stand-in for the planner's outside host, for tries and tests only.
 *
 * It is NOT the vendor's licence server and NOT an advertisement service. It listens on the
 * loopback address only and is reached through the program's own HTTP proxy setting
 * (Tools > Network Settings..., stored as http.ProxySet / http.ProxyHost / http.ProxyPort), so
 * every request arrives with an absolute URI; it answers by path and never looks at the host.
 *
 * - Licence server part: answers the URL document (/URLDocument.xml) and the access test, so
 *   Run Test passes, and ALWAYS REFUSES the licence request (HTTP 403, jxp_status 403 and a
 *   refusal message that the activation dialog shows). It never serves a licence file.
 * - /proxyTest.html (Network Settings > Run Test): 200.
 * - Advertisement service: a plain stand-in for the three steps of Update Advertisements: the
 *   stats upload is answered with a control-file path, the control file lists the banner images
 *   below, and the images are small GIFs drawn here with javax.imageio.
 *
 * Start (from the project's root):  java stubs/StandInServer.java 8089
 * then set Tools > Network Settings... > Web/HTTP Proxy to host localhost, port 8089.
 * Stop with Ctrl-C.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public final class StandInServer {

    /** Where the stand-in's banner images and control file are found (the ads' path). */
    private static final String AD_PATH = "/sponsor/standin/";
    private static final String CONTROL_FILE = "controlFile.xml";
    private static final String[] BANNERS = {"standin1.gif", "standin2.gif", "standin3.gif"};
    private static final Color[] COLOURS = {new Color(0x2E6DA4), new Color(0x3C9A3C), new Color(0xB8562B)};

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.out.println("StandInServer listening on " + server.getAddress() + " (loopback only)");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            // Drain any request body (the multipart uploads) before answering.
            InputStream in = exchange.getRequestBody();
            byte[] skip = new byte[4096];
            while (in.read(skip) != -1) {
                // discarded
            }
            URI uri = exchange.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            int status = answer(exchange, base(exchange), path);
            System.out.println(exchange.getRequestMethod() + " " + uri + " -> " + status);
        } catch (RuntimeException | IOException e) {
            System.out.println("error answering " + exchange.getRequestURI() + ": " + e);
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** Scheme and authority the program asked for, taken from the request, never configured. */
    private static String base(HttpExchange exchange) {
        URI uri = exchange.getRequestURI();
        if (uri.getScheme() != null && uri.getRawAuthority() != null) {
            return uri.getScheme() + "://" + uri.getRawAuthority();
        }
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    private static int answer(HttpExchange exchange, String base, String path) throws IOException {
        switch (path) {
            case "/URLDocument.xml":
                return send(exchange, 200, "text/xml", null,
                        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<URLDocument>\n"
                        + "  <Activation status=\"0\" message=\"Stand-in licence server: access tests pass,"
                        + " licence requests are always refused\"\n"
                        + "    serverURL=\"" + base + "\"\n"
                        + "    getAccessTestURL=\"/JXPActivation/AccessTest\"\n"
                        + "    postRequestURL=\"/JXPActivation/PostLicenseRequest\"\n"
                        + "    getLicenseURL=\"/JXPActivation/GetLicense\"\n"
                        + "    getConfirmationURL=\"/JXPActivation/ConfirmLicense\"/>\n"
                        + "</URLDocument>\n");
            case "/JXPActivation/AccessTest":
                return send(exchange, 200, "text/plain", "0",
                        "<ECODE>0</ECODE><MESSAGE>Access test passed (stand-in server)</MESSAGE>");
            case "/JXPActivation/PostLicenseRequest":
            case "/JXPActivation/GetLicense":
            case "/JXPActivation/ConfirmLicense":
                // Always a refusal; no licence file is ever sent.
                return send(exchange, 403, "text/plain", "403",
                        "<ECODE>403</ECODE><MESSAGE>Licence request refused: this is a local stand-in"
                        + " server, which never issues licences.</MESSAGE>");
            case "/proxyTest.html":
                return send(exchange, 200, "text/html", null,
                        "<html><body>Proxy test page (stand-in server)</body></html>");
            case "/JXPActivation/PostStatsGetControlFile":
                return send(exchange, 200, "text/plain", null,
                        "<sponsorURL>" + AD_PATH + CONTROL_FILE + "</sponsorURL>");
            case "/JXPActivation/GetAdvertControlFile":
                exchange.getResponseHeaders().set("Content-Disposition",
                        "attachment; filename=\"" + CONTROL_FILE + "\"");
                return send(exchange, 200, "text/xml", null, controlFile(base));
            default:
                break;
        }
        if (path.startsWith(AD_PATH)) {
            String name = path.substring(AD_PATH.length());
            for (int i = 0; i < BANNERS.length; i++) {
                if (BANNERS[i].equals(name)) {
                    exchange.getResponseHeaders().set("Content-Type", "image/gif");
                    byte[] gif = banner(i);
                    exchange.sendResponseHeaders(200, gif.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(gif);
                    }
                    return 200;
                }
            }
        }
        return send(exchange, 404, "text/plain", null, "Not found on the stand-in server: " + path);
    }

    private static String controlFile(String base) {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<SponsorControl version=\"1\" install=\"").append(System.currentTimeMillis()).append("\">\n");
        for (int i = 0; i < BANNERS.length; i++) {
            xml.append("  <SponsorInfo fileName=\"").append(BANNERS[i]).append("\" slot=\"").append(i + 1)
               .append("\" HTTPAddress=\"").append(base).append("/\" toolTip=\"Stand-in banner ")
               .append(i + 1).append("\" displayTime=\"5000\" enabled=\"true\"/>\n");
        }
        xml.append("</SponsorControl>\n");
        return xml.toString();
    }

    /** A small banner GIF: a coloured field with a frame and a caption. */
    private static byte[] banner(int index) throws IOException {
        BufferedImage image = new BufferedImage(468, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(COLOURS[index % COLOURS.length]);
        g.fillRect(0, 0, 468, 60);
        g.setColor(Color.WHITE);
        g.drawRect(3, 3, 461, 53);
        try {
            g.drawString("Stand-in banner " + (index + 1), 20, 36);
        } catch (RuntimeException | Error noFonts) {
            // a machine without fonts still gets the plain banner
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", bytes);
        return bytes.toByteArray();
    }

    private static int send(HttpExchange exchange, int status, String type, String jxpStatus, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        if (jxpStatus != null) {
            exchange.getResponseHeaders().set("jxp_status", jxpStatus);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }
}
