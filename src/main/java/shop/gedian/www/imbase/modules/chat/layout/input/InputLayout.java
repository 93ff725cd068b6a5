package shop.gedian.www.imbase.modules.chat.layout.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import shop.gedian.www.R;
import shop.gedian.www.imbase.modules.chat.layout.inputmore.InputMoreActionUnit;
import shop.gedian.www.imbase.modules.message.MessageInfo;
import shop.gedian.www.imbase.modules.message.MessageInfoUtil;

/**
 * The chat's input bar: a text field, a send button (while there is text) and a "+" button that
 * opens the panel of actions added with addAction. In a group, typing "@" asks the listener to
 * pick a member.
 */
public class InputLayout extends LinearLayout {
    public interface onStartActivityListener {
        void onStartGroupMemberSelectActivity();

        /** for a group live action; true when the listener handled it */
        boolean handleStartGroupLiveActivity();
    }

    /** Hears the text messages typed and sent here. */
    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    private final EditText inputText;
    private final ImageView moreButton;
    private final TextView sendButton;
    private final GridLayout moreGroups;
    private final List<InputMoreActionUnit> actions = new ArrayList<>();
    private onStartActivityListener startActivityListener;
    private MessageHandler messageHandler;
    private boolean group;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);
        LayoutInflater.from(context).inflate(R.layout.imbase_input_layout, this);
        inputText = findViewById(R.id.imbase_chat_message_input);
        moreButton = findViewById(R.id.imbase_more_btn);
        sendButton = findViewById(R.id.imbase_send_btn);
        moreGroups = findViewById(R.id.imbase_more_groups);
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (group && count == 1 && s.charAt(start) == '@' && startActivityListener != null) {
                    startActivityListener.onStartGroupMemberSelectActivity();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = s.toString().trim().isEmpty();
                sendButton.setVisibility(empty ? GONE : VISIBLE);
                moreButton.setVisibility(empty ? VISIBLE : GONE);
            }
        });
        inputText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) moreGroups.setVisibility(GONE);
        });
        moreButton.setOnClickListener(v -> {
            if (moreGroups.getVisibility() == VISIBLE) {
                moreGroups.setVisibility(GONE);
            } else {
                hideKeyboard();
                moreGroups.setVisibility(VISIBLE);
            }
        });
        sendButton.setOnClickListener(v -> {
            String text = inputText.getText().toString();
            if (text.trim().isEmpty() || messageHandler == null) return;
            messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
            inputText.setText("");
        });
    }

    public EditText getInputText() {
        return inputText;
    }

    /** Adds an entry to the "+" panel; an entry with the same title as an earlier one is skipped (untitled entries are always added). */
    public void addAction(InputMoreActionUnit unit) {
        for (InputMoreActionUnit a : actions) {
            if (unit.getTitleId() != 0 && a.getTitleId() == unit.getTitleId()) return;
        }
        actions.add(unit);
        View item = LayoutInflater.from(getContext()).inflate(R.layout.imbase_input_more_item, moreGroups, false);
        ((ImageView) item.findViewById(R.id.imbase_more_icon)).setImageResource(unit.getIconResId());
        if (unit.getTitleId() != 0) ((TextView) item.findViewById(R.id.imbase_more_title)).setText(unit.getTitleId());
        item.setOnClickListener(v -> {
            moreGroups.setVisibility(GONE);
            if (unit.getOnClickListener() != null) unit.getOnClickListener().onClick(v);
        });
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        lp.width = 0;
        moreGroups.addView(item, lp);
    }

    public void setStartActivityListener(onStartActivityListener listener) {
        startActivityListener = listener;
    }

    public void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    /** In a group, "@" opens the member picker. */
    public void setGroup(boolean group) {
        this.group = group;
    }

    /** Completes an "@" just typed with the picked member's name (the IM service keeps no mention list, so id is not sent). */
    public void updateInputText(String name, String id) {
        if (name == null || name.isEmpty()) return;
        int at = Math.max(inputText.getSelectionEnd(), 0);
        inputText.getText().insert(at, name + " ");
        inputText.requestFocus();
    }

    public void hideSoftInput() {
        hideKeyboard();
        inputText.clearFocus();
        moreGroups.setVisibility(GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
    }
}
