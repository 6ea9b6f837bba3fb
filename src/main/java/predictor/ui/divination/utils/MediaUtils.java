/*
 * Declares an empty utility class with no fields or methods.
 */
package predictor.ui.divination.utils;

public class MediaUtils {

}
