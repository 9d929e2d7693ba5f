/*
 * Fast-scroller section label that shows only the first character of a section title, using a
 * space when the title is null or empty.
 */
package cc.milaren.voicechanger2.UI.adapter;

import android.content.Context;
import android.util.AttributeSet;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

public class TrackGroupSectionIndicator extends SectionTitleIndicator<String> {
    public TrackGroupSectionIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setSection(String section) {
        if (section == null || section.equalsIgnoreCase("")) {
            // Replacing null or empty input with a space keeps charAt(0) from failing.
            section = " ";
        }
        setTitleText(String.valueOf(section.charAt(0)));
    }
}
