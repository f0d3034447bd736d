// Local replacement for the Firebase Realtime Database client: queries and references over the
// in-memory tree of FirebaseDatabase.
package com.google.firebase.database

open class Query internal constructor(
    internal val database: FirebaseDatabase,
    internal val path: List<String>,
    private val orderBy: String? = null,
    private val limitLast: Int? = null
) {
    fun orderByChild(child: String): Query = Query(database, path, child, limitLast)

    fun limitToLast(limit: Int): Query = Query(database, path, orderBy, limit)

    // Delivers the current result at once, and again after every change under or above this path.
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listeners.add(this to listener)
        deliver(listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        database.listeners.removeAll { it.second === listener }
    }

    internal fun deliver(listener: ValueEventListener) {
        val value = database.get(path)
        if (value !is Map<*, *>) {
            listener.onDataChange(DataSnapshot(value))
            return
        }
        // Children stay in key order, so ties in the ordered child keep it.
        var children = value.entries.toList()
        if (orderBy != null) children = children.sortedWith(compareBy(valueOrder) { (it.value as? Map<*, *>)?.get(orderBy) })
        if (limitLast != null) children = children.takeLast(limitLast)
        listener.onDataChange(DataSnapshot(children.associateTo(LinkedHashMap()) { it.key to it.value }))
    }

    private companion object {
        // The database's order: missing values, then booleans, numbers (as numbers), strings, objects.
        fun rank(v: Any?) = when (v) { null -> 0; is Boolean -> 1; is Number -> 2; is String -> 3; else -> 4 }

        val valueOrder = Comparator<Any?> { a, b ->
            when {
                rank(a) != rank(b) -> rank(a).compareTo(rank(b))
                a is Boolean -> a.compareTo(b as Boolean)
                a is Number -> a.toDouble().compareTo((b as Number).toDouble())
                a is String -> a.compareTo(b as String)
                else -> 0
            }
        }
    }
}

class DatabaseReference internal constructor(database: FirebaseDatabase, path: List<String>) :
    Query(database, path) {
    fun push(): DatabaseReference = DatabaseReference(database, path + database.nextKey())

    fun setValue(value: Any?) = database.set(path, value)
}
