/*
 * Binds the unlock screen's texts, pattern view, app icon and name, the nine pass-node dots and
 * the background to `TKUnlockAppLockPatternActivity` fields and clears them again; `unbind` runs
 * once.
 */
package com.telvero.activity.applock;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.telvero.internal.widget.LockPatternView;

/**
 * Binds sixteen views when built: five texts and images, the pattern view, the passNode container,
 * nine dots and the background. It clears all sixteen in unbind.
 */
public class TKUnlockAppLockPatternActivityBinder<T extends TKUnlockAppLockPatternActivity> implements Unbinder {
   /**
    * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
    */
   protected T target;

   public TKUnlockAppLockPatternActivityBinder(T target, Finder finder, Object source) {
      this.target = target;
      target.errorMessage = finder.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
      target.patternView = finder.findRequiredViewAsType(source, R.id.pattern, "field 'patternView'", LockPatternView.class);
      target.imvAppIcon = finder.findRequiredViewAsType(source, R.id.imvAppIcon, "field 'imvAppIcon'", ImageView.class);
      target.tvAppName = finder.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvAppName'", TextView.class);
      target.titleMessage = finder.findRequiredViewAsType(source, R.id.title_message, "field 'titleMessage'", TextView.class);
      // The container and the nine dots are separate fields; this binder does not link them to
      // each other.
      target.passNode = finder.findRequiredViewAsType(source, R.id.passNode, "field 'passNode'", LinearLayout.class);
      // Each of the nine dots passNode0 to passNode8 is bound by its own id, so a layout missing
      // any one of them fails here.
      target.passNode0 = finder.findRequiredViewAsType(source, R.id.passNode0, "field 'passNode0'", ImageView.class);
      target.passNode1 = finder.findRequiredViewAsType(source, R.id.passNode1, "field 'passNode1'", ImageView.class);
      target.passNode2 = finder.findRequiredViewAsType(source, R.id.passNode2, "field 'passNode2'", ImageView.class);
      target.passNode3 = finder.findRequiredViewAsType(source, R.id.passNode3, "field 'passNode3'", ImageView.class);
      target.passNode4 = finder.findRequiredViewAsType(source, R.id.passNode4, "field 'passNode4'", ImageView.class);
      target.passNode5 = finder.findRequiredViewAsType(source, R.id.passNode5, "field 'passNode5'", ImageView.class);
      target.passNode6 = finder.findRequiredViewAsType(source, R.id.passNode6, "field 'passNode6'", ImageView.class);
      target.passNode7 = finder.findRequiredViewAsType(source, R.id.passNode7, "field 'passNode7'", ImageView.class);
      target.passNode8 = finder.findRequiredViewAsType(source, R.id.passNode8, "field 'passNode8'", ImageView.class);
      // Bound last; any failed lookup above stops construction before this field is set.
      target.layoutBackground = finder.findRequiredViewAsType(source, R.id.layoutBackground, "field 'layoutBackground'", RelativeLayout.class);
   }

   @Override public void unbind() {
      T target = this.target;
      // A second unbind throws because the first call already nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;
      // Clears the fields through the local copy, since this.target is already null.
      target.errorMessage = null;
      target.patternView = null;
      target.imvAppIcon = null;
      target.tvAppName = null;
      target.titleMessage = null;
      target.passNode = null;
      // The nine dots are nulled one by one, matching the individual lookups in the constructor.
      target.passNode0 = null;
      target.passNode1 = null;
      target.passNode2 = null;
      target.passNode3 = null;
      target.passNode4 = null;
      target.passNode5 = null;
      target.passNode6 = null;
      target.passNode7 = null;
      target.passNode8 = null;
      target.layoutBackground = null;
   }
}
