// Stand-in for Minecraft 1.20.1 + Forge 47: a player (game mode, inventory, permission level, chat messages).
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private GameType gameMode = GameType.SURVIVAL;
    private int permissionLevel;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public GameType getGameMode() { return gameMode; }

    public void setGameMode(GameType gameMode) { this.gameMode = gameMode; }

    /** isCreative */
    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }

    /** isSpectator */
    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    public int getPermissionLevel() { return permissionLevel; }

    public void setPermissionLevel(int level) { permissionLevel = level; }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    /** displayClientMessage: shown in chat (the action bar too, in the stand-in) */
    public void m_5661_(Component message, boolean actionBar) {
        host.Chat.add(message.getString());
    }

    /** getName: the player's name */
    @Override
    public Component m_7755_() { return Component.m_237113_(name); }

    /**
     * right-click on an entity: Forge's EntityInteract event first (a canceled event gives its
     * cancellation result), else the entity's own interaction
     */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        // A spectator gets PASS here, whereas vanilla first opens the menu of a target that
        // provides one.
        if (m_5833_()) return InteractionResult.PASS;
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        // Vanilla tries the held item on a living target when this interaction consumes nothing;
        // this stub returns the entity's result unchanged.
        return target.interact(this, hand);
    }
}
