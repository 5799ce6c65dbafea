package cl.altaro.utility;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates GlideApp and GlideRequest in
 * this package from it.
 */
@GlideModule
public final class CPGlideModule extends AppGlideModule {
}
