package com.alibaba.wireless.lst.common.widgets.iconfont;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An icon font described in assets/iconfont.xml: its name (the mapping prefix that icon names start
 * with), version and the path of its ttf in the assets, and the icons added one by one, each a name
 * and the hex code point of its glyph.
 */
public class LstIconFont implements ITypeface {
    private final String name;
    private final String version;
    private final String path;
    private final Map<String, Icon> icons = new LinkedHashMap<>();
    private Typeface typeface;

    public LstIconFont(String name, String version, String path) {
        this.name = name;
        this.version = version;
        this.path = path;
    }

    /** unicode is the glyph's code point in hex, e.g. "e611". */
    public void addIcon(String iconName, String unicode) {
        icons.put(iconName, new Icon(iconName, (char) Integer.parseInt(unicode, 16)));
    }

    @Override
    public IIcon getIcon(String key) {
        return icons.get(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        HashMap<String, Character> chars = new HashMap<>();
        for (Icon icon : icons.values()) {
            chars.put(icon.name, icon.character);
        }
        return chars;
    }

    @Override
    public String getMappingPrefix() {
        return name;
    }

    @Override
    public String getFontName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public int getIconCount() {
        return icons.size();
    }

    @Override
    public Collection<String> getIcons() {
        return icons.keySet();
    }

    @Override
    public String getAuthor() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getLicense() {
        return "";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    /** Loaded from the assets once; null when the file can't be read. */
    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            } catch (Exception e) {
                return null;
            }
        }
        return typeface;
    }

    private class Icon implements IIcon {
        final String name;
        final char character;

        Icon(String name, char character) {
            this.name = name;
            this.character = character;
        }

        @Override
        public String getFormattedName() {
            return "{" + name + "}";
        }

        @Override
        public char getCharacter() {
            return character;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public ITypeface getTypeface() {
            return LstIconFont.this;
        }
    }
}
