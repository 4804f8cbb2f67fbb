// Stand-in for the ProtocolLib type, for running the plug-in without a server.
// Each typed accessor is a growable list of values (no NMS packet behind it).
package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;

public class PacketContainer {
    private final PacketType type;
    // in toString order
    private final Map<String, StructureModifier<?>> fields = new LinkedHashMap<String, StructureModifier<?>>();
    private final StructureModifier<Integer> integers = field("integers", 0);
    private final StructureModifier<UUID> uuids = field("uuids", null);
    private final StructureModifier<Double> doubles = field("doubles", 0.0);
    private final StructureModifier<Float> floats = field("floats", 0.0F);
    private final StructureModifier<Byte> bytes = field("bytes", (byte) 0);
    private final StructureModifier<Boolean> booleans = field("booleans", false);
    private final StructureModifier<int[]> integerArrays = field("integerArrays", null);
    private final StructureModifier<WrappedDataWatcher> watchers = field("dataWatchers", null);
    private final StructureModifier<EnumWrappers.PlayerInfoAction> infoActions = field("playerInfoActions", null);
    private final StructureModifier<List<PlayerInfoData>> infoLists = field("playerInfoDataLists", null);

    /**
     * No packet object is built for the type here; ProtocolLib's constructor creates the server's
     * packet instance, and its accessors read and write that packet's fields.
     */
    public PacketContainer(PacketType type) {
        this.type = type;
    }

    private <T> StructureModifier<T> field(String name, T defaultValue) {
        StructureModifier<T> m = new StructureModifier<T>(defaultValue);
        fields.put(name, m);
        return m;
    }

    public PacketType getType() {
        return type;
    }

    public StructureModifier<Integer> getIntegers() {
        return integers;
    }

    public StructureModifier<UUID> getUUIDs() {
        return uuids;
    }

    public StructureModifier<Double> getDoubles() {
        return doubles;
    }

    public StructureModifier<Float> getFloat() {
        return floats;
    }

    public StructureModifier<Byte> getBytes() {
        return bytes;
    }

    public StructureModifier<Boolean> getBooleans() {
        return booleans;
    }

    public StructureModifier<int[]> getIntegerArrays() {
        return integerArrays;
    }

    public StructureModifier<WrappedDataWatcher> getDataWatcherModifier() {
        return watchers;
    }

    public StructureModifier<EnumWrappers.PlayerInfoAction> getPlayerInfoAction() {
        return infoActions;
    }

    public StructureModifier<List<PlayerInfoData>> getPlayerInfoDataLists() {
        return infoLists;
    }

    /** The type and every written accessor, e.g. "ENTITY_DESTROY integerArrays=[[100001]]". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(type.name());
        for (Map.Entry<String, StructureModifier<?>> e : fields.entrySet()) {
            List<?> values = e.getValue().getValues();
            if (values.isEmpty()) {
                continue;
            }
            sb.append(' ').append(e.getKey()).append("=[");
            for (int i = 0; i < values.size(); i++) {
                Object v = values.get(i);
                sb.append(i > 0 ? ", " : "").append(v instanceof int[] ? Arrays.toString((int[]) v) : String.valueOf(v));
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
