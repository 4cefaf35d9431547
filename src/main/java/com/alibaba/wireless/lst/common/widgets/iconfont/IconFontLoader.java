/*
 * Loads icon fonts described in the iconfont.xml asset by SAX-parsing it with this class as the
 * handler. When the document starts, Iconics is initialised. Each ttf element then becomes an
 * LstIconFont that is registered with Iconics. Each icon element adds a name-to-unicode mapping to
 * the font from the most recent ttf element. Parse and IO errors are printed and swallowed, so
 * load returns normally even when nothing was registered.
 */
package com.alibaba.wireless.lst.common.widgets.iconfont;

import android.content.Context;

import com.mikepenz.iconics.Iconics;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class IconFontLoader extends DefaultHandler {

    /**
     * This path is relative to the assets root and is opened through AssetManager.
     */
    private static final String ICON_FONT_CONFIG = "iconfont.xml";

    private static final String QNAME_ICON = "icon";
    private static final String QNAME_TTF = "ttf";

    private static final String ATTR_VERSION = "version";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_UNICODE = "unicode";
    private static final String ATTR_PATH = "path";

    /**
     * Holds the font for the current ttf element. Icon elements attach to it, so every icon
     * element must come after a ttf element in the XML.
     */
    private LstIconFont lstIconFont;
    private Context mContext;

    private IconFontLoader(Context context) {
        this.mContext = context;
    }

    public static void load(Context context) {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            SAXParser parser = factory.newSAXParser();
            // The handler keeps the application context, and that context is what startDocument
            // passes to Iconics.init.
            parser.parse(context.getAssets().open(ICON_FONT_CONFIG), new IconFontLoader(context.getApplicationContext()));
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Iconics is initialised before any element callback, so it is ready before the first
        // registerFont call.
        Iconics.init(mContext);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (QNAME_TTF.equals(qName)) {
            // A missing name, version or path attribute yields null from getValue, and that null
            // is passed into the LstIconFont constructor unchanged.
            lstIconFont = new LstIconFont(attributes.getValue(ATTR_NAME), attributes.getValue(ATTR_VERSION), attributes.getValue(ATTR_PATH));
            Iconics.registerFont(lstIconFont);
        } else if (QNAME_ICON.equals(qName)) {
            lstIconFont.addIcon(attributes.getValue(ATTR_NAME), attributes.getValue(ATTR_UNICODE));
        }
    }
}
