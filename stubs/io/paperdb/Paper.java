// Paper (io.paperdb): a small working replacement for this app. Objects are kept on the device as
// files under getFilesDir()/io.paperdb, one per key, serialized with Kryo.
package io.paperdb;

import android.content.Context;

import java.io.File;

public final class Paper {

    private static Book book;

    private Paper() {
    }

    public static synchronized void init(Context context) {
        book = new Book(new File(context.getFilesDir(), "io.paperdb"));
    }

    public static synchronized Book book() {
        if (book == null) throw new IllegalStateException("Paper.init(context) was not called");
        return book;
    }
}
