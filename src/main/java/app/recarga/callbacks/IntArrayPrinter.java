/*
 * Writes each Integer key and int[] value it receives as one line in a shared StringBuilder.
 */
package app.recarga.callbacks;

import java.util.Arrays;
import java.util.function.BiConsumer;

public final class IntArrayPrinter implements BiConsumer {
    public final StringBuilder builder;

    public IntArrayPrinter(final StringBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void accept(Object key, Object value) {
        // Key 3 with {1, 2} appends "key: 3 => [1, 2]" and a newline; a key or value of another
        // type throws ClassCastException.
        builder.append("key: ").append((Integer) key).append(" => ").append(Arrays.toString((int[]) value)).append("\n");
    }
}
