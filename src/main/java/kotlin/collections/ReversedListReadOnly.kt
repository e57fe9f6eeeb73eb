/*
 * Presents another list in reverse order without copying it. Reading element i maps to lastIndex -
 * i in the backing list. Iteration wraps the backing list's ListIterator with next and previous
 * swapped. Three private helpers convert between the two orders: one for element indexes, one for
 * cursor positions and one for indexes reported by the iterator.
 */
package kotlin.collections

private open class ReversedListReadOnly<T>(private val delegate: List<T>) : AbstractList<T>() {
    override val size: Int
        get() = delegate.size

    override fun get(index: Int): T {
        // For size 4, index 0 reads delegate[3]; an index outside 0..lastIndex throws before the
        // delegate is touched.
        return delegate.get(reverseElementIndex(this, index))
    }

    override fun iterator(): Iterator<T> {
        return listIterator()
    }

    override fun listIterator(): ListIterator<T> {
        return listIterator(0)
    }

    override fun listIterator(index: Int): ListIterator<T> {
        return object : ListIterator<T> {
            /**
             * Cursor position p here is position size - p in the backing list, so starting at 0
             * begins at its end.
             */
            val delegateIterator: ListIterator<T> =
                delegate.listIterator(reversePositionIndex(this@ReversedListReadOnly, index))

            /**
             * The backing iterator's previous index is the element next() will return, mapped back
             * with lastIndex - index.
             */
            override fun nextIndex(): Int =
                reverseIteratorIndex(
                    this@ReversedListReadOnly,
                    delegateIterator.previousIndex()
                )

            override fun previous(): T {
                return delegateIterator.next()
            }

            override fun previousIndex(): Int =
                reverseIteratorIndex(
                    this@ReversedListReadOnly,
                    delegateIterator.nextIndex()
                )

            override fun next(): T {
                return delegateIterator.previous()
            }

            override fun hasPrevious(): Boolean {
                return delegateIterator.hasNext()
            }

            override fun hasNext(): Boolean {
                return delegateIterator.hasPrevious()
            }
        }
    }
}

private fun reverseElementIndex(list: List<*>, index: Int): Int =
    if (index in 0..list.lastIndex) list.lastIndex - index
    else throw IndexOutOfBoundsException("Element index $index must be in range [${0..list.lastIndex}].")

private fun reversePositionIndex(list: List<*>, index: Int): Int =
    if (index in 0..list.size) list.size - index
    else throw IndexOutOfBoundsException("Position index $index must be in range [${0..list.size}].")

private fun reverseIteratorIndex(list: List<*>, index: Int): Int = list.lastIndex - index
