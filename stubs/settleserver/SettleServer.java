// Stand-in for the bank's settlement service, which can't be had here. Start it as
//   java -cp target/classes settleserver.SettleServer PORT ORDERS_FILE BRANCH_ID LOGIN PASSWORD
// ORDERS_FILE holds one settled order a line: five fields separated by '|', the first the settle
// date yyyyMMdd. It listens on 127.0.0.1:PORT until stopped.
package settleserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SettleServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]), args[2], args[3], args[4]);
        System.out.println("listening on 127.0.0.1:" + args[0]);
    }

    /**
     * Lets in only the given branch, login and password, and gives a logged-in client the orders
     * whose date lies in the asked range, in the file's order, count a page.
     */
    public static HttpServer start(int port, Path ordersFile, String branchId, String login,
            String password) throws IOException {
        List<String[]> orders = new ArrayList<>();
        for (String line : Files.readAllLines(ordersFile))
            if (!line.isBlank())
                orders.add(line.split("\\|", -1));
        Set<String> sessions = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login", exchange -> {
            Map<String, String> form = readForm(exchange);
            if (branchId.equals(form.get("branch")) && login.equals(form.get("login"))
                    && password.equals(form.get("password"))) {
                String session = UUID.randomUUID().toString();
                sessions.add(session);
                answer(exchange, 200, session);
            } else {
                answer(exchange, 403, "login refused");
            }
        });
        server.createContext("/orders", exchange -> {
            Map<String, String> form = readForm(exchange);
            if (!sessions.contains(form.get("session"))) {
                answer(exchange, 403, "not logged in");
                return;
            }
            String begin = form.get("begin");
            String end = form.get("end");
            List<String[]> inRange = orders.stream()
                    .filter(o -> o[0].compareTo(begin) >= 0 && o[0].compareTo(end) <= 0).toList();
            int count = Integer.parseInt(form.get("count"));
            int from = Math.min(inRange.size(), count * Integer.parseInt(form.get("page")));
            int to = Math.min(inRange.size(), from + count);
            StringBuilder body = new StringBuilder();
            for (String[] order : inRange.subList(from, to))
                for (String field : order)
                    body.append(field).append('\n');
            exchange.getResponseHeaders().set("Last-Page", String.valueOf(to == inRange.size()));
            answer(exchange, 200, body.toString());
        });
        server.createContext("/logout", exchange -> {
            sessions.remove(readForm(exchange).get("session"));
            answer(exchange, 200, "");
        });
        server.start();
        return server;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2)
                form.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
