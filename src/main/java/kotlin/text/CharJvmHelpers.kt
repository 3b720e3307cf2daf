package kotlin.text

/**
 * The JVM half of the app's copy of the stdlib's Char helpers ({@link CharHelpers} extends
 * it, as the stdlib's CharsKt__CharKt extends CharsKt__CharJVMKt).
 */
open class CharJvmHelpers {
    companion object {
        /** The value of [c] as a digit in [radix], or -1 when it is none. */
        @JvmStatic
        fun digitOf(c: Char, radix: Int): Int = Character.digit(c.code, radix)

        /** Whitespace as the JVM and Unicode space separators define it. */
        @JvmStatic
        fun isWhitespace(c: Char): Boolean = Character.isWhitespace(c) || Character.isSpaceChar(c)
    }
}
