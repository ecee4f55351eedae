// Stand-in for the ads library's ConfigProvider: a fresh, empty store of string settings (get/put of Properties).
package ads.internal;

import java.util.Properties;

public final class ConfigProvider extends Properties {
  public static ConfigProvider create() {
    return new ConfigProvider();
  }
}
