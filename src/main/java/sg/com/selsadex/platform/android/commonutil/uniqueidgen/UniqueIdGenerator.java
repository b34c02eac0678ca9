package sg.com.selsadex.platform.android.commonutil.uniqueidgen;

import kotlin.coroutines.Continuation;

/**
 * Common interface for unique ID generation.
 */
public interface UniqueIdGenerator {
	/**
	 * Both methods are Kotlin suspend calls that take a Continuation and return Object.
	 */
	Object generateId(Continuation continuation);
	Object getOrCreateId(Continuation continuation);
}
