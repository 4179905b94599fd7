/*
 * Holds a single JSON scalar, a boolean, number or string, and converts between those forms on
 * request. setValue is the only gate for the stored value, turning a Character into a one-letter
 * String and rejecting types outside the accepted list. equals and hashCode treat numbers by value
 * rather than by boxed type, so Integer 1, Long 1 and Double 1.0 compare equal and hash alike,
 * while the string "1" does not equal the number 1.
 */
package json;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.LazilyParsedNumber;

import java.math.BigInteger;

public final class JsonPrimitive extends JsonElement {
    /**
     * List of primitive types that we accept.
     */
    public static final Class<?>[] PRIMITIVE_TYPES = {
            int.class, long.class, short.class,
            float.class, double.class, byte.class,
            boolean.class, char.class, Integer.class, Long.class,
            Short.class, Float.class, Double.class, Byte.class,
            Boolean.class, Character.class
    };
    /**
     * True only for whole-number boxed types; a Double holding 2.0, a String value, or any other
     * Number type gives false.
     */
    public static boolean isIntegral(JsonPrimitive primitive) {
        Object value = primitive.value;
        if (value instanceof Number) {
            Number number = (Number) value;
            return number instanceof BigInteger
                    || number instanceof Long || number instanceof Integer
                    || number instanceof Short || number instanceof Byte;
        }
        return false;
    }
    public Object value;
    public JsonPrimitive(Boolean bool) {
        setValue(bool);
    }

    public JsonPrimitive(Number number) {
        setValue(number);
    }

    public JsonPrimitive(String string) {
        setValue(string);
    }

    /**
     * A Boolean is returned as is; anything else goes through its string form, so only "true" in
     * any case gives true, and the number 1 gives false.
     */
    public boolean getAsBoolean() {
        return (value instanceof Boolean) ? (Boolean) value
                : Boolean.parseBoolean(getAsString());
    }

    /**
     * A String value is wrapped in LazilyParsedNumber, which parses only when a numeric method is
     * called; a Boolean value throws ClassCastException here.
     */
    public Number getAsNumber() {
        if (value instanceof String){
            return new LazilyParsedNumber((String) value);
        }else {
            return (Number)value;
        }
    }

    public String getAsString() {
        if (value instanceof Number) {
            return getAsNumber().toString();
        }else{
            if (value instanceof Boolean) {
                return ((Boolean) value).toString();
            }else {
                return (String)value;
            }
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        JsonPrimitive other = (JsonPrimitive) obj;
        if (value == null) {
            return other.value == null;
        }

        // Two whole-number types compare as longs, so Short 5 equals Long 5.
        if (isIntegral(this) && isIntegral(other)) {
            return getAsNumber().longValue() == other.getAsNumber().longValue();
        }
        // Mixed or fractional numbers compare as doubles: Integer 1 and Double 1.0 both become 1.0
        // and are equal, and NaN is made equal to NaN, which == alone would not do.
        if (value instanceof Number && other.value instanceof Number) {
            double a = getAsNumber().doubleValue();

            double b = other.getAsNumber().doubleValue();
            return a == b || (Double.isNaN(a) && Double.isNaN(b));
        }
        // Non-numeric or mixed kinds fall back to the boxed value's equals, so String "1" and
        // Integer 1 are unequal.
        return value.equals(other.value);
    }

    public void setValue(Object primitive) {
        if (primitive instanceof Character) {
            char c = (Character) primitive;
            this.value = String.valueOf(c);
        } else {
            // Number and String are accepted at once; other types are checked against
            // PRIMITIVE_TYPES, where only the boxed entries can match a runtime class, so Boolean
            // passes.
            boolean isOneOfPrimitiveTypes = primitive instanceof Number;
            int length;
            if (!isOneOfPrimitiveTypes) {
                if (!(primitive instanceof String)) {
                    // A null argument reaches getClass() and throws NullPointerException, so none
                    // of the constructors accept null.
                    Class<?> currClass = primitive.getClass();
                    Class<?>[] primitiveTypes = PRIMITIVE_TYPES;
                    length = primitiveTypes.length;
                    for (int i = 0; i < length; ++i) {
                        Class<?> primitiveClass = primitiveTypes[i];
                        if (primitiveClass.isAssignableFrom(currClass)) {
                            isOneOfPrimitiveTypes = true;
                            break;
                        }
                    }
                } else {
                    isOneOfPrimitiveTypes = true;
                }
            }
            // Throws IllegalArgumentException for any other type, before the stored value is
            // replaced.
            $Gson$Preconditions.checkArgument(isOneOfPrimitiveTypes);
            this.value = primitive;
        }
    }

    public int hashCode() {
        if (value == null) {
            return 31;
        }

        long bits;
        // Integral values hash by folding the long's high and low halves, e.g. 5 gives 5.
        if (isIntegral(this)) {
            bits = getAsNumber().longValue();
            return (int) (bits ^ (bits >>> 32));
        }
        if (!(value instanceof Number)) {
            // Strings and Booleans use their own hash, matching the equals fallback.
            return value.hashCode();
        }

        double doubleValue = getAsNumber().doubleValue();
        // A whole number hashes as its long, like the integral branch, so 1.0 and 1 hash alike.
        bits = doubleValue == (long) doubleValue ? (long) doubleValue : Double.doubleToLongBits(doubleValue);
        return (int) (bits ^ (bits >>> 32));
    }

}
