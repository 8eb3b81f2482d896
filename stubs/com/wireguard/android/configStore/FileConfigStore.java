// Stand-in for the WireGuard app's configStore.FileConfigStore: one wg-quick "<name>.conf" per tunnel in filesDir.
package com.wireguard.android.configStore;

import android.content.Context;

import com.wireguard.config.BadConfigException;
import com.wireguard.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FileConfigStore implements ConfigStore {

    private static final String SUFFIX = ".conf";

    private final Context context;

    public FileConfigStore(Context context) {
        this.context = context;
    }

    @Override
    public Config create(String name, Config config) throws IOException {
        File file = fileFor(name);
        if (!file.createNewFile()) {
            // The message is fixed English here, where the WireGuard app builds it from a
            // localized string resource.
            throw new IOException("Configuration file " + file.getName() + " already exists");
        }
        try (OutputStream stream = new FileOutputStream(file, false)) {
            stream.write(config.toWgQuickString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        return config;
    }

    @Override
    public Set<String> enumerate() {
        Set<String> names = new LinkedHashSet<>();
        String[] files = context.fileList();
        if (files != null) {
            for (String file : files) {
                if (file.endsWith(SUFFIX)) {
                    names.add(file.substring(0, file.length() - SUFFIX.length()));
                }
            }
        }
        return names;
    }

    @Override
    public Config load(String name) throws IOException, BadConfigException {
        try (FileInputStream stream = new FileInputStream(fileFor(name))) {
            return Config.parse(stream);
        }
    }

    private File fileFor(String name) {
        return new File(context.getFilesDir(), name + SUFFIX);
    }
}
