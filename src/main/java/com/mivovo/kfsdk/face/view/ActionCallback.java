/*
 * Callback contract with a single method, release, that takes no arguments and returns nothing.
 */
package com.mivovo.kfsdk.face.view;

public interface ActionCallback
{
  void release();
}
