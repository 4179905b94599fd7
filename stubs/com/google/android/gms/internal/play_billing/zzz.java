// Stand-in for Play Billing's internal list helper zzz.
package com.google.android.gms.internal.play_billing;

import java.util.List;

public final class zzz {
    /** The first element, or fallback for a null or empty list. */
    public static <T> T zza(List<T> list, T fallback) {
        return list == null || list.isEmpty() ? fallback : list.get(0);
    }
}
