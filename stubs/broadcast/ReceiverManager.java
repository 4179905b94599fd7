// Stand-in for Play Billing's broadcast manager: the context that registers the purchases receiver, and that receiver.
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;

public class ReceiverManager {
    public final Context context;
    public BroadcastReceiver receiver;

    public ReceiverManager(Context context) {
        this.context = context;
    }
}
