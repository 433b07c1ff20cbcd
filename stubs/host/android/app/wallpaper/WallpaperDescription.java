// Part of the host stand-in: Robolectric's WallpaperManager shadow names this Android 16 class, which
// the SDK 35 host lacks; without it WallpaperManager cannot load on the host. Nothing calls it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
