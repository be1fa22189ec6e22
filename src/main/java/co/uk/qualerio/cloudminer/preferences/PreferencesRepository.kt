/*
 * Keeps the last review-request time as a long in the default shared preferences; reading returns
 * 0 when nothing has been saved.
 */
package co.uk.qualerio.cloudminer.preferences

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

class PreferencesRepository(application: Context) {

    companion object {
        const val REVIEW_REQUEST = "review_request"
    }

    private val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)

    /**
     * commit writes at once and returns whether the write succeeded.
     */
    fun setLastReviewRequested(time: Long) = sharedPreferences.edit().putLong(REVIEW_REQUEST, time).commit()

    fun getLastReviewRequested() = sharedPreferences.getLong(REVIEW_REQUEST, 0)

}
