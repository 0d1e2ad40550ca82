// Stand-in for the Paper API: only the item types that RuleGate and its tests use.
package org.bukkit;

public enum Material {
    STONE,
    WRITTEN_BOOK
}
