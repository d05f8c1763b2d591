/*
 * Registers the mod's creative tab. Its icon is the colored wall item, and it lists every wall
 * item, then the wall editor, then the color picker.
 */
package com.soldafen.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    private ModCreativeTabs() {}

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "soldafen");

    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.soldafen"))
            .withTabsBefore(CreativeModeTabs.f_256797_)
            .m_257737_(() -> new ItemStack(ModItems.COLORED_WALL.get()))
            .m_257501_((params, output) -> {
                // Walls appear in ModItems.WALL_ITEMS order, so reordering that list reorders the
                // tab. A wall item left out of the list is not shown in the tab.
                ModItems.WALL_ITEMS.forEach(item -> output.m_246326_(item.get()));
                output.m_246326_(ModItems.WALL_EDITOR.get());
                output.m_246326_(ModItems.COLOR_PICKER.get());
            })
            .m_257652_());
}
