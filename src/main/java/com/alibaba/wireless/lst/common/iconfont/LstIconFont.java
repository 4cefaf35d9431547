/*
 * Supplies a custom icon font to the Iconics library. provide registers the font once per process,
 * and Iconics then resolves icon keys through getIcon and getCharacters, which map each Icon enum
 * constant's name to its glyph character. The font file is loaded lazily from the app's assets by
 * getTypeface and cached in a static field shared by every instance. The mapping prefix "lst"
 * matches the prefix on every constant name, which is how Iconics ties keys such as {lst_close} to
 * this font. Call provide before rendering any icon so that Iconics is initialised with the
 * application context.
 */
package com.alibaba.wireless.lst.common.iconfont;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.Iconics;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

public class LstIconFont implements ITypeface {
    /**
     * Asset path, relative to the app's assets folder, that getTypeface loads the font from.
     */
    private static final String TTF_FILE = "iconfont.ttf";

    /**
     * Non-null once provide has run, so later provide calls do nothing.
     */
    private static volatile LstIconFont sInstance;

    /**
     * Only the first call does any work. It passes the application context so that Iconics never
     * keeps a reference to an activity.
     */
    public static void provide(Context context) {
        if (sInstance == null) {
            sInstance = new LstIconFont();
            Iconics.init(context.getApplicationContext());
            Iconics.registerFont(new LstIconFont());
        }
    }

    /**
     * Built on the first getCharacters call and shared by every instance of this class.
     */
    private static HashMap<String, Character> mChars;
    /**
     * Cached font. It stays null while loading fails, so every later call tries the asset again.
     */
    private static Typeface typeface = null;

    private LstIconFont() {
        // Hide constructor
    }

    @Override
    public IIcon getIcon(String key) {
        // Icon.valueOf throws IllegalArgumentException for a key that is not an exact constant
        // name, for example "lst_foo".
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        // The map is filled in a local variable and assigned only when it is complete.
        if (mChars == null) {
            HashMap<String, Character> aChars = new HashMap<String, Character>();
            for (Icon icon : Icon.values()) {
                aChars.put(icon.name(), icon.character);
            }
            mChars = aChars;
        }
        return mChars;
    }

    @Override
    public String getMappingPrefix() {
        return "lst";
    }

    @Override
    public String getFontName() {
        return "lst";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public int getIconCount() {
        // Counts through the character map, so the result equals the number of Icon constants.
        return getCharacters().size();
    }

    @Override
    public Collection<String> getIcons() {
        // A new list on each call, in enum declaration order.
        Collection<String> icons = new LinkedList<String>();
        for (Icon icon : Icon.values()) {
            icons.add(icon.name());
        }
        return icons;
    }

    @Override
    public String getAuthor() {
        return "lst";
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
        return "MIT License";
    }

    @Override
    public String getLicenseUrl() {
        return "";
    }

    @Override
    public Typeface getTypeface(Context context) {
        // On failure it returns null without caching anything, so the next call retries.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), TTF_FILE);
            } catch (Exception e) {
                return null;
            }
        }
        return typeface;
    }

    /**
     * Each constant's name is the icon key, and its char is that glyph's code point in the font
     * file.
     */
    public enum Icon implements IIcon {
        lst_cry('\ue648'),
        lst_close('\ue611'),
        lst_delete('\ue61b'),
        lst_information('\ue61d'),
        lst_about('\ue603'),
        lst_recommend_list('\ue631'),
        lst_customer_service('\ue636'),
        lst_back('\ue67b'),
        lst_arrow_right('\ue68c'),
        lst_arrow_down('\ue68d'),
        lst_arrow_up('\ue68e'),
        lst_search('\ue671'),
        lst_pending_payment('\ue644'),
        lst_to_be_received('\ue645'),
        lst_refund('\ue646'),
        lst_to_be_delivered('\ue647'),
        lst_notification('\ue649'),
        lst_selected('\ue64e'),
        lst_selected_thin('\ue690'),
        lst_order_close_round('\ue64d'),
        lst_order_close('\ue64f'),
        lst_prompt('\ue69c'),
        lst_alipay('\ue653'),
        lst_cart('\ue63d'),
        lst_config('\ue63e'),
        lst_red_packet('\ue640'),
        lst_partner('\ue673'),
        lst_feedback('\ue674'),
        lst_message('\ue672'),
        lst_promotion('\ue678'),
        lst_recommend('\ue6ad'),
        lst_filter('\ue67d'),
        lst_del('\ue61f'),
        lst_history('\ue65e'),
        lst_dec('\ue616'),
        lst_inc('\ue60f'),
        lst_sel('\ue68a'),
        lst_more('\ue67c'),
        lst_home('\ue675'),
        lst_search_black('\ue655'),
        lst_favorite_outline('\ue689'),
        lst_favorite('\ue688'),
        lst_checkbox_on('\ue658'),
        lst_checkbox_off('\ue87e'),
        lst_place_holder('\ue618'),
        lst_unsel('\ue60d'),
        lst_member_center('\ue65b'),
        lst_qr_code('\ue67e'),
        lst_bar_code('\ue67f'),
        lst_address('\ue61c'),
        lst_ok('\ue64c'),
        lst_copy('\ue660'),
        lst_shegou('\ue65c'),
        lst_youhuiquan('\ue625'),
        lst_piaowuchuxing('\ue685'),
        lst_wuyougoupd('\ue665'),
        lst_wuyougoush('\ue666'),
        lst_hongbao1('\ue686'),
        lst_refresh('\ue69a'),
        lst_yiguanzhu('\ue664'),
        lst_jiaguanzhu('\ue662'),
        lst_icon_share('\ue670'),
        lst_member_upgrade_close('\ue68f'),
        lst_scan_local_photo('\ue681'),
        lst_cart_button('\ue66d'),
        lst_menu_fav('\ue6a8'),
        lst_cart_circle('\ue6a4'),
        lst_cart_gray('\ue6a6'),
        lst_cart_orange('\ue6a5'),
        lst_scan('\ue680'),
        lst_back_6a3('\ue6a3'),

        /**
         * The list ends with a trailing comma before this semicolon; add new icons above it.
         */
        ;

        /**
         * Font object created on first use and shared by all constants. It is separate from
         * sInstance.
         */
        private static ITypeface typeface;

        /**
         * Package-private so that getCharacters can read it directly.
         */
        char character;

        Icon(char character) {
            this.character = character;
        }

        @Override
        public String getFormattedName() {
            // For example, lst_close gives "{lst_close}", the form used inside Iconics text.
            return "{" + name() + "}";
        }

        @Override
        public char getCharacter() {
            return character;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public ITypeface getTypeface() {
            if (typeface == null) {
                typeface = new LstIconFont();
            }
            return typeface;
        }

        /**
         * Linear scan over all constants that returns the first one with a matching char, or null
         * if none matches.
         */
        public static Icon findByChar(char code) {
            for (Icon icon : values()) {
                if (icon.getCharacter() == code) {
                    return icon;
                }
            }
            return null;
        }
    }
}
