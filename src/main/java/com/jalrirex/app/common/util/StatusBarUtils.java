/*
 * Colours the status bar and switches its icons between dark and light for one Activity window,
 * keeping no state between calls. Colour goes through applyStatusBarColor, which on 5.0+ sets the
 * window's bar colour and on 4.4 inserts a coloured view of status-bar height above the content.
 * Icon colour is set by reflection on vendor window flags when ScreenUtils2.isMiui or isFlyme is
 * true, and otherwise through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR from 6.0.
 */
package com.jalrirex.app.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

  public static int defaultFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

  /**
   * After colouring, setLightStatusBarIcons runs. On 6.0+ outside the vendor systems, this resets
   * the whole decor visibility word to 0, not just the icon bit.
   */
  public static void setStatusBarColor(Activity activity, int statusBarColorRes) {
    applyStatusBarColor(activity, ContextCompat.getColor(activity, statusBarColorRes));

    // restore light Status Bar icons
    setLightStatusBarIcons(activity);
  }

  /**
   * The colour is applied only when setDarkStatusBarIcons reports success. Below 6.0 on other
   * systems, nothing changes.
   */
  public static void setStatusBarColorIfSupported(Activity activity, int statusBarColorRes) {
    if (setDarkStatusBarIcons(activity)) {
      applyStatusBarColor(activity, ContextCompat.getColor(activity, statusBarColorRes));
    }
  }

  private static void applyStatusBarColor(Activity activity, int statusBarColor) {

    Window window = activity.getWindow();
    ViewGroup mContentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // 5.0+ clears this flag again just below, because setStatusBarColor only takes effect with
      // it off and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on.
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        //5.0以上 使用原生方法
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);

        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
          // The layout is padded below the now opaque bar instead of being drawn under it.
          mChildView.setFitsSystemWindows(true);
        }
      } else {
        // On 4.4 the colour comes from a plain view that is first in the content's parent.
        ViewGroup mParentView = (ViewGroup) mContentView.getParent();
        View statusView = mParentView.getChildAt(0);
        //避免setContentView()后重复添加View
        if (statusView != null && statusView.getLayoutParams() != null && statusView.getLayoutParams().height == getStatusBarHeight(activity)) {
          // A view inserted by an earlier call is recognised by its height, which equals the
          // status bar's. It is only recoloured, so repeated calls add no second view.
          statusView.setBackgroundColor(statusBarColor);
          return;
        }

        statusView = new View(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity));
        statusView.setBackgroundColor(statusBarColor);
        mParentView.addView(statusView, 0, layoutParams);

        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          // The inserted view already takes the bar's height, so the layout does not inset itself
          // again.
          mChildView.setFitsSystemWindows(false);
        }
      }
    }
  }

  /**
   * Dark icons and text, for a light status bar. The layout flags stay as they are.
   */
  public static void setLightStatusBar(Activity activity) {
    setIconColor(activity, true);
  }

  /**
   * Light icons and text, for a dark status bar or a picture behind it.
   */
  public static void setDarkStatusBar(Activity activity) {
    setIconColor(activity, false);
  }

  /**
   * Transparent status bar with the content drawn beneath it (translucent before 5.0).
   */
  public static void setTransparent(Activity activity) {
    Window window = activity.getWindow();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.TRANSPARENT);
      View decor = window.getDecorView();
      // OR-ing keeps the other flags, and the content is laid out from the screen top under the
      // bar.
      decor.setSystemUiVisibility(decor.getSystemUiVisibility()
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // 4.4 cannot make the bar transparent, so the system's translucent bar is used.
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
  }

  /**
   * Solid white status bar with dark icons over the same layout, so nothing moves when a page
   * switches between this and setTransparent.
   */
  public static void setOpaqueStyle(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      activity.getWindow().setStatusBarColor(Color.WHITE);
    }
    setIconColor(activity, true);
  }

  /**
   * The vendor hooks are tried first. If both fail, or on other systems, only the LIGHT_STATUS_BAR
   * bit is toggled from 6.0. Below that, nothing changes.
   */
  private static void setIconColor(Activity activity, boolean darkIcons) {
    if (ScreenUtils2.isMiui() || ScreenUtils2.isFlyme()) {
      if (setMiuiDarkIcon(activity.getWindow(), darkIcons) || setMeizuDarkIcon(activity.getWindow(), darkIcons)) {
        return;
      }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      View decor = activity.getWindow().getDecorView();
      int flags = decor.getSystemUiVisibility();
      decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
              : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
  }

  /**
   * Returns whether dark icons were applied. A vendor system whose hooks both fail gets no 6.0
   * fallback. Elsewhere on 6.0+, the visibility word becomes exactly LAYOUT_FULLSCREEN plus
   * LIGHT_STATUS_BAR.
   */
  private static boolean setDarkStatusBarIcons(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Change status bar appearance based on different os
      if (ScreenUtils2.isMiui() || ScreenUtils2.isFlyme()) {
        // MIUI or Flyme. Call them here because they have different implementation here
        if (setMiuiDarkIcon(activity.getWindow(), true) || setMeizuDarkIcon(activity.getWindow(), true)) {
          return true;
        }
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // dark icons on a light status bar are only available from Android 6.0
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
      }
    }
    return false;
  }

  private static boolean setLightStatusBarIcons(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Change status bar appearance based on different os
      if (ScreenUtils2.isFlyme() || ScreenUtils2.isMiui()) {
        if (setMiuiDarkIcon(activity.getWindow(), false) || setMeizuDarkIcon(activity.getWindow(), false)) {
          return true;
        }
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        return true;
      }
    }
    return false;
  }

  /**
   * Sets or clears the MEIZU_FLAG_DARK_STATUS_BAR_ICON bit in the attributes' meizuFlags.
   * setAttributes applies it. Where these fields are absent, getDeclaredField throws and false is
   * returned.
   */
  private static boolean setMeizuDarkIcon(Window window, boolean darkIcon) {
    if (window != null) {
      try {
        WindowManager.LayoutParams lp = window.getAttributes();
        Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField
                ("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
        Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField
                ("meizuFlags");
        darkFlag.setAccessible(true);
        meizuFlags.setAccessible(true);
        int bit = darkFlag.getInt(null);
        int value = meizuFlags.getInt(lp);
        if (darkIcon) {
          value |= bit;
        } else {
          value &= ~bit;
        }
        meizuFlags.setInt(lp, value);
        window.setAttributes(lp);

        return true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * setExtraFlags gets the dark-mode flag twice to set it, and 0 plus the flag to clear it. Any
   * missing class, field or method yields false.
   */
  private static boolean setMiuiDarkIcon(Window window, boolean darkIcon) {
    if (window != null) {
      Class<? extends Window> clazz = window.getClass();
      try {
        int darkModeFlag = 0;
        Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
        Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
        darkModeFlag = field.getInt(layoutParams);
        Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
        if (darkIcon) {
          extraFlagField.invoke(window, darkModeFlag, darkModeFlag);  //黑色字体
        } else {
          extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
        }
        return true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * 获取状态栏高度
   * @param context context
   * @return 状态栏高度
   */
  private static int getStatusBarHeight(Context context) {
    // The result is 0 without that resource. getDimensionPixelOffset truncates to whole pixels,
    // and the 4.4 reuse check compares against this same value.
    int result = 0;
    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = context.getResources().getDimensionPixelOffset(resourceId);
    }
    return result;
  }
}
