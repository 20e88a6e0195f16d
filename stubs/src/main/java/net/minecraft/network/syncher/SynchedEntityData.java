// Stand-in for the game's class net.minecraft.network.syncher.SynchedEntityData: the values of an
// entity that the server sends to the client copy.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final Map<Class<?>, Integer> DEFINED = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new LinkedHashMap<>();
    private final Map<Integer, EntityDataAccessor<?>> accessors = new LinkedHashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        synchronized (DEFINED) {
            // One counter serves every class here, but the game numbers a class after its
            // superclasses' ids and throws past 254.
            DEFINED.merge(clazz, 1, Integer::sum);
            return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
        }
    }
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        return defineId(clazz, serializer);
    }

    public <T> void define(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
        values.put(key.id(), value);
        accessors.put(key.id(), key);
    }
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) { define(key, value); }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Could not find data item for " + entity.getClass() + ": " + key.id());
        return (T) values.get(key.id());
    }
    public <T> T m_135370_(EntityDataAccessor<T> key) { return get(key); }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Could not find data item for " + entity.getClass() + ": " + key.id());
        // The game also marks a changed value dirty and calls the entity's onSyncedDataUpdated,
        // but this stub does neither.
        values.put(key.id(), value);
    }
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { set(key, value); }

    /** Copies every value into another entity's data, as the game's sync packets do. */
    public void copyTo(SynchedEntityData other) {
        other.values.putAll(values);
    }
}
