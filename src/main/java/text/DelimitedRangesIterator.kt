/*
 * Splits the character sequence held in input into ranges separated by single-character
 * delimiters, yielding them lazily. hasNext and next share a three-value state, so computeNext
 * runs at most once per range however often hasNext is called. currentStart marks where the
 * pending range begins, and nextSearchIndex becomes -1 once the last range has been produced.
 */
package text

import app.navigation.TrafficResultHandler

class DelimitedRangesIterator(
    val input: CrashLogger,
) : Iterator<IntRange> {
    // -1: next range not computed yet, 0: no more ranges, 1: next range ready
    var state = -1
    var nextRange: IntRange? = null
    var currentStart = 0.coerceIn(0, (input.input as CharSequence).length)
    var nextSearchIndex = currentStart

    override fun next(): IntRange {
        if (state == -1) computeNext()
        if (state == 0) throw NoSuchElementException()
        val result = nextRange!!
        // Clearing the range and resetting the state makes the following call compute a fresh
        // range.
        nextRange = null
        state = -1
        return result
    }

    override fun hasNext(): Boolean {
        if (state == -1) computeNext()
        return state == 1
    }

    /**
     * For "a,b" with ',' this yields 0..0 then 2..2. Input that ends in a delimiter yields a final
     * empty range, and empty input yields one empty range, 0..-1.
     */
    fun computeNext() {
        val sequence = input.input as CharSequence
        val searchIndex = nextSearchIndex
        if (searchIndex < 0) {
            state = 0
            nextRange = null
            return
        }
        if (searchIndex > sequence.length) {
            nextRange = currentStart .. sequence.lastIndex
            nextSearchIndex = -1
        } else {
            val delimiters = (input.delimiters as TrafficResultHandler).activity as CharArray
            // The search starts just past the previous delimiter and matches characters exactly,
            // since ignoreCase is false.
            val index = sequence.indexOfAny(delimiters, searchIndex, false)
            val pair = if (index < 0) null else index to 1
            if (pair == null) {
                nextRange = currentStart .. sequence.lastIndex
                nextSearchIndex = -1
            } else {
                val (index, delimiterLength) = pair
                nextRange = currentStart until index
                // The next range begins right after the one-character delimiter.
                currentStart = index + delimiterLength
                nextSearchIndex = currentStart + if (delimiterLength == 0) 1 else 0
            }
        }
        state = 1
    }
}
