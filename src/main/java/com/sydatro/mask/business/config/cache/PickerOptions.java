/*
 * Builds one shared OptionsData on the first call and returns that same object on every later
 * call. It holds six groups labelled 30 to 40 in steps of 2, and each group offers the options A,
 * B, C and D.
 */
package com.sydatro.mask.business.config.cache;

import com.sydatro.mask.basic.picker.data.OptionsData;

import java.util.ArrayList;

public class PickerOptions {
    private static OptionsData options;

    public static OptionsData getOptions() {
        if (options == null) {
            options = new OptionsData();
            // One list instance is handed to all six groups, so they share the same four Option
            // objects.
            ArrayList<OptionsData.Option> sts = new ArrayList<>();
            OptionsData.Option sta = new OptionsData.Option("A");
            OptionsData.Option stb = new OptionsData.Option("B");
            OptionsData.Option stc = new OptionsData.Option("C");
            OptionsData.Option std = new OptionsData.Option("D");
            sts.add(sta);
            sts.add(stb);
            sts.add(stc);
            sts.add(std);

            OptionsData.OptionGroup shoes30 = new OptionsData.OptionGroup("30", sts);
            OptionsData.OptionGroup shoes32 = new OptionsData.OptionGroup("32", sts);
            OptionsData.OptionGroup shoes34 = new OptionsData.OptionGroup("34", sts);
            OptionsData.OptionGroup shoes36 = new OptionsData.OptionGroup("36", sts);
            OptionsData.OptionGroup shoes38 = new OptionsData.OptionGroup("38", sts);
            OptionsData.OptionGroup shoes40 = new OptionsData.OptionGroup("40", sts);

            // Groups are added in ascending label order, which is the order they are set on
            // options.
            ArrayList<OptionsData.OptionGroup> groups = new ArrayList<>();
            groups.add(shoes30);
            groups.add(shoes32);
            groups.add(shoes34);
            groups.add(shoes36);
            groups.add(shoes38);
            groups.add(shoes40);

            options.setGroups(groups);
        }
        return options;
    }

}
