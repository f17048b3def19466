/*
 * Declares an empty utility class in the printing package, with no members.
 */
package ch.milatec.util.printing;

public class PrintUtil {

}
