/*
 * Translucent, untitled loading dialog whose layout is looked up by name, with an optional message
 * line. show, dismiss and cancel act only while the owning activity is not finishing, and any
 * exception raised by the window is discarded.
 */
package com.mivovo.kfsdk.face.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivovo.kfsdk.core.ResourceUtil;

public final class WaitDialog extends Dialog {
    private Context context;
    private TextView messageView = null;
    private String message = null;

    public WaitDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResource(context, "layout", "wait_dialog"));
        messageView = (TextView) findViewById(ResourceUtil.getResource(context, "id", "wait_tv"));
        // With no message set, the text view is hidden and only the rest of wait_dialog shows.
        if (this.message == null || this.message.isEmpty()) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(this.message);
        }
    }

    private void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            if (this.message == null || this.message.isEmpty()) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
        }
    }

    @Override
    public final void show() {
        // The context is cast to Activity, so a dialog built on any other kind of context throws
        // ClassCastException here. A finishing activity turns the call into a no-op.
        if (context != null && !((Activity) context).isFinishing()) {
            try {
                super.show();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void dismiss() {
        // Dismissing is also skipped while the activity is finishing, so a dialog left showing at
        // that point is not dismissed by this call.
        if (context != null && !((Activity) context).isFinishing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void cancel() {
        if (context != null && !((Activity) context).isFinishing()) {
            try {
                super.cancel();
            } catch (Exception e) {
            }
        }
    }
}
