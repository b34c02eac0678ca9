/*
 * Abstract base type with no state and only an empty constructor.
 */
package com.valtalia.enews.activities.pageview.digital.span;

public abstract class BaseSpan  {


    public BaseSpan() {

    }

}
