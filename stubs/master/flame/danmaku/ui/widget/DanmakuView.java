/*
 * Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku.ui.widget): a plain view
 * that keeps every added comment and runs each once from right to left across one of its rows.
 * (The library's parser/context API is not reproduced; addDanmaku(CharSequence) adds one item.)
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DanmakuView extends View {
    private static final float SPEED_DP_PER_S = 120;

    private final List<CharSequence> added = new ArrayList<>();
    private final List<Item> running = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private static class Item {
        final String text;
        final float width;
        final int row;
        final long start;

        Item(String text, float width, int row, long start) {
            this.text = text;
            this.width = width;
            this.row = row;
            this.start = start;
        }
    }

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * density);
        paint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
    }

    /** Adds a comment; it starts at the right edge now. */
    public void addDanmaku(CharSequence text) {
        added.add(text);
        long now = SystemClock.uptimeMillis();
        String s = text.toString();
        running.add(new Item(s, paint.measureText(s), freeRow(now), now));
        postInvalidateOnAnimation();
    }

    /** Every comment added so far, oldest first. */
    public List<CharSequence> getDanmakus() {
        return Collections.unmodifiableList(added);
    }

    private float lineHeight() {
        return paint.getTextSize() * 1.5f;
    }

    private float x(Item it, long now) {
        return getWidth() - (now - it.start) * SPEED_DP_PER_S * density / 1000f;
    }

    /** The row whose last comment is furthest in (fully in view with a gap if possible). */
    private int freeRow(long now) {
        int rows = Math.max(1, (int) (getHeight() / lineHeight()));
        float[] tail = new float[rows];
        for (Item it : running) {
            if (it.row < rows) tail[it.row] = Math.max(tail[it.row], x(it, now) + it.width);
        }
        int best = 0;
        for (int r = 0; r < rows; r++) {
            if (tail[r] < getWidth() - 20 * density) return r;
            if (tail[r] < tail[best]) best = r;
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        float lh = lineHeight();
        for (int i = running.size() - 1; i >= 0; i--) {
            Item it = running.get(i);
            float x = x(it, now);
            if (x + it.width < 0) {
                running.remove(i);
                continue;
            }
            canvas.drawText(it.text, x, it.row * lh + paint.getTextSize(), paint);
        }
        if (!running.isEmpty()) postInvalidateOnAnimation();
    }
}
