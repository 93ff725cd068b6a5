// Stand-in for DialogV3's CustomDialog (com.kongzue.dialog): inflates the caller's layout into a centred,
// frameless dialog and hands the view to OnBindView before showing it.
package com.kongzue.dialog.v3;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.kongzue.dialog.util.BaseDialog;

public class CustomDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private final int layoutRes;
    private final OnBindView onBindView;

    private CustomDialog(AppCompatActivity activity, int layoutRes, OnBindView onBindView) {
        super(activity);
        this.layoutRes = layoutRes;
        this.onBindView = onBindView;
    }

    public static CustomDialog show(AppCompatActivity activity, int layoutRes, OnBindView onBindView) {
        CustomDialog d = new CustomDialog(activity, layoutRes, onBindView);
        d.showDialog();
        return d;
    }

    @Override
    protected View createView() {
        FrameLayout root = new FrameLayout(activity);
        View v = LayoutInflater.from(activity).inflate(layoutRes, root, false);
        root.addView(v);
        if (onBindView != null) onBindView.onBind(this, v);
        return root;
    }

    @Override
    protected void layoutWindow(Window window) {
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
