/*
 * Dialog that shows user_protocol_layout stretched to the full display size and closes when its
 * back image is tapped. onCreate builds the untitled content, and show resizes that content after
 * the base show has created it.
 */
package com.mivovo.kfsdk.face.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mivovo.kfsdk.core.ResourceUtil;

public final class UserProtocolDialog extends Dialog implements View.OnClickListener {
    private View contentView;
    private Context context;

    public UserProtocolDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // requestFeature must come before any content is set, or Android throws, so it runs ahead
        // of super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(context).inflate(ResourceUtil.getResource(context, "layout",
                "user_protocol_layout"), null);
        ((ImageView) contentView.findViewById(ResourceUtil.getResource(context, "id", "title_back"))).setOnClickListener(this);
        setContentView(contentView);
    }

    @Override
    public final void show() {
        // Dialog.show runs onCreate on first use, so contentView and its layout params exist only
        // after this call.
        super.show();
        final ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Width and height come from the default display's pixel metrics, e.g. a 1080×2340 report
        // makes the content 1080×2340.
        layoutParams.width = metrics.widthPixels;
        layoutParams.height = metrics.heightPixels;
        contentView.setLayoutParams(layoutParams);
    }

    private void close() {
        dismiss();
    }

    /**
     * Only title_back is registered with this listener, so any click that arrives here closes the
     * dialog.
     */
    @Override
    public final void onClick(View v) {
        close();
    }
}
