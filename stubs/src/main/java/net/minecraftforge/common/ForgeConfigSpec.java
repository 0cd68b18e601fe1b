// Stand-in for Forge (not the real loader): only the members ItemPurge and the console server call.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;

/** A config's keys, comments, defaults and checks, and the TOML file that holds its values. */
public final class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;
    // The text last read from or written to the file, to tell an edit on disk from the spec's own save.
    private String fileText;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Reads the file. A missing file or key takes the default, and so does a value that fails its check;
     * the file is then saved with the corrected values.
     */
    public void load(Path file) throws IOException {
        this.file = file;
        boolean exists = Files.exists(file);
        fileText = exists ? Files.readString(file) : null;
        CommentedConfig read = exists ? TomlFormat.instance().createParser().parse(fileText) : TomlFormat.newConfig();
        boolean corrected = !exists;
        for (ConfigValue<?> value : values) {
            Object raw = read.get(value.path);
            boolean valid = value.check.test(raw);
            corrected |= !valid;
            value.value = valid ? raw : value.defaultValue;
        }
        if (corrected) {
            save();
        }
    }

    /** Whether the file was changed on disk since it was last read or saved. */
    public boolean changedOnDisk() {
        try {
            return file != null && !Files.readString(file).equals(fileText);
        } catch (IOException error) {
            return false;
        }
    }

    /** Writes the current values, with their comments, to the file. */
    public void save() {
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            config.set(value.path, value.value);
            config.setComment(value.path, value.comment);
        }
        fileText = TomlFormat.instance().createWriter().writeToString(config);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, fileText);
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    public static final class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), comment, defaultValue,
                value -> value instanceof Integer number && number >= min && number <= max));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), comment, defaultValue, value -> value instanceof Boolean));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(name), comment, defaultValue,
                value -> value instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private final Predicate<Object> check;
        private Object value;

        ConfigValue(List<String> path, String comment, T defaultValue, Predicate<Object> check) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.check = check;
            this.value = defaultValue;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            return (T) value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, Integer defaultValue, Predicate<Object> check) {
            super(path, comment, defaultValue, check);
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, Boolean defaultValue, Predicate<Object> check) {
            super(path, comment, defaultValue, check);
        }
    }
}
