// Stand-in for the TX ad SDK's init holder (not served): there is none, getInstance() is null.
package lorvelio;

import android.content.Context;

public class TXManagerHolder {
    public static TXManagerHolder getInstance() {
        return null;
    }

    public void init(Context context, String appId) {
    }
}
