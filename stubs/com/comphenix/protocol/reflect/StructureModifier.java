// Stand-in for the ProtocolLib type, for running the plug-in without a server.
// Simplified: a growable list of values of one kind instead of reflection on a packet's fields.
package com.comphenix.protocol.reflect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StructureModifier<T> {
    private final List<T> values = new ArrayList<T>();
    private final T defaultValue;

    /** defaultValue is what a never-written index reads as (0, false or null). */
    public StructureModifier(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T read(int index) {
        return index < values.size() ? values.get(index) : defaultValue;
    }

    public StructureModifier<T> write(int index, T value) {
        while (values.size() <= index) {
            values.add(defaultValue);
        }
        values.set(index, value);
        return this;
    }

    public List<T> getValues() {
        return Collections.unmodifiableList(values);
    }
}
