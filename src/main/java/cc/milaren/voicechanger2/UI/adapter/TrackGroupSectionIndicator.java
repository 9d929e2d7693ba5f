package cc.milaren.voicechanger2.UI.adapter;

import android.content.Context;
import android.util.AttributeSet;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

public class TrackGroupSectionIndicator extends SectionTitleIndicator<String> {
    public TrackGroupSectionIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setSection(String str) {
        if (str == null || str.equalsIgnoreCase("")) {
            str = " ";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(str.charAt(0));
        setTitleText(sb.toString());
    }
}
