package app.filter;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import app.schedule.Filter;
import app.schedule.Schedule;

/**
 * Holds the active filter and schedule; the overlay and the settings screen observe filterData.
 */
public class FilterManager {
    public static FilterManager instance;

    public final MutableLiveData<Filter> filterData = new MutableLiveData<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Filter activeFilter;
    public Schedule activeSchedule;
    /** Pending auto-brightness check on the main handler, if one is posted. */
    public Runnable autoBrightnessMonitor;

    public static synchronized FilterManager getInstance() {
        if (instance == null) {
            instance = new FilterManager();
        }
        return instance;
    }

    public void applyFilter(Filter filter, Schedule schedule) {
        activeFilter = filter;
        activeSchedule = schedule;
        filterData.postValue(filter);
    }

    /** Posts a neutral filter (no dimming, no colour) so the overlay clears. */
    public void clearFilter() {
        activeFilter = null;
        activeSchedule = null;
        filterData.postValue(new Filter(null, 1000, 0, 0, 0, 0, false));
    }

    public void cancelAutoBrightnessMonitor() {
        if (autoBrightnessMonitor != null) {
            handler.removeCallbacks(autoBrightnessMonitor);
            autoBrightnessMonitor = null;
        }
    }
}
