/*
 * Opens a chat with the id shown in a clicked TextView, through a view intent on the mqqwpa
 * scheme, when the package checked by name is installed; otherwise a toast says it isn't
 * installed.
 */
package com.mivovo.kfsdk.face.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivovo.kfsdk.core.CommonUtils;

final class QqClickListener
  implements View.OnClickListener
{
  final QqSettingCallback owner;

  QqClickListener(QqSettingCallback owner)
  {
    this.owner = owner;
  }

  public final void onClick(View v) {
    // For example, "Support: 12345" yields "12345"; a label without ": " is used whole.
    String label = ((TextView)v).getText().toString();
    if (CommonUtils.isPackageInstalled(this.owner.owner.activity, "com.tencent.mobileqq"))
    {
      // the QQ number follows the ": " in the clicked label
      this.owner.owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + label.substring(label.indexOf(": ") + 1).trim() + "&version=1")));
      return;
    }
    Toast.makeText(this.owner.owner.activity, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
  }
}
