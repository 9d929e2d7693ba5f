package cc.milaren.voicechanger2.UI.adapter;

import android.content.Context;
import android.util.AttributeSet;

import i.a.a.g.d.a_2;

public class TrackGroupSectionIndicator extends a_2<String> {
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
