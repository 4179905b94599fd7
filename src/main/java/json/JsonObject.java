/*
 * JSON object node whose members keep insertion order; two objects are equal when their member
 * maps are equal, and hash to match.
 */
package json;

import com.google.gson.internal.LinkedTreeMap;

public final class JsonObject extends JsonElement {
    public final LinkedTreeMap<String, JsonElement> members = new LinkedTreeMap<String, JsonElement>();

    public boolean equals(Object obj) {
        return obj == this || (obj instanceof JsonObject &&
                ((JsonObject) obj).members.equals(members));
    }

    public int hashCode() {
        return members.hashCode();
    }


}
