package com.valtalia.enews.events;

/** Where the reader was: the context half of a reader analytics event. */
public enum CCIEventContextEnum {
    CCIEventContextEmbedKitArticleListView,
    CCIEventContextEmbedKitArticleView,
    CCIEventContextEmbedKitPageView,
    CCIEventContextEmbedKitReaderView,
    CCIEventContextNetworkingDownloadedCollectionView
}
