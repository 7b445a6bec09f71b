/*
 * Declares one empty class with no members, fields or behavior of its own.
 */
package androidx.core.util

class `SizeKt$$ExternalSyntheticApiModelOutline3`
