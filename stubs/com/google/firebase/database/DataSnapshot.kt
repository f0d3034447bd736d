// Local replacement for the Firebase Realtime Database client: what a listener receives.
package com.google.firebase.database

class DataSnapshot internal constructor(private val value: Any?) {
    fun getChildren(): Iterable<DataSnapshot> =
        (value as? Map<*, *>)?.values?.map { DataSnapshot(it) } ?: emptyList()

    // An object comes back as a java.util.HashMap, as the real client hands it.
    fun getValue(): Any? = plain(value)

    private fun plain(v: Any?): Any? =
        if (v is Map<*, *>) v.entries.associateTo(HashMap<String, Any?>()) { (k, x) -> k.toString() to plain(x) } else v
}

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)

    fun onCancelled(databaseError: DatabaseError)
}

class DatabaseError internal constructor(private val code: Int) {
    fun getCode(): Int = code
}
