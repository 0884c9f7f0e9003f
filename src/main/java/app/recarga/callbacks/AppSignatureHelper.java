/*
 * Builds one code per signing certificate: the SHA-256 of the package name, a space and the
 * certificate text, cut to 9 bytes, Base64-encoded and cut to 11 characters. Any exception is
 * logged, and the codes collected so far are returned, possibly none.
 */
package app.recarga.callbacks;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

// SMS Retriever app hashes: one 11-character hash of package name and signing certificate per signature.
public final class AppSignatureHelper extends ContextWrapper {
    public AppSignatureHelper(Context ctx) {
        super(ctx);
    }

    public ArrayList<String> getAppSignatures() {
        ArrayList<String> codes = new ArrayList<>();
        try {
            String pkg = getPackageName();
            Signature[] signatures = getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures;
            for (Signature s : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                // Nine bytes are 72 bits, which encode to exactly 12 Base64 characters with no
                // padding; the first 11 are kept.
                byte[] hash = Arrays.copyOfRange(md.digest((pkg + " " + s.toCharsString()).getBytes(StandardCharsets.UTF_8)), 0, 9);
                codes.add(Base64.encodeToString(hash, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11));
            }
        } catch (Exception e) {
            ErrorLogger.log("AppSignatureHelper: ", e);
        }
        return codes;
    }
}
