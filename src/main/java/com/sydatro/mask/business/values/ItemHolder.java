/*
 * Pairs a list position with an item's name, title and description. The position is public and
 * also has a setter. The info stays null until it is set, and only its description can be read.
 */
package com.sydatro.mask.business.values;

public class ItemHolder {
    public int position;
    private ItemInfo info;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setInfo(ItemInfo info) {
        this.info = info;
    }

    public ItemInfo getInfo() {
        return info;
    }

    public static class ItemInfo {
        private String name, title, description;

        public ItemInfo(String name, String title, String description) {
            this.name = name;
            this.title = title;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }
}
