/*
 * Describes a table column by its index, name and type string.
 */
package com.lannedor.mult.provider.util;

public interface ColumnMetadata {
    int getIndex();
    String getName();
    String getType();
}
