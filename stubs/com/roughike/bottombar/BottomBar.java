/* Stand-in for the BottomBar library (not served by any registry here): a row of tabs read from
 * the XML resource named by the bb_tabXmlResource attribute (<tab id=".." title=".."/>). A tap
 * selects a tab, or reselects the current one; setting the select listener reports the current
 * (first) tab, as the library does. Only the members MainHeartActivity calls. */
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    private final List<Integer> tabIds = new ArrayList<>();
    private int selected;
    private OnTabSelectListener selectListener;
    private OnTabReselectListener reselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("bb_tabXmlResource".equals(attrs.getAttributeName(i))) {
                readTabs(attrs.getAttributeResourceValue(i, 0));
            }
        }
    }

    private void readTabs(int xmlRes) {
        try (XmlResourceParser parser = getResources().getXml(xmlRes)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) continue;
                int id = parser.getAttributeResourceValue(null, "id", 0);
                // Only the id and title attributes are read and each tab is a plain Button, so a
                // tab's icon is never shown; the library draws each tab's icon from the same tab
                // XML.
                int title = parser.getAttributeResourceValue(null, "title", 0);
                Button tab = new Button(getContext());
                tab.setId(id);
                if (title != 0) tab.setText(title);
                tab.setOnClickListener(v -> select(id));
                addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                tabIds.add(id);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the bottom bar's tabs", e);
        }
        if (!tabIds.isEmpty()) selected = tabIds.get(0);
    }

    private void select(int tabId) {
        if (tabId == selected) {
            if (reselectListener != null) reselectListener.onTabReSelected(tabId);
            return;
        }
        selected = tabId;
        if (selectListener != null) selectListener.onTabSelected(tabId);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        selectListener = listener;
        if (selected != 0) listener.onTabSelected(selected);
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        reselectListener = listener;
    }
}
