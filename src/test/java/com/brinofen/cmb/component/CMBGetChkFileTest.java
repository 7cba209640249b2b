/*
 * Tests CMBGetChkFile against a local SettleServer fed from a temporary orders file. The file
 * holds one order dated the day before the requested date, plus 501 orders on that date. Each test
 * starts a fresh server before it runs and stops it afterwards. One test swaps the service's
 * handlers so that a later page fails.
 */
package com.brinofen.cmb.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.sun.net.httpserver.HttpServer;

import settleserver.SettleServer;

class CMBGetChkFileTest {

    @TempDir
    Path dir;

    private final List<String> orders = new ArrayList<>();

    private HttpServer server;

    @BeforeEach
    void startService() throws Exception {
        orders.add("20261215|A0|5.00|0731|000102");
        for (int i = 1; i <= 501; i++)
            orders.add("20261216|A" + i + "|1.00|0731|000102");
        Files.write(dir.resolve("orders.txt"), orders);
        // Port 0 lets the system pick a free port, which execute reads back through getAddress.
        server = SettleServer.start(0, dir.resolve("orders.txt"), "0731", "000102", "secret");
    }

    @AfterEach
    void stopService() {
        server.stop(0);
    }

    private int execute(String pwd, String filePath) throws HiException {
        HiATLParam args = new HiATLParam();
        args.put("HttpUrl", "127.0.0.1:" + server.getAddress().getPort());
        args.put("BranchID", "0731");
        args.put("CoNo", "0001");
        args.put("Opr", "02");
        args.put("Pwd", pwd);
        args.put("TxnDate", "20261216");
        args.put("FilePath", filePath);
        return new CMBGetChkFile().execute(args, new HiMessageContext(new HiMessage()));
    }

    @Test
    void writesEveryOrderOfTheDayAcrossPages() throws Exception {
        Path out = dir.resolve("out.txt");
        assertEquals(0, execute("secret", out.toString()));
        // The expected lines drop the 20261215 order, which lies outside TxnDate. Each remaining
        // file line comes back with a trailing '|', because the service sends one field per line
        // and the component rejoins them.
        assertEquals(orders.subList(1, orders.size()).stream().map(o -> o + "|").toList(),
                Files.readAllLines(out));
    }

    @Test
    void keepsTheWrittenPageAndLogsOutWhenTheNextPageFails() throws Exception {
        List<String> calls = new ArrayList<>();
        server.removeContext("/orders");
        server.removeContext("/logout");
        // /login keeps its own, more specific context, so this catch-all handler records only the
        // order and logout calls.
        server.createContext("/", exchange -> {
            calls.add(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().set("Last-Page", "false");
            // The first call gets 200 and every later call gets 500. With Last-Page false, the
            // component goes on to request a second page. The length 10 is the byte count of
            // "a\nb\nc\nd\ne\n".
            exchange.sendResponseHeaders(calls.size() == 1 ? 200 : 500, 10);
            exchange.getResponseBody().write("a\nb\nc\nd\ne\n".getBytes());
            exchange.close();
        });
        Path out = dir.resolve("out.txt");
        assertEquals(-1, execute("secret", out.toString()));
        // The five lines of the first page become one record, "a|b|c|d|e|", and it stays in the
        // file after the failure.
        assertEquals(List.of("a|b|c|d|e|"), Files.readAllLines(out));
        assertEquals(List.of("/orders", "/orders", "/logout"), calls);
    }

    @Test
    void failsOnAWrongPasswordOrAMissingArgument() throws HiException {
        assertEquals(-1, execute("wrong", dir.resolve("out.txt").toString()));
        // A null FilePath throws HiException instead of returning -1.
        assertThrows(HiException.class, () -> execute("secret", null));
    }
}
