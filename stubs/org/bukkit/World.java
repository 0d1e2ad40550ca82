// Stand-in for the Paper API: a world is only its name here.
package org.bukkit;

public record World(String name) {
}
