// Paper (io.paperdb): a small working replacement for this app. A key-value store of objects in a
// directory, one file per key, written with Kryo (the app's models are Parcelable, not Serializable).
package io.paperdb;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Book {

    private static Kryo kryo;

    private final File dir;

    Book(File dir) {
        this.dir = dir;
    }

    public <T> Book write(String key, T value) {
        synchronized (Book.class) {
            // Write and read failures here throw IllegalStateException, where the Paper library
            // throws its own PaperDbException, so code catching that type will not catch these.
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IllegalStateException("Cannot create " + dir);
            File tmp = new File(dir, key + ".tmp");
            try (Output output = new Output(new FileOutputStream(tmp))) {
                kryo().writeClassAndObject(output, value);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + key, e);
            }
            if (!tmp.renameTo(file(key))) throw new IllegalStateException("Cannot write " + key);
        }
        return this;
    }

    public <T> T read(String key) {
        return read(key, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T read(String key, T defaultValue) {
        synchronized (Book.class) {
            if (!exist(key)) return defaultValue;
            try (Input input = new Input(new FileInputStream(file(key)))) {
                return (T) kryo().readClassAndObject(input);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + key, e);
            }
        }
    }

    public boolean exist(String key) {
        return file(key).isFile();
    }

    public void delete(String key) {
        synchronized (Book.class) {
            file(key).delete();
        }
    }

    private File file(String key) {
        return new File(dir, key + ".pt");
    }

    private static Kryo kryo() {
        if (kryo == null) {
            kryo = new Kryo();
            kryo.setRegistrationRequired(false);
            kryo.setReferences(true);
            kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
        }
        return kryo;
    }
}
