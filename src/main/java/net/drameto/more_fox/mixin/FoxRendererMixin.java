/*
 * Merges into the vanilla fox renderer so that each renderer, once constructed, also carries a
 * necklace layer and an upgrade layer drawn with the fox.
 */
package net.drameto.more_fox.mixin;

import net.minecraft.client.model.FoxModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.FoxRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.world.entity.animal.Fox;
import net.drameto.more_fox.client.render.FoxNecklaceLayer;
import net.drameto.more_fox.client.render.FoxUpgradeLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FoxRenderer.class)
public abstract class FoxRendererMixin extends MobRenderer<Fox, FoxModel<Fox>> {

    /**
     * Needed only so the class compiles against MobRenderer; Mixin ignores constructors declared
     * in a mixin.
     */
    protected FoxRendererMixin(EntityRendererProvider.Context context, FoxModel<Fox> model, float shadowRadius) {
        super(context, model, shadowRadius);
    }

    /**
     * 狐狸渲染器构建时添加项链图层与升级图层
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void more_fox$addLayers(EntityRendererProvider.Context context, CallbackInfo ci) {
        // Runs at TAIL, after FoxRenderer's constructor has set up the layer list; the necklace
        // layer goes in first, so it is drawn before the upgrade layer.
        this.addLayer(new FoxNecklaceLayer(this));
        this.addLayer(new FoxUpgradeLayer(this));
    }
}
