package com.mivovo.kfsdk.face.view;

import android.text.Editable;
import android.text.TextWatcher;

final class UsernameWatcher
  implements TextWatcher
{
  final LoginView owner;

  UsernameWatcher(LoginView paramLoginView)
  {
    this.owner = paramLoginView;
  }

  public final void beforeTextChanged(CharSequence arg1, int arg2, int arg3, int arg4)
  {
  }

  public final void onTextChanged(CharSequence arg1, int arg2, int arg3, int arg4)
  {
    if (!this.owner.usernameInput.getText().toString().equals(this.owner.savedUsername)) {
      this.owner.passwordInput.setText("");
      return;
    }
    this.owner.passwordInput.setText(this.owner.placeholderPassword);
  }

  public final void afterTextChanged(Editable paramEditable)
  {
  }
}
