// Stand-in for the ads library's decoder Options: holds no settings.
package ads.internal;

public final class Options {}
