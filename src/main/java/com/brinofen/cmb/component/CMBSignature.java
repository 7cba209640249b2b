/*
 * Builds the merchant code for a payment request and stores it in the current message body.
 * execute reads an encrypted key, the order details and the name of a target field from its
 * arguments, decrypts the key with DES.desToStr using the fixed DES_KEY, and passes the plain key
 * with the other values to MerchantCode.genMerchantCode. The result is set as a child of the
 * message's ETF body under that field name; the method returns 0, or -1 if any step throws. main
 * runs the same decryption and generation with fixed values and prints the results.
 */
package com.brinofen.cmb.component;

import cmb.MerchantCode;

import com.brinofen.atc.common.HiArgUtils;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

public class CMBSignature {
    /**
     * Fixed key handed to desToStr to turn the Key argument into the plain key genMerchantCode
     * needs.
     */
    public static String DES_KEY                 = "YOUR_DES_KEY";

    public static String PARAMS_KEY              = "Key";

    public static String PARAMS_DATE             = "Date";

    public static String PARAMS_BRANCHID         = "BranchID";

    public static String PARAMS_CONO             = "CoNo";

    public static String PARAMS_BILLNO           = "BillNo";

    public static String PARAMS_AMOUNT           = "Amount";

    public static String PARAMS_MECHANTURL       = "MerchantUrl";

    public static String PARAMS_CLIENTIP         = "ClientIP";

    /**
     * Holds the name of the ETF field that receives the result, not a value fed into the code
     * calculation.
     */
    public static String PARAMS_MERCHANTCODE     = "merchantCodeETF";

    public static int    RETURNCODE_FAILURE_N1   = -1;

    public static int    RETURNCODE_SUCCESS_0    = 0;

    public int execute(HiATLParam args, HiMessageContext ctx)
            throws HiException {
        HiMessage msg = ctx.getCurrentMsg();
        Logger log = HiLog.getLogger(msg);
        HiETF rootEtf = msg.getETFBody();
        // Argument reads sit inside the try, so a failure reading any of them is logged and turned
        // into -1 instead of propagating as HiException.
        try {
            String key = HiArgUtils.getStringNotNull(args, PARAMS_KEY);
            String date = HiArgUtils.getStringNotNull(args, PARAMS_DATE);
            String branchID = HiArgUtils.getStringNotNull(args, PARAMS_BRANCHID);
            String cono = HiArgUtils.getStringNotNull(args, PARAMS_CONO);
            String billNo = HiArgUtils.getStringNotNull(args, PARAMS_BILLNO);
            String amount = HiArgUtils.getStringNotNull(args, PARAMS_AMOUNT);
            String merchantUrl = HiArgUtils.getStringNotNull(args, PARAMS_MECHANTURL);
            String clientIP = HiArgUtils.getStringNotNull(args, PARAMS_CLIENTIP);
            String merchantCodeETF = HiArgUtils.getStringNotNull(args, PARAMS_MERCHANTCODE);
            DES des = new DES();
            String decKey = des.desToStr(key, DES_KEY);
            // execute logs a mask in place of the decrypted key.
            if (log.isInfoEnabled()) {
                log.info("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01e9\ufffd\ufffdKEY:" + "******");
            }
            // The seventh, ninth, tenth, twelfth and thirteenth parameters are passed as empty
            // strings; only the position of each value ties it to its meaning in genMerchantCode.
            String retMerchantCode = MerchantCode
                    .genMerchantCode(decKey, date, branchID, cono, billNo,
                            amount, "", merchantUrl,
                            "", "",
                            clientIP, "",
                            "");
            if (log.isInfoEnabled()) {
                log.info("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01e9\ufffd\ufffd\ufffd\ufffd:" + retMerchantCode);
            }
            // The caller-chosen field name decides where later steps must read the generated code
            // from.
            rootEtf.setChildValue(merchantCodeETF, retMerchantCode);
            return RETURNCODE_SUCCESS_0;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (log.isErrorEnabled()) {
                log.error("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01e9\ufffd\ufffd\u02a7\ufffd\ufffd:", ex);
            }
            return RETURNCODE_FAILURE_N1;
        }
    }

    /**
     * Prints the decrypted key to the console, which execute does not, and calls the ten-argument
     * form of genMerchantCode rather than the thirteen-argument form.
     */
    public static void main(String[] args) {
        DES des = new DES();
        String decKey = des.desToStr(
                "YOUR_ENCRYPTED_KEY", DES_KEY);
        System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01e9\ufffd\ufffdKEY:" + decKey);
        String retMerchantCode = MerchantCode.genMerchantCode(decKey,
                "20100831", "0571", "YOUR_CONO", "0088000804", "10",
                "", "http://192.168.1.234:31021/bkg/OBKGPUB1/4410007.dow", "",
                "");
        System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01e9\ufffd\ufffd\ufffd\ufffd:" + retMerchantCode);

    }

}
