/*
 * Stand-in for Firebase Auth, a sign-in service that is not rebuilt here: anonymous sign-in gives
 * this device a new random uid and keeps it. While signInError is set (a run sets it with the
 * system property firebase.auth.error, its message), sign-in fails with it, as with no network.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseUser(val uid: String)

class FirebaseAuth private constructor() {

    var currentUser: FirebaseUser? = null
        private set

    val uid: String? get() = currentUser?.uid

    fun signInAnonymously(): Task<FirebaseUser> {
        signInError?.let { return Tasks.forException(it) }
        val user = currentUser ?: FirebaseUser(UUID.randomUUID().toString()).also { currentUser = it }
        return Tasks.forResult(user)
    }

    companion object {
        var signInError: Exception? = System.getProperty("firebase.auth.error")?.let { Exception(it) }

        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
