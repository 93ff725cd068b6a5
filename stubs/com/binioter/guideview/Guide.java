/*
 * Stand-in for GuideView's Guide (com.binioter.guideview): a dark mask over the activity with a
 * rounded hole around the target view and the components placed around that hole.
 */
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class Guide {
    private final GuideBuilder b;
    private Mask mask;

    Guide(GuideBuilder builder) {
        b = builder;
    }

    public void show(Activity activity) {
        if (mask != null) return;
        mask = new Mask(activity);
        for (Component c : b.components) {
            View v = c.getView(activity.getLayoutInflater());
            mask.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mask.placed.add(c);
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mask,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (b.listener != null) b.listener.onShown();
    }

    public void dismiss() {
        if (mask == null) return;
        ViewGroup parent = (ViewGroup) mask.getParent();
        if (parent != null) parent.removeView(mask);
        mask = null;
        if (b.listener != null) b.listener.onDismiss();
    }

    private class Mask extends FrameLayout {
        final List<Component> placed = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF hole = new RectF();
        private final Path path = new Path();
        private final float density;

        Mask(Context context) {
            super(context);
            density = getResources().getDisplayMetrics().density;
            setWillNotDraw(false);
            setClickable(true);
            setOnClickListener(v -> {
                if (b.autoDismiss) dismiss();
            });
            paint.setColor(b.alpha << 24);
        }

        private void locateTarget() {
            hole.setEmpty();
            if (b.target == null) return;
            int[] t = new int[2], m = new int[2];
            b.target.getLocationInWindow(t);
            getLocationInWindow(m);
            float pad = b.padding * density;
            hole.set(t[0] - m[0] - pad, t[1] - m[1] - pad,
                    t[0] - m[0] + b.target.getWidth() + pad, t[1] - m[1] + b.target.getHeight() + pad);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
            locateTarget();
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                Component c = placed.get(i);
                int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
                float x, y;
                switch (c.getAnchor()) {
                    case 1: x = hole.left - w; y = fit(c, hole.top, hole.bottom, h); break;
                    case 2: y = hole.top - h; x = fit(c, hole.left, hole.right, w); break;
                    case 3: x = hole.right; y = fit(c, hole.top, hole.bottom, h); break;
                    case 4: y = hole.bottom; x = fit(c, hole.left, hole.right, w); break;
                    default: x = hole.centerX() - w / 2f; y = hole.centerY() - h / 2f;
                }
                int left = Math.round(x + c.getXOffset() * density), top = Math.round(y + c.getYOffset() * density);
                v.layout(left, top, left + w, top + h);
            }
            invalidate();
        }

        private float fit(Component c, float start, float end, int size) {
            switch (c.getFitPosition()) {
                case 32: return start;
                case 48: return end - size;
                default: return (start + end - size) / 2f;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!hole.isEmpty()) {
                float r = b.corner * density;
                path.addRoundRect(hole, r, r, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }
}
