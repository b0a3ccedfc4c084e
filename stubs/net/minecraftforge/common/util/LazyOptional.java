// Forge stand-in: only members this mod calls.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.*;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    final NonNullSupplier<T> supplier;
    T value;

    private LazyOptional(NonNullSupplier<T> supplier) { this.supplier = supplier; }
    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) { return new LazyOptional<>(supplier); }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    private T resolve() {
        if (supplier == null) return null;
        // A null from the supplier reads as absent and is asked for again on the next call; Forge
        // treats such a null as an error.
        if (value == null) value = supplier.get();
        return value;
    }

    public boolean isPresent() { return resolve() != null; }

    public void ifPresent(Consumer<? super T> consumer) {
        if (isPresent()) consumer.accept(value);
    }

    public T orElse(T other) { return isPresent() ? value : other; }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        U u = isPresent() ? mapper.apply(value) : null;
        return u == null ? empty() : of(() -> u);
    }

    public Optional<T> filter(Predicate<? super T> predicate) { return Optional.ofNullable(resolve()).filter(predicate); }
}
