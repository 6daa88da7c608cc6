package tw.com.tp6gl4cj86.java_tool.Tool;

/**
 * Replacement, written from its callers, for the java tool library's JAVATool.
 */
public class JAVATool
{
    public static boolean isStringEmpty(String string)
    {
        return null == string || string.isEmpty();
    }
}
