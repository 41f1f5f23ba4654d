/*
 * Loads an image from any source Glide accepts into an ImageView, with optional drawables for
 * while loading and for failure.
 */
package app.image

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

object ImageLoader {
    fun load(view: ImageView, url: Any?, @DrawableRes placeholder: Int = 0, @DrawableRes circlePlaceholder: Int = 0, transparent:Boolean = false) {
        val context = view.context
        val requestOptions = RequestOptions()
        // A resource id of 0 means none, so no placeholder is set.
        if (placeholder != 0) {
            requestOptions.placeholder(placeholder)
        }
        if (circlePlaceholder != 0) {
            // circlePlaceholder becomes the error drawable, shown when the load fails.
            requestOptions.error(circlePlaceholder)
        }

        // Using the application context ties the request to the application lifecycle, not to the
        // view's screen.
        Glide.with(context.applicationContext)
            .load(url)
            .apply(requestOptions)
            .into(view)
    }


}
