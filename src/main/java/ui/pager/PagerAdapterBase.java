/*
 * Abstract base for pager adapters, holding a DataSetObservable for data-change observers and
 * declaring the update, destroy and state-restore callbacks that subclasses implement.
 */
package ui.pager;

import android.database.DataSetObservable;
import android.os.Parcelable;
import android.view.ViewGroup;

public abstract class PagerAdapterBase {
    public final DataSetObservable observable = new DataSetObservable();

    public abstract void destroyItem(ViewGroup container, int position, Object object);
    public abstract void finishUpdate(ViewGroup container);
    public abstract void restoreState(Parcelable state, ClassLoader loader);
    public abstract void startUpdate(ViewGroup container);
}
