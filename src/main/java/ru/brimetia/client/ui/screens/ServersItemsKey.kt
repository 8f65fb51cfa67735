package ru.brimetia.client.ui.screens

// Maps a list index to the key of the item at that index.
class ServersItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException.
        return key.invoke(items[index])
    }
}
