/*
 * Stand-in for Cloud Firestore, a server that can't be had here: a small working replacement that
 * keeps the documents in memory, read at start from the JSON file that the system property
 * firestore.data names (stubs/data/firestore.json by default), laid out as
 * {collection: {documentId: {field: value}}}. Tasks and listeners call back on the main thread.
 */
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

private val gson = Gson()

class DocumentSnapshot(private val fields: JsonObject?) {
    /**
     * Null for a missing document, else its fields mapped onto the class by name.
     */
    fun <T> toObject(valueType: Class<T>): T? = fields?.let { gson.fromJson(it, valueType) }
}

fun interface ListenerRegistration {
    fun remove()
}

class QuerySnapshot(val documents: List<DocumentSnapshot>)

class DocumentReference(private val firestore: FirebaseFirestore, private val path: String) {

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(firestore.snapshot(path))

    /**
     * Hands over the document now and again on every change to it, until the registration is removed.
     */
    fun addSnapshotListener(listener: (DocumentSnapshot?, Exception?) -> Unit): ListenerRegistration {
        val listeners = firestore.listeners.getOrPut(path) { mutableListOf() }.apply { add(listener) }
        firestore.notify(listener, path)
        return ListenerRegistration { listeners.remove(listener) }
    }

    /**
     * Fails on a missing document, as the real service does.
     */
    fun update(field: String, value: Any?): Task<Void> {
        val fields = firestore.fields(path) ?: return Tasks.forException(Exception("NOT_FOUND: no document $path"))
        fields.add(field, gson.toJsonTree(value))
        firestore.listeners[path]?.forEach { firestore.notify(it, path) }
        return Tasks.forResult(null)
    }
}

class CollectionReference(private val firestore: FirebaseFirestore, private val name: String) {

    fun get(): Task<QuerySnapshot> = Tasks.forResult(
        QuerySnapshot(firestore.documents.getAsJsonObject(name)?.keySet().orEmpty().map { firestore.snapshot("$name/$it") })
    )

    fun document(id: String) = DocumentReference(firestore, "$name/$id")
}

class FirebaseFirestore private constructor() {

    internal var documents = JsonObject()
    internal val listeners = mutableMapOf<String, MutableList<(DocumentSnapshot?, Exception?) -> Unit>>()

    fun collection(name: String) = CollectionReference(this, name)

    /**
     * Replaces every document with those of the JSON text and drops the listeners.
     */
    fun load(json: String) {
        documents = JsonParser.parseString(json).asJsonObject
        listeners.clear()
    }

    internal fun fields(path: String): JsonObject? =
        path.split("/").let { (collection, id) -> documents.getAsJsonObject(collection)?.getAsJsonObject(id) }

    internal fun snapshot(path: String) = DocumentSnapshot(fields(path)?.deepCopy())

    internal fun notify(listener: (DocumentSnapshot?, Exception?) -> Unit, path: String) {
        val snapshot = snapshot(path)
        Handler(Looper.getMainLooper()).post { listener(snapshot, null) }
    }

    companion object {
        private val loaded by lazy {
            FirebaseFirestore().apply { load(File(System.getProperty("firestore.data", "stubs/data/firestore.json")).readText()) }
        }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = loaded
    }
}
