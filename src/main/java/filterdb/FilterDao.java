package filterdb;

import androidx.lifecycle.LiveData;

import app.schedule.Filter;

import java.util.List;

/**
 * Data access for the filters table; FilterDaoImpl runs the SQL.
 */
public interface FilterDao {
    void insertFilters(List<Filter> list);

    LiveData<List<Filter>> getFiltersByPreset(boolean preset);
}
