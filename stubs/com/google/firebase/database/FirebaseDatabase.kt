// Local replacement for the Firebase Realtime Database client and its server: the client is not served
// by any registry reachable here. It keeps one in-memory tree for the life of the process, with only the
// members the app calls.
package com.google.firebase.database

import java.util.TreeMap

class FirebaseDatabase private constructor() {
    private val root = TreeMap<String, Any?>()
    internal val listeners = ArrayList<Pair<Query, ValueEventListener>>()
    private var lastKey = 0L

    fun getReference(path: String): DatabaseReference =
        DatabaseReference(this, path.split("/").filter { it.isNotEmpty() })

    // Zero-padded, so that each new key sorts after the earlier ones.
    internal fun nextKey(): String = "-%019d".format(++lastKey)

    internal fun get(path: List<String>): Any? =
        path.fold(root as Any?) { node, key -> (node as? Map<*, *>)?.get(key) }

    // Stores a copy of the value at the path (null removes it), then tells every listener above or below.
    @Suppress("UNCHECKED_CAST")
    internal fun set(path: List<String>, value: Any?) {
        var node: MutableMap<String, Any?> = root
        for (key in path.dropLast(1)) {
            node = node[key] as? MutableMap<String, Any?> ?: TreeMap<String, Any?>().also { node[key] = it }
        }
        val stored = copy(value)
        if (stored == null) node.remove(path.last()) else node[path.last()] = stored
        for ((query, listener) in listeners.toList()) {
            val n = minOf(path.size, query.path.size)
            if (path.subList(0, n) == query.path.subList(0, n)) query.deliver(listener)
        }
    }

    private fun copy(value: Any?): Any? =
        if (value is Map<*, *>) value.entries.associateTo(TreeMap<String, Any?>()) { (k, v) -> k.toString() to copy(v) }
        else value

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}
