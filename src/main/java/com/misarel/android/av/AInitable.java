/*
 * Contract for a class that supplies a table name and a field-to-column mapping array.
 */
package com.misarel.android.av;

public abstract class AInitable {

    public abstract Object[] getFieldColumnClassMap();

    public abstract String getTableName();

}
