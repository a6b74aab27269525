// Stand-in for the Pangle ad SDK (not served here; an ad service is not rebuilt): the reasons a banner offers for closing it.
package com.bytedance.sdk.openadsdk;

import java.util.Arrays;
import java.util.List;

public final class DislikeInfo {
    /**
     * The reasons are fixed in this stub, unlike the Pangle SDK, which returns the ones that came
     * with the ad.
     */
    public List<FilterWord> getFilterWords() {
        FilterWord block = new FilterWord("3", "屏蔽");
        block.addOption(new FilterWord("3.1", "屏蔽该广告主"));
        block.addOption(new FilterWord("3.2", "屏蔽该类广告"));
        return Arrays.asList(new FilterWord("1", "不感兴趣"), new FilterWord("2", "内容重复"), block);
    }

    public String getPersonalizationPrompt() {
        return "";
    }
}
