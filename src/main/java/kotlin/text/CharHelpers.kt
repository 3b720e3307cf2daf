/*
 * Static char helpers: equality with optional case folding that compares both upper- and
 * lower-case mappings, and a range test for UTF-16 surrogate code units.
 */
package kotlin.text

open class CharHelpers : CharJvmHelpers() {
    companion object {

        @JvmStatic
        fun equals(c:Char, other: Char, ignoreCase: Boolean = false):Boolean {
            if (c == other) return true
            if (!ignoreCase) return false

            return Character.toUpperCase(c) == Character.toUpperCase(other) ||
                    Character.toLowerCase(c) == Character.toLowerCase(other)
        }

        @JvmStatic
        fun isSurrogate(c: Char) = c in '\uD800'..'\uDFFF'

    }
}
