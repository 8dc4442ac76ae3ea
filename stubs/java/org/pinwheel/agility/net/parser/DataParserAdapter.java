// Replaces org.pinwheel.agility.net.parser.DataParserAdapter (agility library, not served by any registry).
package org.pinwheel.agility.net.parser;

public abstract class DataParserAdapter<T> implements IDataParser<T> {
}
