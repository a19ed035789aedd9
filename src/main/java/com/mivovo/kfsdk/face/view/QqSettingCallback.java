/*
 * Turns the QQ settings response into text lines, each labelled as name and value, and adds one
 * line per list entry to ForgetPasswordView's qqContainer. A non-empty message is shown as a toast
 * first, whatever the code. Failures leave the container unchanged.
 */
package com.mivovo.kfsdk.face.view;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivovo.kfsdk.bean.SettingQQBean;
import com.mivovo.kfsdk.callback.GenericCallback;
import com.mivovo.kfsdk.core.CommonUtils;

final class QqSettingCallback extends GenericCallback {
    final ForgetPasswordView owner;

    QqSettingCallback(ForgetPasswordView owner) {
        this.owner = owner;
    }

    /**
     * Returns the given callback's owner form.
     */
    private static ForgetPasswordView getOwner(QqSettingCallback kfCallback) {
        return kfCallback.owner;
    }

    @Override
    public final void onSucceed(Object res) {
        SettingQQBean result = (SettingQQBean) res;
        // The toast is shown for any code, including 200, whenever the message is non-empty.
        if (result.getMessage() != null && result.getMessage().length() > 0) {
            CommonUtils.showErrorToast(owner.activity, result.getCode(), result.getMessage());
        }
        if (result.getCode() == 200) {
            // Entries are added only on code 200, and then content and its list must be non-null.
            for (SettingQQBean.ContentBean.QListBean listBean : result.getContent().getQList()) {
                TextView textView = new TextView(owner.activity);
                // Name "QQ" and value "12345" give the line "QQ: 12345".
                final String content = listBean.getName() + ": " + listBean.getValue();
                textView.setText(String.format("%s", content));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                textView.setTextColor(Color.parseColor("#bdc7d4"));
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Each line gets its own QqClickListener bound to this callback.
                textView.setOnClickListener(new QqClickListener(QqSettingCallback.this));
                // Lines are appended, so a repeated response adds duplicates after the earlier
                // ones.
                owner.qqContainer.addView(textView);
            }
        }
    }

    @Override
    public final void onFailed(Throwable throwable) {

    }
}
