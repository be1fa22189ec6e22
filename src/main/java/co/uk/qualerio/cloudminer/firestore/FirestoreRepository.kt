/*
 * Wraps one Firestore collection and turns each document into T through the subclass's
 * parseDocumentSnapshot. getAll and get read once and pass the result to a callback, and a failed
 * read is only logged, so the callback never runs. Both listen overloads push each snapshot of a
 * document into the single shared liveData. Because that instance is shared, every active listener
 * on one repository writes the same value, and observers see whichever document changed last.
 */
package co.uk.qualerio.cloudminer.firestore

import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration

abstract class FirestoreRepository<T>(collectionName: String) {

    protected val TAG = "$collectionName-repo"

    protected val collection = FirebaseFirestore.getInstance().collection(collectionName)
    val liveData = MutableLiveData<T>()
    /**
     * Only the first listen overload sets this; the lifecycle overload keeps its own local
     * registration.
     */
    private var registration: ListenerRegistration? = null

    /**
     * An empty collection passes an empty list to the callback.
     */
    fun getAll(callback: (List<T>) -> Unit) {
        collection
            .get()
            .addOnSuccessListener { snapshot ->
                val result = snapshot.documents.map { parseDocumentSnapshot(it) }
                callback(result)
            }
            .addOnFailureListener { e -> Log.e(TAG, "failed getting document", e) }
    }

    fun get(documentReference: String, callback: (T) -> Unit) {
        collection
            .document(documentReference)
            .get()
            .addOnSuccessListener { snapshot -> callback(parseDocumentSnapshot(snapshot)) }
            .addOnFailureListener { e -> Log.e(TAG, "failed getting document", e) }
    }

    fun listen(documentReference: String): LiveData<T> {

        Log.i(TAG, "listening to document reference: $documentReference")

        // Only the latest document's listener is kept, as every one of them writes liveData.
        registration?.remove()
        registration = collection
            .document(documentReference)
            .addSnapshotListener { snapshot, e ->
                when {
                    e != null -> Log.e(TAG, "failed listening to users", e)
                    // The listener fires once on registration and again on each change to the
                    // document.
                    snapshot != null -> liveData.value = parseDocumentSnapshot(snapshot)
                }
            }
        return liveData
    }

    fun listen(lifecycleOwner: LifecycleOwner, documentReference: String, observer: Observer<T>) {

        Log.i(TAG, "listening to document reference: $documentReference")

        // The observer and the snapshot listener are both removed when lifecycleOwner is destroyed.
        liveData.observe(lifecycleOwner, observer)
        // This registration is local, so each call adds another listener that lasts until its
        // owner is destroyed, whatever the other overload does.
        val registration = collection
            .document(documentReference)
            .addSnapshotListener { snapshot, e ->
                when {
                    e != null -> Log.e(TAG, "failed listening to users", e)
                    snapshot != null -> liveData.value = parseDocumentSnapshot(snapshot)
                }
            }
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) registration.remove()
        })
    }

    /**
     * Each shown subclass returns a default instance when toObject gives null.
     */
    abstract fun parseDocumentSnapshot(documentSnapshot: DocumentSnapshot): T

}
