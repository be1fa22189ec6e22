/*
 * Application subclass whose onCreate adds nothing beyond the platform default.
 */
package co.uk.qualerio.cloudminer

class Application : android.app.Application() {
    override fun onCreate() {
        super.onCreate()
    }
}
