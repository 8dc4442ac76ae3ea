// Replaces org.pinwheel.agility.net.parser.IDataParser (agility library, not served by any registry).
package org.pinwheel.agility.net.parser;

import java.io.InputStream;

public interface IDataParser<T> {

    void parse(InputStream in) throws Exception;

    T getResult();
}
