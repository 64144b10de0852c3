/*
 * Reads key=value pairs from the asset file and writes each value into the GamePlatformData field
 * of the same name, using reflection. A key is applied only if it matches a public static String
 * field whose name is entirely upper case. Every other key is only logged. A missing or unreadable
 * file leaves all fields as they were.
 */
package com.cymeza.game.sdk.utils;

import android.app.Activity;

import com.cymeza.game.sdk.external.GamePlatformData;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

/**
 * Loads the game's assets/game_config.properties (UTF-8) into GamePlatformData: each key that
 * names an upper-case public static String field (APP_ID, APP_KEY, IS_PHONE, ...) sets it.
 */
public class GameConfigManager {
    private static final String CONFIG_FILE = "game_config.properties";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static GameConfigManager sInstance;

    /**
     * The method is synchronized, so two threads calling it at once still share a single instance.
     */
    public static synchronized GameConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new GameConfigManager();
        }
        return sInstance;
    }

    public void loadConfig(Activity activity) {
        Properties properties = new Properties();
        // try-with-resources closes the asset stream, even when load throws.
        try (InputStream in = activity.getAssets().open(CONFIG_FILE)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            GameLogUtils.Log_i("未读取到配置文件 " + CONFIG_FILE + "：" + e);
            // Returning here leaves every GamePlatformData field at its value from before the
            // call.
            return;
        }
        for (String key : properties.stringPropertyNames()) {
            try {
                // getField finds only public fields, so a key with no such field throws
                // NoSuchFieldException and is logged as unknown below.
                Field field = GamePlatformData.class.getField(key);
                // The upper-case test keeps lower-case fields out of reach. A key save_terms finds
                // the field but fails the test, so it is only logged as not settable.
                if (key.equals(key.toUpperCase(Locale.ROOT)) && field.getType() == String.class
                        && Modifier.isStatic(field.getModifiers())) {
                    // The value is trimmed, so "  abc " is stored as "abc". A static final field
                    // throws IllegalAccessException here and is reported as unknown.
                    field.set(null, properties.getProperty(key).trim());
                } else {
                    GameLogUtils.Log_i("配置项不可设置：" + key);
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                GameLogUtils.Log_i("未知配置项：" + key);
            }
        }
    }
}
