/*
 * Gson type adapter that reads and writes java.sql.Date as text in the pattern MMM d, yyyy, using
 * the default locale and time zone. The factory hands out a fresh adapter only for that exact
 * class, and each adapter guards its own SimpleDateFormat with a lock.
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
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Type adapter for sql.Date.
 */
final class SqlDateAdapter extends TypeAdapter {
  static final TypeAdapterFactory factory = new TypeAdapterFactory() {
    @Override public TypeAdapter create(Gson gson, TypeToken typeToken) {
      // Comparing raw types with == excludes subclasses, and returning null lets Gson try its
      // other factories.
      return typeToken.getRawType() == Date.class ? new SqlDateAdapter() : null;
    }
  };

  private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

  private SqlDateAdapter() {
  }

  @Override public Date read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    String s = in.nextString();
    try {
      // SimpleDateFormat keeps mutable state and is not thread-safe, so parse and format share
      // this lock.
      synchronized (this) {
        // parse reads from the start of the string and may ignore trailing text. Only an
        // unparseable start raises ParseException, which is rewrapped with the JSON path.
        java.util.Date utilDate = format.parse(s);
        return new java.sql.Date(utilDate.getTime());
      }
    } catch (ParseException e) {
      throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path " + in.getPreviousPath(), e);
    }
  }

  public void writeDate(JsonWriter out, Date value) throws IOException {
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
    writeDate(out, (Date) value);
  }
}
