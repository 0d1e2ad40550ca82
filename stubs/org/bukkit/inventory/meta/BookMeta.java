// Stand-in for the Paper API: a written book's title, author and pages.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

public final class BookMeta extends ItemMeta {

    private Component title;
    private Component author;
    private List<Component> pages = List.of();

    public Component title() {
        return title;
    }

    public void title(Component title) {
        this.title = title;
    }

    public Component author() {
        return author;
    }

    public void author(Component author) {
        this.author = author;
    }

    public List<Component> pages() {
        return pages;
    }

    public void pages(List<Component> pages) {
        this.pages = List.copyOf(pages);
    }
}
