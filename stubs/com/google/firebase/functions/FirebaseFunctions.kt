/*
 * Stand-in for Cloud Functions, whose server commands other machines and is not rebuilt here: a
 * callable answers with a map of the function's name and the data sent to it, or fails with
 * callError while a test sets it.
 */
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class HttpsCallableResult(val data: Any?)

class HttpsCallableReference(private val name: String) {
    fun call(data: Any?): Task<HttpsCallableResult> = FirebaseFunctions.callError?.let { Tasks.forException(it) }
        ?: Tasks.forResult(HttpsCallableResult(hashMapOf("name" to name, "data" to data)))
}

class FirebaseFunctions private constructor() {

    fun getHttpsCallable(name: String) = HttpsCallableReference(name)

    companion object {
        var callError: Exception? = null

        private val instance = FirebaseFunctions()

        @JvmStatic
        fun getInstance(): FirebaseFunctions = instance
    }
}
