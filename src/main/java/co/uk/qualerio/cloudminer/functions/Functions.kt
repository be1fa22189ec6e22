/*
 * Calls two Firebase HTTPS callable functions for the signed-in user, sending its uid, or an empty
 * string when nobody is signed in, and returns a Task with each response's data cast to a map.
 */
package co.uk.qualerio.cloudminer.functions

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.FirebaseFunctions

/**
 * Interacting with Firebase Cloud Functions
 */
class Functions {

    fun createServer(tier : String): Task<HashMap<*, *>> {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: ""

        val data = hashMapOf(
                "uid" to uid,
                "tier" to tier
        )

        return FirebaseFunctions.getInstance().getHttpsCallable("createNewServerForUser")
                .call(data)
                .continueWith {
                    // If the call failed, reading task.result throws, and a null or non-map result
                    // makes the cast throw, so the returned Task fails.
                    task -> task.result?.data as HashMap<*,*>
                }
    }

    fun checkUserSubscription(): Task<HashMap<*, *>> {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: ""

        val data = hashMapOf(
                "uid" to uid
        )

        return FirebaseFunctions.getInstance().getHttpsCallable("checkSubscription")
                .call(data)
                .continueWith { task -> task.result?.data as HashMap<*,*> }
    }

}
