// Stand-in for the game's class net.minecraft.world.entity.EntityType: makes entities of a kind.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /** The player type, which no factory creates: the server makes players as they join. */
    public static final EntityType<Player> PLAYER = new EntityType<>((type, level) -> null, MobCategory.MISC,
            new EntityDimensions(0.6F, 1.8F), "player");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final String name;

    EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, String name) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.name = name;
    }

    @Nullable public T create(Level level) { return factory.create(this, level); }
    @Nullable public T m_20615_(Level level) { return create(level); }

    public EntityDimensions getDimensions() { return dimensions; }

    public float getWidth() { return dimensions.width(); }
    public float getHeight() { return dimensions.height(); }

    public MobCategory getCategory() { return category; }

    /** The registry key, such as "stalker:silent", or "minecraft:player". */
    public ResourceLocation getKey() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        // An unregistered type gets minecraft:<name> here, where the game's registry would give
        // its default key.
        return key != null ? key : new ResourceLocation("minecraft", name);
    }

    public String getDescriptionId() { return "entity." + getKey().getNamespace() + "." + getKey().getPath(); }

    /** The name shown for entities of this type. */
    public String getDescriptionName() { return name; }

    @Override public String toString() { return getKey().toString(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = new EntityDimensions(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return of(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = new EntityDimensions(width, height);
            return this;
        }
        public Builder<T> m_20699_(float width, float height) { return sized(width, height); }

        public EntityType<T> build(String id) { return new EntityType<>(factory, category, dimensions, id); }
        public EntityType<T> m_20712_(String id) { return build(id); }
    }
}
