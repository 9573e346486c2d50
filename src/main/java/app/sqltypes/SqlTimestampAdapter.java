/*
 * Gson adapter for java.sql.Timestamp that reuses the Gson instance's own java.util.Date adapter,
 * so timestamps are read and written in whatever date format that instance is configured with.
 */
package app.sqltypes;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

class SqlTimestampAdapter extends TypeAdapter {
  static final TypeAdapterFactory factory = new TypeAdapterFactory() {
    @Override public TypeAdapter create(Gson gson, TypeToken typeToken) {
      if (typeToken.getRawType() != Timestamp.class) {
        return null;
      }

      TypeAdapter dateAdapter = gson.getAdapter(Date.class);
      return new SqlTimestampAdapter(dateAdapter);
    }
  };

  private final TypeAdapter dateAdapter;

  private SqlTimestampAdapter(TypeAdapter dateAdapter) {
    this.dateAdapter = dateAdapter;
  }

  @Override public Timestamp read(JsonReader in) throws IOException {
    java.util.Date date = (Date) dateAdapter.read(in);
    // A null Date becomes null; otherwise only the millisecond value from getTime is carried into
    // the new Timestamp.
    return date != null ? new Timestamp(date.getTime()) : null;
  }

  public void writeTimestamp(JsonWriter out, Timestamp value) throws IOException {
    // Timestamp is a java.util.Date subclass, so the date adapter can write it directly.
    dateAdapter.write(out, value);
  }

  @Override public void write(JsonWriter out, Object value) throws IOException {
    writeTimestamp(out, (Timestamp) value);
  }
}
