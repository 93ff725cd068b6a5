/*
 * Builds the panel in code: a title line above a row of three buttons of equal width, for picking,
 * toggling and stopping a piece. Its state is the chosen Uri, the playing flag and the room passed
 * to setPusher. Every change goes through update(), which rewrites the title and the play button's
 * label from that state. Playing needs both a picked piece and a room: the toggle does nothing
 * without them, a new pick starts only when a room is set, and clearing the room stops play. The
 * panel starts GONE, so the host has to make it visible.
 */
package shop.gedian.www.actlive.anchor.music;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import shop.gedian.www.actlive.MLVBLiveRoom;

/**
 * The anchor's background-music panel: pick a piece (the activity gets the pick back with request
 * code 1 and passes it to processActivityResult), play, pause and stop it. The music is a device
 * here: the panel keeps the chosen Uri and whether it plays; nothing is mixed into the stream.
 */
public class TCAudioControl extends LinearLayout {
    public static final int REQUEST_CHOOSE_MUSIC = 1;

    private final TextView title;
    private final Button playButton;
    private MLVBLiveRoom pusher;
    private Uri music;
    private boolean playing;

    public TCAudioControl(Context context) {
        this(context, null);
    }

    public TCAudioControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);
        // Converts 8 density-independent pixels to pixels; at density 2.0 the padding on each side
        // is 16 px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextColor(0xFFFFFFFF);
        addView(title);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        addView(buttons);
        addButton(buttons, "选择音乐", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity can start a picker for a result, so the context is unwrapped
                // first. When the view sits in no Activity, the tap does nothing.
                Activity activity = activity();
                if (activity != null) {
                    activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), REQUEST_CHOOSE_MUSIC);
                }
            }
        });
        playButton = addButton(buttons, "播放", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (music == null || pusher == null) return;
                // Flips between playing and paused; the Uri stays, so a later tap resumes the same
                // piece.
                playing = !playing;
                update();
            }
        });
        addButton(buttons, "停止", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopBGM();
            }
        });
        // update() writes to playButton, so it can run only after that field is assigned above;
        // calling it earlier in the constructor would throw NullPointerException.
        update();
        setVisibility(GONE);
    }

    private Button addButton(LinearLayout parent, String text, View.OnClickListener l) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(l);
        // Width 0 with weight 1 gives each button an equal share of the row's width.
        parent.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return b;
    }

    private Activity activity() {
        // Walks down the ContextWrapper chain (a theme wrapper around the Activity, for example)
        // until it reaches an Activity. A context that is not a wrapper ends the loop and yields
        // null.
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The room whose stream the music goes with; null when the anchor stops pushing. */
    public void setPusher(MLVBLiveRoom pusher) {
        this.pusher = pusher;
        // Losing the room stops play but keeps the chosen piece, so it can be played again once a
        // room is set.
        if (pusher == null) stopBGM();
    }

    /** Takes the picked piece and starts playing it. */
    public void processActivityResult(Uri uri) {
        // A null Uri leaves the current piece and state untouched.
        if (uri == null) return;
        music = uri;
        // A new pick plays at once only when a room is set; without one it waits, paused.
        playing = pusher != null;
        update();
    }

    public void stopBGM() {
        playing = false;
        update();
    }

    public void unInit() {
        stopBGM();
        // Unlike stopBGM, this also forgets the piece, so the play toggle stays inert until the
        // next pick.
        music = null;
        update();
    }

    public Uri getMusic() {
        return music;
    }

    public boolean isPlaying() {
        return playing;
    }

    private void update() {
        // Shows only the Uri's last path segment after a playing or paused label, or a placeholder
        // text when no piece is chosen.
        title.setText(music == null ? "未选择背景音乐" : (playing ? "正在播放：" : "已暂停：") + music.getLastPathSegment());
        playButton.setText(playing ? "暂停" : "播放");
    }
}
