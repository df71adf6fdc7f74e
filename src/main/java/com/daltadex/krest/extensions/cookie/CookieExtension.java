package com.daltadex.krest.extensions.cookie;

import java.util.Collection;

import javax.ws.rs.core.Cookie;

/**
 * An installed source of cookies that go on every request. Implementations are found by
 * {@link CookieExtensionHandler} through {@link java.util.ServiceLoader}, so they are listed in
 * META-INF/services/com.daltadex.krest.extensions.cookie.CookieExtension and need a public
 * constructor without arguments.
 */
public interface CookieExtension {

    /**
     * Returns the cookies to send with the next request.
     *
     * @return the cookies, may be null
     */
    Collection<Cookie> getCookies();
}
