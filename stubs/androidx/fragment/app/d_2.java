// Stand-in for a string-building helper of AndroidX fragment: k starts a StringBuilder.
package androidx.fragment.app;

public class d_2 {
    public static StringBuilder k(String start) {
        return new StringBuilder(start);
    }
}
