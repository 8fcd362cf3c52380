/*
 * Stand-in for Google's Firebase remote message: a holds the message's fields ("from", the data).
 */
package c.b.b.f;

import android.os.Bundle;

public class b_2 {

    public final Bundle a;

    public b_2(Bundle a) {
        this.a = a;
    }
}
