/*
 * Reads an optional XML file named logsetting from the root of external storage and turns it into
 * allow lists of levels and tags, which LogManager uses as a filter. The constructor calls
 * loadConfig, which also sets LogManager.enabled from whether external storage is mounted.
 * loadConfig clears LogManager.xmlConfigOk when the file is missing or fails to parse. A SAX
 * handler walks the console and file elements and adds each level or tag child to the matching
 * set. isFileLoggable reads only the file sets, while isConsoleLoggable accepts every call.
 */
package com.cmcm.cmgame.logging;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileReader;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class LogConfig
        implements LogManager.LogFilter {
    /**
     * ConfigHandler fills these sets. TreeSet keeps the levels in enum declaration order and the
     * tags in sorted order.
     */
    private Set<LogManager.LogFilter.LogLevel> consoleLevels = new TreeSet();
    private Set<String> consoleTags = new TreeSet();
    private Set<LogManager.LogFilter.LogLevel> fileLevels = new TreeSet();
    private Set<String> fileTags = new TreeSet();

    public LogConfig() {
        loadConfig();
    }

    public void loadConfig() {
        File configFile;
        try {
            // Only the literal state mounted counts. Read-only or absent storage turns off file
            // logging, and so does any exception from the storage query.
            if (Environment.getExternalStorageState().equals("mounted")) {
                LogManager.enabled = true;
                configFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/logsetting");
            } else {
                LogManager.enabled = false;
                configFile = null;
            }
        } catch (Exception e) {
            LogManager.enabled = false;
            configFile = null;
        }
        // When there is no file, the sets keep their current contents and the XML config is marked
        // as not loaded.
        if ((configFile != null) && (configFile.exists())) {
            try {
                SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                XMLReader xmlReader = parser.getXMLReader();
                // The config file lives on shared storage, so external entities are not resolved
                try {
                    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                }
                // The handler writes straight into this object's sets, so a successful parse
                // replaces their earlier contents through startDocument.
                ConfigHandler configHandler = new ConfigHandler();
                xmlReader.setContentHandler(configHandler);
                FileReader fileReader = new FileReader(configFile);
                // The reader is closed even when parsing throws; the exception then reaches the
                // outer catch.
                try {
                    InputSource inputSource = new InputSource(fileReader);
                    xmlReader.parse(inputSource);
                } finally {
                    fileReader.close();
                }
            } catch (Exception e) {
                // After a failed parse the sets may be partly filled, because startDocument has
                // already cleared them and the elements before the error were added.
                LogManager.xmlConfigOk = false;
                e.printStackTrace();
            }
        } else {
            LogManager.xmlConfigOk = false;
        }
    }

    @Override
    public boolean isFileLoggable(LogManager.LogFilter.LogLevel logLevel, String tag) {
        // CORE always goes to the file. Any other record passes if its level or its tag was
        // listed. For example, a tag listed under file with no levels lets every level of that tag
        // through.
        if (logLevel == LogManager.LogFilter.LogLevel.CORE) {
            return true;
        }
        if (this.fileLevels.contains(logLevel)) {
            return true;
        }
        if (this.fileTags.contains(tag)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isConsoleLoggable(LogManager.LogFilter.LogLevel logLevel, String tag) {
        return true;
    }

    /**
     * Tracks whether the parser is inside a console or a file element. Level and tag elements
     * outside both are ignored, and when both are open the console sets win.
     */
    private class ConfigHandler extends DefaultHandler {
        private boolean inConsole = false;
        private boolean inFile = false;

        private ConfigHandler() {
        }

        /**
         * Reads the name attribute; a missing or empty name is dropped.
         */
        private void addTag(Attributes attributes) {
            if (attributes == null) {
                return;
            }
            String name = attributes.getValue("name");
            if (TextUtils.isEmpty(name)) {
                return;
            }
            if (inConsole) {
                consoleTags.add(name);
            } else if (inFile) {
                fileTags.add(name);
            }
        }

        private void addLevel(Attributes attributes) {
            if (attributes == null) {
                return;
            }
            // The name is upper-cased before matching, so warn becomes WARN. An unknown name gives
            // null and is skipped.
            LogManager.LogFilter.LogLevel level = parseLevel(attributes.getValue("name"));
            if (level == null) {
                return;
            }
            if (inConsole) {
                consoleLevels.add(level);
            } else if (inFile) {
                fileLevels.add(level);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // Elements are matched on qName, so a namespace-prefixed name does not match.
            if ("console".equals(qName)) {
                inConsole = false;
            } else if ("file".equals(qName)) {
                inFile = false;
            }
        }

        @Override
        public void startDocument() {
            // Clearing here makes each parse a full replacement instead of adding to an earlier
            // load.
            consoleLevels.clear();
            consoleTags.clear();
            fileLevels.clear();
            fileTags.clear();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if ("console".equals(qName))
                inConsole = true;
            else if ("file".equals(qName))
                inFile = true;
            else if ("level".equals(qName))
                addLevel(attributes);
            else if ("tag".equals(qName))
                addTag(attributes);
        }

        private LogManager.LogFilter.LogLevel parseLevel(String value) {
            LogManager.LogFilter.LogLevel level = null;
            if (TextUtils.isEmpty(value)) {
                return level;
            }
            try {
                // valueOf throws for names outside the enum; the trace is printed and null is
                // returned.
                level = LogManager.LogFilter.LogLevel.valueOf(value.toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return level;
        }
    }
}
