// Stand-in module for Matisse's generated Glide API (com.zhihu.matisse): Glide's annotation processor turns
// this @GlideModule into com.zhihu.matisse.GlideApp, GlideRequests, GlideRequest and GlideOptions.
package com.zhihu.matisse;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MatisseGlideModule extends AppGlideModule {
}
