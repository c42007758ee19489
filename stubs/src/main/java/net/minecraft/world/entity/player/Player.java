// Stand-in for Minecraft 1.21.1: a player: hands, inventory, abilities, sneaking and the system messages it received.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.InteractionEvent;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final List<Component> systemMessages = new ArrayList<>();

    protected Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.items.set(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }

    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    /**
     * An empty stack is still dropped here, unlike Minecraft, where Player.drop returns null for
     * it; no throw motion is set either.
     */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        ItemEntity item = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
        item.setDefaultPickUpDelay();
        level().addFreshEntity(item);
        return item;
    }

    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        // Architectury: INTERACT_ENTITY runs first; a result that ends the evaluation is the interaction's result
        EventResult result = InteractionEvent.INTERACT_ENTITY.invoker().interact(this, entity, hand);
        if (result.interruptsFurtherEvaluation()) {
            return result.value() == null ? InteractionResult.PASS : result.value() ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        }
        return entity.interact(this, hand);
    }

    /**
     * Messages are only collected in a list here; Minecraft sends them to the player's client.
     */
    public void sendSystemMessage(Component message) {
        systemMessages.add(message);
    }

    public List<Component> getSystemMessages() {
        return systemMessages;
    }
}
