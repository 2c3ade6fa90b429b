// Stand-in for the host platform's multi-language resources: answers the default text.
package kd.bos.dataentity.resource;

public class ResManager {
    /**
     * This stub ignores resourceId and systemType and always returns the given text, unlike the
     * platform, which looks the text up by them for the user's language.
     */
    public static String loadKDString(String text, String resourceId, String systemType) {
        return text;
    }
}
