/* Stand-in for GuideView's Component (com.binioter.guideview): a view placed next to the highlighted target. */
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    View getView(LayoutInflater inflater);

    /** Side of the target: 1 left, 2 top, 3 right, 4 bottom, 5 over it. */
    int getAnchor();

    /** Alignment along that side: 16 centre, 32 start, 48 end. */
    int getFitPosition();

    /** Offsets in dp. */
    int getXOffset();

    int getYOffset();
}
