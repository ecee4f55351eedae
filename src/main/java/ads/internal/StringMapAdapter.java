/*
 * Declares a TypedSource over maps keyed by String, with no members of its own.
 */
package ads.internal;

import java.util.Map;

public final class StringMapAdapter implements TypedSource<Map<String, ?>> {}
