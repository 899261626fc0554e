package o;

import java.util.AbstractMap;
import java.util.Set;

import com.google.gson.internal.LinkedTreeMap;

/** Stands for Gson's com.google.gson.internal.LinkedTreeMap(allowNullValues): a map that hands on to one. */
public final class o_2 extends AbstractMap {
    public final LinkedTreeMap map;

    public o_2(boolean allowNullValues) {
        this.map = new LinkedTreeMap(allowNullValues);
    }

    @Override
    public Set entrySet() {
        return map.entrySet();
    }

    @Override
    public Object put(Object key, Object value) {
        return map.put(key, value);
    }
}
