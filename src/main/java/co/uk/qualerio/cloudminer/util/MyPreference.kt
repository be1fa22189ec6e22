/*
 * Restyles a Preference row every time it is bound: the default binding runs first, then the row's
 * left padding is set to 36.px, and the title and summary text turn white, with the summary's top
 * padding set to 10 raw pixels. The three constructors forward to the matching Preference
 * constructors, so it can be created from code or from XML.
 */
package co.uk.qualerio.cloudminer.util

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import co.uk.qualerio.cloudminer.extensions.px

class MyPreference : Preference {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        // Runs first, so the styling below overrides what the default binding applied.
        super.onBindViewHolder(holder)
        // Only the left padding changes; the other sides keep their current values.
        holder?.itemView?.apply {
            setPadding(
                    36.px,
                    paddingTop,
                    paddingRight,
                    paddingBottom
            )
        }
        (holder?.itemView?.findViewById<View>(android.R.id.title) as? TextView)?.setTextColor(Color.WHITE)
        (holder?.itemView?.findViewById<View>(android.R.id.summary) as? TextView)?.apply {
            setTextColor(Color.WHITE)
            setPadding(
                    paddingLeft,
                    10,
                    paddingRight,
                    paddingBottom
            )
        }
    }
}
