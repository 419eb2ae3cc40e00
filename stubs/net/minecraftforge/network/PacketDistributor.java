// Stand-in for Forge's PacketDistributor: who a message goes to; here, whether that includes the local client's
// player (PLAYER: that player; TRACKING_ENTITY: players within tracking range of the entity; AND_SELF: or itself).
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class PacketDistributor<T> {
    public static final double TRACKING_RANGE = 64.0;

    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((target, local) -> target == local);
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(PacketDistributor::tracking);
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>((target, local) -> target == local || tracking(target, local));

    private final BiPredicate<T, Player> reaches;

    private PacketDistributor(BiPredicate<T, Player> reaches) { this.reaches = reaches; }

    private static boolean tracking(Entity entity, Player local) {
        return entity != local && entity.m_9236_() == local.m_9236_() && entity.m_20280_(local) <= TRACKING_RANGE * TRACKING_RANGE;
    }

    public PacketTarget with(Supplier<T> target) {
        T value = target.get();
        return new PacketTarget(local -> local != null && reaches.test(value, local));
    }

    public record PacketTarget(java.util.function.Predicate<Player> reaches) {}
}
