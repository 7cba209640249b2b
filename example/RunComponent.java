/*
 * Runs one component from the command line and shows its outcome. The arguments fill a HiATLParam,
 * the component writes into the message body through the context, and the body is printed after
 * the return code.
 */
import com.brinofen.cmb.component.CMBGetChkFile;
import com.brinofen.cmb.component.CMBSignature;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

/**
 * Does the platform's part: java RunComponent CMBSignature|CMBGetChkFile name=value ...
 * Calls that component's execute, prints its return code and then each body field.
 */
public class RunComponent {
    public static void main(String[] args) throws HiException {
        HiATLParam params = new HiATLParam();
        for (int i = 1; i < args.length; i++) {
            // Limit 2 keeps any later '=' in the value, so "Key=a=b" gives Key the value "a=b". An
            // argument without '=' gets an empty value.
            String[] pair = args[i].split("=", 2);
            params.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        HiMessage msg = new HiMessage();
        HiMessageContext ctx = new HiMessageContext(msg);
        // Only the exact text CMBGetChkFile selects that component; any other first argument runs
        // CMBSignature.
        int code = args[0].equals("CMBGetChkFile") ? new CMBGetChkFile().execute(params, ctx)
                : new CMBSignature().execute(params, ctx);
        System.out.println("return " + code);
        msg.getETFBody().getChildren().forEach((name, value) -> System.out.println(name + "=" + value));
    }
}
