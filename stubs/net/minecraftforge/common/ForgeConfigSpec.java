// Stand-in for Forge's ForgeConfigSpec: values hold their defaults (range-checked) and can be set by a test or the
// example; no file is read or written.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Values live only in memory, and their names, path and comments are dropped, whereas Forge's spec
 * keys each value by its path and writes the comments into the config file.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /** Stand-in helper: every value back to its default. */
    public void reset() { for (ConfigValue<?> value : values) value.reset(); }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String name) { path.add(name); return this; }
        public Builder pop() { path.remove(path.size() - 1); return this; }
        public Builder comment(String... comment) { return this; }

        public BooleanValue define(String name, boolean defaultValue) { return add(new BooleanValue(defaultValue, value -> true)); }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(defaultValue, value -> value >= min && value <= max));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(defaultValue, value -> value >= min && value <= max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(defaultValue, list -> list.stream().allMatch(validator)));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private final Predicate<T> valid;
        private T value;

        ConfigValue(T defaultValue, Predicate<T> valid) {
            this.defaultValue = defaultValue;
            this.valid = valid;
            this.value = defaultValue;
        }

        /**
         * Returns the default until set() is called; Forge's value throws until its config file
         * has been loaded.
         */
        public T get() { return value; }

        /** Sets the value; one the spec would reject falls back to the default, as Forge's correction does. */
        public void set(T value) { this.value = valid.test(value) ? value : defaultValue; }

        void reset() { value = defaultValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Boolean defaultValue, Predicate<Boolean> valid) { super(defaultValue, valid); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Double defaultValue, Predicate<Double> valid) { super(defaultValue, valid); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Integer defaultValue, Predicate<Integer> valid) { super(defaultValue, valid); }
    }
}
