/*
 * Holds one switch event, on or off, as a set of weekdays plus a time of day, and moves it across
 * Android Parcels. Schedule builds one of each kind from its own fields through toOnDaySchedule
 * and toOffDaySchedule, giving both the same weekdays and each its own time.
 */
package app.schedule;

import android.os.Parcel;
import android.os.Parcelable;

public class DaySchedule implements Parcelable {
    // 0 = switch on, 1 = switch off
    public final int kind;
    /**
     * One flag per weekday; Schedule copies its own flags into these unchanged.
     */
    public boolean sunday;
    public boolean monday;
    public boolean tuesday;
    public boolean wednesday;
    public boolean thursday;
    public boolean friday;
    public boolean saturday;
    /**
     * Boxed so the kind-only constructor can leave the time unset as null; the other two
     * constructors always fill hour and minute.
     */
    public Integer hour;
    public Integer minute;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten ints in a fixed order: kind, the seven days from Sunday to Saturday as 1 or 0, then
        // hour and minute; the Parcel constructor reads them back in exactly this order.
        dest.writeInt(kind);
        dest.writeInt(sunday ? 1 : 0);
        dest.writeInt(monday ? 1 : 0);
        dest.writeInt(tuesday ? 1 : 0);
        dest.writeInt(wednesday ? 1 : 0);
        dest.writeInt(thursday ? 1 : 0);
        dest.writeInt(friday ? 1 : 0);
        dest.writeInt(saturday ? 1 : 0);
        dest.writeInt(hour);
        dest.writeInt(minute);
    }

    public static final Parcelable.Creator<DaySchedule> CREATOR = new Parcelable.Creator<DaySchedule>() {
        @Override
        public DaySchedule createFromParcel(Parcel source) {
            return new DaySchedule(source);
        }

        @Override
        public DaySchedule[] newArray(int size) {
            return new DaySchedule[size];
        }
    };

    public DaySchedule(Parcel in) {
        kind = in.readInt();
        // Only the value 1 reads back as true, which matches the 1/0 encoding used by
        // writeToParcel.
        sunday = in.readInt() == 1;
        monday = in.readInt() == 1;
        tuesday = in.readInt() == 1;
        wednesday = in.readInt() == 1;
        thursday = in.readInt() == 1;
        friday = in.readInt() == 1;
        saturday = in.readInt() == 1;
        hour = in.readInt();
        minute = in.readInt();
    }

    /**
     * Starts with no days selected and no time, for a caller to fill in afterwards.
     */
    public DaySchedule(int kind) {
        this.kind = kind;
        sunday = false;
        monday = false;
        tuesday = false;
        wednesday = false;
        thursday = false;
        friday = false;
        saturday = false;
        hour = null;
        minute = null;
    }

    public DaySchedule(int kind, boolean sunday, boolean monday, boolean tuesday, boolean wednesday, boolean thursday, boolean friday, boolean saturday, int hour, int minute) {
        this.kind = kind;
        this.sunday = sunday;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
        this.hour = hour;
        this.minute = minute;
    }
}
