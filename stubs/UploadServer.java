// Stand-in for the real upload server, which can't be had: a small working replacement for the app's uploads.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the real upload server, which can't be had: it takes the app's multipart POST
 * (CallbackHttpFilePost), stores the part named by the URL's UPLOAD_INPUT_NAME parameter (else
 * "file") in DIR under the part's filename and answers 200 with the msg tag that ResultFileReader
 * reads. error="1" (light): an empty file was stored; error="2" (fatal): no such part, nothing
 * stored. Received Cookie headers are logged and one cookie is set, as the app sends the WebView's
 * cookies and keeps Set-Cookie.
 *
 * <pre>java stubs/UploadServer.java PORT DIR</pre>
 */
public class UploadServer {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private record Part(String filename, byte[] content) {
    }

    public static void main(String[] args) throws IOException {
        Path dir = Files.createDirectories(Path.of(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> handle(exchange, dir));
        server.start();
        System.out.println("UploadServer on http://127.0.0.1:" + args[0] + "/ storing in " + dir.toAbsolutePath());
    }

    private static void handle(HttpExchange exchange, Path dir) throws IOException {
        try (exchange) {
            for (String cookie : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                System.out.println("Cookie: " + cookie);
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String field = fieldName(exchange.getRequestURI().getQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Matcher b = Pattern.compile("(?i)boundary=(\"?)([^\";]+)\\1").matcher(type == null ? "" : type);
            String answer;
            Part part = b.find() ? findPart(body, b.group(2), field) : null;
            if (part == null) {
                answer = msg("2", "No file part named " + field);
            } else {
                String name = part.filename().replaceAll(".*[/\\\\]", "");
                if (name.isBlank() || name.equals(".") || name.equals("..")) {
                    answer = msg("2", "No file name in part " + field);
                } else {
                    Files.write(dir.resolve(name), part.content());
                    System.out.println("Stored " + dir.resolve(name) + " (" + part.content().length + " bytes)");
                    answer = part.content().length == 0
                            ? msg("1", name + " is empty (0 bytes)")
                            : msg(null, name + " uploaded (" + part.content().length + " bytes)");
                }
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
            exchange.getResponseHeaders().add("Set-Cookie", "UPLOAD_COUNT=" + COUNT.incrementAndGet() + "; Path=/");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
    }

    /**
     * The field name as UploadTask.getUploadFieldName finds it in the (decoded) query.
     */
    private static String fieldName(String query) {
        Matcher m = Pattern.compile("&UPLOAD_INPUT_NAME=([^&]+)").matcher("&" + (query == null ? "" : query));
        return m.find() && !m.group(1).isBlank() ? m.group(1) : "file";
    }

    /**
     * Finds the multipart/form-data part of the given name.
     *
     * @return the part, or null when no part has that name
     */
    private static Part findPart(byte[] body, String boundary, String field) {
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > data.length || (data[start] == '-' && data[start + 1] == '-')) {
                return null;
            }
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(data, delim, headEnd + 4);
            if (next < 0) {
                return null;
            }
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher n = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"").matcher(head);
            Matcher f = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"").matcher(head);
            if (n.find() && field.equals(n.group(1))) {
                return new Part(f.find() ? f.group(1) : "", Arrays.copyOfRange(data, headEnd + 4, next));
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * The answer ResultFileReader reads: a self-closing msg tag, error "1" (light) or "2" (fatal).
     */
    private static String msg(String error, String text) {
        String value = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<msg"
                + (error == null ? "" : " error=\"" + error + "\"") + " value=\"" + value + "\"/>\n";
    }
}
