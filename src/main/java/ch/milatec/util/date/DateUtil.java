/*
 * Declares an empty class in the date package; it has no members.
 */
package ch.milatec.util.date;

public class DateUtil {
}
