package com.valtalia.enews.protocol;

/** The message an SDK UI event carries to its listeners. */
public class CCIProtocolMessage {
}
