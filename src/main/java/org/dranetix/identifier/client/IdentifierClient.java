/*
 * Obtains an identifier string from a separately installed service over a binder connection.
 * getOaid refuses to run on the main thread, reuses the stored service if present, and otherwise
 * binds with an explicit component and action, then waits on lock for up to three seconds before
 * checking service again. getIdentifierFromService fills in and keeps the calling package name and
 * a hex digest of its first signing certificate, then sends both with the key through the proxy.
 * Remote failures and empty replies become an empty string.
 */
package org.dranetix.identifier.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.dranetix.identifier.aidl.IIdentifierService;

public class IdentifierClient {
    /**
     * Stays null until something assigns a connected service; getOaid checks it both before
     * binding and after the wait.
     */
    public IIdentifierService service = null;

    public ServiceConnection connection = new ClientConnection(this);

    public String packageName = null;

    public String signatureHash = null;

    /**
     * A separate monitor from this, so the timed wait releases only lock while the monitor on this
     * held by getOaid stays taken, and concurrent getOaid callers block until the first call
     * finishes.
     */
    public final Object lock = new Object();

    public static class Holder {
        /**
         * The holder idiom creates this shared instance only when Holder is first accessed.
         */
        public static final IdentifierClient instance = new IdentifierClient(null);
    }

    public IdentifierClient(ClientConnection ignored) {
    }

    /**
     * Returns true when the package is found with a version code of at least 1, using the long
     * version code on Android P and later; a missing package is caught and returns false.
     */
    public boolean isServiceInstalled(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(decode(114, 131, 1011), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                return (packageInfo != null && packageInfo.getLongVersionCode() >= 1L);
            return (packageInfo != null && packageInfo.versionCode >= 1);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
            return false;
        }
    }

    public final String getIdentifierFromService(Context context, String key) throws RemoteException {

        if (TextUtils.isEmpty(this.packageName))
            this.packageName = context.getPackageName();
        // The hash is computed only while signatureHash is empty; if no signature or digest is
        // available it stays null, and TextUtils.isEmpty treats null as empty, so the next call
        // tries again.
        if (TextUtils.isEmpty(this.signatureHash)) {
            PackageManager packageManager = context.getPackageManager();
            Signature[] signatures = null;
            try {
                signatures = packageManager.getPackageInfo(this.packageName, PackageManager.GET_SIGNATURES).signatures;
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                nameNotFoundException.printStackTrace();
            }
            String hash = null;
            if (signatures != null && signatures.length > 0) {
                // Only the first signature is hashed, even if the package lists several.
                Signature signature = signatures[0];
                String algorithm = decode(131, 135, 5533);
                byte[] certificate = signature.toByteArray();
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                    if (messageDigest != null) {
                        byte[] digest = messageDigest.digest(certificate);
                        StringBuilder stringBuilder = new StringBuilder();
                        for (byte b = 0; b < digest.length; b++) {
                            int result = digest[b];
                            // OR-ing in 0x100 forces three hex digits so substring(1, 3) always
                            // yields two, for example byte -1 gives 0x1ff and "ff", and byte 5
                            // gives 0x105 and "05"; masking with 0xFF first removes the sign
                            // extension of negative bytes.
                            String hexString = Integer.toHexString(result & 0xFF | 0x100);
                            stringBuilder.append(hexString.substring(1, 3));
                        }
                        hash = stringBuilder.toString();
                    }
                } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
                    noSuchAlgorithmException.printStackTrace();
                }
            }
            this.signatureHash = hash;
        }
        // The cast holds only when asInterface returned a Proxy, meaning the binder had no local
        // interface.
        String identifier = ((IIdentifierService.Stub.Proxy)this.service).queryIdentifier(this.packageName,
                this.signatureHash, key);
        // A null or empty reply is returned as an empty string, so callers never receive null from
        // this method.
        if (TextUtils.isEmpty(identifier))
            identifier = "";
        return identifier;
    }

    public String getOaid(Context context, String key) {
        synchronized (this) {
            // The wait below can block for up to three seconds, so calling this on the main thread
            // is rejected outright.
            if (Looper.myLooper() == Looper.getMainLooper())
                throw new IllegalStateException(decode(90, 114, 3966));
            if (this.service != null)
                try {
                    return getIdentifierFromService(context, key);
                } catch (RemoteException remoteException) {
                    remoteException.printStackTrace();
                    return "";
                }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(decode(0, 17, 6456), decode(17, 50, 928)));
            intent.setAction(decode(50, 90, 673));
            // If bindService returns false there is no wait, service is still null, and the method
            // falls through to return an empty string.
            if (context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE)) {
                // Wait up to three seconds for the connection callback.
                synchronized (this.lock) {
                    try {
                        // The wait ends early if lock is notified; after a full timeout without a
                        // connection, service is still null and the empty string below is
                        // returned.
                        this.lock.wait(3000L);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                }
            }
            if (this.service != null)
                try {
                    return getIdentifierFromService(context, key);
                } catch (RemoteException remoteException) {
                    remoteException.printStackTrace();
                    return "";
                }
            return "";
        }
    }

    /**
     * This table and its indices belong to this class alone; the start and end arguments used here
     * index only into this array.
     */
    private static short[] cipherTable = {6491, 6487, 6485, 6422, 6480, 6493, 6465, 6476, 6489, 6472, 6422, 6487, 6472, 6493, 6486, 6481, 6492, 963, 975, 973, 910, 968, 965, 985, 980, 961, 976, 910, 975, 976, 965, 974, 969, 964, 910, 1001, 964, 965, 974, 980, 969, 966, 985, 1011, 965, 978, 982, 969, 963, 965, 704, 706, 725, 712, 718, 719, 655, 706, 718, 716, 655, 713, 708, 728, 725, 704, 721, 655, 718, 721, 708, 719, 712, 709, 655, 750, 753, 740, 751, 766, 744, 741, 766, 754, 740, 755, 759, 744, 738, 740, 3901, 3871, 3856, 3856, 3857, 3850, 3934, 3852, 3851, 3856, 3934, 3857, 3856, 3934, 3891, 3871, 3863, 3856, 3882, 3862, 3852, 3867, 3871, 3866, 912, 924, 926, 989, 923, 918, 906, 903, 914, 899, 989, 924, 899, 918, 925, 922, 919, 5582, 5589, 5596, 5548};

    // XOR-decodes a slice of the cipher table with the given key.
    private static String decode(int param1Int1, int param1Int2, int param1Int3) {
        // Same slice rule as the other decode methods: end minus start characters, limited to 127
        // by the byte counter, and the longest slice here is 40.
        char[] arrayOfChar = new char[param1Int2 - param1Int1];
        for (byte b = 0; b < param1Int2 - param1Int1; b++)
            arrayOfChar[b] = (char)(cipherTable[param1Int1 + b] ^ param1Int3);
        return new String(arrayOfChar);
    }
}
