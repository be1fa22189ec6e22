package co.uk.qualerio.cloudminer.firestore

import android.util.Log

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Each subclass binds one collection; parseDocumentSnapshot turns one document into T.
 */
abstract class FirestoreRepository<T>(collectionName: String) {

    protected val TAG = "$collectionName-repo"

    protected val collection = FirebaseFirestore.getInstance().collection(collectionName)
    /**
     * One liveData per instance, so every listen call on it writes here and the latest snapshot
     * wins.
     */
    val liveData = MutableLiveData<T>()

    /**
     * Failures are only logged, so callback is never called then.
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

    /**
     * The callback is not called on failure.
     */
    fun get(documentReference: String, callback: (T) -> Unit) {
        collection
            .document(documentReference)
            .get()
            .addOnSuccessListener { snapshot -> callback(parseDocumentSnapshot(snapshot)) }
            .addOnFailureListener { e -> Log.e(TAG, "failed getting document", e) }
    }

    fun listen(documentReference: String): LiveData<T> {

        Log.i(TAG, "listening to document reference: $documentReference")

        collection
            .document(documentReference)
            .addSnapshotListener { snapshot, e ->
                when {
                    e != null -> Log.e(TAG, "failed listening to users", e)
                    // Firestore delivers snapshot listeners on the main thread by default, which
                    // setting value requires.
                    snapshot != null -> liveData.value = parseDocumentSnapshot(snapshot)
                }
            }
        // Returns the shared liveData, which may still hold a value from another document.
        return liveData
    }

    fun listen(lifecycleOwner: LifecycleOwner, documentReference: String, observer: Observer<T>) {

        Log.i(TAG, "listening to document reference: $documentReference")

        // The observer is removed when lifecycleOwner is destroyed; the snapshot listener is not.
        liveData.observe(lifecycleOwner, observer)
        collection
            .document(documentReference)
            .addSnapshotListener { snapshot, e ->
                when {
                    e != null -> Log.e(TAG, "failed listening to users", e)
                    snapshot != null -> liveData.value = parseDocumentSnapshot(snapshot)
                }
            }
    }

    abstract fun parseDocumentSnapshot(documentSnapshot: DocumentSnapshot): T

}
