// Stand-in for Matisse's IncapableCause (com.zhihu.matisse.internal.entity): why a Filter refuses an item,
// shown as a toast or, with DIALOG, in a dialog.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {

    public static final int TOAST = 0;
    public static final int DIALOG = 1;

    public final int form;
    public final String message;

    public IncapableCause(String message) {
        this(TOAST, message);
    }

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }
}
