// Stand-in for AndroidX RecyclerView: a ViewGroup that keeps one ViewHolder per adapter item (no recycling) and lays the rows out top to bottom.
// As in the real one, item notifications only move rows and mark them; the marked rows are bound afterwards, each at its final position.
package androidx.recyclerview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays out rows itself without a LayoutManager, which AndroidX's RecyclerView needs before it
 * shows any item; every row here is created with view type 0.
 */
public class RecyclerView extends ViewGroup {

    private Adapter adapter;
    // One holder per item, in adapter order; child view i is holders.get(i).itemView.
    private final List<ViewHolder> holders = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable bindPending = this::bindPending;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.recyclerView = null;
        this.adapter = adapter;
        // An adapter reports only to the last RecyclerView given it, while AndroidX's adapter
        // notifies every RecyclerView it is attached to.
        if (adapter != null) adapter.recyclerView = this;
        rebuild();
    }

    void rebuild() {
        holders.clear();
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getItemCount(); i++) insertRow(i);
        // setAdapter binds every row before it returns, whereas AndroidX binds during its next
        // layout pass.
        bindPending();
    }

    @SuppressWarnings("unchecked")
    void insertRow(int position) {
        ViewHolder holder = adapter.onCreateViewHolder(this, 0);
        holders.add(position, holder);
        addView(holder.itemView, position);
        markForBind(holder, null);
    }

    void removeRow(int position) {
        holders.remove(position);
        removeViewAt(position);
    }

    void changeRow(int position, Object payload) {
        markForBind(holders.get(position), payload);
    }

    /** A null payload asks for a full bind; otherwise the payload joins those the next bind hands on. */
    private void markForBind(ViewHolder holder, Object payload) {
        if (payload == null) holder.fullBind = true;
        else holder.payloads.add(payload);
        handler.removeCallbacks(bindPending);
        // Binding runs on a main-looper post, not during a layout pass as in AndroidX.
        handler.post(bindPending);
    }

    /** Binds each marked row at the position it holds now, once the notifications have run. */
    @SuppressWarnings("unchecked")
    private void bindPending() {
        for (int i = 0; adapter != null && i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            if (!holder.fullBind && holder.payloads.isEmpty()) continue;
            List<Object> payloads = holder.fullBind ? Collections.emptyList() : new ArrayList<>(holder.payloads);
            holder.fullBind = false;
            holder.payloads.clear();
            adapter.onBindViewHolder(holder, i, payloads);
        }
    }

    void moveRow(int from, int to) {
        ViewHolder holder = holders.remove(from);
        holders.add(to, holder);
        removeViewAt(from);
        addView(holder.itemView, to);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxChildWidth = 0;
        int height = getPaddingTop() + getPaddingBottom();
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
                : MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = child.getLayoutParams();
            int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : lp.width == LayoutParams.MATCH_PARENT && widthMode != MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(childWidthSpec), MeasureSpec.EXACTLY) : childWidthSpec;
            int hs = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(ws, hs);
            maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
            height += child.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(maxChildWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (int i = 0; recyclerView != null && i < itemCount; i++) recyclerView.insertRow(positionStart + i);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = 0; recyclerView != null && i < itemCount; i++) recyclerView.removeRow(positionStart);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (int i = 0; recyclerView != null && i < itemCount; i++) recyclerView.changeRow(positionStart + i, payload);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            if (recyclerView != null) recyclerView.moveRow(fromPosition, toPosition);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        boolean fullBind;
        final List<Object> payloads = new ArrayList<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
