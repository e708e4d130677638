/*
 * Named string key-value store; putString2 reports a failed write as IOException.
 */
package app.storage;

import java.io.IOException;
import java.util.Map;

public interface KeyValueStore {
    Map<String, ?> getAll();
    String getName();
    void putString2(String name, String val) throws IOException;
    String getString(String name, String defVal);
}
