// Stand-in for the Paper API: the interactions that RuleGate and the stand-in server tell apart.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_AIR,
    PHYSICAL
}
