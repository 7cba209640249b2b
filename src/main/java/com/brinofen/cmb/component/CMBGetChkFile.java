/*
 * Downloads one day of settled orders from the payment gateway through the Settle client and
 * writes them to a local text file, one pipe-delimited record per line. execute reads its
 * connection, login, date and output-path arguments, then calls SetOptions, LoginC, PageReset and
 * QuerySettledOrderByPage in that order, looping until the client flags the last page. Each page
 * arrives as newline-separated fields, and every five fields are joined into one output line. It
 * returns 0 when all pages are written and -1 on a failed setup, login or query call or on any
 * exception, while main runs the same flow with fixed values and console output.
 */
package com.brinofen.cmb.component;

import cmb.netpayment.Settle;

import com.brinofen.atc.common.HiArgUtils;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CMBGetChkFile {

    /**
     * Names of the arguments execute reads; each is fetched with HiArgUtils.getStringNotNull
     * before any file or network work starts.
     */
    public static String      PARAMS_HTTPURL           = "HttpUrl";

    public static String      PARAMS_BRANCHID          = "BranchID";

    public static String      PARAMS_CONO              = "CoNo";

    public static String      PARAMS_OPR               = "Opr";

    public static String      PARAMS_PWD               = "Pwd";

    public static String      PARAMS_TXNDATE           = "TxnDate";

    public static String      PARAMS_FILEPATH          = "FilePath";

    /**
     * Returned by execute only after every page has been written, the writer closed and the
     * session logged out.
     */
    public static int         RETURNCODE_SUCCESS_0     = 0;

    /**
     * Returned by execute on a non-zero SetOptions, LoginC or page query result, or when any
     * exception is caught.
     */
    public static int         RETURNCODE_FAILURE_N1    = -1;

    public int execute(HiATLParam args, HiMessageContext ctx)
            throws HiException {
        HiMessage msg = ctx.getCurrentMsg();
        Logger log = HiLog.getLogger(msg);
        String httpUrl = HiArgUtils.getStringNotNull(args, PARAMS_HTTPURL);
        String branchID = HiArgUtils.getStringNotNull(args, PARAMS_BRANCHID);
        String coNo = HiArgUtils.getStringNotNull(args, PARAMS_CONO);
        String opr = HiArgUtils.getStringNotNull(args, PARAMS_OPR);
        String pwd = HiArgUtils.getStringNotNull(args, PARAMS_PWD);
        String txnDate = HiArgUtils.getStringNotNull(args, PARAMS_TXNDATE);
        String filePath = HiArgUtils.getStringNotNull(args, PARAMS_FILEPATH);
        BufferedWriter bw = null;
        Settle settle = null;

        try {
            // The file is created if absent, and FileWriter then truncates any existing content,
            // so each run replaces the previous output rather than appending.
            File file = new File(filePath);
            if (!file.exists())
                file.createNewFile();
            bw = new BufferedWriter(new FileWriter(file));
            // Number of orders requested per QuerySettledOrderByPage call; the loop keeps asking
            // until the last page is flagged.
            int pagesize = 500;
            settle = new Settle();
            String[] strArrays;
            int iRet = settle.SetOptions(httpUrl);
            if (iRet == 0) {
                if(log.isInfoEnabled())
                    log.info("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdCMBGetChkFile:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0279\ufffdSetOptions");
                if (log.isInfoEnabled()) {
                    log.info("httpUrl:" + httpUrl);
                    log.info("branchID:" + branchID);
                    log.info("coNo + opr:" + coNo + opr);
                    log.info("pwd:******");
                }
                // The login id is the company number and operator joined with no separator, so
                // CoNo 1234 and Opr 01 give 123401.
                iRet = settle.LoginC(branchID, coNo + opr, pwd);
                if (iRet == 0) {
                    if(log.isInfoEnabled())
                        log.info("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdCMBGetChkFile:\ufffd\ufffd\u00bd\ufffd\ufffd\ufffd\ufffd\u0279\ufffdLoginC");
                    // Paging state is reset before the loop, which ends only when the client sets
                    // m_bIsLastPage; a query error returns from inside the loop instead.
                    settle.PageReset();
                    while (!settle.m_bIsLastPage) {
                        StringBuffer buf = new StringBuffer();
                        // The same date is passed as both start and end, so exactly one day is
                        // queried.
                        iRet = settle.QuerySettledOrderByPage(txnDate, txnDate,
                                pagesize, buf);
                        if (iRet == 0) {
                            strArrays = buf.toString().split("\n");
                            StringBuffer strBuf = new StringBuffer("");
      
                            // every five lines form one record, joined with '|'
                            for (int iCount = 1; iCount <= strArrays.length; iCount++) {
                                // With ten fields f1 to f10, indices 1 and 6 start a new buffer,
                                // the rest append with a leading pipe, and indices 5 and 10 flush,
                                // giving f1|f2|f3|f4|f5| and f6|f7|f8|f9|f10|; fields past the
                                // last multiple of five are not written.
                                if (iCount % 5 == 1) {
                                    strBuf = new StringBuffer(
                                            strArrays[iCount - 1]);

                                } else {
                                    strBuf.append("|" + strArrays[iCount - 1]);

                                }

                                if (iCount % 5 == 0) {
                                    // Every written record ends with a pipe before the newline.
                                    bw.write(strBuf.toString() + "|" + "\n");
                       
                                }
                            }

                        } else {
                            if(log.isErrorEnabled())
                               log.error("\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0436\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\u02a7\ufffd\ufffd:", settle.GetLastErr(iRet));
                            // Logs out before returning; the writer is still closed by the finally
                            // block.
                            settle.Logout();
                            return RETURNCODE_FAILURE_N1;
                        }
                    }

                    // Closing here flushes the buffered records before logout; the second close in
                    // finally has no further effect on an already closed writer.
                    bw.close();
                    settle.Logout();
                    return RETURNCODE_SUCCESS_0;
                } else {
                    if(log.isErrorEnabled())
                       log.error("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdCMBGetChkFile:" + settle.GetLastErr(iRet));
                    return RETURNCODE_FAILURE_N1;
                }
            } else {
                if(log.isErrorEnabled())
                    log.error("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdCMBGetChkFile:" + settle.GetLastErr(iRet));
                return RETURNCODE_FAILURE_N1;
            }

        } catch (Exception ex) {
            if (log.isErrorEnabled()) {
                log.error("Http\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0436\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\u02a7\ufffd\ufffd:", ex);
            }
            // settle is still null only when the exception came before the client was constructed,
            // for example while creating or opening the file.
            if (settle != null)
                settle.Logout();
            return RETURNCODE_FAILURE_N1;
        } finally {
            // Errors from close are swallowed so they cannot replace the return value already
            // chosen.
            try {
                if (bw != null)
                    bw.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * This is a manual run with fixed arguments. Like execute, it stops paging on the first
     * query error but still closes the file and logs out.
     */
    public static void main(String[] args) {
        BufferedWriter bw = null;
        Settle settle = null;
        try {
            int pagesize = 500;
            settle = new Settle();
            // Unlike execute, a failed SetOptions or login is only printed, and the run still goes
            // on to open the file and query.
            int iRet = settle.SetOptions("netpay.cmbchina.com");
            if (iRet == 0) {
                System.out.println("SetOptions ok");
            } else {
                System.out.println(settle.GetLastErr(iRet));
            }
            iRet = settle.LoginC("0731", "YOUR_CONO_OPR", "YOUR_PASSWORD");
            System.out.println("iRet" + iRet);
            String[] strArrays;
            if (iRet == 0) {
                System.out.println("Login ok");
            } else {
                System.out.println(settle.GetLastErr(iRet));
            }
            File file = new File("D:\\20100126");
            if (!file.exists())
                file.createNewFile();
            bw = new BufferedWriter(new FileWriter(file));
            settle.PageReset();
            while (!settle.m_bIsLastPage) {
                StringBuffer buf = new StringBuffer();
                iRet = settle.QuerySettledOrderByPage("20100122", "20100122",
                        pagesize, buf);
                if (iRet == 0) {
                    strArrays = buf.toString().split("\n");
                    StringBuffer strBuf = new StringBuffer("");

                    for (int iCount = 1; iCount <= strArrays.length; iCount++) {

                        if (iCount % 5 == 1) {
                            strBuf = new StringBuffer(strArrays[iCount - 1]);
                      
                        } else {
                            strBuf.append("|" + strArrays[iCount - 1]);
                       
                        }
                        if (iCount % 5 == 0) {
                            // Each record is echoed to the console as well as written to the file.
                            System.out.println(strBuf);
                            bw.write(strBuf.toString() + "|" + "\n");
                        }

                    }

                } else {
                    System.out.println("Err:" + settle.GetLastErr(iRet));
                    break;
                }
            }
            bw.close();
            settle.Logout();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (settle != null)
                settle.Logout();
        } finally {
            try {
                if (bw != null)
                    bw.close();
            } catch (IOException e) {
            }
        }

    }

}
