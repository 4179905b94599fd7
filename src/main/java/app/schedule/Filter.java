package app.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A screen filter: brightness 0..1000 (1000 = no dimming) and a colour of filterStrength (alpha),
 * red, green and blue, 0..255 each. filterId is null until the filter is stored; preset marks the
 * built-in filters.
 */
public class Filter implements Parcelable {
    public Long filterId;
    public String name;
    public int brightness;
    public int filterStrength;
    public int red;
    public int green;
    public int blue;
    public boolean preset;

    public Filter(String name, int brightness, int filterStrength, int red, int green, int blue, boolean preset) {
        this.name = name;
        this.brightness = brightness;
        this.filterStrength = filterStrength;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.preset = preset;
    }

    protected Filter(Parcel in) {
        filterId = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        brightness = in.readInt();
        filterStrength = in.readInt();
        red = in.readInt();
        green = in.readInt();
        blue = in.readInt();
        preset = in.readInt() != 0;
    }

    /** The write order must match Filter(Parcel); filterId goes as a value so null survives. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(filterId);
        dest.writeString(name);
        dest.writeInt(brightness);
        dest.writeInt(filterStrength);
        dest.writeInt(red);
        dest.writeInt(green);
        dest.writeInt(blue);
        dest.writeInt(preset ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Filter> CREATOR = new Parcelable.Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel source) {
            return new Filter(source);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };

    /** Compares every field; a preset subclass equals a plain Filter with the same values. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Filter)) return false;
        Filter other = (Filter) obj;
        return brightness == other.brightness &&
                filterStrength == other.filterStrength &&
                red == other.red &&
                green == other.green &&
                blue == other.blue &&
                preset == other.preset &&
                Objects.equals(filterId, other.filterId) &&
                Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(filterId, name, brightness, filterStrength, red, green, blue, preset);
    }
}
