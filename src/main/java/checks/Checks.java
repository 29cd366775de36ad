/*
 * Compares two references for equality, treating two nulls as equal.
 */
package checks;

public abstract class Checks {
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
