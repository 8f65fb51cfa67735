/*
 * Supplies integer addition as a singleton (Int, Int) -> Int; overflow wraps around.
 */
package ru.brimetia.client.data

private object StableIdPlus : (Int, Int) -> Int {
    override fun invoke(p1: Int, p2: Int): Int {
        return p1 + p2
    }
}
