package app.sqltypes;

import a5.k_2;
import a5.l_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Type adapter for sql.Time.
 */
final class SqlTimeAdapter extends k_2 {
  static final l_2 factory = new l_2() {
    @Override public k_2 a(a5.c_2 gson, TypeToken typeToken) {
      // Matches exactly java.sql.Time, not subclasses; any other type gets null.
      return typeToken.c() == Time.class ? new SqlTimeAdapter() : null;
    }
  };

  /**
   * A 12-hour clock with an AM/PM marker, e.g. 13:05:00 is written as "01:05:00 PM".
   * SimpleDateFormat is not thread-safe, so each use locks on this adapter.
   */
  private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

  private SqlTimeAdapter() {
  }

  @Override public Time b(h5.a_2 in) throws IOException {
    // A JSON null is consumed and read back as a null time.
    if (in.L0() == JsonToken.NULL) {
      in.z0();
      return null;
    }
    String s = in.D0();
    try {
      synchronized (this) {
        java.util.Date utilDate = format.parse(s);
        return new java.sql.Time(utilDate.getTime());
      }
    } catch (ParseException e) {
      // Unparseable text becomes a JsonSyntaxException naming the input and path.
      throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path " + in.J(), e);
    }
  }

  public void writeTime(h5.b_2 out, Time value) throws IOException {
    if (value == null) {
      out.c0();
      return;
    }
    String s;
    synchronized (this) {
      s = format.format(value);
    }
    out.O0(s);
  }

  @Override public void d(h5.b_2 out, Object value) throws IOException {
    writeTime(out, (Time) value);
  }
}
