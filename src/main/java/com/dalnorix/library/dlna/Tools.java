/*
 * Makes an independent copy of a Serializable object graph by writing it to an in-memory byte
 * array with Java serialization and reading it straight back.
 */
package com.dalnorix.library.dlna;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class Tools {

    private Tools() {
    }

    /**
     * Copies an object by serializing and reading it back.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepClone(T object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing before toByteArray flushes the stream's buffered data, so the reader sees
            // every byte.
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (T) in.readObject();
        } catch (Exception e) {
            // A member that cannot be serialized ends up here and reaches the caller unchecked.
            throw new IllegalStateException(e);
        }
    }
}
