package com.iab.omid.library.inmarket;

/**
 * Static helper that passes script content and HTML to c.b, returning its string.
 */
public final class ScriptInjector {
    private ScriptInjector() {
    }

    public static String injectScriptContentIntoHtml(String scriptContent, String html) {
        return c.b(scriptContent, html);
    }
}
