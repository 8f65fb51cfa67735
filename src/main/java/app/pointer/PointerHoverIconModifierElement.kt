/*
 * Describes a hover-icon modifier whose icon always comes from Comparator2.defaultIcon: create
 * builds a new node with that icon and a null second argument, and update writes the same icon
 * into an existing node.
 */
package app.pointer

import app.input.PointerInputModifier
import app.node.ModifierNodeElement

class PointerHoverIconModifierElement : ModifierNodeElement() {
    override fun create(): PointerInputModifier {
        return PointerHoverIconModifierNode(Comparator2.defaultIcon, null)
    }

    /**
     * The node must come from create, since it is cast to PointerHoverIconModifierNode, and the
     * pointer icon is refreshed only when the stored icon actually changed.
     */
    override fun update(node: PointerInputModifier) {
        (node as PointerHoverIconModifierNode).also { iconModifierNode ->
            val newIcon = Comparator2.defaultIcon
            if (iconModifierNode.icon != newIcon) {
                iconModifierNode.icon = newIcon

                // Refresh the icon only while the node is attached.
                if (iconModifierNode.isAttached) {
                    iconModifierNode.updatePointerIcon()
                }
            }
        }
    }

    override fun hashCode(): Int {
        // Uses no instance state, so every instance hashes to the same value.
        return false.hashCode() + 1008 * 31
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is PointerHoverIconModifierElement) {
            val icon = Comparator2.defaultIcon
            if (icon.equals(icon)) return true
        }
        return false
    }

    override fun toString(): String {
        return "PointerHoverIconModifierElement(icon=${Comparator2.defaultIcon}, overrideDescendants=false)"
    }
}
