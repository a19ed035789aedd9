package com.mivovo.kfsdk.face.view;

public abstract interface ActionCallback
{
  public abstract void resetDialog();
}
