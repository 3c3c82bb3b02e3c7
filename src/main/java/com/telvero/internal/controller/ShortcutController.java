package com.telvero.internal.controller;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

public class ShortcutController
{
  Context context;
  ImageButton button;
  ShortcutListener listener;

  public void setListener(ShortcutListener paramShortcutListener)
  {
    this.listener = paramShortcutListener;
  }

  public ShortcutController(Context paramContext, ImageButton paramImageButton)
  {
    this.context = paramContext;
    this.button = paramImageButton;
    bindClick();
  }

  private void bindClick()
  {
    this.button.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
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
