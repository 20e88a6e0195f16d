// Stand-in for the game's class net.minecraft.world.entity.ai.attributes.AttributeMap: an entity's
// attribute values, starting from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    /**
     * Plain base values with no modifiers, unlike the game, whose attribute instances apply
     * modifiers to them.
     */
    private final Map<Attribute, Double> values = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) { values.putAll(supplier.values()); }

    public boolean hasAttribute(Attribute attribute) { return values.containsKey(attribute); }

    public double getValue(Attribute attribute) {
        Double v = values.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return v;
    }

    public void setBaseValue(Attribute attribute, double value) {
        if (!values.containsKey(attribute)) throw new IllegalArgumentException("Can't find attribute " + attribute);
        values.put(attribute, value);
    }
}
