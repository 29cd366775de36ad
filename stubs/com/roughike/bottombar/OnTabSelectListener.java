/* Stand-in for the BottomBar library (not served by any registry here). */
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
