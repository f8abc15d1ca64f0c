/*
 * The constructor builds the dialog from the given layout, looks up the four shared views and
 * wires both buttons. The setters then fill in text and return the dialog, so calls can be chained
 * before show. Both buttons dismiss the dialog, but only the positive one reports back, through
 * the listener set with onPositive, with confirm true.
 */
package com.torvomex.citybrain.util.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.torvomex.citybrain.R;

/**
 * Dialog on one of the dialog_* layouts; all of them use the same title, content and button ids.
 */
public class MyAlertDialog extends Dialog {

    /**
     * Receives the dialog itself and which button closed it; the shown code passes true only, from
     * the positive button.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView btnPositive;
    private final TextView btnNegative;
    private OnCloseListener onPositive;

    public MyAlertDialog(Activity activity, @LayoutRes int layoutRes) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, and setContentView must come
        // before the findViewById calls below, which would otherwise find nothing.
        setContentView(layoutRes);
        // The layout draws its own card; the window stays transparent and as wide as the screen.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        tvTitle = findViewById(R.id.tvDialogTitle);
        tvContent = findViewById(R.id.tvDialogContent);
        btnPositive = findViewById(R.id.btnDialogPositive);
        btnNegative = findViewById(R.id.btnDialogNegative);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then calls back with the dialog itself; with no listener set, a
                // tap only closes the dialog.
                dismiss();
                if (onPositive != null) {
                    onPositive.onClick(MyAlertDialog.this, true);
                }
            }
        });
        // The negative button only closes the dialog; no listener is told.
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public MyAlertDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public MyAlertDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    /**
     * Clickable spans in the text react to taps.
     */
    public MyAlertDialog setContentTxt(CharSequence content) {
        tvContent.setText(content);
        // Only this setter installs the movement method; it stays on the view, so a later
        // setContent keeps links tappable.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    /**
     * An empty text hides the button.
     */
    public MyAlertDialog setPositiveButton(String text) {
        setButton(btnPositive, text);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text) {
        setButton(btnNegative, text);
        return this;
    }

    public MyAlertDialog onPositive(OnCloseListener listener) {
        onPositive = listener;
        return this;
    }

    private void setButton(TextView button, String text) {
        button.setText(text);
        // text must be non-null because isEmpty() is called on it; any non-empty text makes the
        // button visible again after an earlier empty text hid it.
        button.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
