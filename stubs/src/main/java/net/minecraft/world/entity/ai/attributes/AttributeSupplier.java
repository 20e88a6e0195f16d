// Stand-in for the game's class net.minecraft.world.entity.ai.attributes.AttributeSupplier: the
// base value of each attribute an entity type has.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    AttributeSupplier(Map<Attribute, Double> values) { this.values = Map.copyOf(values); }

    public static Builder builder() { return new Builder(); }

    public boolean hasAttribute(Attribute attribute) { return values.containsKey(attribute); }

    public double getBaseValue(Attribute attribute) {
        Double v = values.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return v;
    }

    public Map<Attribute, Double> values() { return values; }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder add(Attribute attribute) { values.put(attribute, attribute.getDefaultValue()); return this; }

        public Builder add(Attribute attribute, double value) { values.put(attribute, value); return this; }
        public Builder m_22268_(Attribute attribute, double value) { return add(attribute, value); }

        /**
         * This builder stays usable after build; the game's throws if an attribute is changed
         * after building.
         */
        public AttributeSupplier build() { return new AttributeSupplier(values); }
        public AttributeSupplier m_22265_() { return build(); }
    }
}
