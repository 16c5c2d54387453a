// Stand-in for the workflow engine's string helpers.
package ag.carnot.base;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
