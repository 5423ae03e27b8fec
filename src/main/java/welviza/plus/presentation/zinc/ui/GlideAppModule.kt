/*
 * Registers the app Glide module, from which Glide generates the GlideApp API used for loading.
 */
package welviza.plus.presentation.zinc.ui

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class GlideAppModule : AppGlideModule()
