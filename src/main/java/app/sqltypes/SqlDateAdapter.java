package app.sqltypes;

import a5.k_2;
import a5.l_2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Type adapter for sql.Date.
 */
final class SqlDateAdapter extends k_2 {
  static final l_2 factory = new l_2() {
    @Override public k_2 a(a5.c_2 gson, TypeToken typeToken) {
      // Matches exactly java.sql.Date, not subclasses; any other type gets null.
      return typeToken.c() == Date.class ? new SqlDateAdapter() : null;
    }
  };

  /**
   * SimpleDateFormat is not thread-safe, so every parse and format below locks on this adapter.
   * Text uses the default locale and time zone.
   */
  private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

  private SqlDateAdapter() {
  }

  @Override public Date b(h5.a_2 in) throws IOException {
    // A JSON null is consumed and read back as a null date.
    if (in.L0() == JsonToken.NULL) {
      in.z0();
      return null;
    }
    String s = in.D0();
    try {
      synchronized (this) {
        java.util.Date utilDate = format.parse(s);
        return new java.sql.Date(utilDate.getTime());
      }
    } catch (ParseException e) {
      // Unparseable text becomes a JsonSyntaxException that carries the input and the reader's
      // path.
      throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path " + in.J(), e);
    }
  }

  public void writeDate(h5.b_2 out, Date value) throws IOException {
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
    writeDate(out, (Date) value);
  }
}
