/*
 * Writes each Integer key and Integer value it receives as one line in a shared StringBuilder.
 */
package app.recarga.callbacks;

import java.util.function.BiConsumer;

public final class IntPairPrinter implements BiConsumer {
    public final StringBuilder builder;

    public IntPairPrinter(final StringBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void accept(Object key, Object value) {
        // Key 3 with value 7 appends "key: 3 => 7" followed by a newline.
        builder.append("key: ").append((Integer) key).append(" => ").append((Integer) value).append("\n");
    }
}
