// Stand-in for the bank's settlement client class, which no registry serves. It talks HTTP to the
// settlement service; stubs/settleserver/SettleServer.java stands in for that service.
package cmb.netpayment;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * Each call returns 0 when it succeeds, else an error code whose text GetLastErr gives.
 */
public class Settle {
    private static final String[] ERRORS = { "", "bad service address", "service not reached",
            "refused by the service" };

    /** Set by QuerySettledOrderByPage when it has read the last page. */
    public boolean m_bIsLastPage;

    private final HttpClient client = HttpClient.newHttpClient();

    private URI base;

    private String session = "";

    private int page;

    private String lastErr = "";

    private HttpResponse<String> response;

    /** Sets the service's address: host[:port], with or without http://. */
    public int SetOptions(String address) {
        try {
            base = new URI(address.contains("://") ? address : "http://" + address);
            return base.getHost() == null ? fail(1, address) : 0;
        } catch (URISyntaxException ex) {
            return fail(1, ex.getMessage());
        }
    }

    public int LoginC(String branchId, String login, String password) {
        int ret = call("/login", "branch", branchId, "login", login, "password", password);
        if (ret == 0)
            session = response.body();
        return ret;
    }

    public int PageReset() {
        page = 0;
        m_bIsLastPage = false;
        return 0;
    }

    /** Appends the next page's orders to orders, each as its five fields on five lines. */
    public int QuerySettledOrderByPage(String beginDate, String endDate, int count,
            StringBuffer orders) {
        int ret = call("/orders", "begin", beginDate, "end", endDate, "count",
                String.valueOf(count), "page", String.valueOf(page));
        if (ret == 0) {
            orders.append(response.body());
            m_bIsLastPage = "true".equals(response.headers().firstValue("Last-Page").orElse("true"));
            page++;
        }
        return ret;
    }

    public String GetLastErr(int code) {
        return ERRORS[code] + ": " + lastErr;
    }

    public int Logout() {
        return call("/logout");
    }

    private int call(String path, String... params) {
        if (base == null)
            return fail(1, "no address set");
        StringBuilder form = new StringBuilder("session=" + session);
        for (int i = 0; i < params.length; i += 2)
            form.append('&').append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        HttpRequest request = HttpRequest.newBuilder(base.resolve(path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
        try {
            response = client.send(request, HttpResponse.BodyHandlers.ofString());
        } catch (IOException | InterruptedException ex) {
            return fail(2, ex.toString());
        }
        return response.statusCode() == 200 ? 0 : fail(3, response.body());
    }

    private int fail(int code, String detail) {
        lastErr = detail;
        return code;
    }
}
