package com.telsalor.bpm.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Process data as a list of "key=value" entries, e.g. configured in Spring. A key may be a path
 * into structured data ("Customer/id=12345"); whole numbers are typed as Long, other values stay
 * strings.
 */
public class KeyValueList extends ArrayList<String> {
    public KeyValueList(Collection<String> entries) {
        super(entries);
    }

    /**
     * The entries as the process data map that startProcess takes, e.g. Customer -> {id -> 12345L}.
     */
    public Map<String, Object> getTypedMap() {
        Map<String, Object> typedMap = new HashMap<String, Object>();
        for (String entry : this) {
            String[] keyValue = entry.split("=", 2);
            String[] path = keyValue[0].split("/");
            Map<String, Object> map = typedMap;
            for (int i = 0; i < path.length - 1; i++) {
                map = (Map<String, Object>) map.computeIfAbsent(path[i], key -> new HashMap<String, Object>());
            }
            map.put(path[path.length - 1], keyValue[1].matches("-?\\d+") ? Long.valueOf(keyValue[1]) : keyValue[1]);
        }
        return typedMap;
    }
}
