package app.sqltypes;

import a5.l_2;

/**
 * Type adapters for java.sql types.
 */
public abstract class SqlTypeAdapters {
  public static final boolean sqlTypesSupported;

  public static d5.d_2 dateFactory;
  public static l_2 dateAdapterFactory;

  public static d5.d_2 timestampFactory;
  public static l_2 timestampAdapterFactory;

  public static l_2 timeAdapterFactory;

  static {
    boolean sqlTypesSupported_;
    try {
      // Some runtimes lack java.sql. When it is missing, sqlTypesSupported is false and every
      // factory field is null, so callers must check the flag before using any of them.
      Class.forName("java.sql.Date");
      sqlTypesSupported_ = true;
    } catch (ClassNotFoundException e) {
      sqlTypesSupported_ = false;
    }
    sqlTypesSupported = sqlTypesSupported_;

    if (sqlTypesSupported) {
      dateFactory = new d5.d_2(java.sql.Date.class) {};

      timestampFactory = new d5.d_2(java.sql.Timestamp.class) {};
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
