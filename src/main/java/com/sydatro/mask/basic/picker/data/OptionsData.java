/*
 * Models a two-level choice list. Each OptionGroup is itself a named Option with its options under
 * it, so both levels can be shown on a wheel by their names.
 */
package com.sydatro.mask.basic.picker.data;

import java.util.ArrayList;

/** Two-level options: groups, each with its options (AreaPickerHelper's data). */
public class OptionsData {
    /**
     * Starts as an empty list, not null. setGroups replaces it with the caller's own list object.
     */
    private ArrayList<OptionGroup> groups = new ArrayList<>();

    public ArrayList<OptionGroup> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<OptionGroup> groups) {
        this.groups = groups;
    }

    public static class Option implements PickerViewData {
        private final String name;

        public Option(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }
    }

    public static class OptionGroup extends Option {
        private final ArrayList<Option> options;

        public OptionGroup(String name, ArrayList<Option> options) {
            super(name);
            this.options = options;
        }

        public ArrayList<Option> getOptions() {
            return options;
        }
    }
}
