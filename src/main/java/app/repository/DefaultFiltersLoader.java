package app.repository;

import com.ixtato.mistify.database.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import app.schedule.Filter;
import presets.AmberPresetFilter;
import presets.BlueLightPresetFilter;
import presets.DimPresetFilter;
import presets.NightPresetFilter;
import presets.ReadingPresetFilter;
import presets.RedPresetFilter;
import presets.WarmPresetFilter;

/**
 * Seeds the database with the seven built-in preset filters, handed to insertFilters together in
 * one call.
 */
public class DefaultFiltersLoader implements Runnable {

    /**
     * The AppDatabase instance to reference Dao and DB helper methods.
     */
    public final AppDatabase database;

    public DefaultFiltersLoader(AppDatabase database) {
        this.database = database;
    }

    /**
     * The first-install flag is cleared only after insertFilters returns; if the insert throws,
     * isFirstInstall stays set.
     */
    @Override
    public void run() {
        //Create the list of built-in filters.
        List<Filter> filters = new ArrayList<>();
        filters.add(new DimPresetFilter());
        filters.add(new NightPresetFilter());
        filters.add(new WarmPresetFilter());
        filters.add(new AmberPresetFilter());
        filters.add(new RedPresetFilter());
        filters.add(new ReadingPresetFilter());
        filters.add(new BlueLightPresetFilter());

        //Insert the filters into the database.
        database.filterDao().insertFilters(filters);

        //Set flag to false.
        AppDatabase.isFirstInstall = false;
    }
}
