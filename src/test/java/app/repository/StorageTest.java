/*
 * Tests the filter and schedule repositories and the Room database behind them, under Robolectric.
 * Each test takes the repositories and the database from the running application once its
 * first-install work is done. Writes go through repository methods or straight through
 * Room-generated adapters and statements wrapped in inTxn. watch() checks the LiveData lists by
 * keeping them observed and waiting for the expected value. restart() runs the application's
 * onCreate again, to show that start-up work is not repeated on an existing database.
 */
package app.repository;

import static com.ixtato.mistify.TestSupport.await;
import static com.ixtato.mistify.TestSupport.until;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.*;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import com.ixtato.mistify.application.MistifyApplication;
import com.ixtato.mistify.database.AppDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.schedule.Filter;
import app.schedule.NamedSchedule;
import app.schedule.Schedule;
import filterdb.FilterDaoImpl;
import filterdb.ScheduleDaoImpl;
import presets.*;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FilterRepository filters;
    private ScheduleRepository schedules;
    private AppDatabase db;

    @Before
    public void start() {
        until(() -> !AppDatabase.isFirstInstall);
        filters = MistifyApplication.instance.filterRepository;
        schedules = MistifyApplication.instance.scheduleRepository;
        db = filters.database;
    }

    @Test
    public void firstStartAddsPresetsOnce() {
        // Each of the seven presets must match its stored row once the id is copied over. Running
        // start-up again must not add them a second time, so the table stays at 7 rows.
        for (Filter p : new Filter[]{new DimPresetFilter(), new NightPresetFilter(), new WarmPresetFilter(),
                new AmberPresetFilter(), new RedPresetFilter(), new ReadingPresetFilter(), new BlueLightPresetFilter()}) {
            Filter stored = filters.getFilterByName(p.name);
            p.filterId = stored.filterId;
            assertEquals(p, stored);
        }
        restart();
        assertEquals(7, DatabaseUtils.queryNumEntries(db.database, "filters"));
    }

    @Test
    public void legacyImportCopiesUserFilters() {
        // A legacy database with one row is placed where the import looks. After restart, the row
        // appears as a user filter with the same brightness, strength, red, green and blue (700,
        // 120, 200, 100, 30), and the old file is removed.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("CustomFilters.db"), null);
        old.execSQL("CREATE TABLE Filters (filter_id INTEGER PRIMARY KEY, name TEXT, brightness INTEGER,"
                + " filter_strength INTEGER, RED INTEGER, GREEN INTEGER, BLUE INTEGER)");
        old.execSQL("INSERT INTO Filters VALUES (?,?,?,?,?,?,?)", new Object[]{3, "Sepia", 700, 120, 200, 100, 30});
        old.close();
        restart();
        Filter f = filters.getFilterByName("Sepia");
        Filter want = user("Sepia", 700, 30);
        want.filterId = f.filterId;
        assertEquals(want, f);
        assertFalse(app.getDatabasePath("CustomFilters.db").exists());
    }

    @Test
    public void filterRepositoryReadsWritesAndNotifies() {
        // Watching first keeps the LiveData active, so it recomputes on table changes. insert
        // returns the new id; lookups by id and by name find the row, while a null or unknown name
        // gives null.
        assertEquals(7, await(filters.builtInFilters, l -> true).size());
        watch(filters.userFilters, emptyList());
        watch(filters.sortedFilters, null);
        Filter f = user("Mine", 500, 10);
        f.filterId = filters.insert(f);
        assertEquals(f, filters.getFilterById(f.filterId));
        assertEquals(f, filters.getFilterByName("Mine"));
        assertNull(filters.getFilterByName(null));
        assertNull(filters.getFilterByName("Other"));
        until(() -> asList(f).equals(filters.userFilters.getValue()) && filters.sortedFilters.getValue().contains(f));
        f.blue = 99;
        filters.update(f);
        assertEquals(f, filters.getFilterById(f.filterId));
        until(() -> asList(f).equals(filters.userFilters.getValue()) && filters.sortedFilters.getValue().contains(f));
        // Deleting through the generated adapter, not the repository, shows the lists also refresh
        // on a raw table change: no user filters remain, only the seven presets.
        inTxn(() -> ((FilterDaoImpl) db.filterDao()).__deletionAdapterOfFilter.handle(f));
        until(() -> filters.userFilters.getValue().isEmpty() && filters.sortedFilters.getValue().size() == 7);
    }

    @Test
    public void scheduleRepositoryJoinsAndRefreshes() {
        ScheduleDaoImpl dao = (ScheduleDaoImpl) db.scheduleDao();
        Filter dim = filters.getFilterByName("Dim"), warm = filters.getFilterByName("Warm"), mine = user("Mine", 500, 10);
        mine.filterId = filters.insert(mine);
        // Each schedule points at a filter, and the joined list labels it with that filter's name.
        // The expected orders, Away before Late and early before Late, show that names sort
        // without regard to case.
        Schedule late = schedule("Late", dim.filterId), away = schedule("Away", mine.filterId), early = schedule("early", warm.filterId);
        inTxn(() -> {
            late.setScheduleId(dao.__insertionAdapterOfSchedule.insertAndReturnId(late));
            away.setScheduleId(dao.__insertionAdapterOfSchedule.insertAndReturnId(away));
        });
        assertEquals(late, schedules.getScheduleById(late.scheduleId));
        assertNull(schedules.getScheduleById(-1));
        assertEquals(asList(away, late), schedules.getAllSchedules());
        watch(schedules.schedules, asList(named(away, "Mine"), named(late, "Dim")));
        // Deleting the Mine filter drops Away from the joined list but not from getAllSchedules,
        // as the last assert shows.
        inTxn(() -> ((FilterDaoImpl) db.filterDao()).__deletionAdapterOfFilter.handle(mine));
        watch(schedules.schedules, asList(named(late, "Dim")));
        inTxn(() -> early.setScheduleId(dao.__insertionAdapterOfSchedule.insertAndReturnId(early)));
        watch(schedules.schedules, asList(named(early, "Warm"), named(late, "Dim")));
        // The prepared statement must be released after use so Room can hand it out again. Binding
        // Dim's id deletes Late, the only schedule on that filter.
        FrameworkSQLiteStatement st = dao.__preparedStmtOfDeleteSchedulesByFilter.acquire();
        st.bindLong(1, dim.filterId);
        inTxn(st::executeUpdateDelete);
        dao.__preparedStmtOfDeleteSchedulesByFilter.release(st);
        watch(schedules.schedules, asList(named(early, "Warm")));
        inTxn(() -> dao.__deletionAdapterOfSchedule.handle(early));
        watch(schedules.schedules, emptyList());
        assertEquals(asList(away), schedules.getAllSchedules());
    }

    @Test
    public void namesFoldCaseAndPresetsStayApart() {
        List<Long> ids = new ArrayList<>();
        // ids keeps insert order, so each id maps back to the name it was inserted with.
        for (String name : new String[]{"b2", "B1", "a3"}) ids.add(filters.insert(user(name, 500, 10)));
        for (int i = 0; i < 3; i++) assertEquals(new String[]{"b2", "B1", "a3"}[i], filters.getFilterById(ids.get(i)).name);
        // User filters sort case-insensitively (a3, B1, b2), presets are listed separately, and
        // the combined list of 10 is also in case-insensitive order.
        assertEquals(asList("a3", "B1", "b2"), names(await(filters.userFilters, l -> l.size() == 3)));
        assertTrue(await(filters.builtInFilters, l -> l.size() == 7).stream().allMatch(f -> f.preset));
        List<String> all = names(await(filters.sortedFilters, l -> l.size() == 10));
        List<String> folded = new ArrayList<>(all);
        folded.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(folded, all);
    }

    @Test
    public void insertFiltersRollsBackWholeList() {
        FilterDaoImpl dao = (FilterDaoImpl) db.filterDao();
        watch(filters.userFilters, emptyList());
        // The null in the middle makes the insert throw, and the row count stays at 7, so x was
        // rolled back along with the rest of the list. Inserting z alone afterwards leaves z as
        // the only user filter.
        assertThrows(NullPointerException.class, () -> dao.insertFilters(asList(user("x", 1, 1), null, user("y", 1, 1))));
        assertEquals(7, DatabaseUtils.queryNumEntries(db.database, "filters"));
        Filter z = user("z", 1, 1);
        dao.insertFilters(asList(z));
        until(() -> names(filters.userFilters.getValue()).equals(asList("z")));
    }

    /** Starts the app again, as a new process does, and waits for the threads that its start hands work to. */
    private void restart() {
        MistifyApplication.instance.onCreate();
        // Waits for the threads that start-up spawns, then re-reads the repository and database
        // from the application, so later reads use what onCreate left there.
        until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread-")));
        filters = MistifyApplication.instance.filterRepository;
        db = filters.database;
    }

    private static Filter user(String name, int brightness, int blue) {
        // Fixes strength 120, red 200 and green 100 and marks the filter as not a preset, so only
        // name, brightness and blue vary.
        return new Filter(name, brightness, 120, 200, 100, blue, false);
    }

    private static Schedule schedule(String name, long filterId) {
        // Sets on 22:15 and off 06:45 on Tuesday and Saturday with auto brightness, so each stored
        // schedule has times, days and a flag to compare after reading back.
        Schedule s = new Schedule(name);
        s.filterId = filterId;
        s.onHour = 22;
        s.onMinute = 15;
        s.offHour = 6;
        s.offMinute = 45;
        s.tuesday = s.saturday = s.autoBrightnessEnabled = true;
        return s;
    }

    private static NamedSchedule named(Schedule s, String label) {
        NamedSchedule n = new NamedSchedule();
        n.schedule = s;
        n.label = label;
        return n;
    }

    private static List<String> names(List<Filter> list) {
        return list.stream().map(f -> f.name).collect(Collectors.toList());
    }

    /** Keeps the data observed and waits for the wanted value (any value when null). */
    private static <T> void watch(LiveData<T> data, Object want) {
        // One empty observer keeps the LiveData active; without it the value is never computed.
        // Later calls reuse that first observer.
        if (!data.hasObservers()) data.observeForever(v -> { });
        until(() -> data.getValue() != null && (want == null || want.equals(data.getValue())));
    }

    private void inTxn(Runnable write) {
        // The write commits only when it returns normally; endTransaction without
        // setTransactionSuccessful rolls it back.
        db.beginTransaction();
        try {
            write.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
