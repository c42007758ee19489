// Stand-in for Minecraft 1.21.1: a registry kept in insertion order, optionally with a default entry for unknown ids.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultName;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultName) {
        this.key = key;
        this.defaultName = defaultName;
    }

    /**
     * There is no frozen state, so entries can be added at any time; Minecraft's registries reject
     * registration once frozen.
     */
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (byLocation.containsKey(entryKey.location())) {
            throw new IllegalStateException("Duplicate registration: " + entryKey);
        }
        Holder.Reference<T> reference = new Holder.Reference<>(entryKey, value);
        byLocation.put(entryKey.location(), reference);
        byValue.put(value, reference);
        return reference;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public T get(ResourceLocation name) {
        Holder.Reference<T> reference = byLocation.get(name);
        if (reference == null && defaultName != null) {
            reference = byLocation.get(defaultName);
        }
        return reference == null ? null : reference.value();
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        return reference == null ? defaultName : reference.key().location();
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byLocation.get(entryKey.location()));
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        if (reference == null) {
            // Throws for an unregistered value; Minecraft's registry wraps such a value in a
            // direct holder instead.
            throw new IllegalStateException("Unregistered value: " + value);
        }
        return reference;
    }

    @Override
    public Iterator<T> iterator() {
        List<T> values = new ArrayList<>();
        byLocation.values().forEach(reference -> values.add(reference.value()));
        return values.iterator();
    }
}
