// Game stand-in: only members this mod calls.
package net.minecraft.world.level;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public final boolean f_46443_;
    final List<Entity> entities = new CopyOnWriteArrayList<>();
    protected Level(boolean clientSide) { f_46443_ = clientSide; }

    public abstract List<? extends Player> m_6907_();

    protected <T> List<T> all(Class<T> type) { return entities.stream().filter(type::isInstance).map(type::cast).toList(); }

    public Entity m_6815_(int id) {
        return entities.stream().filter(e -> e.m_19879_() == id).findFirst().orElse(null);
    }

    public Player m_46003_(UUID id) {
        return m_6907_().stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return all(type).stream().filter(e -> e.m_20191_().m_82381_(box) && filter.test(e)).toList();
    }

    /**
     * Refuses only the same object twice here; the server level also refuses an entity whose UUID
     * is already in use.
     */
    public boolean m_7967_(Entity entity) { return !entities.contains(entity) && entities.add(entity); }

    public void removeEntity(Entity entity) { entities.remove(entity); }
}
