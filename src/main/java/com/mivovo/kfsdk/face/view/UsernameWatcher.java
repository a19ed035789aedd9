/*
 * Keeps LoginView's password field in step with its username field. On each change, a username
 * equal to savedUsername gets the placeholder, so the saved hash is resent; any other text empties
 * the field.
 */
package com.mivovo.kfsdk.face.view;

import android.text.Editable;
import android.text.TextWatcher;

final class UsernameWatcher
  implements TextWatcher
{
  final LoginView owner;

  UsernameWatcher(LoginView owner)
  {
    this.owner = owner;
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
    if (!this.owner.usernameInput.getText().toString().equals(this.owner.savedUsername)) {
      this.owner.passwordInput.setText("");
      return;
    }
    this.owner.passwordInput.setText(this.owner.placeholderPassword);
  }

  public final void afterTextChanged(Editable s)
  {
  }
}
