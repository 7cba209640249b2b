// Stand-in for the bank's merchant-code client class, which no registry serves. The code is the
// values after the key joined with '|', then '|', then the lower-case hex HMAC-SHA256 of that
// joined text keyed with the key.
package cmb;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MerchantCode {

    public static String genMerchantCode(String key, String v1, String v2, String v3, String v4,
            String v5, String v6, String v7, String v8, String v9) {
        return genMerchantCode(key, v1, v2, v3, v4, v5, v6, v7, v8, v9, "", "", "");
    }

    public static String genMerchantCode(String key, String v1, String v2, String v3, String v4,
            String v5, String v6, String v7, String v8, String v9, String v10, String v11,
            String v12) {
        String text = String.join("|", v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return text + "|" + HexFormat.of().formatHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
