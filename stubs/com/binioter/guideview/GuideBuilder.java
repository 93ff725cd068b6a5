/* Stand-in for GuideView's GuideBuilder (com.binioter.guideview): collects the settings of a Guide. */
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View target;
    int alpha = 150;
    int corner;
    int padding;
    boolean autoDismiss = true;
    OnVisibilityChangedListener listener;
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View v) {
        target = v;
        return this;
    }

    /** Darkness of the mask, 0..255. */
    public GuideBuilder setAlpha(int a) {
        alpha = a;
        return this;
    }

    /** Corner radius of the highlight in dp. */
    public GuideBuilder setHighTargetCorner(int dp) {
        corner = dp;
        return this;
    }

    /** Space between target and highlight edge in dp. */
    public GuideBuilder setHighTargetPadding(int dp) {
        padding = dp;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener l) {
        listener = l;
        return this;
    }

    public GuideBuilder addComponent(Component c) {
        components.add(c);
        return this;
    }

    /** true: a tap anywhere on the mask closes the guide. */
    public GuideBuilder setAutoDismiss(boolean b) {
        autoDismiss = b;
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
