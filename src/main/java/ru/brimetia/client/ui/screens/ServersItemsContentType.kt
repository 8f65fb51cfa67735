package ru.brimetia.client.ui.screens

// Maps a list index to the content type of the item at that index.
class ServersItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Same index rule as the key lookup: an out-of-range index throws.
        return contentType.invoke(items[index])
    }
}
