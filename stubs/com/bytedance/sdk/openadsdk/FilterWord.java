// Stand-in for the Pangle ad SDK (not served here; an ad service is not rebuilt): one reason, with second options.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public final class FilterWord {
    private final String id;
    private final String name;
    private final List<FilterWord> options = new ArrayList<>();

    public FilterWord(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public void addOption(FilterWord option) {
        options.add(option);
    }

    public String getName() {
        return name;
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }

    public List<FilterWord> getOptions() {
        return options;
    }
}
