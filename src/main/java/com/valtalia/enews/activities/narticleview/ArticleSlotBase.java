/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.valtalia.enews.activities.narticleview;

public abstract class ArticleSlotBase {
}
