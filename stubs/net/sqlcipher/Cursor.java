package net.sqlcipher;

/** Stand-in for SQLCipher's cursor type (not served here): an android.database.Cursor. */
public interface Cursor extends android.database.Cursor {
}
