package com.elderix.sdk.ui.view;

/**
 * What a card shows besides its images (nothing the built cards set yet).
 */
public class CardData {
}
