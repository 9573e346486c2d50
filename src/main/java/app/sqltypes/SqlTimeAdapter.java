/*
 * Gson type adapter for java.sql.Time, written on a 12-hour clock with an AM/PM marker, for
 * example 03:07:09 PM for 15:07:09. Type matching, null handling and locking follow the same plan
 * as the SQL date adapter.
 */
package app.sqltypes;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Type adapter for sql.Time.
 */
final class SqlTimeAdapter extends TypeAdapter {
  static final TypeAdapterFactory factory = new TypeAdapterFactory() {
    @Override public TypeAdapter create(Gson gson, TypeToken typeToken) {
      return typeToken.getRawType() == Time.class ? new SqlTimeAdapter() : null;
    }
  };

  /**
   * The AM/PM text comes from the default locale; a 24-hour string such as 15:07:09 has no marker
   * and fails to parse.
   */
  private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

  private SqlTimeAdapter() {
  }

  @Override public Time read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    String s = in.nextString();
    try {
      synchronized (this) {
        // Only time-of-day fields are parsed, so the date part falls on the epoch day in the
        // default time zone; on output, format writes no date part at all.
        java.util.Date utilDate = format.parse(s);
        return new java.sql.Time(utilDate.getTime());
      }
    } catch (ParseException e) {
      throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path " + in.getPreviousPath(), e);
    }
  }

  public void writeTime(JsonWriter out, Time value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }
    String s;
    synchronized (this) {
      s = format.format(value);
    }
    out.value(s);
  }

  @Override public void write(JsonWriter out, Object value) throws IOException {
    writeTime(out, (Time) value);
  }
}
