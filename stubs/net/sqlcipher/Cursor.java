package net.sqlcipher;

/**
 * Stand-in for SQLCipher's cursor type (SQLCipher cannot load on this JVM): an
 * android.database.Cursor.
 */
public interface Cursor extends android.database.Cursor {
}
