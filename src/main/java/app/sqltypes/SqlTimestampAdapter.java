package app.sqltypes;

import a5.k_2;
import a5.l_2;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

class SqlTimestampAdapter extends k_2 {
  static final l_2 factory = new l_2() {
    @Override public k_2 a(a5.c_2 gson, TypeToken typeToken) {
      if (typeToken.c() != Timestamp.class) {
        return null;
      }

      // Reading and writing go through the adapter obtained for java.util.Date, so timestamps
      // share its text form.
      k_2 dateAdapter = gson.m(Date.class);
      return new SqlTimestampAdapter(dateAdapter);
    }
  };

  private final k_2 dateAdapter;

  private SqlTimestampAdapter(k_2 dateAdapter) {
    this.dateAdapter = dateAdapter;
  }

  @Override public Timestamp b(h5.a_2 in) throws IOException {
    java.util.Date date = (Date) dateAdapter.b(in);
    // Only the millisecond value carries over; a null date stays null.
    return date != null ? new Timestamp(date.getTime()) : null;
  }

  public void writeTimestamp(h5.b_2 out, Timestamp value) throws IOException {
    dateAdapter.d(out, value);
  }

  @Override public void d(h5.b_2 out, Object value) throws IOException {
    writeTimestamp(out, (Timestamp) value);
  }
}
