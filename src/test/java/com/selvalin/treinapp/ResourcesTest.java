/*
 * Checks under Robolectric that the generated R class, the manifest, the themes, the values and
 * the packaged files all resolve as expected. Every test reads from the application Context and
 * its Resources, which are fetched once per test instance. The themed helper applies one style and
 * returns the requested attributes in argument order, so each assertion's index follows that
 * order.
 */
package com.selvalin.treinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final Resources resources = context.getResources();

  @Test
  public void everyFieldResolvesToTheResourceOfItsTypeAndName() throws IllegalAccessException {
    int count = 0;
    // Walks every nested class of R and reads each static int field, so getInt(null) needs no
    // instance.
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getDeclaredFields()) {
        int id = field.getInt(null);
        // Style resources are named with dots but their Java fields use underscores, so
        // Theme_App_SplashScreen maps back to Theme.App.SplashScreen; every other type keeps its
        // field name unchanged.
        String name = type == R.style.class ? field.getName().replace('_', '.') : field.getName();
        assertEquals(
            "com.selvalin.treinapp:" + type.getSimpleName() + "/" + name,
            resources.getResourceName(id));
        count++;
      }
    }
    // The total pins how many R fields exist, so adding or removing any resource means updating
    // this number.
    assertEquals(469, count);
  }

  @Test
  public void manifestGivesLabelIconAndTheme() {
    ApplicationInfo app = context.getApplicationInfo();
    assertEquals("Treinapp", app.loadLabel(context.getPackageManager()).toString());
    assertEquals(R.mipmap.ic_launcher, app.icon);
    assertEquals(R.style.AppTheme, app.theme);
    // The cast throws if the launcher icon is not adaptive, and the background must be a plain
    // ColorDrawable.
    AdaptiveIconDrawable icon = (AdaptiveIconDrawable) context.getDrawable(app.icon);
    assertEquals(0xffffffff, ((ColorDrawable) icon.getBackground()).getColor());
  }

  @Test
  public void themesCarryTheirColoursAndDrawables() {
    // Index 0 is editTextBackground and index 1 is colorPrimary, matching the attribute order
    // passed in.
    TypedArray app = themed(R.style.AppTheme,
        android.R.attr.editTextBackground, android.R.attr.colorPrimary);
    assertEquals(R.drawable.rn_edit_text_material, app.getResourceId(0, 0));
    assertEquals(0xff023c69, app.getColor(1, 0));
    // Index 0 is colorPrimary, 1 the splash background and 2 the animated icon.
    TypedArray splash = themed(R.style.Theme_App_SplashScreen, android.R.attr.colorPrimary,
        android.R.attr.windowSplashScreenBackground, android.R.attr.windowSplashScreenAnimatedIcon);
    assertEquals(0xff023c69, splash.getColor(0, 0));
    assertEquals(0xffffffff, splash.getColor(1, 0));
    assertEquals(R.drawable.splashscreen_logo, splash.getResourceId(2, 0));
  }

  @Test
  public void valuesGiveTheDevServerAndRuntime() {
    assertEquals("localhost", context.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, resources.getInteger(R.integer.react_native_dev_server_port));
    assertEquals("1.0.0", context.getString(R.string.expo_runtime_version));
    assertEquals("contain", context.getString(R.string.expo_splash_screen_resize_mode));
  }

  @Test
  public void imagesDecodeAndRawFilesOpen() throws IOException {
    for (int id : new int[] {R.drawable.assets_brand_athletewelcome, R.drawable.splashscreen_logo,
        R.drawable.node_modules_reactnavigation_elements_src_assets_backicon,
        R.mipmap.ic_launcher_foreground}) {
      Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
      // Every listed image is expected to decode to a bitmap one pixel wide.
      assertEquals(1, bitmap.getWidth());
    }
    for (int id : new int[] {R.raw.assets_exercisevideos_seal_row,
        R.raw.assets_programs_wellness_ficha,
        R.raw.node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons}) {
      try (InputStream in = resources.openRawResource(id)) {
        // A first read of -1 means the raw file is empty.
        assertEquals(-1, in.read());
      }
    }
    try (InputStream in = resources.openRawResource(R.raw.keep)) {
      String keep = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      // The keep file must list patterns that cover drawables and raw files named with the assets_
      // and node_modules_ prefixes.
      assertTrue(keep.contains("tools:keep=\"@drawable/assets_*,@drawable/node_modules_*,"
          + "@raw/assets_*,@raw/node_modules_*\""));
    }
  }

  @Test(expected = Resources.NotFoundException.class)
  public void anIdThatRDoesNotHoldIsNotFound() {
    // The test passes only if opening this id throws NotFoundException.
    resources.openRawResource(0x7f120009);
  }

  private TypedArray themed(int style, int... attrs) {
    // A fresh theme ensures that only the given style sets the attributes, and force true lets the
    // style override values already in the theme.
    Resources.Theme theme = resources.newTheme();
    theme.applyStyle(style, true);
    return theme.obtainStyledAttributes(attrs);
  }
}
