// Stand-in for Minecraft's net.minecraft.core.Holder (host class; not the real game).
package net.minecraft.core;

import java.util.function.Supplier;

// Forge's Holder also acts as a Supplier, so get() and value() both answer.
public interface Holder<T> extends Supplier<T> {
    T m_203334_();

    @Override
    default T get() {
        return m_203334_();
    }

    static <T> Holder<T> m_205709_(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public T m_203334_() {
            return value;
        }
    }

    class Reference<T> implements Holder<T> {
        private final T value;

        public Reference(T value) {
            this.value = value;
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public String toString() {
            return "Reference{" + value + "}";
        }
    }
}
