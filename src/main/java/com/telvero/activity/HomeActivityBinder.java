/*
 * Binds the home screen's views to `HomeActivity` fields and releases them. The constructor
 * resolves 17 views by id: the root layout, the lock and notification switches, five menu buttons
 * with their five labels, the pager and the notification layout. `unbind` sets the same fields
 * back to null and can run only once.
 */
package com.telvero.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selnedor.lib.view.SwitchCompatFix;

public class HomeActivityBinder<T extends HomeActivity> implements Unbinder {
   protected T target;

   /**
    * Several ids differ from their field names: `btn_enable_lock` goes to `enableLockLayout`,
    * `menuLockStyle` to `menuStyles`, `tvMenuLockStyle` to `tvMenuStyles`, `pager` to `viewPager`
    * and `SwithcEnableNoti` to `enableNotiSwitch`. Any missing or mistyped view makes binding
    * fail, with the quoted field name in the error.
    */
   public HomeActivityBinder(T target, Finder finder, Object source) {
      this.target = target;
      target.rootHomeActivity = finder.findRequiredViewAsType(source, R.id.rootHomeActivity, "field 'rootHomeActivity'", RelativeLayout.class);
      target.switcherEnableLock = finder.findRequiredViewAsType(source, R.id.switcherEnableLock, "field 'switcherEnableLock'", SwitchCompatFix.class);
      target.detailTextScreen = finder.findRequiredViewAsType(source, R.id.detailTextScreen, "field 'detailTextScreen'", TextView.class);
      target.enableLockLayout = finder.findRequiredViewAsType(source, R.id.btn_enable_lock, "field 'enableLockLayout'", RelativeLayout.class);
      target.menuTheme = finder.findRequiredViewAsType(source, R.id.menuTheme, "field 'menuTheme'", ImageButton.class);
      target.menuWallpaper = finder.findRequiredViewAsType(source, R.id.menuWallpaper, "field 'menuWallpaper'", ImageButton.class);
      target.menuSettings = finder.findRequiredViewAsType(source, R.id.menuSettings, "field 'menuSettings'", ImageButton.class);
      target.menuTools = finder.findRequiredViewAsType(source, R.id.menuTools, "field 'menuTools'", ImageButton.class);
      target.menuStyles = finder.findRequiredViewAsType(source, R.id.menuLockStyle, "field 'menuStyles'", ImageButton.class);
      target.tvMenuTheme = finder.findRequiredViewAsType(source, R.id.tvMenuTheme, "field 'tvMenuTheme'", TextView.class);
      target.tvMenuSettings = finder.findRequiredViewAsType(source, R.id.tvMenuSettings, "field 'tvMenuSettings'", TextView.class);
      target.tvMenuWallpaper = finder.findRequiredViewAsType(source, R.id.tvMenuWallpaper, "field 'tvMenuWallpaper'", TextView.class);
      target.tvMenuStyles = finder.findRequiredViewAsType(source, R.id.tvMenuLockStyle, "field 'tvMenuStyles'", TextView.class);
      target.tvMenuTools = finder.findRequiredViewAsType(source, R.id.tvMenuTools, "field 'tvMenuTools'", TextView.class);
      target.viewPager = finder.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
      target.notiLayout = finder.findRequiredViewAsType(source, R.id.notiLayout, "field 'notiLayout'", RelativeLayout.class);
      // Both switches use `SwitchCompatFix` from `com.selnedor.lib.view`, so the layout must declare that class
      // or the type check fails.
      target.enableNotiSwitch = finder.findRequiredViewAsType(source, R.id.SwithcEnableNoti, "field 'enableNotiSwitch'", SwitchCompatFix.class);
   }

   /**
    * The local copy lets the fields be cleared after `this.target` is nulled, and the null check
    * turns a repeated call into an `IllegalStateException`.
    */
   @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;
      target.rootHomeActivity = null;
      target.switcherEnableLock = null;
      target.detailTextScreen = null;
      target.enableLockLayout = null;
      target.menuTheme = null;
      target.menuWallpaper = null;
      target.menuSettings = null;
      target.menuTools = null;
      target.menuStyles = null;
      target.tvMenuTheme = null;
      target.tvMenuSettings = null;
      target.tvMenuWallpaper = null;
      target.tvMenuStyles = null;
      target.tvMenuTools = null;
      target.viewPager = null;
      target.notiLayout = null;
      target.enableNotiSwitch = null;
   }
}
