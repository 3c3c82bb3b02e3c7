/*
 * Passes each click on an image button to one ShortcutListener. The click handler is bound in the
 * constructor, but the listener is read at click time and used without a null check, so
 * setListener must be called before the first click.
 */
package com.telvero.internal.controller;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

public class ShortcutController
{
  Context context;
  ImageButton button;
  ShortcutListener listener;

  public void setListener(ShortcutListener listener)
  {
    this.listener = listener;
  }

  public ShortcutController(Context context, ImageButton button)
  {
    this.context = context;
    this.button = button;
    bindClick();
  }

  private void bindClick()
  {
    this.button.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        ShortcutController.this.listener.onShortcut();
      }
    });
  }

  public static abstract interface ShortcutListener
  {
    public abstract void onShortcut();
  }
}
