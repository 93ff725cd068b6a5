package shop.gedian.www.mypopupWindow;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import shop.gedian.www.mypopupWindow.wheelview.WheelView;

/**
 * Single choice from a list a web page sends: a JSON array of texts, or of objects with a "name"
 * and a "tag" (or "value"/"id") that is reported back.
 */
public class ChangeDataPopupWindow extends WheelPopupWindow {

    public interface OnDataChangeListener {
        void onDataChange(String name, String tag);
    }

    private final WheelView wheel;
    private final List<String> names = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    private OnDataChangeListener listener;

    public ChangeDataPopupWindow(Context context) {
        super(context);
        wheel = addWheel();
    }

    /** False when the text is not a non-empty list; the popup then keeps its previous list. */
    public boolean setChangeData(String jsonList) {
        List<String> n = new ArrayList<>();
        List<String> t = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) {
                    n.add(array.getString(i));
                    t.add(array.getString(i));
                } else {
                    String name = o.optString("name", o.optString("label"));
                    n.add(name);
                    t.add(o.has("tag") ? o.getString("tag") : o.has("value") ? o.getString("value") : o.optString("id", name));
                }
            }
        } catch (JSONException | NullPointerException e) {
            return false;
        }
        if (n.isEmpty()) return false;
        names.clear();
        names.addAll(n);
        tags.clear();
        tags.addAll(t);
        fill(wheel, names, 0);
        return true;
    }

    public void setDataChangeListener(OnDataChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSure() {
        int i = wheel.getCurrentItem();
        if (listener != null && i < names.size()) listener.onDataChange(names.get(i), tags.get(i));
    }
}
