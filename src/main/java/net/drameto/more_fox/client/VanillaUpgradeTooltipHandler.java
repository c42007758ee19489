/*
 * Adds extra tooltip lines on the client for three vanilla items: diamonds, chicken spawn eggs and
 * dragon's breath. register hooks an Architectury item-tooltip listener that picks a per-item
 * helper by item type. The egg and breath helpers check the Shift keys through GLFW and pick a
 * short or detailed variant. All lines go through parseColorCodes, which turns '&'-prefixed codes
 * into styled Component segments.
 */
package net.drameto.more_fox.client;

import dev.architectury.event.events.client.ClientTooltipEvent;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

public class VanillaUpgradeTooltipHandler {
    
    public static void register() {
        // The listener appends to the end of the tooltip's mutable lines list, and any other item
        // passes through unchanged.
        ClientTooltipEvent.ITEM.register((stack, lines, context, flag) -> {
            if (stack.is(Items.DIAMOND)) {
                addDiamondTooltip(lines);
            } else if (stack.is(Items.CHICKEN_SPAWN_EGG)) {
                addChickenEggTooltip(lines);
            } else if (stack.is(Items.DRAGON_BREATH)) {
                addDragonBreathTooltip(lines);
            }
        });
    }
    
    private static void addDiamondTooltip(List<Component> lines) {
        lines.add(parseColorCodes("&7Use it to tame a fox."));
    }
    
    private static void addChickenEggTooltip(List<Component> lines) {
        // Shift is polled each time the tooltip is built, so pressing or releasing it while
        // hovering switches between the two variants.
        boolean shiftPressed = isShiftPressed();
        
        if (shiftPressed) {
            lines.add(parseColorCodes("&7Upgrade for the foxes"));
            lines.add(parseColorCodes("&7Blue, Green, and Red"));
            // The empty literal produces a blank spacer line between the summary and the details.
            lines.add(Component.literal(""));
            lines.add(parseColorCodes("&bBlue &7- Speed 4x"));
            lines.add(parseColorCodes("&aGreen &7- 45s"));
            lines.add(parseColorCodes("&cRed &7- Strength V"));
        } else {
            lines.add(parseColorCodes("&7Upgrade for the foxes"));
            lines.add(parseColorCodes("&7Blue, Green, and Red"));
            lines.add(Component.literal(""));
            lines.add(parseColorCodes("&7Learn more -> &7Shift"));
        }
    }
    
    private static void addDragonBreathTooltip(List<Component> lines) {
        boolean shiftPressed = isShiftPressed();

        if (shiftPressed) {
            lines.add(parseColorCodes("&7Upgrade for the foxes"));
            lines.add(parseColorCodes("&7Green"));
            lines.add(Component.literal(""));
            lines.add(parseColorCodes("&aGreen &7- Cross-Dimension Mining"));
        } else {
            lines.add(parseColorCodes("&7Upgrade for the foxes"));
            lines.add(parseColorCodes("&7Green"));
            lines.add(Component.literal(""));
            lines.add(parseColorCodes("&7Learn more -> &7Shift"));
        }
    }
    
    private static boolean isShiftPressed() {
        try {
            Minecraft minecraft = Minecraft.getInstance();
            // Without a player the check returns false, so only the collapsed variant is shown.
            if (minecraft.player == null) return false;
            long windowHandle = minecraft.getWindow().getWindow();
            // Either Shift key counts as pressed.
            return GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS ||
                   GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
        } catch (Exception e) {
            // Any failure while reading the window or key state falls back to the collapsed
            // tooltip.
            return false;
        }
    }
    
    private static Component parseColorCodes(String text) {
        // Each colored run is appended as its own sibling under this empty root, so every run
        // keeps its own style.
        Component result = Component.literal("");
        StringBuilder currentSegment = new StringBuilder();
        // Text before the first code is gray; "Green" with no code renders entirely gray.
        ChatFormatting currentColor = ChatFormatting.GRAY; 
        
        for (int i = 0; i < text.length(); i++) {
            // The bounds check means a '&' as the final character has no code to read, so it is
            // kept as literal text.
            if (text.charAt(i) == '&' && i + 1 < text.length()) {
                // Pending text is flushed before the color changes, so it keeps the color that
                // preceded the code. For example, "&bBlue &7- Speed 4x" yields "Blue " in aqua and
                // "- Speed 4x" in gray.
                if (!currentSegment.isEmpty()) {
                    result = result.copy().append(Component.literal(currentSegment.toString()).withStyle(currentColor));
                    currentSegment = new StringBuilder();
                }
                char code = text.charAt(i + 1);
                currentColor = getColorFromCode(code);
                // Skips the code character so it is not printed.
                i++; 
            } else {
                currentSegment.append(text.charAt(i));
            }
        }
        if (!currentSegment.isEmpty()) {
            result = result.copy().append(Component.literal(currentSegment.toString()).withStyle(currentColor));
        }
        return result;
    }
    
    /**
     * Only lowercase letters match, so 'A' or any unknown code falls back to gray. Format codes
     * such as 'l' replace the current color instead of combining with it.
     */
    private static ChatFormatting getColorFromCode(char code) {
        return switch (code) {
            case '0' -> ChatFormatting.BLACK;
            case '1' -> ChatFormatting.DARK_BLUE;
            case '2' -> ChatFormatting.DARK_GREEN;
            case '3' -> ChatFormatting.DARK_AQUA;
            case '4' -> ChatFormatting.DARK_RED;
            case '5' -> ChatFormatting.DARK_PURPLE;
            case '6' -> ChatFormatting.GOLD;
            case '7' -> ChatFormatting.GRAY;
            case '8' -> ChatFormatting.DARK_GRAY;
            case '9' -> ChatFormatting.BLUE;
            case 'a' -> ChatFormatting.GREEN;
            case 'b' -> ChatFormatting.AQUA;
            case 'c' -> ChatFormatting.RED;
            case 'd' -> ChatFormatting.LIGHT_PURPLE;
            case 'e' -> ChatFormatting.YELLOW;
            case 'f' -> ChatFormatting.WHITE;
            case 'l' -> ChatFormatting.BOLD;
            case 'n' -> ChatFormatting.UNDERLINE;
            case 'o' -> ChatFormatting.ITALIC;
            case 'r' -> ChatFormatting.RESET;
            default -> ChatFormatting.GRAY;
        };
    }
}
