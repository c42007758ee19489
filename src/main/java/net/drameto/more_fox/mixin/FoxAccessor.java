/*
 * Casting a Fox to this interface lets other code call the fox's own setSleeping and setSitting
 * through invoker methods that Mixin generates.
 */
package net.drameto.more_fox.mixin;

import net.minecraft.world.entity.animal.Fox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * 调用狐狸自身的 setSleeping / setSitting（setSleeping 在原版中不是 public）
 */
@Mixin(Fox.class)
public interface FoxAccessor {
    @Invoker("setSleeping")
    void invokeSetSleeping(boolean sleeping);

    @Invoker("setSitting")
    void invokeSetSitting(boolean sitting);
}
