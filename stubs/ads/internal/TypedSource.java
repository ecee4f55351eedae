// Stand-in for the ads library's TypedSource: a marker for a source of values of type T; no members.
package ads.internal;

public interface TypedSource<T> {}
