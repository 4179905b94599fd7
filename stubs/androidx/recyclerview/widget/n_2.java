// Stand-in for AndroidX DiffUtil: works out how an old list became a new one (longest common subsequence on "same item") and tells an adapter.
package androidx.recyclerview.widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class n_2 {

    // The callback: e() old size, d() new size, b(i, j) same item, a(i, j) same contents, c(i, j) change payload.
    public abstract static class b {
        public abstract int e();

        public abstract int d();

        public abstract boolean b(int oldItemPosition, int newItemPosition);

        public abstract boolean a(int oldItemPosition, int newItemPosition);

        public abstract Object c(int oldItemPosition, int newItemPosition);
    }

    public static DiffResult calculateDiff(b callback) {
        int n = callback.e();
        int m = callback.d();
        // lcs[i][j]: length of the longest common subsequence of old[i..] and new[j..].
        int[][] lcs = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                lcs[i][j] = callback.b(i, j) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
            }
        }
        int[] oldToNew = new int[n];
        int[] newToOld = new int[m];
        Arrays.fill(oldToNew, -1);
        Arrays.fill(newToOld, -1);
        for (int i = 0, j = 0; i < n && j < m; ) {
            if (callback.b(i, j) && lcs[i][j] == lcs[i + 1][j + 1] + 1) {
                oldToNew[i] = j;
                newToOld[j] = i;
                i++;
                j++;
            } else if (lcs[i + 1][j] >= lcs[i][j + 1]) {
                i++;
            } else {
                j++;
            }
        }
        // Items left out of the subsequence that are still the same item elsewhere are moves.
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m && oldToNew[i] < 0; j++) {
                if (newToOld[j] < 0 && callback.b(i, j)) {
                    oldToNew[i] = j;
                    newToOld[j] = i;
                }
            }
        }
        return new DiffResult(callback, oldToNew, newToOld);
    }

    public static class DiffResult {
        private final b callback;
        private final int[] oldToNew;
        private final int[] newToOld;

        DiffResult(b callback, int[] oldToNew, int[] newToOld) {
            this.callback = callback;
            this.oldToNew = oldToNew;
            this.newToOld = newToOld;
        }

        // Removes, then builds the new order front to back (moves and inserts), then sends payloads.
        public void dispatchUpdatesTo(RecyclerView.Adapter adapter) {
            // rows[k]: the old position shown at adapter position k, or -1 for an inserted row.
            List<Integer> rows = new ArrayList<>();
            for (int i = 0; i < oldToNew.length; i++) rows.add(i);
            for (int i = oldToNew.length - 1; i >= 0; i--) {
                if (oldToNew[i] < 0) {
                    rows.remove(i);
                    adapter.notifyItemRemoved(i);
                }
            }
            for (int j = 0; j < newToOld.length; j++) {
                if (newToOld[j] < 0) {
                    rows.add(j, -1);
                    adapter.notifyItemInserted(j);
                } else {
                    int from = rows.indexOf(newToOld[j]);
                    if (from != j) {
                        rows.add(j, rows.remove(from));
                        adapter.notifyItemMoved(from, j);
                    }
                }
            }
            for (int j = 0; j < newToOld.length; j++) {
                int i = newToOld[j];
                if (i >= 0 && !callback.a(i, j)) adapter.notifyItemChanged(j, callback.c(i, j));
            }
        }
    }
}
