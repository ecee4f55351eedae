/*
 * Gives each thread its own object, built by ConfigProvider.create on first access.
 */
package ads.internal;

public final class ConfigThreadLocal extends ThreadLocal {

  @Override
  public final Object initialValue() {
    return ConfigProvider.create();
  }
}
