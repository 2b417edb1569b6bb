/*
 * Computes a Base64 SHA digest of the app's first signing certificate, read through the package
 * manager, and returns null when the package lookup or the digest fails.
 */
package com.elterel.taiapp.instances;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppSignature {
    public static String getSignatureHash(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);

            Signature[] signatures = pInfo.signatures;
            // Only the first signature is hashed; an empty array falls through to the null return.
            if (0 < signatures.length) {
                Signature signature = signatures[0];

                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                // Base64.DEFAULT wraps lines and appends a trailing newline, so a caller comparing
                // this value must allow for it.
                String encodedSignatureHash = Base64.encodeToString(
                        md.digest(), Base64.DEFAULT);
                return encodedSignatureHash;
            }

        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }
}
