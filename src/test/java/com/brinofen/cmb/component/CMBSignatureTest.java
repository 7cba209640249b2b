/*
 * Tests CMBSignature by encrypting a merchant key the way DES decrypts it, running the component
 * with fixed order arguments, and comparing the body field named by merchantCodeETF with
 * MerchantCode's output for the same values. Each call in a test shares the msg field, so the
 * failure test can see whether either call wrote a field.
 */
package com.brinofen.cmb.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

import cmb.MerchantCode;

import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

class CMBSignatureTest {

    private final HiMessage msg = new HiMessage();

    private int execute(String key, String billNo) throws Exception {
        HiATLParam args = new HiATLParam();
        args.put("Key", key);
        args.put("Date", "20261216");
        args.put("BranchID", "0571");
        args.put("CoNo", "000123");
        args.put("BillNo", billNo);
        args.put("Amount", "10.00");
        args.put("MerchantUrl", "http://localhost/notify");
        args.put("ClientIP", "127.0.0.1");
        args.put("merchantCodeETF", "MERCHANT_CODE");
        return new CMBSignature().execute(args, new HiMessageContext(msg));
    }

    private static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // This matches DES's first 8 UTF-8 bytes only while those first 8 characters are one byte
        // each.
        byte[] key = CMBSignature.DES_KEY.substring(0, 8).getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
        return HexFormat.of().formatHex(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void writesTheCodeMadeFromTheDecryptedKey() throws Exception {
        assertEquals(0, execute(encrypt("merchantKey123"), "0088000804"));
        // Arguments the test never sets are expected as empty strings in their positions.
        assertEquals(MerchantCode.genMerchantCode("merchantKey123", "20261216", "0571", "000123",
                "0088000804", "10.00", "", "http://localhost/notify", "", "", "127.0.0.1", "", ""),
                msg.getETFBody().getChildren().get("MERCHANT_CODE"));
    }

    @Test
    void failsWithoutWritingTheCode() throws Exception {
        // A missing BillNo fails the call.
        assertEquals(-1, execute(encrypt("merchantKey123"), null));
        // 20 hex digits are 10 bytes, which is not a multiple of the 8-byte DES block, so
        // decryption throws and the component returns -1.
        assertEquals(-1, execute("00112233445566778899", "0088000804"));
        assertTrue(msg.getETFBody().getChildren().isEmpty());
    }
}
