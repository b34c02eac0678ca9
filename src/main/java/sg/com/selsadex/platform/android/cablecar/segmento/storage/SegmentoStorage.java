/*
 * Segment storage operations written as Kotlin suspend functions seen from Java. Each method takes
 * a Continuation and returns either its result or the coroutine-suspended marker.
 */
package sg.com.selsadex.platform.android.cablecar.segmento.storage;

import java.util.Set;

import kotlin.coroutines.Continuation;

/**
 * Interface for segment storage operations.
 */
public interface SegmentoStorage {
	Object loadSegments(Continuation continuation);
	Object saveSegments(Set set, Continuation continuation);
	Object removeSegment(String str, Continuation continuation);
	Object clearSegments(Continuation continuation);
	Object fetchSegments(Continuation continuation);
}
