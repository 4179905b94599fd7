/*
 * Pairs a Schedule with a display label and carries both through a Parcel, nesting the Schedule's
 * own parcel form inside this one.
 */
package app.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class NamedSchedule implements Parcelable {
    /**
     * Leaves both fields null; callers set schedule and label directly.
     */
    public NamedSchedule() {

    }

    public Schedule schedule;
    public String label;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        NamedSchedule other = (NamedSchedule) obj;
        // Objects.equals accepts null on either side, and hashCode below uses the same two fields,
        // so equal objects give equal hashes.
        return Objects.equals(schedule, other.schedule) &&
                Objects.equals(label, other.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(schedule, label);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the Schedule's class along with its data, so reading needs a
        // class loader that can find Schedule, as the constructor supplies.
        dest.writeParcelable(schedule, 0);
        dest.writeString(label);
    }

    public static final Parcelable.Creator<NamedSchedule> CREATOR = new Parcelable.Creator<NamedSchedule>() {
        @Override
        public NamedSchedule createFromParcel(Parcel source) {
            return new NamedSchedule(source);
        }

        @Override
        public NamedSchedule[] newArray(int size) {
            return new NamedSchedule[size];
        }
    };

    public NamedSchedule(Parcel in) {
        // Same order as writeToParcel: the nested Schedule first, then the label.
        schedule = in.readParcelable(NamedSchedule.class.getClassLoader());
        label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
