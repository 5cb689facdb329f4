// Stand-in for the spreadsheet service that holds the app's ad and version settings: a small HTTP
// server on 127.0.0.1 that serves the list feed of a sheet (Atom, one entry per row, columns in
// the gsx namespace) from <dir>/<sheet key>.tsv, a header line of column names then one line a
// row. The app's url_spreadsheet setting points here.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class SheetStandIn {
    public static final int PORT = 8765;

    public static HttpServer start(Path dir) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        // Paths are /feeds/list/<key>/<worksheet>/public/values.
        server.createContext("/feeds/list/", exchange -> {
            String key = exchange.getRequestURI().getPath().split("/")[3];
            Path sheet = dir.resolve(key + ".tsv");
            byte[] body = Files.exists(sheet) ? feed(key, Files.readAllLines(sheet, StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/atom+xml; charset=UTF-8");
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String feed(String key, List<String> lines) {
        String updated = "<updated>2026-01-01T00:00:00.000Z</updated>";
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>"
                + "<feed xmlns='http://www.w3.org/2005/Atom'"
                + " xmlns:gsx='http://schemas.google.com/spreadsheets/2006/extended'>"
                + "<id>" + key + "</id>" + updated + "<title type='text'>" + key + "</title>");
        // As in the service, a column's element is its header in lower case without spaces.
        String[] columns = lines.get(0).toLowerCase().replace(" ", "").split("\t");
        for (int row = 1; row < lines.size(); row++) {
            String[] cells = lines.get(row).split("\t", -1);
            xml.append("<entry><id>").append(key).append('/').append(row).append("</id>").append(updated)
                    .append("<title type='text'>").append(row).append("</title>");
            for (int i = 0; i < columns.length && i < cells.length; i++) {
                xml.append("<gsx:").append(columns[i]).append('>').append(escape(cells[i]))
                        .append("</gsx:").append(columns[i]).append('>');
            }
            xml.append("</entry>");
        }
        return xml.append("</feed>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws Exception {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/sheets"));
        System.out.println("Spreadsheet stand-in on 127.0.0.1:" + PORT);
    }
}
