package org.dranetix.identifier.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIdentifierService extends IInterface {

    abstract class Stub extends Binder implements IIdentifierService {
        /**
         * Stub's decode below reads this table; the slice 0..25 with key 5490 is the string
         * asInterface passes to queryLocalInterface.
         */
        private static short[] cipherTable = {5393, 5405, 5407, 5468, 5402, 5399, 5387, 5382, 5395, 5378, 5468, 5405, 5378, 5399, 5404, 5403, 5398, 5468, 5435, 5437, 5378, 5399, 5404, 5435, 5430};

        public static IIdentifierService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            // A non-null local interface means the service object lives in this process and is
            // used directly; otherwise every call goes through Proxy.
            IInterface localInterface = binder.queryLocalInterface(decode(0, 25, 5490));
            if (localInterface != null && localInterface instanceof IIdentifierService)
                return (IIdentifierService)localInterface;
            return new Proxy(binder);
        }

        // XOR-decodes a slice of the cipher table with the given key.
        private static String decode(int param1Int1, int param1Int2, int param1Int3) {
            // Callers must keep 0 <= start <= end <= table length. The counter is a byte, so a
            // slice longer than 127 chars would overflow it.
            char[] arrayOfChar = new char[param1Int2 - param1Int1];
            for (byte b = 0; b < param1Int2 - param1Int1; b++)
                arrayOfChar[b] = (char)(cipherTable[param1Int1 + b] ^ param1Int3);
            return new String(arrayOfChar);
        }

        public static class Proxy implements IIdentifierService{

            public IBinder binder;

            public Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            /**
             * Stub's lookup string and Proxy's interface token come from separate tables and
             * keys, so editing one leaves the other unchanged.
             */
            private static short[] cipherTable = {4104, 4100, 4102, 4165, 4099, 4110, 4114, 4127, 4106, 4123, 4165, 4100, 4123, 4110, 4101, 4098, 4111, 4165, 4130, 4132, 4123, 4110, 4101, 4130, 4143};

            // XOR-decodes a slice of the cipher table with the given key.
            private static String decode(int param1Int1, int param1Int2, int param1Int3) {
                char[] arrayOfChar = new char[param1Int2 - param1Int1];
                for (byte b = 0; b < param1Int2 - param1Int1; b++)
                    arrayOfChar[b] = (char)(cipherTable[param1Int1 + b] ^ param1Int3);
                return new String(arrayOfChar);
            }

            public String queryIdentifier(String packageName, String signatureHash, String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token, then the three strings in this order, then transaction code 1,
                    // must match what the receiving side reads.
                    data.writeInterfaceToken(decode(0, 25, 4203));
                    data.writeString(packageName);
                    data.writeString(signatureHash);
                    data.writeString(key);
                    this.binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // readException rethrows a failure reported by the remote side before any
                    // reply string is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
