package com.intowow.sdk;

/**
 * An ad of the in-list ad SDK, as its listeners receive it.
 */
public interface Ad {
}
