package com.daltadex.krest.extensions.cookie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ServiceLoader;

import javax.ws.rs.core.Cookie;

/**
 * Collects the cookies of every installed {@link CookieExtension}.
 */
public class CookieExtensionHandler {

    private final List<CookieExtension> extensions = new ArrayList<CookieExtension>();

    /**
     * Creates the handler and finds the installed extensions. java.util.ServiceLoader is the plain
     * stand-in for the host's extension registry.
     */
    public CookieExtensionHandler() {
        // Extensions are found only once, when the handler is created. Providers installed
        // afterwards are not seen.
        for (CookieExtension extension : ServiceLoader.load(CookieExtension.class)) {
            extensions.add(extension);
        }
    }

    /**
     * Asks every installed extension for its cookies.
     *
     * @return the cookies of all extensions, empty when none is installed
     */
    public Collection<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<Cookie>();
        for (CookieExtension extension : extensions) {
            Collection<Cookie> extensionCookies = extension.getCookies();
            // A null result counts as no cookies. Cookies of different extensions are all kept, in
            // discovery order, even when their names repeat.
            if (extensionCookies != null) {
                cookies.addAll(extensionCookies);
            }
        }
        return cookies;
    }
}
