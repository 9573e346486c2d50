/*
 * Detects at class load whether java.sql is available. If it is, publishes the date, time and
 * timestamp adapter factories plus DateType factories for Date and Timestamp; otherwise every
 * factory is null, so callers must check sqlTypesSupported first.
 */
package app.sqltypes;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.DefaultDateTypeAdapter.DateType;

/**
 * Type adapters for java.sql types.
 */
public abstract class SqlTypeAdapters {
  public static final boolean sqlTypesSupported;

  public static DateType dateFactory;
  public static TypeAdapterFactory dateAdapterFactory;

  public static DateType timestampFactory;
  public static TypeAdapterFactory timestampAdapterFactory;

  public static TypeAdapterFactory timeAdapterFactory;

  static {
    // A local is needed because a final field cannot be assigned on both the try path and the
    // catch path.
    boolean sqlTypesSupported_;
    try {
      Class.forName("java.sql.Date");
      sqlTypesSupported_ = true;
    } catch (ClassNotFoundException e) {
      sqlTypesSupported_ = false;
    }
    sqlTypesSupported = sqlTypesSupported_;

    if (sqlTypesSupported) {
      dateFactory = new DateType(java.sql.Date.class) {};

      timestampFactory = new DateType(java.sql.Timestamp.class) {};
      dateAdapterFactory = SqlDateAdapter.factory;
      timeAdapterFactory = SqlTimeAdapter.factory;
      timestampAdapterFactory = SqlTimestampAdapter.factory;
    } else {
      dateFactory = null;

      timestampFactory = null;
      dateAdapterFactory = null;
      timeAdapterFactory = null;
      timestampAdapterFactory = null;
    }
  }
}
