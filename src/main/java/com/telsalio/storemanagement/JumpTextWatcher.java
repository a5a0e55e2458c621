/*
 * Watches an EditText for a line break typed by a scanner or keyboard. It strips the break, then
 * clicks the next view when it is a Button or ImageButton, or else moves focus to it.
 */
package com.telsalio.storemanagement;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * 回车（扫描枪键盘输出或键盘）跳转：去掉回车后，下一个控件是按钮时点击它，否则让它获得焦点
 */
public class JumpTextWatcher implements TextWatcher {
    private EditText editText;
    private View nextView;

    public JumpTextWatcher(EditText editText, View nextView) {
        this.editText = editText;
        this.nextView = nextView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // This return also stops recursion: setText below fires afterTextChanged again, but the
        // new text has no break, so that second call exits here.
        if (text.indexOf('\n') < 0 && text.indexOf('\r') < 0) {
            return;
        }
        editText.setText(text.replace("\r", "").replace("\n", ""));
        if (nextView instanceof Button || nextView instanceof ImageButton) {
            nextView.performClick();
        } else {
            nextView.requestFocus();
        }
    }
}
