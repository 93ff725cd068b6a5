package shop.gedian.www.zww;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A text editor that takes "#topic" and "@friend" runs: each is inserted at the cursor in its
 * colour and stays one unit, so deleting part of the text drops the runs it removed.
 */
public class RichEditor extends AppCompatEditText {

    /** Marks an inserted run and remembers what it stands for. */
    static final class InsertSpan extends ForegroundColorSpan {
        final InsertModel model;

        InsertSpan(InsertModel model) {
            super(Color.parseColor(model.getInsertColor()));
            this.model = model;
        }
    }

    public RichEditor(Context context) {
        super(context);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void insertSpecialStr(InsertModel model) {
        Editable text = getText();
        String run = model.getInsertRule() + model.getInsertContent();
        int at = Math.max(getSelectionStart(), 0);
        text.insert(at, run + " ");
        text.setSpan(new InsertSpan(model), at, at + run.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(at + run.length() + 1);
    }

    public String getRichContent() {
        return getText().toString();
    }

    /** The runs still whole in the text, in text order. */
    public List<InsertModel> getRichInsertList() {
        Editable text = getText();
        InsertSpan[] spans = text.getSpans(0, text.length(), InsertSpan.class);
        Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        List<InsertModel> models = new ArrayList<>();
        for (InsertSpan span : spans) {
            String run = span.model.getInsertRule() + span.model.getInsertContent();
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(run)) {
                models.add(span.model);
            }
        }
        return models;
    }
}
